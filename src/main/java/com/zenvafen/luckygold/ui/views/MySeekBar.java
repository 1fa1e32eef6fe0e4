/*
 * A SeekBar that only displays progress: onTouchEvent returns false without handling the event, so
 * touches never move the thumb or change the value.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 只用来显示进度(0-100)的 SeekBar, 不能拖动.
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
