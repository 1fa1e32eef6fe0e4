/*
 * Shows a bill list under a fixed header view. Position 0 is the header and each later position n
 * binds bill n-1, so the count is the bill count plus one. Income and expense rows differ in sign
 * and colour.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.MyBillInfo;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.List;

public class MyBillAdapter extends BaseRecyclerAdapter<MyBillInfo> {
    /**
     * Kept apart from the base class's list; counting and binding read only this one, and setItems
     * replaces only this one.
     */
    private List<MyBillInfo> bills;
    private final View headerView;

    public MyBillAdapter(Context context, List<MyBillInfo> items, View headerView) {
        super(context, items);
        this.headerView = headerView;
        this.bills = items;
    }

    @Override
    public void setItems(List items) {
        this.bills = items;
        notifyDataSetChanged();
    }

    public boolean isHeader(int position) {
        return position == 0;
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // View type 0 comes from getItemViewType for position 0; the header view is wrapped as
        // given, not inflated.
        if (viewType == 0) {
            viewHolder = new ViewHolder(headerView, this);
        } else {
            View view = inflater.inflate(R.layout.activity_mybill_item, parent, false);
            viewHolder = new ViewHolder(view, this);
        }

        return viewHolder;
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position) {
        if (!isHeader(position)) {
            // Minus one skips the header, e.g. position 1 binds the first bill.
            final MyBillInfo info = bills.get(position - 1);
            TextView tvName = holder.getView(R.id.tvName);
            TextView tvDate = holder.getView(R.id.tvDate);
            TextView tvReward = holder.getView(R.id.tvReward);
            tvName.setText(info.getInfo());
            tvDate.setText(StringUtil.formatMinute(info.getCreate_at()));
            // Status 0 is income, shown with a plus in red; status 1 is expense, shown with a
            // minus in blue; other values set neither text nor colour.
            if (info.getCurrency_status() == 0) {
                tvReward.setText("+" + StringUtil.formatWanAmount(info.getNumber()) + "元");
                tvReward.setTextColor(context.getResources().getColor(R.color.red));
            } else if (info.getCurrency_status() == 1) {
                tvReward.setText("-" + StringUtil.formatWanAmount(info.getNumber()) + "元");
                tvReward.setTextColor(context.getResources().getColor(R.color.blue_text));
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // An empty list still yields a count of 1, so the header is always shown.
        return bills.size() + 1;
    }
}
