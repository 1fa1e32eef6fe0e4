/*
 * Shows redeemed phone top-up cards. For each card, the type picks a carrier background and a
 * title, and the card number and secret are printed below.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.model.MyCardInfo;

import java.util.List;

/**
 *兑换的卡密
 */
public class MyCardAdapter extends BaseRecyclerAdapter<MyCardInfo> {

    public MyCardAdapter(Context context, List<MyCardInfo> items) {
        super(context, items);
    }

    @Override
    protected ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.activity_mycard_item, parent, false);
        return new ViewHolder(view, this);
    }

    @Override
    protected void bindViewHolder(ViewHolder holder, int position) {
        final MyCardInfo info = items.get(position);
        RelativeLayout layout = holder.getView(R.id.layout);
        TextView tvTitle = holder.getView(R.id.tv_title);
        TextView tvCardNumber = holder.getView(R.id.tv_card_number);
        TextView tvPswNumber = holder.getView(R.id.tv_psw_number);
        ImageView ivCode = holder.getView(R.id.iv_code);
        // Types 0, 1 and 2 each set a carrier background and a title built from the value, e.g.
        // type 0 with value 50 reads "移动50元话费"; other types set neither, so a recycled row keeps
        // what it showed before.
        switch (info.getType()){
            case 0:
                layout.setBackgroundResource(R.mipmap.card_yd_on);
                tvTitle.setText("移动"+info.getValue()+"元话费");
                break;
            case 1:
                layout.setBackgroundResource(R.mipmap.card_lt_on);
                tvTitle.setText("联通"+info.getValue()+"元话费");
                break;
            case 2:
                layout.setBackgroundResource(R.mipmap.card_dx_on);
                tvTitle.setText("电信"+info.getValue()+"元话费");
                break;
        }
        // Number and secret are shown in plain text for every type.
        tvCardNumber.setText("卡号:"+info.getNumber());
        tvPswNumber.setText("密码:"+info.getSecret());
    }
}
