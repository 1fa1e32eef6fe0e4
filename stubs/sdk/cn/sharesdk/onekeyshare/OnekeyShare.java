// Stand-in for ShareSDK's OnekeyShare share screen (not served). Plain stand-in: keeps what it
// was given, and show() completes the share through the callback on the main looper.
// Records the last share shown (OnekeyShare.last).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import java.util.HashMap;

public class OnekeyShare {

    public static OnekeyShare last;

    public String title, titleUrl, text, url, imageUrl, imagePath, site, siteUrl, platform;
    public boolean ssoDisabled;
    private PlatformActionListener callback;

    public void setTitle(String title) { this.title = title; }

    public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }

    public void setText(String text) { this.text = text; }

    public void setUrl(String url) { this.url = url; }

    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }

    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public void setSite(String site) { this.site = site; }

    public void setSiteUrl(String siteUrl) { this.siteUrl = siteUrl; }

    public void setPlatform(String platform) { this.platform = platform; }

    public void disableSSOWhenAuthorize() { ssoDisabled = true; }

    public void setCallback(PlatformActionListener callback) { this.callback = callback; }

    public void show(Context context) {
        last = this;
        // Unlike ShareSDK's OnekeyShare, no share screen appears here. The callback gets
        // onComplete at once on the main looper and never gets onError or onCancel.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onComplete(ShareSDK.getPlatform(platform), 0, new HashMap<String, Object>());
                }
            }
        });
    }
}
