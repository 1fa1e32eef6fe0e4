/*
 * Converts dp to pixels using the display density, and reads the screen width in pixels.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;

/**
 * dp 与 px 的换算及屏幕尺寸
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
        // which becomes 11.
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
