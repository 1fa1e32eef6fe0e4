/*
 * Attaches OldHomeFragment's view fields to its layout. bind looks up each of fourteen ids through
 * the finder and casts the view into the target field of that name. A lookup fails with the quoted
 * field description when its id is missing, so the inflated layout must already be present in
 * source. No listeners are set, so the fragment only gets references. unbind nulls the same
 * fourteen fields so the fragment stops holding the views.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.views.RoundImageView;

public class OldHomeFragment$$ViewBinder<T extends OldHomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ivAvatar, "field 'mIvAvatar'");
    // castView casts to the field's declared type, so changing a view's class in the layout
    // surfaces here as a failure naming this field.
    target.mIvAvatar = finder.castView(view, R.id.ivAvatar, "field 'mIvAvatar'");
    view = finder.findRequiredView(source, R.id.tvNickName, "field 'mTvNickName'");
    target.mTvNickName = finder.castView(view, R.id.tvNickName, "field 'mTvNickName'");
    view = finder.findRequiredView(source, R.id.tvId, "field 'mTvId'");
    target.mTvId = finder.castView(view, R.id.tvId, "field 'mTvId'");
    view = finder.findRequiredView(source, R.id.llHomeLeft, "field 'mLlHomeLeft'");
    target.mLlHomeLeft = finder.castView(view, R.id.llHomeLeft, "field 'mLlHomeLeft'");
    view = finder.findRequiredView(source, R.id.tvMoney, "field 'mTvMoney'");
    target.mTvMoney = finder.castView(view, R.id.tvMoney, "field 'mTvMoney'");
    view = finder.findRequiredView(source, R.id.tvUcoin, "field 'mTvUcoin'");
    target.mTvUcoin = finder.castView(view, R.id.tvUcoin, "field 'mTvUcoin'");
    view = finder.findRequiredView(source, R.id.btnGetMoney, "field 'mBtnGetMoney'");
    target.mBtnGetMoney = finder.castView(view, R.id.btnGetMoney, "field 'mBtnGetMoney'");
    // The three option rows are bound as LinearLayouts, while ivOptIcon and tvOptTitle below are
    // looked up from the whole source rather than inside any one row.
    view = finder.findRequiredView(source, R.id.includeOp1, "field 'mIncludeOp1'");
    target.mIncludeOp1 = finder.castView(view, R.id.includeOp1, "field 'mIncludeOp1'");
    view = finder.findRequiredView(source, R.id.includeOp2, "field 'mIncludeOp2'");
    target.mIncludeOp2 = finder.castView(view, R.id.includeOp2, "field 'mIncludeOp2'");
    view = finder.findRequiredView(source, R.id.includeOp3, "field 'mIncludeOp3'");
    target.mIncludeOp3 = finder.castView(view, R.id.includeOp3, "field 'mIncludeOp3'");
    view = finder.findRequiredView(source, R.id.ivOptIcon, "field 'mIvOptIcon'");
    target.mIvOptIcon = finder.castView(view, R.id.ivOptIcon, "field 'mIvOptIcon'");
    view = finder.findRequiredView(source, R.id.tvOptTitle, "field 'mTvOptTitle'");
    target.mTvOptTitle = finder.castView(view, R.id.tvOptTitle, "field 'mTvOptTitle'");
    view = finder.findRequiredView(source, R.id.tvMsg, "field 'mTvMsg'");
    target.mTvMsg = finder.castView(view, R.id.tvMsg, "field 'mTvMsg'");
    view = finder.findRequiredView(source, R.id.srf, "field 'mSrf'");
    target.mSrf = finder.castView(view, R.id.srf, "field 'mSrf'");
  }

  /**
   * Mirrors bind field for field; any field added to bind needs a matching null here.
   */
  @Override public void unbind(T target) {
    target.mIvAvatar = null;
    target.mTvNickName = null;
    target.mTvId = null;
    target.mLlHomeLeft = null;
    target.mTvMoney = null;
    target.mTvUcoin = null;
    target.mBtnGetMoney = null;
    target.mIncludeOp1 = null;
    target.mIncludeOp2 = null;
    target.mIncludeOp3 = null;
    target.mIvOptIcon = null;
    target.mTvOptTitle = null;
    target.mTvMsg = null;
    target.mSrf = null;
  }
}
