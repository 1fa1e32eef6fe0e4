/*
 * A TextView used as a button that drops to half opacity whenever it is disabled and returns to
 * full opacity when it is enabled.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按钮: 不可用时变暗.
 */
public class AnimationButton extends TextView {

    public AnimationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The alpha follows every setEnabled call, including the one made by the two-argument
        // form.
        setAlpha(enabled ? 1f : 0.5f);
    }

    /** 设置背景后再设置可用状态 */
    public void setEnabled(boolean enabled, int drawableRes) {
        setBackgroundResource(drawableRes);
        setEnabled(enabled);
    }
}
