/*
 * Recycler adapter for invite reward records. Each row shows the user's nickname, an invite
 * message containing the record id, the reward as "+" followed by StringUtil.divideByTenThousand
 * of the number and "元", the time formatted as yyyy-MM-dd HH:mm, and the avatar.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.TaskApprenticeNumberInfo;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.List;

public class ApprenticeNumberAdapter extends BaseRecyclerAdapter<TaskApprenticeNumberInfo> {
    public ApprenticeNumberAdapter(Context context, List<TaskApprenticeNumberInfo> items) {
        super(context, items);
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = inflater.inflate(R.layout.activity_apprentice_number_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position) {
        TaskApprenticeNumberInfo item = items.get(position);
        // holder.getView caches each lookup, so a recycled row does not search the view tree for
        // these ids again.
        ImageView logo = holder.getView(R.id.iv_logo);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvMsg = holder.getView(R.id.tvMsg);
        TextView tvReward = holder.getView(R.id.tvReward);
        TextView tvDate = holder.getView(R.id.tvDate);

        tvName.setText(item.getUserNick());
        tvMsg.setText("成功邀请好友(" + item.getId() + ")");
        tvReward.setText("+" + StringUtil.divideByTenThousand(item.getNumber()) + "元");
        // The record time is multiplied by 1000L, so it is treated as seconds and converted to
        // milliseconds in long arithmetic. For example, 1,600,000,000 becomes 1,600,000,000,000
        // without int overflow.
        tvDate.setText(StringUtil.formatTime("yyyy-MM-dd HH:mm", item.getTime() * 1000L));
        ImageLoader.loadImage(context, item.getUserAvatar(), logo, 0);
    }
}
