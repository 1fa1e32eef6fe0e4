/*
 * Base class for the app's DialogFragments. Subclasses supply the content view and a setup hook.
 * Between the two, this class binds the ButterKnife fields, and it unbinds them in onDestroyView.
 * It also offers a repeat-click guard based on the gap since the last accepted click.
 */
package com.zenvafen.luckygold.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * DialogFragment基类
 */
public abstract class BaseDialog extends DialogFragment {

    /**
     * Holds the time of the last accepted click in ms. It starts at 0, so the first click is
     * always accepted.
     */
    private long lastClickTime;

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container,
                                              Bundle savedInstanceState);

    protected abstract void initViews();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 布局自带标题, 不要系统标题栏
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        // Binding runs before initViews, so subclasses can use their bound fields there.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * 500ms 内的重复点击视为连击
     */
    public boolean isRepeatClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // For example, clicks at 1000 and 1300 ms give a gap of 300. The second click counts as a
        // repeat, and lastClickTime stays 1000. A third click at 1600 gives a gap of 600 and is
        // accepted. A gap of zero or less also counts as a new click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
