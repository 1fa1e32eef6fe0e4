package com.zenvafen.luckygold.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.zenvafen.luckygold.R;

import java.io.File;

/**
 * Glide图片加载的封装
 */
public class ImageLoader {
    /**
     * 加载网络图片，传入非0的资源id时用作占位图和错误图
     */
    public static void loadImage(Context context, String url, ImageView imageView, int radius) {
        if(radius != 0) {
            g_2.b(context).a(url).a().c().b(radius).a(radius).a(imageView);
        } else {
            g_2.b(context).a(url).a().c().b(placeholderResId).a(errorResId).a(imageView);
        }
    }

    static  int     placeholderResId    = R.mipmap.icon_default; // default placeholder image
    static  int     errorResId          = R.mipmap.icon_default; // error image

    public static void loadImageRes(Context context, int image, ImageView imageView, int radius) {
        if(radius != 0) {
            g_2.b(context).a(Integer.valueOf(image)).c().b(radius).a(radius).a(imageView);
        } else {
            g_2.b(context).a(Integer.valueOf(image)).c().b(placeholderResId).a(errorResId).a(imageView);
        }
    }

    // 加载file图片
    public static void loadFileImage(Context context, File file, ImageView imageView) {
        g_2.b(context).a(file).c().b(placeholderResId).a(errorResId).a(imageView);
    }
}
