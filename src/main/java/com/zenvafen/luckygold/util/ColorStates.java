/*
 * Builds a two-color ColorStateList for checkable views: the pressed argument is shown while the
 * view is checked, and the normal one otherwise.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * 用来创建 ColorStateList 对象的 Class
 */
public class ColorStates {

    public static ColorStateList createColorStateList(Context context, int normal, int pressed) {
        int colors[] = new int[]{pressed, normal};
        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_checked};
        // The empty state set matches any state, so it must stay last; entries are tried in order
        // and the first match wins.
        states[1] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

}
