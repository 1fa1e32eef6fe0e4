/*
 * Shows a ranking list fetched from the server and switches between the two ranking types with two
 * buttons. initData creates the subscription set and the adapter over the ranks list, then loads
 * type 0. Each button click re-colors both buttons and requests its own type. Every response
 * replaces the whole contents of ranks and notifies the adapter, which binds the rank, nickname
 * and yuan-prefixed income for each row. onDestroyView cancels all pending requests and empties
 * the list.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.LazyFragment;
import com.zenvafen.luckygold.ui.adapter.BaseRecyclerAdapter;
import com.zenvafen.luckygold.ui.adapter.ViewHolder;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 排行赛: 两种排行(ranktype 0 总收入, 1 今日收入), 按钮切换.
 * /other/getRanklist 的 data: {"list": [{"rank": 1, "nick_name": "...", "image": "头像url",
 * "income": "收入, 1/10000 元"}, ...]}, 按收入从高到低, rank 从 1 起.
 */
public class RankFragment extends LazyFragment {

    @Bind(R.id.btnRankTotal)
    Button mBtnRankTotal;
    @Bind(R.id.btnRankToday)
    Button mBtnRankToday;
    @Bind(R.id.rvRank)
    RecyclerView mRvRank;

    /**
     * Holds every ranking request that loadRank makes. It is created in initData, so loadRank must
     * not run before that, and it is unsubscribed in onDestroyView.
     */
    CompositeSubscription subscriptions;
    /**
     * This single list instance is handed to the adapter, and responses change it in place with
     * clear and addAll instead of assigning a new list.
     */
    private List<JSONObject> ranks = new ArrayList<>();
    private RankAdapter adapter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_rank, container, false);
    }

    @Override
    protected void initData() {
        subscriptions = new CompositeSubscription();
        adapter = new RankAdapter(activity, ranks);
        mRvRank.setLayoutManager(new LinearLayoutManager(activity));
        mRvRank.setAdapter(adapter);
        // Total income is the initial view, which matches the red highlight that loadRank(0) gives
        // mBtnRankTotal.
        loadRank(0);
    }

    @OnClick({R.id.btnRankTotal, R.id.btnRankToday})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRankTotal:
                loadRank(0);
                break;
            case R.id.btnRankToday:
                loadRank(1);
                break;
        }
    }

    /**
     * type is passed straight to getRanklist. Only 0 and 1 have a button, and any other value
     * would turn both buttons grey.
     */
    private void loadRank(int type) {
        // 当前类型的按钮为红色
        mBtnRankTotal.setBackgroundResource(type == 0 ? R.drawable.shape_cornner_red : R.drawable.shape_cornner_grey);
        mBtnRankToday.setBackgroundResource(type == 1 ? R.drawable.shape_cornner_red : R.drawable.shape_cornner_grey);
        // Each call adds one more subscription to the set, and all of them are cancelled together
        // in onDestroyView.
        subscriptions.add(JuXiangZhuanClient.getInstance().getRanklist(activity, type)
                .subscribe(new HttpResponseObserver(activity) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        // The list is cleared before the null check, so a response without a
                        // "list" array leaves the ranking empty instead of showing the previous
                        // type's rows.
                        ranks.clear();
                        JSONArray list = data.getJSONArray("list");
                        if (list != null) {
                            // The array is serialized and parsed back through JsonUtils to get the
                            // List<JSONObject> that the adapter binds.
                            ranks.addAll(JsonUtils.parseArray(list.toJSONString(), JSONObject.class));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        ranks.clear();
    }

    /**
     * Static, so it holds no reference to the fragment. items and inflater are inherited from
     * BaseRecyclerAdapter.
     */
    static class RankAdapter extends BaseRecyclerAdapter<JSONObject> {

        public RankAdapter(Context context, List<JSONObject> items) {
            super(context, items);
        }

        @Override
        protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_rank, parent, false);
            return new ViewHolder(view, this);
        }

        @Override
        protected void bindViewHolder(ViewHolder holder, int position) {
            JSONObject rank = items.get(position);
            TextView tvRank = holder.getView(R.id.tvRank);
            TextView tvNickName = holder.getView(R.id.tvNickName);
            TextView tvIncome = holder.getView(R.id.tvIncome);
            // rank is read as a string, so a numeric value from the server is shown as-is; for
            // example, 1 becomes "1".
            tvRank.setText(rank.getString("rank"));
            tvNickName.setText(rank.getString("nick_name"));
            // The ¥ sign is placed before the text that formatWanAmount builds from the raw
            // 1/10000-yuan string.
            tvIncome.setText("\u00A5" + StringUtil.formatWanAmount(rank.getString("income")));
        }
    }
}
