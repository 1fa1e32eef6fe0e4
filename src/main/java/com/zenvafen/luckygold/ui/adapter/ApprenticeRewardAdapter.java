/*
 * Recycler adapter for reward detail rows, showing nickname, the server's info text, the avatar,
 * and the amount formatted by StringUtil.formatWanAmount between "+" and "元". Unlike the invite
 * adapter, it shows no time.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.ApprenticeRewardDetailInfo;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.List;

public class ApprenticeRewardAdapter extends BaseRecyclerAdapter<ApprenticeRewardDetailInfo> {
    public ApprenticeRewardAdapter(Context context, List<ApprenticeRewardDetailInfo> items) {
        super(context, items);
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_apprentice_reward_detail_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position) {
        // Rows read from the shared items list by position, so the list must not shrink between
        // notify calls and binding.
        ApprenticeRewardDetailInfo item = items.get(position);
        ImageView logo = holder.getView(R.id.iv_logo);
        TextView tvName = holder.getView(R.id.tvName);
        TextView tvMsg = holder.getView(R.id.tvMsg);
        TextView tvReward = holder.getView(R.id.tvReward);

        tvName.setText(item.getUserNick());
        tvMsg.setText(item.getInfo());
        tvReward.setText("+" + StringUtil.formatWanAmount(item.getNumber()) + "元");
        // The 0 passed to ImageLoader.loadImage is forwarded unchanged, as it is in the invite
        // adapter.
        ImageLoader.loadImage(context, item.getUserAvatar(), logo, 0);
    }
}
