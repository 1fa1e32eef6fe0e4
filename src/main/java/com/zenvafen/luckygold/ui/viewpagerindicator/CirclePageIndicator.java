/*
 * Draws one small circle per page of an attached ViewPager, filling the circle for the current
 * page and outlining the rest. setViewPager stores the pager, adds a listener that redraws on
 * every page change, and requests a new measure. onMeasure and onDraw both read the page count
 * from the pager's adapter, and treat a missing pager or adapter as zero pages.
 */
package com.zenvafen.luckygold.ui.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点指示器: 每页一个圆点, 当前页实心.
 */
public class CirclePageIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mRadius;
    private ViewPager mViewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A 3dp radius in pixels; for example, density 2 gives 6px.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(1 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Only which dot is filled changes, so a redraw is enough and no new measure is
                // needed.
                invalidate();
            }
        });
        requestLayout();
        invalidate();
    }

    private int getCount() {
        return mViewPager == null || mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getCount();
        // 圆点间隔一个直径
        int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(count * 4 - 2, 0) * mRadius + 2);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float cy = getHeight() / 2f;
        // Centers the row of dots, then steps in to the first dot's center. For example, 3 dots
        // with r = 6px in a width of 100px give centers at 26, 50 and 74.
        float left = (getWidth() - (count * 4 - 2) * mRadius) / 2f + mRadius;
        int current = mViewPager.getCurrentItem();
        for (int i = 0; i < count; i++) {
            mPaint.setStyle(i == current ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(left + i * 4 * mRadius, cy, mRadius, mPaint);
        }
    }
}
