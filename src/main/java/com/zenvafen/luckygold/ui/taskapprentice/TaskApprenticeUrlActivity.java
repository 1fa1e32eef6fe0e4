/*
 * Shows a shortened form of the link passed in the "url" extra, and copies the original link to
 * the clipboard when it is tapped. initView reads the extra, makes the subscription set and starts
 * loadShortUrl. loadShortUrl asks ShortUrlClient to shorten the link with each of four app keys in
 * turn and shows the first response that holds a non-blank short url. Both the shortening and the
 * copy use the url field.
 */
package com.zenvafen.luckygold.ui.taskapprentice;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.http.ShortUrlClient;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TaskApprenticeUrlActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar headbar;
    @Bind(R.id.iv_url)
    TextView tvUrl;

    /**
     * Holds the shortening request so onDestroy can drop it.
     */
    private  CompositeSubscription subscriptions ;
    /**
     * Set once in initView from the extras and not changed afterwards.
     */
    String url ;

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_task_apprentice_url);
    }

    @Override protected void afterInit() {

        headbar.initTitle("收徒链接");
        headbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);

    }

    @OnClick({R.id.iv_url_logo, R.id.iv_url})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the logo or the link text falls through to the same copy.
            case R.id.iv_url_logo:
            case R.id.iv_url: {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // This copies the url extra as it was received. The shortened link is only shown
                // in tvUrl and never stored in this field.
                cmb.setPrimaryClip(ClipData.newPlainText("msg", url));
                showToast("已经复制到剪切板");
            }
            break;
        }
    }

    @Override protected void initView() {

        Bundle extras = getIntent().getExtras();
        // The opener shown here puts the link in the "url" extra; getExtras must not return null.
        url = extras.getString("url") ;

        subscriptions = new CompositeSubscription() ;
        // subscriptions is created first because loadShortUrl adds its request to it.
        loadShortUrl() ;
    }

    private void loadShortUrl() {

        // The first response that carries a short url wins
        Observable<String> shortUrl1 = ShortUrlClient.getInstance().shortenUrl(this ,"YOUR_APP_KEY_1" , url);
        Observable<String> shortUrl2 = ShortUrlClient.getInstance().shortenUrl(this ,"YOUR_APP_KEY_2" , url);
        Observable<String> shortUrl3 = ShortUrlClient.getInstance().shortenUrl(this ,"YOUR_APP_KEY_3" , url);
        Observable<String> shortUrl4   = ShortUrlClient.getInstance().shortenUrl(this ,"YOUR_APP_KEY_4" , url);
        // concat subscribes to each request only after the previous one completes, so a later key
        // is tried only when no earlier response has qualified. If none qualifies, or a request
        // fails, first() ends with an error instead of a value, and a toast says so.
        subscriptions.add(Observable.concat(shortUrl1 , shortUrl2 ,shortUrl3 , shortUrl4 )
                .first(new Func1<String, Boolean>() {
                    @Override public Boolean call(String s) {
                        return isValidUrl(s);
                    }

                    // A response counts only if it parses as JSON whose urls array has a first
                    // object with a non-blank url_short. A parse error or a missing part throws
                    // and yields false. For example, {"urls":[{"url_short":""}]} is rejected, so
                    // the next key is tried.
                    public Boolean isValidUrl(String jsonStr) {
                        // Every response is logged, whether it is accepted or not.
                        LogUtil.log(jsonStr);
                        try {
                            JSONObject jsonObj = JSONObject.parseObject(jsonStr) ;
                            String url = jsonObj.getJSONArray("urls").getJSONObject(0).getString("url_short") ;
                            if(!StringUtil.isBlank(url)) return true ;
                        } catch (Exception e) {
                            return false ;
                        }
                        return false ;
                    }

                })
                .subscribe(new Action1<String>() {
                    @Override public void call(String s) {
                        showShortUrl(s);
                    }

                    // Parsing again cannot fail here, because first() only passes on a string that
                    // isValidUrl has already accepted.
                    public void showShortUrl(String jsonStr) {

                        JSONObject jsonObj = JSONObject.parseObject(jsonStr) ;
                        String url = jsonObj.getJSONArray("urls").getJSONObject(0).getString("url_short") ;
                        tvUrl.setText(url);
                    }


                }, new Action1<Throwable>() {
                    @Override public void call(Throwable e) {
                        // Reached when all four responses are rejected or a request errors; tvUrl
                        // is then left unchanged.
                        showToast("短链接生成失败");
                    }
                })) ;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops the request if it is still pending, so no result is written to tvUrl after the
        // screen is gone.
        if(subscriptions != null) subscriptions.unsubscribe();
    }
}
