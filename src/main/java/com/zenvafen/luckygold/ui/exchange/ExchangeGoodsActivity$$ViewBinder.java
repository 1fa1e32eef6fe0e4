package com.zenvafen.luckygold.ui.exchange;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.views.AnimationButton;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.NoScrollGridView;

/**
 * Looks up every bound view by id and assigns it to its field. findRequiredView throws when the id
 * is missing from the layout, and castView throws when the view has the wrong type. The quoted
 * field names appear in those error messages.
 */
public class ExchangeGoodsActivity$$ViewBinder<T extends ExchangeGoodsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.headbar, "field 'headbar'");
    target.headbar = (HeadBar) finder.castView(view, R.id.headbar, "field 'headbar'");
    view = (View) finder.findRequiredView(source, R.id.radioGroup, "field 'radioGroup'");
    target.radioGroup = (RadioGroup) finder.castView(view, R.id.radioGroup, "field 'radioGroup'");
    view = (View) finder.findRequiredView(source, R.id.grid, "field 'vGridView'");
    target.vGridView = (NoScrollGridView) finder.castView(view, R.id.grid, "field 'vGridView'");
    view = (View) finder.findRequiredView(source, R.id.tv_earnings, "field 'tvEarnings'");
    target.tvEarnings = (TextView) finder.castView(view, R.id.tv_earnings, "field 'tvEarnings'");
    view = (View) finder.findRequiredView(source, R.id.tv_jindou, "field 'tvJindou'");
    target.tvJindou = (TextView) finder.castView(view, R.id.tv_jindou, "field 'tvJindou'");
    // bt_yes is bound both as a field and as the click target for onClick.
    // DebouncingOnClickListener drops further clicks until its posted reset runs on the main
    // thread.
    view = (View) finder.findRequiredView(source, R.id.bt_yes, "field 'btYes' and method 'onClick'");
    target.btYes = (AnimationButton) finder.castView(view, R.id.bt_yes, "field 'btYes'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    target.swiperefreshlayout = (SwipeRefreshLayout) finder.castView(view, R.id.swiperefreshlayout, "field 'swiperefreshlayout'");
    view = (View) finder.findRequiredView(source, R.id.tv_phone, "field 'tvPhone'");
    target.tvPhone = (TextView) finder.castView(view, R.id.tv_phone, "field 'tvPhone'");
    view = (View) finder.findRequiredView(source, R.id.tv_type, "field 'tvType'");
    target.tvType = (TextView) finder.castView(view, R.id.tv_type, "field 'tvType'");
    view = (View) finder.findRequiredView(source, R.id.layout_phone, "field 'layoutPhone'");
    target.layoutPhone = (LinearLayout) finder.castView(view, R.id.layout_phone, "field 'layoutPhone'");
    view = (View) finder.findRequiredView(source, R.id.layout_currency, "field 'layout_currency'");
    target.layout_currency = (LinearLayout) finder.castView(view, R.id.layout_currency, "field 'layout_currency'");
    view = (View) finder.findRequiredView(source, R.id.tv_msg1, "field 'tvMsg1'");
    target.tvMsg1 = (TextView) finder.castView(view, R.id.tv_msg1, "field 'tvMsg1'");
    view = (View) finder.findRequiredView(source, R.id.tv_msg2, "field 'tvMsg2'");
    target.tvMsg2 = (TextView) finder.castView(view, R.id.tv_msg2, "field 'tvMsg2'");
    view = (View) finder.findRequiredView(source, R.id.tv_msg3, "field 'tvMsg3'");
    target.tvMsg3 = (TextView) finder.castView(view, R.id.tv_msg3, "field 'tvMsg3'");
    view = (View) finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // viewLine is declared as a plain View, so it needs no cast.
    target.viewLine = view;
  }

  /**
   * Nulls every bound field. The click listener set in bind stays attached to the button.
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
