/*
 * Counts down on a TextView: each tick disables the view and shows the whole seconds left, and on
 * finish the text is cleared and the view enabled again.
 */
package com.zenvafen.luckygold.timer;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.WeakReference;

public class TextViewCountDownTimer extends CountDownTimer {

    /**
     * Held weakly so a running timer does not keep a discarded view alive; every callback skips
     * the update once the view is gone.
     */
    private final WeakReference<TextView> viewRef;

    /**
     * 根据传进来的millisInFuture和countDownInterval倒数
     *
     * @param millisInFuture    倒数总时间
     * @param countDownInterval 刷新时间
     * @param view              需要监听的textView
     */
    public TextViewCountDownTimer(final long millisInFuture, final long countDownInterval, final TextView view) {
        super(millisInFuture, countDownInterval);

        viewRef = new WeakReference<TextView>(view);
    }

    @Override
    public void onTick(final long millisUntilFinished) {

        final TextView view = viewRef.get();
        if (view != null) {
            view.setEnabled(false);
            // Integer division truncates, e.g. 4999 ms left shows 4.
            view.setText(millisUntilFinished / 1000 + "");
        }
    }

    @Override
    public void onFinish() {
        final TextView view = viewRef.get();
        if (view != null) {
            view.setText("");
            view.setEnabled(true);
        }
    }
}
