/*
 * Shows the banners listed in adview_watch and rewards the user for staying on the screen. A
 * one-second ticker first runs down a waiting period in lastTime. It then counts rewardCountdown
 * down in the headbar's right text, and at zero requests the look mission from JuXiangZhuanClient.
 * onDestroy writes the remaining wait to preferences. The next opening reads it back, less the
 * time spent away, so leaving does not reset the wait.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.exception.TaskTerminateException;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.PrefsHelper;
import com.kyview.AdViewLayout;
import com.kyview.manager.AdViewBannerManager;

import java.util.concurrent.TimeUnit;

import net.frederico.showtipsview.a;
import net.frederico.showtipsview.b;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class AdvWatchActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.llAdv)
    LinearLayout mLlAdv;

    /**
     * Both are seconds counted down one per tick: rewardCountdown is the visible count, and
     * lastTime is the wait that must reach zero before the visible count moves.
     */
    private long rewardCountdown = 60L,lastTime = 5 * 60L;
    private CompositeSubscription subscriptions = new CompositeSubscription();

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_adv_detail);
    }

    @Override
    protected void initView() {
        String adIds[] = getResources().getStringArray(R.array.adview_watch);

        for (int i = 0; i < adIds.length; i++) {
            AdViewLayout layout = AdViewBannerManager.getInstance(this).getAdViewLayout(AdvWatchActivity.this, adIds[i]);
            if (layout != null) {
                mLlAdv.removeView(layout);
            }
            AdViewBannerManager.getInstance(this).requestAd(AdvWatchActivity.this, adIds[i]);
            mLlAdv.addView(AdViewBannerManager.getInstance(this).getAdViewLayout(AdvWatchActivity.this, adIds[i]));
        }

        // first_adv defaults to true and is written false inside this branch, so it runs only on
        // the first visit while the flag is unset or true. Later visits take the else branch.
        if (PrefsHelper.getInstance(getApplicationContext()).getBoolean("first_adv", true)) {
            rewardCountdown = 60;
            new a(this)
                    .a(mHeadbar.getLlRight())
                    .a("温馨提示：")
                    .b("倒计时结束就可领取奖励了")
                    .a(100)
                    .a(getResources().getDrawable(R.drawable.selector_red_button))
                    .c("我知道了")
                    .a(new b() {
                        @Override
                        public void a() {
                            // In this branch the ticker starts only from this callback, so no tick
                            // runs before it fires.
                            startCountdown();
                        }
                    })
                    .a()
                    .a(this);
            PrefsHelper.getInstance(getApplicationContext()).putBoolean("first_adv",false);
            mHeadbar.initRightTitle(null, "60");
        } else {
            // Example: if 120 seconds of wait were saved on leaving and the screen reopens 50
            // seconds later, remainingWait is 70. Reopening 200 seconds later gives -80, which the
            // tick treats like zero, going straight to the reward count.
            long leftAt = PrefsHelper.getInstance(getApplicationContext()).getLong("watch_time");
            long interval = (System.currentTimeMillis() - leftAt) / 1000;
            long remainingWait = PrefsHelper.getInstance(getApplicationContext()).getLong("last_time") - interval;
            LogUtil.log(remainingWait);
            lastTime = remainingWait;
            startCountdown();
        }
    }

    private void startCountdown() {
        subscriptions.add(Observable.interval(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Long, Boolean>() {
                    @Override
                    public Boolean call(Long aLong) {
                        // Trace for a wait of 300: ticks 1 to 300 only lower lastTime, and ticks
                        // 301 to 360 show 59 down to 0. Tick 360 resets lastTime to 300 and lets
                        // one item through. rewardCountdown is not reset, so later ticks push it
                        // below zero, where nothing is shown and nothing passes.
                        if (lastTime > 0) {
                            lastTime--;
                        } else {
                            rewardCountdown--;
                            if (rewardCountdown >= 0) {
                                mHeadbar.getTvRight().setText("" + rewardCountdown);
                            }
                            if (rewardCountdown == 0) {
                                lastTime = 300l;
                                return true;
                            }
                        }
                        return false;
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        // Each item that passes the filter becomes one lookMission request, whose
                        // result reaches the observer below.
                        return JuXiangZhuanClient.getInstance().lookMission(AdvWatchActivity.this);
                    }
                })
                .subscribe(new HttpResponseObserver(this) {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onDataReceived(JSONObject jsonObject) {
                        showToast("领取奖励成功");
                        throw new TaskTerminateException("");
                    }

                    @Override
                    public void onRequestFinished() {
                        throw new TaskTerminateException("");
                    }
                }));
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("看广告");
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
        mLlAdv.removeAllViews();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // Saves when the screen was left and how much wait remained, the pair that initView reads
        // back to resume the wait.
        PrefsHelper.getInstance(getApplicationContext()).putLong("watch_time", System.currentTimeMillis());
        PrefsHelper.getInstance(getApplicationContext()).putLong("last_time", lastTime);
    }
}
