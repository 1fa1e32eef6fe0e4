/*
 * Shows share tasks from the server in a pull-to-refresh list, filtered by three radio tabs.
 * loadTasks requests the list, replaces mAllTasks when data arrives, and runs refreshFilteredTasks
 * both then and again when the request finishes. Each filter pass clears mFilteredTasks, waits 500
 * ms, appends the tasks whose status matches the checked tab, and hands that list to showTasks,
 * which builds the adapter once and afterwards only swaps its items. The tabs stay disabled from
 * the start of a request or pass until a pass ends, and both kinds of subscription go into
 * mSubscriptions so onDestroy can cancel them.
 */
package com.zenvafen.luckygold.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.ShareTaskBean;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ShareTaskAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.PaddingItemDecoration;
import com.zenvafen.luckygold.util.DensityUtil;
import com.zenvafen.luckygold.util.JsonUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Description: 分享赚钱
 */


public class ShareGoldActivity extends BaseActivity {

    /**
     * Every task from the last reply that carried data. It is cleared and refilled in
     * onDataReceived, never filtered in place, and read as the source of each filter pass.
     */
    private ArrayList<ShareTaskBean> mAllTasks; //全部任务
    /**
     * Subset of mAllTasks for the checked tab. This same list instance is passed to showTasks and
     * indexed by position in the item click listener.
     */
    private ArrayList<ShareTaskBean> mFilteredTasks; //过滤后的任务

    private ShareTaskAdapter mAdapter;
    /**
     * Holds the network request and every filter pass; onDestroy unsubscribes it so pending
     * callbacks stop.
     */
    private CompositeSubscription mSubscriptions;

