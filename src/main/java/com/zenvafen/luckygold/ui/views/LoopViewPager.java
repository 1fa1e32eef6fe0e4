/*
 * A ViewPager that moves forward one page every 3 seconds after startAutoScroll is called, until
 * stopAutoScroll removes the pending task.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager: 到最后一页后回到第一页. 没有适配器时照常计时, 什么也不翻.
 */
public class LoopViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = getCurrentItem() + 1;
                // Past the last page, it jumps back to 0 without animation. For example, with 3
                // pages, moving on from page 2 gives next = 3, so page 0 is shown.
                setCurrentItem(next < adapter.getCount() ? next : 0, next < adapter.getCount());
            }
            postDelayed(this, INTERVAL);
        }
    };

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing the pending task first keeps repeated starts from stacking extra timers.
        removeCallbacks(mScrollTask);
        postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(mScrollTask);
    }
}
