/*
 * Shows apprentice reward entries as a paged list. Each load fetches the current page from
 * JuXiangZhuanClient and appends the rows of its "list" array to rewards, which the adapter wraps.
 * A pull sets page back to 1 and clears the rows before loading, and reaching the end of the list
 * raises page and loads the next one. The page counter, the rows, the adapter and the subscription
 * set are shared by both listeners and the response callback. initView must have created
 * subscriptions before a load or a pull runs, since both use it.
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
import com.zenvafen.luckygold.model.ApprenticeRewardDetailInfo;
import com.zenvafen.luckygold.ui.adapter.ApprenticeRewardAdapter;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 *  学徒奖励收入明细。
 */
public class ApprenticeRewardDetailActivity extends BaseActivity {
    @Bind(R.id.headbar)
    HeadBar headbar;
    @Bind(R.id.urv)
    SuperRecyclerView vSuperRecyclerView;
    /**
     * Made on the first response that reaches updateAdapter and kept afterwards. It wraps rewards
     * itself, so rows added to that list show once the adapter is notified.
     */
    ApprenticeRewardAdapter adapter ;
    /**
     * Rows of every page loaded so far, in order; each response appends to it and a pull empties
     * it.
     */
    List<ApprenticeRewardDetailInfo> rewards  = new ArrayList<>() ;
    CompositeSubscription subscriptions ;
    /**
     * One-based number of the page to request; the more listener raises it and a pull sets it back
     * to 1.
     */
    int page = 1 ;

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_apprentice_reward_detail);
    }

    @Override protected void afterInit() {

        // The header text comes from the "title" extra, which the apprentice task screen sets;
        // without extras the title is empty.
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

        // Posting defers the first load to the view's message queue, so it runs after this setup
        // step has returned.
        vSuperRecyclerView.post(new Runnable() {
            @Override public void run() {
                loadRewards() ;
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
                // The page is reset and old rows are cleared before loading, so page 1 replaces
                // the list instead of being appended to it; a request still pending is dropped
                // with them. The notify also stops the list's spinner, so it is shown again.
                subscriptions.clear();
                page = 1 ;
                rewards.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    vSuperRecyclerView.setRefreshing(true);
                }
                loadRewards() ;
            }
        });

        // The last argument sets how near the end of the list the scroll must come before
        // onMoreAsked is called.
        vSuperRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // The list emptied by a pull asks for more before page 1 has come.
                if (rewards.isEmpty()) {
                    return;
                }
                // For example, with page 1 shown, reaching the end requests page 2, whose rows are
                // appended after those of page 1.
                page++ ;
                loadRewards() ;
            }
        }, 1);
    }

    private void loadRewards() {
        // Requests the current page and keeps the subscription, so a pull or onDestroy can drop
        // it.
        subscriptions.add(JuXiangZhuanClient.getInstance().getApprenticeRewardDetail(this, page)
                .doAfterTerminate(new Action0() {
                    @Override public void call() {
                        // Runs after success or error alike, so the pull spinner stops either way.
                        vSuperRecyclerView.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(this) {
                    @Override public void onDataReceived(JSONObject respJsonObj) {
                        JSONArray jsonArray = respJsonObj.getJSONArray("list");
                        if(jsonArray != null && jsonArray.size() > 0) {
                            List<ApprenticeRewardDetailInfo> list = JsonUtils.parseArray(jsonArray.toJSONString(), ApprenticeRewardDetailInfo.class);
                            rewards.addAll(list) ;
                            updateAdapter() ;
                        }else {
                            // An empty first page still installs the adapter, so the list shows
                            // with no rows. An empty later page only hides the loading row at the
                            // bottom and leaves the rows and page as they are.
                            if(page == 1) {
                                updateAdapter() ;
                            }else {
                                vSuperRecyclerView.hideMoreProgress();
                            }
                        }
                    }
                }));
    }

    /**
     * The adapter is made once and then only notified, since it holds the same rewards list that
     * the loads change.
     */
    private void updateAdapter() {
        if(adapter == null) {
            adapter = new ApprenticeRewardAdapter(this, rewards);
            vSuperRecyclerView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops any request still pending so its callbacks do not touch this screen's views
        // afterwards; subscriptions is null if initView never ran.
        if(subscriptions != null) subscriptions.unsubscribe();
    }

}
