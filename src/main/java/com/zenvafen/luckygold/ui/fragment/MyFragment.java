/*
 * Shows the user's avatar, name, ID and balances, plus a four-column grid of shortcut tiles.
 * initData does the setup in order. It registers for RefreshEvent, reads the user from
 * BaseApplication, builds the tile list with an Rx zip, sets up the RecyclerView and starts a
 * money load, which pull-to-refresh repeats. Each money load waits one second on the main thread,
 * fetches through JuXiangZhuanClient and parses the moneyinfo object into the four balance labels,
 * with the spinner tied to the request's start and end. onDestroyView undoes the registration,
 * empties the tiles and cancels pending loads.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.MoneyInfo;
import com.zenvafen.luckygold.model.MyOption;
import com.zenvafen.luckygold.model.PersonalInfo;
import com.zenvafen.luckygold.ui.LazyFragment;
import com.zenvafen.luckygold.ui.activity.FeedbackActivity;
import com.zenvafen.luckygold.ui.activity.MyBillActivity;
import com.zenvafen.luckygold.ui.activity.MyCardActivity;
import com.zenvafen.luckygold.ui.activity.MyDataActivity;
import com.zenvafen.luckygold.ui.activity.SystemMsgActivity;
import com.zenvafen.luckygold.ui.activity.WebLinkActivity;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;
import com.zenvafen.luckygold.ui.exchange.ExchangeRecordActivity;
import com.zenvafen.luckygold.ui.taskapprentice.TaskApprenticeActivity;
import com.zenvafen.luckygold.ui.views.LineItemDecoration;
import com.zenvafen.luckygold.ui.views.RoundImageView;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * initData touches the bound views right away, so those fields must already be bound to the layout
 * returned by createView when it runs.
 */
public class MyFragment extends LazyFragment {

    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @Bind(R.id.ivIcon)
    RoundImageView mIvIcon;      // 头像
    @Bind(R.id.tvName)
    TextView mTvName;        // 名字
    @Bind(R.id.tvId)
    TextView mTvId;          // ID
    @Bind(R.id.tvRMB)
    TextView mTvRMB;         // 人民币
    @Bind(R.id.tvGold)
    TextView mTvGold;        // 金币
    @Bind(R.id.tvTodayProfit)
    TextView mTvTodayProfit; // 今日收益
    @Bind(R.id.tvTotalProfit)
    TextView mTvTotalProfit; // 总收益
    @Bind(R.id.rv)
    RecyclerView mRv;           // 更多的图标

