/*
 * Fills AdvWatchActivity's headbar and ad container fields from the inflated views, and clears
 * them again. bind resolves each id through the finder and casts the view to the field's type;
 * unbind sets both fields to null.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.zenvafen.luckygold.R;

public class AdvWatchActivity$$ViewBinder<T extends AdvWatchActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headbar, "field 'mHeadbar'");
    target.mHeadbar = finder.castView(view, R.id.headbar, "field 'mHeadbar'");
    view = finder.findRequiredView(source, R.id.llAdv, "field 'mLlAdv'");
    target.mLlAdv = finder.castView(view, R.id.llAdv, "field 'mLlAdv'");
  }

  @Override
  public void unbind(T target) {
    target.mHeadbar = null;
    target.mLlAdv = null;
  }
}
