/*
 * Connects RookieTaskActivity's view fields to the views of its layout and routes clicks on the
 * four task rows and the claim button to the activity's onClick(View). bind looks each view up in
 * source, casts it, stores it on the target and, for the clickable ones, attaches a debouncing
 * listener; unbind clears the same six fields so the activity no longer holds the views.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;

public class RookieTaskActivity$$ViewBinder<T extends RookieTaskActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent instead of
    // returning null, so the layout must contain every id looked up here.
    view = finder.findRequiredView(source, R.id.headbar, "field 'mHeadbar'");
    target.mHeadbar = finder.castView(view, R.id.headbar, "field 'mHeadbar'");
    view = finder.findRequiredView(source, R.id.llTask1, "field 'llTask1' and method 'onClick'");
    target.llTask1 = finder.castView(view, R.id.llTask1, "field 'llTask1'");
    // Each listener passes the clicked view on, so onClick tells the rows apart by id; the
    // debouncing base drops a repeat tap that arrives before the previous click has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.llTask2, "field 'llTask2' and method 'onClick'");
    target.llTask2 = finder.castView(view, R.id.llTask2, "field 'llTask2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.llTask3, "field 'llTask3' and method 'onClick'");
    target.llTask3 = finder.castView(view, R.id.llTask3, "field 'llTask3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.llTask4, "field 'llTask4' and method 'onClick'");
    target.llTask4 = finder.castView(view, R.id.llTask4, "field 'llTask4'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvGet, "field 'tvGet' and method 'onClick'");
    target.tvGet = finder.castView(view, R.id.tvGet, "field 'tvGet'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mHeadbar = null;
    target.llTask1 = null;
    target.llTask2 = null;
    target.llTask3 = null;
    target.llTask4 = null;
    target.tvGet = null;
  }
}
