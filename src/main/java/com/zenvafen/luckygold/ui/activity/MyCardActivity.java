/*
 * Shows the user's cards as a paged list that grows as the user scrolls and starts over on pull to
 * refresh. initView creates the subscription set and posts the first loadCards. Each response
 * appends rows to cards, and updateAdapter either creates the adapter on the first response or
 * notifies it afterwards. Refresh clears the state and reloads page 1, and load more fetches the
 * next page.
 */
package com.zenvafen.luckygold.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.MyCardInfo;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.adapter.MyCardAdapter;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.JsonUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class MyCardActivity extends BaseActivity {
	@Bind(R.id.headbar)
	HeadBar headbar;
	@Bind(R.id.urv)
	SuperRecyclerView vSuperRecyclerView;
	
	MyCardAdapter adapter;
	CompositeSubscription subscriptions;
	
	List<MyCardInfo> cards = new ArrayList<>();
	/**
	 * One-based page of the next request; refresh sets it back to 1, and load more increments it.
	 */
	int page = 1;
	
	@Override
    protected void setContentLayout() {
		setContentView(R.layout.activity_mycard);
	}
	
	@Override
	protected void beforeInit() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		vSuperRecyclerView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        vSuperRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        vSuperRecyclerView.setLayoutManager(layoutManager);
        vSuperRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Reset before loading so the first page replaces the list instead of appending to
				// it; a request still pending is dropped with them.
				subscriptions.clear();
				page = 1;
				cards.clear();
				// The notify also stops the list's spinner, so it is shown again.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					vSuperRecyclerView.setRefreshing(true);
				}
				loadCards();
			}
		});
		
		vSuperRecyclerView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				// The list emptied by a pull asks for more before page 1 has come.
				if (cards.isEmpty()) {
					return;
				}
				page++;
				
				loadCards();
			}
		}, 1);
	}
	
	@Override
	protected void afterInit() {
		headbar.initTitle(getIntent().getExtras() != null?getIntent().getExtras().getString("title"):"");
		headbar.initLeftImage(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.mipmap.icon_back);
	}
	
	@Override
	protected void initView() {
		// Created here rather than where the field is declared. loadCards adds to it, so initView
		// must run before any load.
		subscriptions = new CompositeSubscription();
		vSuperRecyclerView.post(new Runnable() {
			
			@Override
			public void run() {
				loadCards();
			}
		});
	}
	
	/**
	 * Each request joins subscriptions so refresh and onDestroy can drop it, and the spinner is
	 * stopped after success or failure.
	 */
	private void loadCards() {
		subscriptions.add(JuXiangZhuanClient.getInstance()
				.getMyCardData(this, page)
				.doAfterTerminate(new Action0() {
					
					@Override
					public void call() {
						vSuperRecyclerView.setRefreshing(false);
					}
				})
				.subscribe(new HttpResponseObserver(this) {
			
					@Override
					public void onDataReceived(JSONObject response) {
						JSONArray data = response.getJSONArray("list");
						// A missing or empty list adds nothing but still reaches updateAdapter, so
						// the first response creates the adapter even when there are no cards.
						if (data != null && data.size() > 0) {
							List<MyCardInfo> cardList = JsonUtils.parseArray(data.toJSONString(), MyCardInfo.class);
							cards.addAll(cardList);
						}
						
						updateAdapter();
					}
				}));
	}
	
	private void updateAdapter() {
		// The adapter is built once, from the cards list, and attached to the list view; later
		// responses only notify it.
		if (adapter == null) {
			adapter = new MyCardAdapter(this, cards);
			vSuperRecyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// unsubscribe cancels pending requests, and afterwards the set unsubscribes anything added
		// to it straight away.
		if (subscriptions != null) {
			subscriptions.unsubscribe();
		}
	}
}
