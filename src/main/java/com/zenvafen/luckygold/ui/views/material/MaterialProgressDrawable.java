/*
 * Draws an indeterminate spinner: one round-capped arc whose start angle and length are computed
 * from the elapsed time on each draw. start() records the start time and invalidates. While
 * running, draw() invalidates itself again, so the host keeps redrawing frame after frame until
 * stop() ends the loop. The size chosen by updateSizes becomes the intrinsic width and height, and
 * the stroke width also sets how far the arc is inset from the bounds.
 */
package com.zenvafen.luckygold.ui.views.material;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

/**
 * Material 风格的转圈进度: 一段转动并伸缩的圆弧. 作为 ProgressBar 的 indeterminate drawable 时由 ProgressBar 启动.
 */
public class MaterialProgressDrawable extends Drawable implements Animatable {

    private static final int LARGE = 0;
    private static final long CYCLE = 1332; // 转一圈的时间(ms)

    private final float mDensity;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArc = new RectF();
    private int mSize;
    private boolean mRunning;
    /**
     * Uptime of the last start(). The time elapsed since then drives the animation phase.
     */
    private long mStartTime;

    /** parent: 转圈所在的控件, 重绘经由 drawable 的 callback */
    public MaterialProgressDrawable(Context context, View parent) {
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFFF44336);
        // Any value other than LARGE selects the default size, so 1 gives 40dp.
        updateSizes(1);
    }

    /** 0: 大(56dp), 其它: 默认(40dp) */
    public void updateSizes(int size) {
        // At density 3, LARGE gives 168 px with a 9 px stroke. Any other value gives 120 px with a
        // 7.5 px stroke.
        mSize = (int) ((size == LARGE ? 56 : 40) * mDensity);
        mPaint.setStrokeWidth((size == LARGE ? 3 : 2.5f) * mDensity);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return mSize;
    }

    @Override
    public int getIntrinsicHeight() {
        return mSize;
    }

    @Override
    public void draw(Canvas canvas) {
        // Insetting by twice the stroke width keeps the round-capped stroke inside the bounds.
        float inset = mPaint.getStrokeWidth() * 2;
        mArc.set(getBounds());
        mArc.inset(inset, inset);
        // t is the fraction of the current cycle, from 0 up to just below 1. When stopped it is 0,
        // so a still arc is drawn.
        float t = mRunning ? (SystemClock.uptimeMillis() - mStartTime) % CYCLE / (float) CYCLE : 0;
        // The sweep grows from 20 degrees to 270 at mid-cycle and back: at t = 0.5, sin is 1,
        // giving 20 + 250 = 270.
        float sweep = 20 + 250 * (float) Math.sin(Math.PI * t);
        // The start angle turns two full circles per cycle, beginning at -90, the top. At t = 0.25
        // it is 180 - 90 = 90.
        canvas.drawArc(mArc, t * 720 - 90, sweep, false, mPaint);
        if (mRunning) {
            // Asking for another draw at once keeps the animation going. Without it the arc would
            // stop after a single frame.
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        mRunning = true;
        mStartTime = SystemClock.uptimeMillis();
        invalidateSelf();
    }

    @Override
    public void stop() {
        mRunning = false;
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }
}
