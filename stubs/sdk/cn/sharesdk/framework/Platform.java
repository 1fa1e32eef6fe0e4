// Stand-in for the ShareSDK sign-in/share SDK (not served): one platform (WeChat, QQ ...).
// Plain stand-in: showUser completes on the main looper with ShareSDK's configurable WeChat
// identity (unionid, nickname, headimgurl). Records the SSO setting and the last showUser platform.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

public class Platform {

    public static Platform lastShowUser;

    private final String name;
    private PlatformActionListener listener;
    public boolean ssoDisabled;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    public void showUser(String account) {
        lastShowUser = this;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, 0, ShareSDK.wechatUser());
                }
            }
        });
    }
}
