/*
 * Binds exchange-record rows in a RecyclerView adapter. Each row shows its params text, its
 * credits as a formatted negative yuan amount and its time. It also shows a status message, whose
 * text and colour come from the record's status.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.ExchangeRecordInfo;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.List;

/**
 *兑换记录
 */
public class ExchangeRecordAdapter extends BaseRecyclerAdapter<ExchangeRecordInfo> {

    public ExchangeRecordAdapter(Context context, List<ExchangeRecordInfo> items) {
        super(context, items);
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_exchange_record_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position) {
        final ExchangeRecordInfo info = items.get(position);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvReward = holder.getView(R.id.tvReward);
        TextView tvMsg = holder.getView(R.id.tvMsg);
        TextView tvDate = holder.getView(R.id.tvDate);
        tvName.setText(info.getParams());
        // Shown as a deduction by default; only the refused status below overwrites it with a plus
        // sign.
        tvReward.setText("-" + StringUtil.formatWanAmount(""+info.getCredits()) + "元");
        tvDate.setText(info.getTime());

        String msg = "";
        String color = "";
        // Status 0 is pending, 1 approved, 2 refused and refunded, and 3 under review; any other
        // value shows an empty message in grey.
        switch (info.getStatus()) {
            case 0:
                msg = "订单待审核";
                color = "#9a9a9a";
                break;
            case 1:
                msg = "审核通过,兑换成功";
                color = "#20B2AA";
                break;
            case 2:
                msg = "审核失败,金额已返回";
                tvReward.setText("+" + StringUtil.formatWanAmount(""+info.getCredits()) + "元");
                color = "#ff0000";
                break;
            case 3:
                msg = "订单审核中";
                color = "#E78A14";
                break;
            default:
                msg = "";
                color = "#9a9a9a";
                break;
        }
        tvMsg.setText(msg);
        // Every branch sets a #RRGGBB literal, so parseColor always gets a value it accepts.
        tvMsg.setTextColor(Color.parseColor(color));
    }
}
