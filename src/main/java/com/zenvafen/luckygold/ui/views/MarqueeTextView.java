/*
 * A TextView that answers isFocused with true at all times, so its marquee keeps scrolling even
 * while another view holds the real focus.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 总是报告获得焦点, 跑马灯才会滚动.
 */
public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
