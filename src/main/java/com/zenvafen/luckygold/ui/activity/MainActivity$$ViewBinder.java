/*
 * Wires the views of MainActivity's layout into the activity's fields, and later detaches them.
 * bind looks up each view by id, casts it to the field's type and assigns it. It also routes the
 * pager's page-selected events to the activity's onPageSelected. unbind nulls the same seven
 * fields, so the activity no longer holds the views.
 */
package com.zenvafen.luckygold.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.zenvafen.luckygold.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.headbar, "field 'headbar'");
    target.headbar = finder.castView(view, R.id.headbar, "field 'headbar'");
    // The description names both the field and the method because this one view fills mViewPager
    // and also gets the page listener below. setOnPageChangeListener keeps a single listener, so a
    // later call on this pager replaces it.
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onPageSelected'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    ((ViewPager) view).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
      }

      @Override
      public void onPageSelected(int position) {
        target.onPageSelected(position);
      }

      @Override
      public void onPageScrollStateChanged(int state) {
      }
    });
    view = finder.findRequiredView(source, R.id.rbTask, "field 'mRbTask'");
    target.mRbTask = finder.castView(view, R.id.rbTask, "field 'mRbTask'");
    view = finder.findRequiredView(source, R.id.rbRank, "field 'mRbRank'");
    target.mRbRank = finder.castView(view, R.id.rbRank, "field 'mRbRank'");
    view = finder.findRequiredView(source, R.id.rbMy, "field 'mRbMy'");
    target.mRbMy = finder.castView(view, R.id.rbMy, "field 'mRbMy'");
    view = finder.findRequiredView(source, R.id.rlMy, "field 'mRlMy'");
    target.mRlMy = finder.castView(view, R.id.rlMy, "field 'mRlMy'");
    view = finder.findRequiredView(source, R.id.radioGroup, "field 'mRadioGroup'");
    target.mRadioGroup = finder.castView(view, R.id.radioGroup, "field 'mRadioGroup'");
  }

  @Override public void unbind(T target) {
    target.headbar = null;
    target.mViewPager = null;
    target.mRbTask = null;
    target.mRbRank = null;
    target.mRbMy = null;
    target.mRlMy = null;
    target.mRadioGroup = null;
  }
}
