/*
 * Shows a task screen that swaps one adapter between two lists: a local list and a remote list
 * fetched over HTTP. The local list is two fixed entries followed by offer-wall entries built by
 * zipping the wall enum with an icon list and three string arrays. After that, two chained
 * requests fill remoteTasks, and the local list is shown whether or not they succeed. The state
 * field records which list is on screen; clicks, back and pull-to-refresh all branch on it. Every
 * Rx chain is added to one CompositeSubscription, which is cancelled in onDestroy.
 */
package com.zenvafen.luckygold.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.BaseResponse;
import com.zenvafen.luckygold.model.CpaInf;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.MarqueeTextView;
import com.zenvafen.luckygold.ui.views.RoundImageView;
import com.zenvafen.luckygold.util.AdLauncher;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.StringUtil;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func5;
import rx.subscriptions.CompositeSubscription;

public class TaskActivity extends BaseActivity {
    @Bind(R.id.urv)
    SuperRecyclerView mUrv;
    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.vpInfo)
    ViewFlipper mVpInfo;
    @Bind(R.id.ivMessageClose)
    ImageView mIvMessageClose;
    /**
     * 任务列表
     */
    private TaskAdapter adapter;
    /**
     * STATE_NORMAL means the adapter holds tasks; STATE_DETAIL means it holds remoteTasks.
     */
    private static int STATE_NORMAL = 0;
    private static int STATE_DETAIL = 1;
    /**
     * Positions 0 and 1 are the two fixed entries that loadLocalTasks adds first; the click
     * handler depends on that order.
     */
    private ArrayList<CpaInf> tasks = new ArrayList<>();
    /**
     * Holds fixedTask results followed by taskIndex results, in that order.
     */
    private ArrayList<CpaInf> remoteTasks = new ArrayList<>();
    private int state = STATE_NORMAL;
    /**
     * Created in initView, before loadLocalTasks adds its chain, so the first chain always has a
     * container to join.
     */
    private CompositeSubscription subscriptions;
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_task_download);
    }

    @Override
    protected void beforeInit() {

        LinearLayoutManager layout = new LinearLayoutManager(this);
        mUrv.setRefreshingColorResources(R.color.red, R.color.red, R.color.red, R.color.red);
        mUrv.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mUrv.setLayoutManager(layout);
        mUrv.hideProgress();
        mUrv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only the remote list can be reloaded.
                if (state == STATE_DETAIL) {
                    fetchRemoteTasks();
                } else {
                    // The local list has nothing to fetch, so the spinner started by the swipe is
                    // stopped at once.
                    mUrv.setRefreshing(false);
                }
            }
        });
        mUrv.setLoadingMore(false);
        mUrv.getRecyclerView().setItemAnimator(new DefaultItemAnimator());


        MarqueeTextView marqueeTextView = new MarqueeTextView(this);
        marqueeTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Marquee scrolling only runs on a single-line TextView, so this is needed for the
        // ellipsize mode above to take effect.
        marqueeTextView.setSingleLine();
        marqueeTextView.setMarqueeRepeatLimit(Integer.MAX_VALUE);
        marqueeTextView.setText("温馨提示: 10000金币=1元,每天不定时更新任务,不能重复下载,安装后不要删除,1天后在任务里签到还可以获得额外奖励!");
        marqueeTextView.setTextColor(Color.WHITE);
        mVpInfo.addView(marqueeTextView);


    }

    private boolean loading = false;

    private void fetchRemoteTasks() {


        // Both responses are gathered here before remoteTasks is touched, so the shown list keeps
        // its old items until the whole refresh succeeds; a failed refresh leaves them.
        final List<CpaInf> newTasks = new ArrayList<>();

        // The requests start one second after subscription, and the timer emits on the main
        // thread.
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Shows the spinner from subscription, so it is also visible during the
                        // one-second wait.
                        mUrv.setRefreshing(true);
                    }
                }).flatMap(new Func1<Long, Observable<String>>() {
            @Override
            public Observable<String> call(Long aLong) {
                return JuXiangZhuanClient.getInstance().fixedTask(TaskActivity.this);
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                // The fixedTask payload is a JSON string inside data, so it is parsed a second
                // time to reach its list; those items go into newTasks before taskIndex is
                // requested.
                BaseResponse response = JsonUtils.parseObject(s, BaseResponse.class);
                JSONArray jsonArray = JSON.parseObject(response.getData()).getJSONArray("list");
                newTasks.addAll(JsonUtils.parseArray(jsonArray.toJSONString(), CpaInf.class));
                return JuXiangZhuanClient.getInstance().taskIndex(TaskActivity.this);
            }
        }).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                mUrv.setRefreshing(false);
                // Back may have left the remote list while the refresh ran.
                if (state == STATE_DETAIL) {
                    showTasks(remoteTasks);
                }
            }
        }).subscribe(new HttpResponseObserver(this) {
            @Override
            public void onDataReceived(JSONObject data) {
                // Appending the taskIndex items after the fixed ones gives the final order: fixed
                // tasks, then indexed tasks.
                JSONArray jsonArray = data.getJSONArray("list");
                newTasks.addAll(JsonUtils.parseArray(jsonArray.toJSONString(), CpaInf.class));
                // Only a complete response reaches this swap.
                remoteTasks.clear();
                remoteTasks.addAll(newTasks);
            }
        }));
    }

    @Override
    protected void initView() {
        subscriptions = new CompositeSubscription();
        loadLocalTasks();

    }

    private void loadLocalTasks() {
        // Cleared so the local list is rebuilt from scratch on each call.
        tasks.clear();

        // Becomes position 0; tapping it opens the remote list.
        CpaInf remoteTasksEntry = new CpaInf();
        remoteTasksEntry.setTask_name("快速赚钱渠道");
        remoteTasksEntry.setTask_introduction("优质赚钱渠道");
        remoteTasksEntry.setPrice("600000000");
        remoteTasksEntry.setTask_icon_res(R.mipmap.ic_launcher);

        // Becomes position 1; tapping it opens the ad list when that is enabled.
        CpaInf adListEntry = new CpaInf();
        adListEntry.setTask_name("看广告赚钱");
        adListEntry.setTask_introduction("看广告赚钱");
        adListEntry.setPrice("600000000");
        adListEntry.setTask_icon_res(R.mipmap.ic_launcher);

        tasks.add(remoteTasksEntry);
        tasks.add(adListEntry);


        // Nine icons, matched by index to the enum values and the three string arrays.
        Observable<Integer> iconObservable = Observable.just(R.mipmap.icon_ym, R.mipmap.icon_dl, R.mipmap.icon_dr,
                R.mipmap.icon_zhongyi, R.mipmap.icon_beiduo, R.mipmap.icon_dtn, R.mipmap.icon_dm,
                R.mipmap.icon_diancai, R.mipmap.icon_guomeng);

        Observable<String> nameObservable = Observable.from(getResources().getStringArray(R.array.point_array));

        Observable<String> descObservable = Observable.from(getResources().getStringArray(R.array.point_destribe));

        Observable<String> priceObservable = Observable.from(getResources().getStringArray(R.array.point_price));

        // zip pairs items by index and completes with its shortest source. The number of wall
        // entries is therefore the smallest of the enum size, nine, and the three array lengths.
        subscriptions.add(Observable.zip(Observable.from(CpaInf.WallEnum.values()),
                iconObservable, nameObservable, descObservable, priceObservable, new
                        Func5<CpaInf.WallEnum, Integer, String, String, String, Object>() {
                            @Override
                            public Object call(CpaInf.WallEnum wallEnum, Integer icon, String name, String describe, String price) {
                                CpaInf cpaInf = new CpaInf();
                                cpaInf.setTask_name(name);
                                cpaInf.setTask_introduction(describe);
                                cpaInf.setTask_icon_res(icon);
                                cpaInf.setWall(wallEnum);
                                cpaInf.setPrice(price);
                                // The entry is added as a side effect; the null return value is
                                // never used.
                                tasks.add(cpaInf);
                                LogUtil.log(cpaInf.getTask_name());
                                return null;
                            }
                        }).last().flatMap(new Func1<Object, Observable<String>>() {
            @Override
            public Observable<String> call(Object o) {

                return JuXiangZhuanClient.getInstance().fixedTask(TaskActivity.this);
            }
        }).flatMap(new Func1<String, Observable<String>>() {
            @Override
            public Observable<String> call(String s) {
                BaseResponse response = JsonUtils.parseObject(s, BaseResponse.class);
                JSONArray jsonArray = JSON.parseObject(response.getData()).getJSONArray("list");
                // Appended without clearing; remoteTasks is still empty here because this chain
                // runs only from initView.
                remoteTasks.addAll(JsonUtils.parseArray(jsonArray.toJSONString(), CpaInf.class));
                return JuXiangZhuanClient.getInstance().taskIndex(TaskActivity.this);
            }
        }).doAfterTerminate(new Action0() {
            @Override
            public void call() {
                // Runs on both success and error, so the local list appears even when the requests
                // fail.
                showTasks(tasks);
                state = STATE_NORMAL;
            }
        }).subscribe(new HttpResponseObserver(this) {
            @Override
            public void onDataReceived(JSONObject data) {
                JSONArray jsonArray = data.getJSONArray("list");
                remoteTasks.addAll(JsonUtils.parseArray(jsonArray.toJSONString(), CpaInf.class));
            }
        }));
    }

    private void showTasks(List<CpaInf> src) {
        // The adapter and its click listener are created only on the first call. The listener
        // reads state at click time, so one listener serves both lists.
        if (adapter == null) {
            adapter = new TaskAdapter(this, src);
            mUrv.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder item, int position) {
                    // Read from the adapter's current list, which is whichever list showTasks last
                    // set.
                    CpaInf cpaInf = adapter.getItems().get(position);
                    if (state == STATE_NORMAL) {
                        // Positions 0 and 1 are the fixed entries; any later position is an
                        // offer-wall entry.
                        if (position == 0) {
                            showTasks(remoteTasks);
                            state = STATE_DETAIL;
                        } else if (position == 1) {
                            // Whether the ad list is open is decided by the flag on app, not by
                            // this screen.
                            if (app.advListOpen) {
                                openActivity(AdvListActivity.class);
                            } else {
                                showToast("亲,暂未开放,敬请期待");
                            }

                        } else {
                            // Opens the offer wall tied to this entry's WallEnum, passing the
                            // current user's uid.
                            AdLauncher.showOfferWall(TaskActivity.this, cpaInf.getWall(), app.personalInfo.getUid());
                        }
                    } else if (state == STATE_DETAIL) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("item", cpaInf);
                        // Remote items that have a content_img open FixedTaskActivity; all other
                        // remote items open TaskDetailActivity. The item is passed as the
                        // Parcelable extra "item".
                        if (!StringUtil.isBlank(cpaInf.getContent_img())) {

                            openActivityWithExtras(FixedTaskActivity.class, bundle);
                        } else {
                            openActivityWithExtras(TaskDetailActivity.class, bundle);
                        }

                    }
                }
            });
        } else {
            // Later calls only swap the item list and redraw the whole list.
            adapter.setItems(src);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending timer or request so no callback touches the views after they are
        // destroyed; the null check covers the case where subscriptions was never created.
        if (subscriptions != null) subscriptions.unsubscribe();
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("下载任务");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's back button goes through onBackPressed, so it also leaves the
                // remote list before closing the screen.
                onBackPressed();
            }
        }, R.mipmap.icon_back);
    }

    @Override
    public void onBackPressed() {
        // From the remote list, back returns to the local list instead of closing the activity.
        if (state == STATE_DETAIL) {
            showTasks(tasks);
            state = STATE_NORMAL;
        } else {
            super.onBackPressed();
        }
    }

    static class TaskAdapter extends BaseRecyclerAdapter<CpaInf> {

        public TaskAdapter(Context context, List<CpaInf> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_task_list, parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, int position) {
            CpaInf task = items.get(position);

            RoundImageView ivIcon = holder.getView(R.id.ivIcon);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvDescribe = holder.getView(R.id.tvDescribe);
            TextView tvReward = holder.getView(R.id.tvReward);
            // Local entries carry a drawable resource id; when the id is 0, the icon is loaded
            // from the task_icon value instead.
            if (task.getTask_icon_res() != 0) {
                ImageLoader.loadImageRes(context, task.getTask_icon_res(), ivIcon, 0);
            } else {
                ImageLoader.loadImage(context, task.getTask_icon(), ivIcon, 0);
            }
            tvName.setText(task.getTask_name());
            tvDescribe.setText(task.getTask_introduction());
            // A non-blank price_info is shown as it is; otherwise the reward is built from price
            // through formatWanAmount and shown as "+" … "元".
            String priceInfo = task.getPrice_info();
            if (!StringUtil.isBlank(priceInfo)) {
                tvReward.setText(priceInfo);
            } else {
                tvReward.setText("+" + StringUtil.formatWanAmount(task.getPrice()) + "元");
            }

        }
    }
}
