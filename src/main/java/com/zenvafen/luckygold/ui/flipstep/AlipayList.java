/*
 * The account-list page of AlipayActivity. The constructor builds the adapter over accounts, makes
 * a tap on a row set that account as default, and loads the list at once. refresh swaps accounts
 * for the answer's list and shows the empty text when it has no rows. A successful default change
 * stores the account in personalInfo, posts a RefreshEvent and refreshes. All requests go into
 * AlipayActivity's subscriptions.
 */
package com.zenvafen.luckygold.ui.flipstep;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.activity.AlipayActivity;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 支付宝账号列表 (AlipayActivity 的第一页): 点击一行设为默认账号.
 * /ucenter/alipayList 的回答: data.list[] {id, account, name, is_default}, is_default 为 "1" 的是默认账号.
 */
public class AlipayList extends BaseStep {

    @Bind(R.id.rvAlipay)
    RecyclerView mRvAlipay;
    @Bind(R.id.tvAlipayEmpty)
    TextView mTvEmpty;

    /**
     * Kept typed as AlipayActivity for its subscriptions and app.
     */
    private final AlipayActivity alipayActivity;
    /**
     * Shared with the adapter, so refresh clears and refills this same list instead of replacing
     * it.
     */
    private final List<JSONObject> accounts = new ArrayList<JSONObject>();
    private AlipayAdapter adapter;

    public AlipayList(AlipayActivity activity) {
        super(activity);
        alipayActivity = activity;
        // This runs in the constructor and uses mRvAlipay two lines on, so the views are already
        // bound when BaseStep's constructor returns.
        adapter = new AlipayAdapter(activity, accounts);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewHolder holder, int position) {
                // The position indexes accounts directly, because the adapter shows this same
                // list.
                setDefault(accounts.get(position));
            }
        });
        mRvAlipay.setLayoutManager(new LinearLayoutManager(activity));
        mRvAlipay.setAdapter(adapter);
        // The first load starts as soon as the page is built.
        refresh();
    }

    public void refresh() {
        alipayActivity.subscriptions.add(JuXiangZhuanClient.getInstance().getAlipayList(activity)
                .subscribe(new HttpResponseObserver(activity) {
                    @Override
                    public void onDataReceived(JSONObject jo) {
                        // Cleared only in the success callback, so a failed reload keeps the rows
                        // already shown.
                        accounts.clear();
                        JSONArray ja = jo.getJSONArray("list");
                        // A missing list is treated like an empty one, leaving accounts empty and
                        // showing the empty text.
                        if (ja != null) {
                            for (int i = 0; i < ja.size(); i++) {
                                accounts.add(ja.getJSONObject(i));
                            }
                        }
                        mTvEmpty.setVisibility(accounts.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    private void setDefault(final JSONObject account) {
        // A repeat click is dropped before any request is sent.
        if (isDoubleClick()) {
            return;
        }
        alipayActivity.subscriptions.add(JuXiangZhuanClient.getInstance().setAutoAlipay(activity, account.getString("id"))
                .subscribe(new HttpResponseObserver(activity) {
                    @Override
                    public void onDataReceived(JSONObject jo) {
                        activity.showToast("已设为默认账号");
                        // The account string comes from the row object captured at tap time, not
                        // from the answer.
                        alipayActivity.app.personalInfo.setAlipay(account.getString("account"));
                        EventBus.getDefault().post(new RefreshEvent());
                        // The reload brings the is_default marks in line with the server's list.
                        refresh();
                    }
                }));
    }

    static class AlipayAdapter extends BaseRecyclerAdapter<JSONObject> {

        public AlipayAdapter(Context context, List<JSONObject> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_alipay, parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, int position) {
            JSONObject account = getItem(position);
            TextView tvAccount = holder.getView(R.id.tvAccount);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvDefault = holder.getView(R.id.tvDefault);
            tvAccount.setText(account.getString("account"));
            tvName.setText(account.getString("name"));
            // Only a row whose is_default equals "1" shows the default mark. A null or any other
            // value hides it.
            tvDefault.setVisibility("1".equals(account.getString("is_default")) ? View.VISIBLE : View.GONE);
        }
    }
}
