/*
 * Shows the user's apprentices as a paged list with pull-to-refresh and load-more. beforeInit sets
 * up the layout manager and both listeners. initView creates the subscription set and posts the
 * first page load, and each load appends one page of results to apprentices. The adapter is
 * created on the first response and only notified after that. A pull cancels pending requests and
 * restarts from page 1, while reaching the end of the list asks for the next page. The refresh
 * spinner is turned off whenever a request ends.
 */
package com.zenvafen.luckygold.ui.taskapprentice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.TaskApprenticeNumberInfo;
import com.zenvafen.luckygold.ui.adapter.ApprenticeNumberAdapter;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 *  我的徒弟: 分页列表, 标题取自 "title" extra。
 */
public class ApprenticeNumberActivity extends BaseActivity {
    @Bind(R.id.headbar)
    HeadBar headbar;
    @Bind(R.id.urv)
    SuperRecyclerView vSuperRecyclerView;
    /**
     * Null until the first response, when updateAdapter creates it; this is why the refresh
     * listener checks for null.
     */
    ApprenticeNumberAdapter adapter ;
    /**
     * Passed to the adapter when the adapter is created. A refresh clears it, and each loaded page
     * is appended, followed by a notify.
     */
    List<TaskApprenticeNumberInfo> apprentices = new ArrayList<>() ;
    /**
     * Every page request is added here. A refresh clears the pending ones, and onDestroy
     * unsubscribes all of them.
     */
    CompositeSubscription subscriptions ;
    /**
     * 1-based page. Refresh resets it to 1 and clears the list; loading more increments it.
     */
    int page = 1 ;

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_apprentice_number);
    }

    @Override protected void afterInit() {
        headbar.initTitle(getIntent().getExtras() != null ?
                getIntent().getExtras().getString("title") : "");
        headbar.initLeftImage(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        }, R.mipmap.icon_back);
    }

    @Override protected void initView() {
        subscriptions = new CompositeSubscription() ;
        // Posting defers the first load until the view's message queue runs it, which is after
        // initView has returned.
        vSuperRecyclerView.post(new Runnable() {
            @Override public void run() {
                loadApprentices() ;
            }
        });
    }

    @Override protected void beforeInit() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        vSuperRecyclerView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        vSuperRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        vSuperRecyclerView.setLayoutManager(manager);
        vSuperRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // A request still pending is dropped, so its page isn't added to the new list.
                subscriptions.clear();
                page = 1 ;
                apprentices.clear();
                // The notify also stops the list's spinner, so it is shown again.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    vSuperRecyclerView.setRefreshing(true);
                }
                loadApprentices() ;
            }
        });

        // The 1 sets how close to the end of the list the scroll must come before onMoreAsked is
        // called.
        vSuperRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The list emptied by a pull asks for more before page 1 has come.
                if (apprentices.isEmpty()) {
                    return;
                }
                // page is advanced before the request, so it already names the page being fetched;
                // for example, once page 2 has loaded, the next call asks for page 3.
                page++ ;
                loadApprentices() ;
            }
        }, 1);
    }

    private void loadApprentices() {
        subscriptions.add(JuXiangZhuanClient.getInstance().getApprenticeNumberData(this, page)
                .doAfterTerminate(new Action0() {
                    @Override public void call() {
                        vSuperRecyclerView.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(this) {
                    @Override public void onDataReceived(JSONObject respJsonObj) {
                        JSONArray jsonArray = respJsonObj.getJSONArray("list");
                        // A non-empty page is appended to the rows already held, and the list is
                        // then updated.
                        if(jsonArray != null && jsonArray.size() > 0) {
                            List<TaskApprenticeNumberInfo> list = JsonUtils.parseArray(jsonArray.toJSONString(), TaskApprenticeNumberInfo.class);
                            apprentices.addAll(list) ;
                            updateAdapter() ;
                        }else {
                            // 第一页为空时也设置 adapter; 之后的空页只收起加载更多
                            if(page == 1) {
                                updateAdapter() ;
                            }else {
                                // An empty later page only hides the more-progress indicator and
                                // adds no rows.
                                vSuperRecyclerView.hideMoreProgress();
                            }
                        }
                    }
                }));
    }

    private void updateAdapter() {
        // The first call attaches the adapter even when the first page is empty; later calls only
        // notify it.
        if(adapter == null) {
            adapter = new ApprenticeNumberAdapter(this, apprentices);
            vSuperRecyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending page request so its callback does not run after the screen is gone.
        if(subscriptions != null) subscriptions.unsubscribe();
    }

}
