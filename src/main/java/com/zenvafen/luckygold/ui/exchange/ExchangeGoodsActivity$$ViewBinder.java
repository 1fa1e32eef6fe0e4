/*
 * Connects an ExchangeGoodsActivity to its layout for ButterKnife. bind looks up each required
 * view in source by id, casts it to the field's type and stores it in the target, and attaches the
 * bt_yes click handler. unbind sets every field that bind filled back to null, so the activity
 * stops holding those views.
 */
package com.zenvafen.luckygold.ui.exchange;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;

public class ExchangeGoodsActivity$$ViewBinder<T extends ExchangeGoodsActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each description string names the field, and for bt_yes also the method, that ButterKnife
   * reports when the id is missing from source or the view has the wrong type. findRequiredView
   * throws in that case rather than leaving the field null.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headbar, "field 'headbar'");
    target.headbar = finder.castView(view, R.id.headbar, "field 'headbar'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = finder.findRequiredView(source, R.id.grid, "field 'vGridView'");
    target.vGridView = finder.castView(view, R.id.grid, "field 'vGridView'");
    view = finder.findRequiredView(source, R.id.tv_earnings, "field 'tvEarnings'");
    target.tvEarnings = finder.castView(view, R.id.tv_earnings, "field 'tvEarnings'");
    view = finder.findRequiredView(source, R.id.tv_jindou, "field 'tvJindou'");
    target.tvJindou = finder.castView(view, R.id.tv_jindou, "field 'tvJindou'");
    // One view both fills btYes and gets the click listener, so this one lookup's description
    // covers both.
    view = finder.findRequiredView(source, R.id.bt_yes, "field 'btYes' and method 'onClick'");
    target.btYes = finder.castView(view, R.id.bt_yes, "field 'btYes'");
    // DebouncingOnClickListener drops further clicks until the main thread has handled the first
    // one, then forwards the view to the activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    target.swiperefreshlayout = finder.castView(view, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    view = finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = finder.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone'");
    target.layoutPhone = finder.castView(view, R.id.layout_phone, "field 'layoutPhone'");
    view = finder.findRequiredView(source, R.id.layout_currency, "field 'layout_currency'");
    target.layout_currency = finder.castView(view, R.id.layout_currency, "field 'layout_currency'");
    view = finder.findRequiredView(source, R.id.tv_msg1, "field 'tvMsg1'");
    target.tvMsg1 = finder.castView(view, R.id.tv_msg1, "field 'tvMsg1'");
    view = finder.findRequiredView(source, R.id.tv_msg2, "field 'tvMsg2'");
    target.tvMsg2 = finder.castView(view, R.id.tv_msg2, "field 'tvMsg2'");
    view = finder.findRequiredView(source, R.id.tv_msg3, "field 'tvMsg3'");
    target.tvMsg3 = finder.castView(view, R.id.tv_msg3, "field 'tvMsg3'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // viewLine is declared as a plain View, so it needs no castView.
    target.viewLine = view;
  }

  /**
   * Clears the same fifteen fields that bind set; the click listener set in bind stays on the
   * view.
   */
  @Override public void unbind(T target) {
    target.headbar = null;
    target.radioGroup = null;
    target.vGridView = null;
    target.tvEarnings = null;
    target.tvJindou = null;
    target.btYes = null;
    target.swiperefreshlayout = null;
    target.tvPhone = null;
    target.tvType = null;
    target.layoutPhone = null;
    target.layout_currency = null;
    target.tvMsg1 = null;
    target.tvMsg2 = null;
    target.tvMsg3 = null;
    target.viewLine = null;
  }
}
