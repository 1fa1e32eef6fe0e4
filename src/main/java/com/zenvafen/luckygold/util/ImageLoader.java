/*
 * Wraps Glide loads of a URL, a drawable resource or a file into an ImageView with a cross-fade;
 * URL loads are also center-cropped, and a fallback id of 0 selects the default icon as
 * placeholder and error image.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvafen.luckygold.R;

import java.io.File;

/**
 * Glide图片加载的封装
 */
public class ImageLoader {
    /**
     * 加载网络图片，传入非0的资源id时用作占位图和错误图
     */
    public static void loadImage(Context context, String url, ImageView imageView, int fallbackResId) {
        if(fallbackResId != 0) {
            Glide.with(context).load(url).centerCrop().crossFade().placeholder(fallbackResId).error(fallbackResId).into(imageView);
        } else {
            Glide.with(context).load(url).centerCrop().crossFade().placeholder(placeholderResId).error(errorResId).into(imageView);
        }
    }

    /**
     * Both defaults are the same icon, used when a caller passes 0 and always by loadFileImage.
     */
    static  int     placeholderResId    = R.mipmap.icon_default; // default placeholder image
    static  int     errorResId          = R.mipmap.icon_default; // error image

    public static void loadImageRes(Context context, int image, ImageView imageView, int fallbackResId) {
        if(fallbackResId != 0) {
            // Boxing the id as Integer makes Glide load it as a resource id.
            Glide.with(context).load(Integer.valueOf(image)).crossFade().placeholder(fallbackResId).error(fallbackResId).into(imageView);
        } else {
            Glide.with(context).load(Integer.valueOf(image)).crossFade().placeholder(placeholderResId).error(errorResId).into(imageView);
        }
    }

    // 加载file图片
    public static void loadFileImage(Context context, File file, ImageView imageView) {
        // Unlike loadImage, no center crop is applied and no fallback id can be passed.
        Glide.with(context).load(file).crossFade().placeholder(placeholderResId).error(errorResId).into(imageView);
    }
}
