/*
 * Inflates the fragment_old layout into a BaseFragment whose @Bind fields
 * OldHomeFragment$$ViewBinder fills by id and later clears.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.BaseFragment;
import com.zenvafen.luckygold.ui.views.RoundImageView;

import rx.Observable;

/**
 * 主页
 */
public class OldHomeFragment extends BaseFragment {

    /**
     * Each field's type must match its view's class in fragment_old, since the binder casts to it.
     */
    @Bind(R.id.ivAvatar)
    RoundImageView mIvAvatar;
    @Bind(R.id.tvNickName)
    TextView mTvNickName;
    @Bind(R.id.tvId)
    TextView mTvId;
    @Bind(R.id.llHomeLeft)
    LinearLayout mLlHomeLeft;
    @Bind(R.id.tvMoney)
    TextView mTvMoney;
    @Bind(R.id.tvUcoin)
    TextView mTvUcoin;
    @Bind(R.id.btnGetMoney)
    Button mBtnGetMoney;
    @Bind(R.id.includeOp1)
    LinearLayout mIncludeOp1;
    @Bind(R.id.includeOp2)
    LinearLayout mIncludeOp2;
    @Bind(R.id.includeOp3)
    LinearLayout mIncludeOp3;
    @Bind(R.id.ivOptIcon)
    ImageView mIvOptIcon;
    @Bind(R.id.tvOptTitle)
    TextView mTvOptTitle;
    @Bind(R.id.tvMsg)
    TextView mTvMsg;
    @Bind(R.id.srf)
    SwipeRefreshLayout mSrf;


    /**
     * attachToRoot is false, so the returned view is not yet added to container; the caller is
     * left to place it.
     */
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_old, container, false);
    }

    @Override
    protected void initData() {
        Observable.just(mIncludeOp1, mIncludeOp2, mIncludeOp3);
    }
}
