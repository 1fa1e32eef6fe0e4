/*
 * Shows the user's balance and income summary, plus links to the task screens and to four exchange
 * categories. initData registers with EventBus and creates the subscription set before the first
 * getExchangeHome request. That request's response stores bean and rmb as raw strings and fills
 * all four text views. An ExchangeHomeEvent either replaces those two strings directly or, if
 * either one is blank, triggers a full reload. The stored strings are forwarded untouched to
 * ExchangeGoodsActivity, and onDestroyView undoes the registration and cancels requests.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.ExchangeHomeEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.ExchangeHomeInfo;
import com.zenvafen.luckygold.ui.LazyFragment;
import com.zenvafen.luckygold.ui.activity.RookieTaskActivity;
import com.zenvafen.luckygold.ui.activity.ShareGoldActivity;
import com.zenvafen.luckygold.ui.activity.TaskActivity;
import com.zenvafen.luckygold.ui.exchange.ExchangeGoodsActivity;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.subscriptions.CompositeSubscription;

/**
 * 任务大厅: 兑换首页的余额与收益, 新人任务/下载任务/分享赚钱入口, 四种兑换(卡密, 微信, 3C, 流量).
 * /exchange/index 的 data 即 ExchangeHomeInfo: {bean, rmb, total_income, today_income},
 * rmb 与两项收益以 1/10000 元计.
 */
public class TaskFragment extends LazyFragment {

    @Bind(R.id.tvRmb)
    TextView mTvRmb;            // RMB余额
    @Bind(R.id.tvBean)
    TextView mTvBean;           // 金豆
    @Bind(R.id.tvTodayIncome)
    TextView mTvTodayIncome;    // 今日收益
    @Bind(R.id.tvTotalIncome)
    TextView mTvTotalIncome;    // 累计收益

    /**
     * Created in initData before the first load. Every getExchangeHome request is added here, and
     * all of them are cancelled in onDestroyView.
     */
    CompositeSubscription subscriptions;
    /**
     * 最近一次的余额(服务器给的原始值), 打开兑换页时作为 bean 和 money 带过去
     */
    private String bean, rmb;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_task, container, false);
    }

    @Override
    protected void initData() {
        // 与 onDestroyView 的反注册成对
        EventBus.getDefault().register(this);  // 兑换后刷新余额
        subscriptions = new CompositeSubscription();
        loadExchangeHome();
    }

    private void loadExchangeHome() {
        subscriptions.add(JuXiangZhuanClient.getInstance().getExchangeHome(activity)
                .subscribe(new HttpResponseObserver(activity) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        // The data object is re-serialized and mapped onto ExchangeHomeInfo to
                        // read its four fields.
                        ExchangeHomeInfo info = JsonUtils.parseObject(data.toJSONString(), ExchangeHomeInfo.class);
                        // These are kept unformatted because openExchange forwards these exact
                        // strings; only the text views receive formatted values.
                        bean = info.getBean();
                        rmb = info.getRmb();
                        mTvTodayIncome.setText(StringUtil.formatWanAmount(info.getToday_income()));
                        mTvTotalIncome.setText(StringUtil.formatWanAmount(info.getTotal_income()));
                        // The income fields are set only here. showBalance is shared with the
                        // event path, which updates just the balance.
                        showBalance();
                    }
                }));
    }

    private void showBalance() {
        mTvRmb.setText(StringUtil.formatWanAmount(rmb));
        // bean is not among the values the class note lists in 1/10000 yuan, so it goes through
        // formatNumber instead of formatWanAmount.
        mTvBean.setText(StringUtil.formatNumber(bean));
    }

    /**
     * ExchangeGoodsAdapter 兑换成功后发出; 两者为空串时重新加载
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExchangeHomeEvent event) {
        // Both values must be non-blank to be used. If either is blank, the balance is fetched
        // from the server again; for example, bean "1200" with rmb "" still triggers a reload.
        if (StringUtil.isBlank(event.getBean()) || StringUtil.isBlank(event.getRmb())) {
            loadExchangeHome();
        } else {
            bean = event.getBean();
            rmb = event.getRmb();
            showBalance();
        }
    }

    @OnClick({R.id.llRookieTask, R.id.llDownloadTask, R.id.llShareGold,
            R.id.tvExchangeCard, R.id.tvExchangeWx, R.id.tvExchange3C, R.id.tvExchangeTraffic})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llRookieTask:
                openActivity(RookieTaskActivity.class);
                break;
            case R.id.llDownloadTask:
                openActivity(TaskActivity.class);
                break;
            case R.id.llShareGold:
                openActivity(ShareGoldActivity.class);
                break;
            // 兑换页按标题中的关键字(卡密, 微信, 3C, 流量)区分种类
            case R.id.tvExchangeCard:
                openExchange("话费卡密");
                break;
            case R.id.tvExchangeWx:
                openExchange("微信红包");
                break;
            case R.id.tvExchange3C:
                openExchange("3C数码");
                break;
            case R.id.tvExchangeTraffic:
                openExchange("手机流量");
                break;
        }
    }

    /**
     * Returns silently until a response or a non-blank event has set both balances, so an early
     * tap does nothing.
     */
    private void openExchange(String title) {
        // 余额未加载时兑换页无法解析 bean/money
        if (bean == null || rmb == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("bean", bean);
        // The rmb balance is passed under the key "money", not "rmb".
        bundle.putString("money", rmb);
        openActivityWithExtras(ExchangeGoodsActivity.class, bundle);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here stops onEvent from updating views after they have been destroyed.
        EventBus.getDefault().unregister(this);
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
