/*
 * Lists ad-earning tasks and a banner ad. initView inflates one task row per entry of a fixed
 * two-icon array and fills each row's title, description and reward from parallel string arrays. A
 * tap on row i goes to AdLauncher with the i-th AdEnum constant. It then calls loadBannerAd, which
 * puts one banner into the card and reports its clicks as click missions. onDestroy cancels those
 * requests' subscriptions and empties the card.
 */
package com.zenvafen.luckygold.ui.activity;

import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.RoundImageView;
import com.zenvafen.luckygold.util.AdLauncher;
import com.kyview.AdViewLayout;
import com.kyview.interfaces.AdViewBannerListener;
import com.kyview.manager.AdViewBannerManager;

import rx.subscriptions.CompositeSubscription;

public class AdvListActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.llAdv)
    LinearLayout mLlAdv;
    @Bind(R.id.cardViewAd)
    CardView mCardViewAd;

    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_adv_list);
    }

    @Override
    protected void initView() {
        // The icon array's length sets the row count, so ad_title, ad_describe and ad_price each
        // need at least two entries or the lookups below throw ArrayIndexOutOfBoundsException.
        int icons[] = new int[]{R.mipmap.ic_launcher,R.mipmap.ic_launcher};
        String titles[] = getResources().getStringArray(R.array.ad_title);
        String describes[] = getResources().getStringArray(R.array.ad_describe);
        String prices[] = getResources().getStringArray(R.array.ad_price);
        for (int i = 0; i < icons.length; i++) {
            View item = LayoutInflater.from(this).
                    inflate(R.layout.item_task_list, mLlAdv, false);
            RoundImageView ivIcon = (RoundImageView) item.findViewById(R.id.ivIcon);
            TextView tvName = (TextView) item.findViewById(R.id.tvName);
            TextView tvDescribe = (TextView) item.findViewById(R.id.tvDescribe);
            TextView tvReward = (TextView) item.findViewById(R.id.tvReward);

            tvName.setText(titles[i]);
            tvDescribe.setText(describes[i]);
            tvReward.setText(prices[i]);
            ivIcon.setImageResource(icons[i]);
            mLlAdv.addView(item);
            // A final copy of the loop index for the listener; row 0 opens ADWATCH and row 1 opens
            // ADCLICK, because the enum's declaration order matches the row order.
            final int index = i ;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AdLauncher.showAdActivity(AdvListActivity.this, AdEnum.values()[index]);
                }
            });
        }

        loadBannerAd();

    }

    private void loadBannerAd() {
        AdViewLayout layout = AdViewBannerManager.getInstance(this).getAdViewLayout(AdvListActivity.this, "YOUR_ADVIEW_APP_ID");
        // A banner handed out before may still sit in another screen's card.
        if (layout != null && layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        AdViewBannerManager.getInstance(this).requestAd(AdvListActivity.this, "YOUR_ADVIEW_APP_ID", new AdViewBannerListener() {
            @Override
            public void onAdReady(String adView) {

            }

            @Override
            public void onAdClick(String adView) {
                subscriptions.add(JuXiangZhuanClient.getInstance()
                        .clickMission(AdvListActivity.this, adView, 0)
                        .subscribe(new HttpResponseObserver(AdvListActivity.this)));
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
        // Looks the layout up again after requestAd instead of reusing the one fetched above,
        // which may have been null before any banner existed for this id.
        mCardViewAd.addView(AdViewBannerManager.getInstance(this).getAdViewLayout(AdvListActivity.this, "YOUR_ADVIEW_APP_ID"));
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("广告赚钱");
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
        // Empties the card so the banner layout has no parent left when another screen asks the
        // manager for it.
        mCardViewAd.removeAllViews();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * Its constants are picked by row position, so reordering them changes which screen each task
     * row opens.
     */
    public enum AdEnum {
        ADWATCH, ADCLICK
    }
}
