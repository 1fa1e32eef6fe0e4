/*
 * Decodes an image file scaled down toward a requested size to save memory: a bounds-only pass
 * reads the dimensions, calculateInSampleSize picks an integer reduction factor, and a second pass
 * decodes with it; bitmapToBytes encodes a bitmap as PNG bytes.
 */
package com.zenvafen.luckygold.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class BitmapUtils {
    /**
     * 根据传入的宽高生成位图
     * <p/>
     * 加载与 ImageView 大小接近的位图
     */
    public static Bitmap decodeSampledBitmap(final File file, final int reqWidth, final int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // 第一次decode将inJustDecodeBounds设置为true，以避免内存分配
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        // When both dimensions are already below the request it decodes at full size; if only one
        // is below, the sampling path still runs.
        if ((options.outWidth < reqWidth) && (options.outHeight < reqHeight)) {
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(file.getPath(), options);
        }
        // 计算出相应的inSampleSize值
        options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用计算出的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file.getPath(), options);

    }

    /**
     * 计算样本大小值，取高度比与宽度比中较小的一个
     */
    public static final int calculateInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        // 位图的原始高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // 只有当原始图片的高度或宽度超过需要的值时，才需要计算 inSampleSize
        if ((reqWidth != 0) && (reqHeight != 0) && ((height > reqHeight) || (width > reqWidth))) {
            // 使用高度与所需高度的比值和宽度与所需宽度的比值中较小的一个
            final int heightRatio = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    public static byte[] bitmapToBytes(final Bitmap bmp) {
        final ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 80 is ignored by the encoder.
        bmp.compress(Bitmap.CompressFormat.PNG, 80, output);
        return output.toByteArray();
    }
}
