/*
 * Shows a column of ad banners, one per id in the adview_click string array, under a headbar
 * titled for clicking ads. When a banner reports a click, the activity asks JuXiangZhuanClient to
 * record a click mission for that ad. Each such request's subscription is kept, so onDestroy can
 * cancel pending requests as well as detach the banners.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.kyview.AdViewLayout;
import com.kyview.interfaces.AdViewBannerListener;
import com.kyview.manager.AdViewBannerManager;

import rx.subscriptions.CompositeSubscription;

public class AdvClickActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.llAdv)
    LinearLayout mLlAdv;

    /**
     * Collects every click-mission request started by the banner listeners, so one unsubscribe in
     * onDestroy cancels all of them.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_adv_click);
    }

    @Override
    protected void initView() {
        String adIds[] = getResources().getStringArray(R.array.adview_click);

        for (int i = 0; i < adIds.length; i++) {
            // A layout already handed out for this id is taken out of the container before the
            // request, so the addView below does not attach it a second time.
            AdViewLayout layout = AdViewBannerManager.getInstance(this).getAdViewLayout(AdvClickActivity.this, adIds[i]);
            if (layout != null) {
                mLlAdv.removeView(layout);
            }
            AdViewBannerManager.getInstance(this).requestAd(AdvClickActivity.this, adIds[i], new AdViewBannerListener() {
                @Override
                public void onAdReady(String adView) {

                }

                @Override
                public void onAdClick(String adView) {
                    // The third argument of clickMission is 1 here and 0 in AdvListActivity's
                    // banner listener.
                    subscriptions.add(JuXiangZhuanClient.getInstance()
                            .clickMission(AdvClickActivity.this, adView, 1)
                            .subscribe(new HttpResponseObserver(AdvClickActivity.this)));
                }

                @Override
                public void onAdDisplay(String adView) {

                }

                @Override
                public void onAdClose(String adView) {

                }

                @Override
                public void onAdFailed(String adView) {

                }
            });
            mLlAdv.addView(AdViewBannerManager.getInstance(this).getAdViewLayout(AdvClickActivity.this, adIds[i]));
        }
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("点广告");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the banner layouts so they have no parent here when another screen asks the
        // manager for the same ids.
        mLlAdv.removeAllViews();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
