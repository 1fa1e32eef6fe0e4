/*
 * Connects a BoundPhoneDialog's annotated fields and its click handler to views found in the
 * layout, and clears those fields again. bind looks up each id as a required view and casts it to
 * the field's type. It gives the three clickable views a listener that forwards to the dialog's
 * onClick. unbind sets the same seven fields back to null.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;

public class BoundPhoneDialog$$ViewBinder<T extends BoundPhoneDialog> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text only names the member in the error ButterKnife raises when a required view
    // is missing from the layout.
    view = finder.findRequiredView(source, R.id.rlTop, "field 'mRlTop'");
    target.mRlTop = finder.castView(view, R.id.rlTop, "field 'mRlTop'");
    view = finder.findRequiredView(source, R.id.etPhone, "field 'mEtPhone'");
    target.mEtPhone = finder.castView(view, R.id.etPhone, "field 'mEtPhone'");
    view = finder.findRequiredView(source, R.id.etCode, "field 'mEtCode'");
    target.mEtCode = finder.castView(view, R.id.etCode, "field 'mEtCode'");
    view = finder.findRequiredView(source, R.id.tvError, "field 'mTvError'");
    target.mTvError = finder.castView(view, R.id.tvError, "field 'mTvError'");
    view = finder.findRequiredView(source, R.id.tvGetCode, "field 'mTvGetCode' and method 'onClick'");
    target.mTvGetCode = finder.castView(view, R.id.tvGetCode, "field 'mTvGetCode'");
    // ButterKnife's debouncing listener ignores a click that arrives before its posted reset has
    // run, then calls doClick. All three clickable views share one onClick, which branches on the
    // view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvOk, "field 'mTvOk' and method 'onClick'");
    target.mTvOk = finder.castView(view, R.id.tvOk, "field 'mTvOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ivClose, "field 'mIvClose' and method 'onClick'");
    target.mIvClose = finder.castView(view, R.id.ivClose, "field 'mIvClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Clears every field that bind set, including the ones that only hold views without click
   * handling.
   */
  @Override public void unbind(T target) {
    target.mRlTop = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mTvError = null;
    target.mTvGetCode = null;
    target.mTvOk = null;
    target.mIvClose = null;
  }
}
