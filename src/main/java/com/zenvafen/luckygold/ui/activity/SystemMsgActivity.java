/*
 * Shows the server's system messages as a paged list with pull-to-refresh and load-more, and opens
 * SystemMsgDetailActivity for a tapped message. Every load goes through loadMessages, which
 * fetches page pageNumber and, on data, clears the shared messages list for page 1 or appends to
 * it for later pages, then calls setupList. setupList wires the adapter and listeners on the first
 * response and afterwards only notifies the adapter, which holds the same list. All requests go
 * into one CompositeSubscription that onDestroy cancels.
 */
package com.zenvafen.luckygold.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.SystemMessage;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.PaddingItemDecoration;
import com.zenvafen.luckygold.util.DensityUtil;
import com.zenvafen.luckygold.util.JsonUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

public class SystemMsgActivity extends BaseActivity {
    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.srv)
    SuperRecyclerView mSrv;
    @Bind(R.id.tvEmpty)
    TextView tvEmpty;

    private MessageAdapter adapter;
    private CompositeSubscription subscriptions;
    /**
     * Backing list shared with the adapter, so changing it and calling notifyDataSetChanged is
     * enough to redraw.
     */
    private ArrayList<SystemMessage> messages = new ArrayList<SystemMessage>();
    /**
     * Page of the next request, starting at 1. Refresh resets it to 1, and load-more increments it
     * before calling loadMessages.
     */
    int pageNumber = 1;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_system_msg);
    }

    @Override
    protected void initView() {
        // Must exist before loadMessages adds its first request to it.
        subscriptions = new CompositeSubscription();
        tvEmpty.setText("暂无系统消息");
        loadMessages();
    }

    private void loadMessages() {
        subscriptions.add(JuXiangZhuanClient.getInstance().getMessageList(this, pageNumber)
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        mSrv.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(this) {
                    @Override
                    public void onDataReceived(JSONObject jo) {
                        JSONArray ja = jo.getJSONArray("message");
                        // Clearing happens when page 1's response arrives, not when refresh
                        // starts, so old items stay visible meanwhile. Example: with pages of 10,
                        // the first load gives 10 items, scrolling to page 2 makes 20, and a
                        // refresh brings the list back to the 10 from page 1.
                        if (pageNumber == 1) {
                            messages.clear();
                        }
                        // A missing or empty message array appends nothing but still refreshes the
                        // list, and pageNumber keeps its advanced value.
                        if (ja != null && ja.size() > 0) {
                            messages.addAll(JsonUtils.parseArray(ja.toJSONString(), SystemMessage.class));
                        }
                        setupList();
                    }
                }));
    }

    private void setupList() {
        // The adapter is null only until the first response, so listeners and the item decoration
        // are attached once.
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            mSrv.setRefreshingColorResources(R.color.red, R.color.red, R.color.red, R.color.red);
            adapter = new MessageAdapter(this, messages);
            mSrv.getRecyclerView().setOverScrollMode(View.OVER_SCROLL_NEVER);
            mSrv.setLayoutManager(layoutManager);
            mSrv.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    pageNumber = 1;
                    loadMessages();
                }
            });
            mSrv.setupMoreListener(new OnMoreListener() {
                @Override
                public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                    pageNumber++;
                    loadMessages();
                }
            }, 1);
            int topMargin = DensityUtil.dp2px(this, 10.0F);
            // Adds top padding of dp2px(10) above each item.
            mSrv.addItemDecoration(new PaddingItemDecoration(0, topMargin, 0, 0));
            mSrv.setAdapter(adapter);
            adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(ViewHolder viewHolder, int position) {
                    // The position indexes messages directly because the adapter was built on the
                    // same list. The id goes under the messageId key that SystemMsgDetailActivity
                    // reads.
                    SystemMessage messageDetail = messages.get(position);
                    Intent intent = new Intent(SystemMsgActivity.this, SystemMsgDetailActivity.class);
                    intent.putExtra("messageId", messageDetail.getId());
                    startActivity(intent);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("系统消息");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            // Cancels any request still running so its callbacks no longer reach this screen's
            // views.
            subscriptions.unsubscribe();
        }
    }

    /**
     * Renders each message as its create_at text and title in an item_sys_msg row.
     */
    static class MessageAdapter extends BaseRecyclerAdapter<SystemMessage> {

        public MessageAdapter(Context context, List<SystemMessage> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_sys_msg, parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, int position) {
            SystemMessage message = getItem(position);
            TextView tvDate = holder.getView(R.id.tvDate);
            TextView tvContent = holder.getView(R.id.tvContent);
            tvDate.setText(message.getCreate_at());
            tvContent.setText(message.getTitle());
        }
    }
}
