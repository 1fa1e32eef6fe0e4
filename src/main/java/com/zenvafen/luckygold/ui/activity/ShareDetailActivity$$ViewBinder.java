/*
 * Connects ShareDetailActivity's seven view fields to their views in the layout and sends clicks
 * on the share button to the activity's no-argument onClick. bind looks up each view, casts it to
 * the field's type and stores it; unbind sets all seven fields back to null.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;

public class ShareDetailActivity$$ViewBinder<T extends ShareDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headbar, "field 'mHeadbar'");
    target.mHeadbar = finder.castView(view, R.id.headbar, "field 'mHeadbar'");
    view = finder.findRequiredView(source, R.id.ivBanner, "field 'mIvBanner'");
    target.mIvBanner = finder.castView(view, R.id.ivBanner, "field 'mIvBanner'");
    view = finder.findRequiredView(source, R.id.tvDecs, "field 'mTvDecs'");
    target.mTvDecs = finder.castView(view, R.id.tvDecs, "field 'mTvDecs'");
    view = finder.findRequiredView(source, R.id.tvReward, "field 'mTvReward'");
    target.mTvReward = finder.castView(view, R.id.tvReward, "field 'mTvReward'");
    view = finder.findRequiredView(source, R.id.ivStatus, "field 'mIvStatus'");
    target.mIvStatus = finder.castView(view, R.id.ivStatus, "field 'mIvStatus'");
    view = finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.webView, "field 'mWebView'");
    // Only the share button gets a listener; its debouncing base drops a second tap that arrives
    // before the first has been handled, and the view is not passed on because onClick takes no
    // argument.
    view = finder.findRequiredView(source, R.id.tvShare, "field 'mTvShare' and method 'onClick'");
    target.mTvShare = finder.castView(view, R.id.tvShare, "field 'mTvShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mHeadbar = null;
    target.mIvBanner = null;
    target.mTvDecs = null;
    target.mTvReward = null;
    target.mIvStatus = null;
    target.mWebView = null;
    target.mTvShare = null;
  }
}