    /**
     * Tile data for MyOptionAdapter, filled by the zip subscriber in title order and then padded
     * with blank entries.
     */
    private List<MyOption> options = new ArrayList<>();
    /**
     * Taken from BaseApplication.personalInfo, not fetched here; refreshUserInfo re-reads its
     * image and nickname from this reference on each RefreshEvent.
     */
    private PersonalInfo userInfo;
    /**
     * Holds every money request so onDestroyView can cancel them together; it is created in
     * initData and stays null before that, hence the null check on teardown.
     */
    CompositeSubscription subscriptions;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_myinfo, container, false);
    }

    @Override
    protected void initData() {
        // Must pair with the unregister in onDestroyView; EventBus throws if the same object
        // registers twice, so initData should run once per view.
        EventBus.getDefault().register(this);  // 注册通知,更新用户信息
        subscriptions = new CompositeSubscription();
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Posted so setRefreshing(true) runs after the layout pass; called directly during setup,
        // the spinner may not show.
        swiperefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                swiperefreshlayout.setRefreshing(true);
                loadMoneyInfo();
            }
        });

        // A pull only reloads money; profile fields update through RefreshEvent instead.
        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadMoneyInfo();
            }
        });

        /**
         * 请调用BaseApplication中的userinfo信息
         */
        userInfo = ((BaseApplication) activity.getApplicationContext()).personalInfo;
        // userInfo must be non-null here, since both this call and the ID line below dereference
        // it.
        refreshUserInfo();     // 第一次刷新用户信息

        mTvId.setText("ID:" + userInfo.getUid());

        // zip pairs the i-th title with the i-th icon and stops at the shorter list, so both lists
        // must keep the same order and length. This order also decides which screen each tile
        // opens, because MyOptionAdapter switches on position.
        Observable.zip(
                Observable.just("我的资料", "收徒任务", "兑换记录", "我的卡密", "意见反馈", "联系我们", "系统消息"),
                Observable.just(R.mipmap.icon_mydata, R.mipmap.icon_master_task,
                        R.mipmap.icon_exchange_history, R.mipmap.icon_mycard,
                        R.mipmap.icon_feedback, R.mipmap.icon_attach_us, R.mipmap.icon_sys_msg),
                new Func2<String, Integer, MyOption>() {
                    public MyOption createOption(String title, Integer image) {
                        MyOption option = new MyOption();
                        option.setImageRes(image);
                        option.setTitle(title);
                        return option;
                    }

                    @Override
                    public MyOption call(String title, Integer image) {
                        return createOption(title, image);
                    }
                })
                .subscribe(new Subscriber<MyOption>() {
                    @Override
                    public void onCompleted() {
                        // pad the grid with empty options up to the next full row of four
                        int blankCount = 4 - options.size() % 4;
                        // With seven tiles, 7 % 4 is 3, so blankCount is 1 and the grid ends with
                        // eight cells in two full rows.
                        for (int i = 0; i < blankCount; i++) {
                            options.add(new MyOption());
                        }
                        // Runs only after all tiles and blanks are in the list, so the adapter is
                        // built with the final count.
                        setupRecycler();
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MyOption myOption) {
                        addOption(myOption);
                    }

                    public void addOption(MyOption myOption) {
                        options.add(myOption);
                    }
                });
    }

    /**
     * Four columns match the row-of-four padding done in onCompleted. Each call adds another
     * decoration to mRv, so this should run once per view.
     */
    private void setupRecycler() {
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        MyOptionAdapter adapter = new MyOptionAdapter(activity, options);
        LineItemDecoration decoration = new LineItemDecoration(activity,
                getResources().getColor(R.color.divide_line));
        mRv.addItemDecoration(decoration);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(adapter);
    }

    /**
     * Re-reads image and nickname from the shared userInfo; the ID label is set once in initData
     * and not updated here.
     */
    public void refreshUserInfo() {
        ImageLoader.loadImage(activity, userInfo.getImage(), mIvIcon, 0);
        mTvName.setText("昵称:" + userInfo.getNick_name());
    }


    /**
     * Unregistering stops RefreshEvents from reaching released views, and unsubscribing keeps a
     * late money response from writing to the labels.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);  // 反注册通知,更新用户信息
        if (options != null) {
            options.clear();
        }
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver on the main thread, so the view updates are allowed
     * whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        refreshUserInfo();  // 刷新APPbean中的数据
    }

    @OnClick({R.id.ivIcon, R.id.layout_my, R.id.layoutTodayProfit, R.id.layoutTotalProfit})
    public void onClick(View v) {
        // The avatar opens the profile screen; the account area and both profit areas open the
        // bill screen with the same title extra.
        switch (v.getId()) {
            case R.id.ivIcon:
                openActivity(MyDataActivity.class);
                break;
            case R.id.layout_my:
            case R.id.layoutTodayProfit:
            case R.id.layoutTotalProfit:
                Bundle bundle = new Bundle();
                bundle.putString("title", "我的账单");
                openActivityWithExtras(MyBillActivity.class, bundle);
                break;
        }
    }

    /**
     * Static, so it keeps no reference to the fragment and works only from the context and items
     * it was given.
     */
    static class MyOptionAdapter extends BaseRecyclerAdapter<MyOption> {

        public MyOptionAdapter(Context context, List<MyOption> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.include_myinfo_opt,
                    parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, final int position) {
            MyOption opt = items.get(position);
            ImageView ivOpt = holder.getView(R.id.ivIcon);
            TextView tvOpt = holder.getView(R.id.tvName);
            // Padding entries carry no title, so the blank check leaves their label empty.
            if (StringUtil.isBlank(opt.getTitle())) {
                tvOpt.setText("");
            } else {
                tvOpt.setText(opt.getTitle());
            }
            ivOpt.setImageResource(opt.getImageRes());
            // Clicks map the bound position to a screen, so positions 0 to 6 follow the tile order
            // built in initData. Padding positions 7 and up match no case and do nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent mIntent=new Intent();
                    switch (position) {
                        case 0:
                            mIntent.setClass(context, MyDataActivity.class);
                            context.startActivity(mIntent);
                            break;
                        case 1:
                            mIntent.setClass(context,TaskApprenticeActivity.class);
                            context.startActivity(mIntent);
                            break;
                        // Exchange records get their title through a Bundle copied into the
                        // extras, while position 3 puts it directly; both arrive as a "title"
                        // string extra.
                        case 2:
                            Bundle mBundle=new Bundle();
                            mBundle.putString("title","兑换记录");
                            mIntent.putExtras(mBundle);
                            mIntent.setClass(context, ExchangeRecordActivity.class);
                            context.startActivity(mIntent);
                            break;
                        case 3:
                            mIntent.putExtra("title","我的卡密");
                            mIntent.setClass(context,MyCardActivity.class);
                            context.startActivity(mIntent);
                            break;
                        case 4:
                            mIntent.setClass(context,FeedbackActivity.class);
                            context.startActivity(mIntent);
                            break;
                        case 5:
                            mIntent.setClass(context,WebLinkActivity.class);
                            mIntent.putExtra("url","http://www.app.example/mobile/contactUs");
                            context.startActivity(mIntent);
                            break;
                        case 6:
                            mIntent.setClass(context,SystemMsgActivity.class);
                            context.startActivity(mIntent);
                            break;
                    }
                }
            });

        }
    }

    /**
     * The fetch starts only after the one-second timer fires on the main thread. doOnSubscribe
     * shows the spinner at subscription, including on a pull, and doAfterTerminate hides it after
     * success or error.
     */
    private void loadMoneyInfo() {
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        swiperefreshlayout.setRefreshing(true);
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return fetchUserMoney(aLong);
                    }

                    public Observable<String> fetchUserMoney(Long aLong) {
                        return JuXiangZhuanClient.getInstance().getUserMoney(activity);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        swiperefreshlayout.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(activity) {
                    @Override
                    public void onDataReceived(JSONObject result) {
                        // The response must carry a moneyinfo entry, since its value is turned
                        // into a string before being parsed into MoneyInfo.
                        final MoneyInfo moneyinfo = JsonUtils.parseObject(result.get("moneyinfo").toString(), MoneyInfo.class);
                        showMoneyInfo(moneyinfo);
                    }
                })
        );
    }

    /**
     * RMB and both profit figures go through formatWanAmount with a prefix, while the bean count
     * goes through formatNumber; moneyInfo must be non-null.
     */
    private void showMoneyInfo(MoneyInfo moneyInfo) {
        mTvRMB.setText("RMB:" + StringUtil.formatWanAmount(moneyInfo.getRmb()));
        mTvGold.setText("金豆:" + StringUtil.formatNumber(moneyInfo.getBean()));
        mTvTodayProfit.setText("\u00A5" + StringUtil.formatWanAmount(moneyInfo.getIncome_today()));
        mTvTotalProfit.setText("\u00A5" + StringUtil.formatWanAmount(moneyInfo.getIncome_total()));
    }

}