    @Bind(R.id.urv)
    SuperRecyclerView mUrv;
    @Bind(R.id.rgShare)
    RadioGroup mRgShare;

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.rbWait)
    RadioButton mRbWait;
    @Bind(R.id.rbAlready)
    RadioButton mRbAlready;
    @Bind(R.id.rbLimit)
    RadioButton mRbLimit;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_sharegold);
    }

    @Override
    protected void initView() {
        mSubscriptions = new CompositeSubscription();
        mAllTasks = new ArrayList<>();
        mFilteredTasks = new ArrayList<>();
        // mSubscriptions and both lists must exist before this call, because loadTasks and the
        // filter pass it leads to use all three.
        loadTasks();

    }

    @Override
    protected void beforeInit() {
        // The tabs start disabled and are first enabled at the end of a filter pass, so no filter
        // can be picked before the first pass completes.
        mRbWait.setEnabled(false);
        mRbAlready.setEnabled(false);
        mRbLimit.setEnabled(false);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        mUrv.setRefreshingColorResources(R.color.red,
                R.color.red,
                R.color.red,
                R.color.red);

        mUrv.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mUrv.setLayoutManager(manager);
        mUrv.hideProgress();
        // Posted, so setRefreshing runs from the view's message queue after this method returns
        // rather than during setup.
        mUrv.post(new Runnable() {
            @Override
            public void run() {
                mUrv.setRefreshing(true);
            }
        });
        // Pull-to-refresh repeats the whole request, not just the filter pass.
        mUrv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadTasks();
            }
        });

        mUrv.getRecyclerView().setItemAnimator(new DefaultItemAnimator());
        // 10 dp converted to pixels for the item spacing.
        int padding = DensityUtil.dp2px(this, 10f);
        mUrv.addItemDecoration(new PaddingItemDecoration(padding, padding, padding, 0));

        mUrv.hideProgress();
        mUrv.setLoadingMore(false);//移除底部转圈


        // A tab change reruns the filter over the cached mAllTasks without a new request.
        mRgShare.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshFilteredTasks();
            }
        });
    }


    /**
     * 刷新过滤的任务列表
     */
    private void refreshFilteredTasks() {
        // Each pass is added to mSubscriptions and subscribed at once. doOnSubscribe therefore
        // runs immediately on the calling thread, while the tasks themselves only reach filter
        // after the 500 ms delay.
        mSubscriptions.add(
                Observable.from(mAllTasks)
                        .delay(500, TimeUnit.MILLISECONDS)//延迟500毫秒
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // This runs once per pass, before any item arrives, so each pass
                                // rebuilds the filtered list from empty. The shown rows go with it.
                                mFilteredTasks.clear();
                                if (mAdapter != null) {
                                    mAdapter.notifyDataSetChanged();
                                }
                                //没有在刷新时才显示刷新状态
                                if (!mUrv.getSwipeToRefresh().isRefreshing()) {
                                    mUrv.setRefreshing(true);
                                }
                                mRbWait.setEnabled(false);
                                mRbAlready.setEnabled(false);
                                mRbLimit.setEnabled(false);
                            }
                        }).observeOn(AndroidSchedulers.mainThread())//过滤结果发到主线程
                        .filter(new Func1<ShareTaskBean, Boolean>() {
                            @Override
                            public Boolean call(ShareTaskBean shareTaskBean) {
                                return matchesFilter(shareTaskBean);
                            }

                            // The checks run in order: the limit tab wins, then the waiting tab,
                            // and any other state keeps statuses 1 and 2. For example, with
                            // rbAlready checked a task with status 2 passes, and tasks with status
                            // 0 or 8 are dropped.
                            Boolean matchesFilter(ShareTaskBean bean) {

                                //申请数达到上限的
                                if (mRbLimit.isChecked()) {
                                    return 8 == bean.getStatus();

                                    //待审核的
                                } else if (mRbWait.isChecked()) {
                                    return bean.getStatus() == 0;

                                    //其余
                                } else {
                                    return 2 == bean.getStatus() || 1 == bean.getStatus();
                                }

                            }
                        }).doAfterTerminate(new Action0() {
                            // doAfterTerminate runs after completion or error, so the list is
                            // shown and the tabs are re-enabled in both cases. With an empty
                            // mAllTasks no item passes, and showTasks gets an empty list.
                            @Override
                            public void call() {
                                //刷新结束
                                mUrv.setRefreshing(false);
                                showTasks(mFilteredTasks);
                                mRbWait.setEnabled(true);
                                mRbAlready.setEnabled(true);
                                mRbLimit.setEnabled(true);
                            }
                        }).subscribe(new Action1<ShareTaskBean>() {
                            @Override
                            public void call(ShareTaskBean shareTaskBean) {
                                addFilteredTask(shareTaskBean);
                            }

                            // Appends in arrival order, so mFilteredTasks keeps the order of
                            // mAllTasks.
                            void addFilteredTask(ShareTaskBean task) {
                                mFilteredTasks.add(task);
                            }
                        }));
    }

    /**
     * 展示分享任务
     */
    private void showTasks(final List<ShareTaskBean> tasks) {
        // The adapter is built on the first call only; later calls reuse it through setItems. The
        // only caller passes mFilteredTasks, so the click listener, which captures tasks, reads
        // from the current filtered list.
        if (mAdapter == null) {
            mAdapter = new ShareTaskAdapter(this, tasks);
            mUrv.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder viewHolder, int position) {
                    Bundle extras = new Bundle();
                    // The clicked task goes to ShareDetailActivity as a Parcelable under the key
                    // "item".
                    extras.putParcelable("item", tasks.get(position));
                    openActivityWithExtras(ShareDetailActivity.class, extras);
                }
            });
            return;
        }
        mAdapter.setItems(tasks);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 加载任务
     */
    private void loadTasks() {
        // The tabs are disabled for the duration of the request. They are enabled again only at
        // the end of the filter pass that the response, or its failure, triggers.
        mSubscriptions.add(JuXiangZhuanClient.getInstance().getShareTaskList(this)
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mRbWait.setEnabled(false);
                        mRbAlready.setEnabled(false);
                        mRbLimit.setEnabled(false);
                    }
                })
                .subscribe(
                        new HttpResponseObserver(this) {
                            @Override
                            public void onDataReceived(JSONObject data) {
                                // The tasklist array is serialised back to a string and parsed
                                // into ShareTaskBean objects, which replace the previous list
                                // rather than being merged into it.
                                JSONArray jsonArray = data.getJSONArray("tasklist");
                                mAllTasks.clear();
                                mAllTasks.addAll(JsonUtils.parseArray(jsonArray.toJSONString(), ShareTaskBean.class));
                                //刷新
                                refreshFilteredTasks();
                            }

                            @Override
                            public void onRequestFinished() {
                                // When no new data arrived, this pass refilters the unchanged
                                // mAllTasks.
                                refreshFilteredTasks();
                            }
                        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels any unfinished request or filter pass. The null checks cover a
        // destroy that happens before initView has created these objects.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }
        if (mAllTasks != null) {
            mAllTasks.clear();
            mAllTasks = null;
        }

        if (mFilteredTasks != null) {
            mFilteredTasks.clear();
            mFilteredTasks = null;
        }

    }

    @Override
    protected void afterInit() {
        // Sets the title, plus a back icon that finishes this screen.
        mHeadbar.initTitle("分享赚钱");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);
    }
}
