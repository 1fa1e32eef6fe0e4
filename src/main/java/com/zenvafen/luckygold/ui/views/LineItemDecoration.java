/*
 * Draws grid lines in a RecyclerView by reserving 1px on the right and bottom of each item and
 * painting those strips in one solid color.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线: 每一项的右边和下边画一条 1px 的线.
 */
public class LineItemDecoration extends RecyclerView.ItemDecoration {

    private static final int LINE = 1;

    private final Paint mPaint = new Paint();

    /** color 是颜色值(不是资源 id) */
    public LineItemDecoration(Context context, int color) {
        mPaint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, LINE, LINE);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines are painted only for the children currently attached to the RecyclerView.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right strip extends 1px below the item, so it also fills the corner where the
            // two lines meet.
            c.drawRect(child.getRight(), child.getTop(), child.getRight() + LINE, child.getBottom() + LINE, mPaint);
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + LINE, mPaint);
        }
    }
}
