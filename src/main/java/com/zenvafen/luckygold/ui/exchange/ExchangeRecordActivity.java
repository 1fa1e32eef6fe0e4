/*
 * A paged list of exchange records. records is one list, shared with the adapter once the adapter
 * exists. Page 1 loads from a posted runnable. A pull resets the page and list and reloads.
 * Reaching the end asks for page+1 and appends it. Each answer's "list" is parsed into
 * ExchangeRecordInfo and added, then updateAdapter creates or notifies the adapter. All requests
 * go into one CompositeSubscription, which a refresh clears and onDestroy unsubscribes.
 */
package com.zenvafen.luckygold.ui.exchange;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.ExchangeRecordInfo;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.adapter.ExchangeRecordAdapter;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.JsonUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

/**
 * 兑换记录, 分页列表(下拉刷新, 滑到底加载下一页)
 */
public class ExchangeRecordActivity extends BaseActivity {
	@Bind(R.id.headbar)
	HeadBar headbar;
	@Bind(R.id.urv)
	SuperRecyclerView vSuperRecyclerView;

	/**
	 * Stays null until the first successful response.
	 */
	ExchangeRecordAdapter adapter;
	/**
	 * Created in initView. The refresh listener and loadRecords both use it, so loads can only
	 * start after that.
	 */
	CompositeSubscription subscriptions;

	/**
	 * Refresh clears this same list rather than replacing it, so the adapter keeps showing the
	 * list that gets refilled.
	 */
	List<ExchangeRecordInfo> records = new ArrayList<>();
	/**
	 * 1-based page. Refresh resets it to 1 and clears records; loading more increments it.
	 */
	int page = 1;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_exchange_record);
	}

	@Override
	protected void beforeInit() {
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		vSuperRecyclerView.setRefreshingColorResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// Turns off the overscroll glow at the list's ends.
		vSuperRecyclerView.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
		vSuperRecyclerView.setLayoutManager(layoutManager);
		vSuperRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A request still pending is dropped, so its page isn't added to the new list.
				subscriptions.clear();
				page = 1;
				records.clear();
				// The notify also stops the list's spinner, so it is shown again.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					vSuperRecyclerView.setRefreshing(true);
				}
				loadRecords();
			}
		});

		vSuperRecyclerView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
				// The list emptied by a pull asks for more before page 1 has come.
				if (records.isEmpty()) {
					return;
				}
				// page is raised before the request and is not lowered if the request fails. The
				// next request for more then asks for the page after the failed one.
				page++;

				loadRecords();
			}
		}, 1);
	}

	@Override
	protected void afterInit() {
		// The title comes from the "title" extra. With no extras at all, the head bar gets an
		// empty string.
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
		subscriptions = new CompositeSubscription();
		// post runs the first load on a later pass of the main thread, after the current setup
		// call has returned.
		vSuperRecyclerView.post(new Runnable() {

			@Override
			public void run() {
				loadRecords();
			}
		});
	}

	private void loadRecords() {
		subscriptions.add(JuXiangZhuanClient.getInstance()
				.getExchangeRecord(this, page)
				.doAfterTerminate(new Action0() {

					@Override
					public void call() {
						// doAfterTerminate stops the spinner after success and after error alike.
						vSuperRecyclerView.setRefreshing(false);
					}
				})
				.subscribe(new HttpResponseObserver(this) {

					@Override
					public void onDataReceived(JSONObject response) {
						JSONArray data = response.getJSONArray("list");
						// An empty or missing list adds nothing but still reaches updateAdapter,
						// so the adapter is created even when page 1 is empty.
						if (data != null && data.size() > 0) {
							List<ExchangeRecordInfo> recordList = JsonUtils.parseArray(data.toJSONString(), ExchangeRecordInfo.class);
							records.addAll(recordList);
						}

						updateAdapter();
					}
				}));
	}

	private void updateAdapter() {
		// The adapter is created on the first successful response and keeps the records list
		// itself, so later appends need only a notify.
		if (adapter == null) {
			adapter = new ExchangeRecordAdapter(this, records);
			vSuperRecyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (subscriptions != null) {
			// Cancels any request still pending, so no callback touches the finished activity.
			subscriptions.unsubscribe();
		}
	}
}
