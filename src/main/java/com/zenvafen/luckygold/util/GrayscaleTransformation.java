/*
 * A Glide bitmap transformation that redraws the loaded image in grayscale onto a same-size
 * bitmap, taken from Glide's pool when one is free, and returns it wrapped as a pooled resource.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import com.bumptech.glide.Glide;

/**
 * 图片灰色处理
 */
public class GrayscaleTransformation implements com.bumptech.glide.load.Transformation<Bitmap> {

    private com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool mBitmapPool;

    public GrayscaleTransformation(Context context) {
        // The context form fetches the application's shared Glide bitmap pool.
        this(Glide.get(context).getBitmapPool());
    }

    public GrayscaleTransformation(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool) {
        mBitmapPool = pool;
    }

    @Override
    public com.bumptech.glide.load.engine.Resource<Bitmap> transform(com.bumptech.glide.load.engine.Resource<Bitmap> resource, int outWidth, int outHeight) {
        Bitmap source = resource.get();
        int width = source.getWidth();
        int height = source.getHeight();
        // 获得Config信息
        Bitmap.Config config =
                source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        // outWidth and outHeight are not used; the output keeps the source size.
        Bitmap destination = mBitmapPool.get(width, height, config);
        if (destination == null) {
            destination = Bitmap.createBitmap(width, height, config);
        }
        Canvas canvas = new Canvas(destination);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 makes the filter map every pixel to its gray luminance.
        colorMatrix.setSaturation(0);
        // 设置画笔的模式信息
        Paint paint = new Paint();
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        // 将图片画入
        canvas.drawBitmap(source, 0, 0, paint);
        return com.bumptech.glide.load.resource.bitmap.BitmapResource.obtain(destination, mBitmapPool);
    }

    @Override
    public String getId() {
        // Glide uses this string in its cache key, so it must change whenever the output of
        // transform changes.
        return "GrayscaleTransformation()";
    }
}
