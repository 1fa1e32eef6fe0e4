/*
 * Fills the activity's bound fields with views found by id in the source. Each lookup is required,
 * so a missing view makes ButterKnife throw, and castView turns the view into the field's type.
 * The three menu radio buttons also get debounced click listeners that all forward to the same
 * target.onClick, which tells them apart by id. unbind clears every field that bind set, but the
 * click listeners stay on the views.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;

public class MyBillActivity$$ViewBinder<T extends MyBillActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headbar, "field 'headbar'");
    target.headbar = finder.castView(view, R.id.headbar, "field 'headbar'");
    view = finder.findRequiredView(source, R.id.urv, "field 'vSuperRecyclerView'");
    target.vSuperRecyclerView = finder.castView(view, R.id.urv, "field 'vSuperRecyclerView'");
    view = finder.findRequiredView(source, R.id.includeTopMenu, "field 'includeTopMenu'");
    target.includeTopMenu = finder.castView(view, R.id.includeTopMenu, "field 'includeTopMenu'");
    view = finder.findRequiredView(source, R.id.menu_radioButton1, "field 'menuRadioButton1' and method 'onClick'");
    target.menuRadioButton1 = finder.castView(view, R.id.menu_radioButton1, "field 'menuRadioButton1'");
    // DebouncingOnClickListener drops a click that arrives while an earlier debounced click is
    // still pending on the main thread, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_radioButton2, "field 'menuRadioButton2' and method 'onClick'");
    target.menuRadioButton2 = finder.castView(view, R.id.menu_radioButton2, "field 'menuRadioButton2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_radioButton3, "field 'menuRadioButton3' and method 'onClick'");
    target.menuRadioButton3 = finder.castView(view, R.id.menu_radioButton3, "field 'menuRadioButton3'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.menu_cursor, "field 'menuCursor'");
    target.menuCursor = finder.castView(view, R.id.menu_cursor, "field 'menuCursor'");
  }

  /**
   * Only the field references are cleared, so bind must run again before the activity touches any
   * of these views.
   */
  @Override public void unbind(T target) {
    target.headbar = null;
    target.vSuperRecyclerView = null;
    target.includeTopMenu = null;
    target.menuRadioButton1 = null;
    target.menuRadioButton2 = null;
    target.menuRadioButton3 = null;
    target.menuCursor = null;
  }
}
