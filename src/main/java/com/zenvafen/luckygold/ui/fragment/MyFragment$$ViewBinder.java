/*
 * Wires MyFragment's view fields and clicks to its inflated layout. bind finds each required view
 * in source by resource id and casts it into the matching target field. It also attaches
 * debouncing click listeners, and every one of them forwards to the single target.onClick, which
 * tells the views apart by id. Because each lookup is required, the layout must already exist when
 * bind runs; a missing id fails with the quoted field or method description. unbind nulls the same
 * nine fields so the fragment no longer holds the views.
 */
package com.zenvafen.luckygold.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.views.RoundImageView;

public class MyFragment$$ViewBinder<T extends MyFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * target is final so the anonymous listeners below can call back into it; source is the root the
   * finder searches for each id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    target.swiperefreshlayout = finder.castView(view, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    // ivIcon is both a field and a click target, so the one found view is cast into mIvIcon and
    // then given a listener.
    view = finder.findRequiredView(source, R.id.ivIcon, "field 'mIvIcon' and method 'onClick'");
    target.mIvIcon = finder.castView(view, R.id.ivIcon, "field 'mIvIcon'");
    // DebouncingOnClickListener filters rapid repeat clicks before forwarding to doClick, so a
    // quick double tap does not open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tvName, "field 'mTvName'");
    target.mTvName = finder.castView(view, R.id.tvName, "field 'mTvName'");
    view = finder.findRequiredView(source, R.id.tvId, "field 'mTvId'");
    target.mTvId = finder.castView(view, R.id.tvId, "field 'mTvId'");
    view = finder.findRequiredView(source, R.id.tvRMB, "field 'mTvRMB'");
    target.mTvRMB = finder.castView(view, R.id.tvRMB, "field 'mTvRMB'");
    view = finder.findRequiredView(source, R.id.tvGold, "field 'mTvGold'");
    target.mTvGold = finder.castView(view, R.id.tvGold, "field 'mTvGold'");
    view = finder.findRequiredView(source, R.id.tvTodayProfit, "field 'mTvTodayProfit'");
    target.mTvTodayProfit = finder.castView(view, R.id.tvTodayProfit, "field 'mTvTodayProfit'");
    view = finder.findRequiredView(source, R.id.tvTotalProfit, "field 'mTvTotalProfit'");
    target.mTvTotalProfit = finder.castView(view, R.id.tvTotalProfit, "field 'mTvTotalProfit'");
    view = finder.findRequiredView(source, R.id.rv, "field 'mRv'");
    target.mRv = finder.castView(view, R.id.rv, "field 'mRv'");
    // layout_my and the two profit layouts are found only to receive listeners; no field keeps
    // them, so unbind has nothing to clear for these three.
    view = finder.findRequiredView(source, R.id.layout_my, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutTodayProfit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutTotalProfit, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  /**
   * Clears exactly the fields bind assigned; the click listeners set in bind are not removed here.
   */
  @Override public void unbind(T target) {
    target.swiperefreshlayout = null;
    target.mIvIcon = null;
    target.mTvName = null;
    target.mTvId = null;
    target.mTvRMB = null;
    target.mTvGold = null;
    target.mTvTodayProfit = null;
    target.mTvTotalProfit = null;
    target.mRv = null;
  }
}
