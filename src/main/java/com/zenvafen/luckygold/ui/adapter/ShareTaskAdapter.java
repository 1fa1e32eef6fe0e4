/*
 * Binds share tasks into a RecyclerView. The task type gives each row a label and colour, and
 * Glide loads a banner that is grey-scaled once the task is finished. Each row also shows the task
 * name, the remaining-count text and a commission converted to yuan, with the amount coloured red.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.ShareTaskBean;
import com.zenvafen.luckygold.util.GrayscaleTransformation;
import com.zenvafen.luckygold.util.SpanUtil;

import java.util.List;

public class ShareTaskAdapter extends BaseRecyclerAdapter<ShareTaskBean> {

    public ShareTaskAdapter(Context context, List items) {
        super(context, items);
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_share_task, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position) {
        final ShareTaskBean info = items.get(position);
        ImageView ivBanner = holder.getView(R.id.ivBanner);
        TextView tvType = holder.getView(R.id.tvType);
        TextView tvTitle = holder.getView(R.id.tvTitle);
        ImageView ivStatus = holder.getView(R.id.ivStatus);
        TextView tvPrice = holder.getView(R.id.tvPrice);
        TextView tvRemainStr = holder.getView(R.id.tvRemainStr);

        // Type 1 is labelled as a share task in blue; every other type is labelled as a follow
        // task in green.
        if(info.getType() == 1){
            tvType.setText("分享");
            tvType.setBackgroundResource(R.drawable.shape_round_blue);
        }else{
            tvType.setText("关注");
            tvType.setBackgroundResource(R.drawable.shape_round_green);
        }

        // finished tasks (status 2 or 3) show a grayscale banner
        if(info.getStatus() == 2 || info.getStatus() == 3){
            // The status image shows only for finished tasks; INVISIBLE in the other branch keeps
            // its space, so the row layout does not shift.
            ivStatus.setVisibility(View.VISIBLE);
            // Both loads share the placeholder, crop and fade; this one adds the grayscale
            // transform.
            Glide.with(context)
                    .load(info.getTask_banner())
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.mipmap.icon_default)
                    .bitmapTransform(new GrayscaleTransformation(context))
                    .into(ivBanner);
        }else{
            ivStatus.setVisibility(View.INVISIBLE);
            Glide.with(context)
                    .load(info.getTask_banner())
                    .centerCrop()
                    .crossFade()
                    .placeholder(R.mipmap.icon_default)
                    .into(ivBanner);
        }

        tvTitle.setText(info.getTask_name());
        tvRemainStr.setText(info.getTaskNumberInfo());

        // Divides the price by 10000 as a float, e.g. 15000 shows as "佣金：1.5元".
        tvPrice.setText("佣金：" + info.getPrice() / 10000F + "元");
        // The span starts at index 3, just past the three-character label, so only the amount and
        // its unit turn red.
        SpanUtil.setTextColorSpan(tvPrice, 3, tvPrice.getText().length(),
                context.getResources().getColor(R.color.red));
    }
}
