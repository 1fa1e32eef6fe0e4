/*
 * Connects SignInActivity's view fields to the inflated layout by id and routes taps on the
 * sign-in text to its onClick. bind fills the fields, and unbind clears them again.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;

public class SignInActivity$$ViewBinder<T extends SignInActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the given description if the id is absent, and castView converts
   * the view to the field's type, so every field is set once bind returns.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headbar, "field 'mHeadbar'");
    target.mHeadbar = finder.castView(view, R.id.headbar, "field 'mHeadbar'");
    view = finder.findRequiredView(source, R.id.tbCalendar, "field 'mTbCalendar'");
    target.mTbCalendar = finder.castView(view, R.id.tbCalendar, "field 'mTbCalendar'");
    view = finder.findRequiredView(source, R.id.tvSignIn, "field 'mTvSignIn' and method 'onClick'");
    target.mTvSignIn = finder.castView(view, R.id.tvSignIn, "field 'mTvSignIn'");
    // DebouncingOnClickListener filters out rapid repeat taps before it calls target.onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick();
      }
    });
    view = finder.findRequiredView(source, R.id.tvInfo2, "field 'mTvInfo2'");
    target.mTvInfo2 = finder.castView(view, R.id.tvInfo2, "field 'mTvInfo2'");
    view = finder.findRequiredView(source, R.id.llSignIn, "field 'mLlSignIn'");
    target.mLlSignIn = finder.castView(view, R.id.llSignIn, "field 'mLlSignIn'");
    view = finder.findRequiredView(source, R.id.loopViewPager, "field 'mLoopViewPager'");
    target.mLoopViewPager = finder.castView(view, R.id.loopViewPager, "field 'mLoopViewPager'");
    view = finder.findRequiredView(source, R.id.indicator, "field 'mIndicator'");
    target.mIndicator = finder.castView(view, R.id.indicator, "field 'mIndicator'");
  }

  /**
   * Nulls every bound field so the activity stops holding references to the views.
   */
  @Override public void unbind(T target) {
    target.mHeadbar = null;
    target.mTbCalendar = null;
    target.mTvSignIn = null;
    target.mTvInfo2 = null;
    target.mLlSignIn = null;
    target.mLoopViewPager = null;
    target.mIndicator = null;
  }
}
