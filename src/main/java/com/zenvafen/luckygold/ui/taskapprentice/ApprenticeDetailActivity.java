/*
 * Shows an apprentice income summary. The income and apprentice count passed in by the caller
 * appear at once. A getShowoffData request then fills in the total and task income and stacks the
 * returned images vertically. The request's subscription is cancelled in onDestroy, so its
 * callback cannot reach the views afterwards.
 */
package com.zenvafen.luckygold.ui.taskapprentice;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.ApprenticeDetailInfo;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.DensityUtil;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;

import rx.subscriptions.CompositeSubscription;

/**
 * 晒一晒: 收徒页带来的收入(money)和徒弟数(number), 以及 /master/showoff 的总收入、任务收入和图片。
 */
public class ApprenticeDetailActivity extends BaseActivity {
    @Bind(R.id.headbar)
    HeadBar headbar;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    @Bind(R.id.tv_total_income)
    TextView tvTotalIncome;
    @Bind(R.id.tv_task_income)
    TextView tvTaskIncome;
    @Bind(R.id.layout_images)
    LinearLayout layoutImages;

    CompositeSubscription subscriptions ;

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_apprentice_detail);
    }

    @Override protected void afterInit() {
        headbar.initTitle("晒一晒");
        headbar.initLeftImage(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        }, R.mipmap.icon_back);
    }

    @Override protected void initView() {
        // Without extras, the two header fields keep their layout text, and the showoff request
        // still runs.
        Bundle extras = getIntent().getExtras();
        // money 是金币数, 和收徒页一样按元显示
        if (extras != null) {
            // The extra arrives as a string and is formatted by formatWanAmount before the yuan
            // suffix is added.
            tvMoney.setText(StringUtil.formatWanAmount(extras.getString("money")) + "元");
            tvNumber.setText(extras.getString("number") + "人");
        }

        subscriptions = new CompositeSubscription() ;
        subscriptions.add(JuXiangZhuanClient.getInstance().getShowoffData(this)
                .subscribe(new HttpResponseObserver(this) {
                    @Override public void onDataReceived(JSONObject respJsonObj) {
                        // The response is serialized with toString and mapped onto
                        // ApprenticeDetailInfo.
                        ApprenticeDetailInfo info = JsonUtils.parseObject(respJsonObj.toString(), ApprenticeDetailInfo.class);
                        showInfo(info);
                    }
                }));
    }

    private void showInfo(ApprenticeDetailInfo info) {
        // Concatenating with "" turns the getter's value into the string that formatWanAmount
        // takes.
        tvTotalIncome.setText(StringUtil.formatWanAmount("" + info.getTotalincome()) + "元");
        tvTaskIncome.setText(StringUtil.formatWanAmount("" + info.getTaskincome()) + "元");
        // Clearing first means a repeated call replaces the images instead of adding to them.
        layoutImages.removeAllViews();
        // A null list leaves the image area empty, while the two income lines are still shown.
        if (info.getImglist() == null) return;
        for (String url : info.getImglist()) {
            ImageView imageView = new ImageView(this);
            // Each image spans the container width at a fixed height of 200dp, with 8dp of margin
            // above it; dp2px converts both to pixels for this screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(this, 200));
            params.topMargin = DensityUtil.dp2px(this, 8);
            layoutImages.addView(imageView, params);
            ImageLoader.loadImage(this, url, imageView, 0);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if(subscriptions != null) subscriptions.unsubscribe();
    }
}
