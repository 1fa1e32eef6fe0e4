/*
 * A TextView drawn at half opacity while disabled and at full opacity while enabled.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 不可用时变暗的 TextView.
 */
public class UITextView extends TextView {

    public UITextView(Context context) {
        super(context);
    }

    public UITextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Alpha is set on every setEnabled call, so an alpha set elsewhere is replaced by the next
        // call.
        setAlpha(enabled ? 1f : 0.5f);
    }
}
