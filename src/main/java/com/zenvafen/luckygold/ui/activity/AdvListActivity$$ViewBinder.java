/*
 * Fills AdvListActivity's headbar, task list container and banner card fields from the inflated
 * views, and clears them again. bind looks up each of the three ids as a required view and casts
 * it to the field's type; unbind sets all three fields to null.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvafen.luckygold.R;

public class AdvListActivity$$ViewBinder<T extends AdvListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headbar, "field 'mHeadbar'");
    target.mHeadbar = finder.castView(view, R.id.headbar, "field 'mHeadbar'");
    view = finder.findRequiredView(source, R.id.llAdv, "field 'mLlAdv'");
    target.mLlAdv = finder.castView(view, R.id.llAdv, "field 'mLlAdv'");
    view = finder.findRequiredView(source, R.id.cardViewAd, "field 'mCardViewAd'");
    target.mCardViewAd = finder.castView(view, R.id.cardViewAd, "field 'mCardViewAd'");
  }

  @Override
  public void unbind(T target) {
    target.mHeadbar = null;
    target.mLlAdv = null;
    target.mCardViewAd = null;
  }
}
