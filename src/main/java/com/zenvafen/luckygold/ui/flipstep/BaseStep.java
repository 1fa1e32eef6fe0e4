/*
 * Common base for flip steps. The constructor binds the annotated views from the host activity and
 * then calls the init hook. Subclasses free their resources in onDestroy, and isDoubleClick
 * filters out rapid repeat clicks.
 */
package com.zenvafen.luckygold.ui.flipstep;

import butterknife.ButterKnife;

import com.zenvafen.luckygold.ui.BaseActivity;

/**
 * 翻转步骤基类
 */
public abstract class BaseStep {

    protected final BaseActivity activity;

    protected long lastClickTime;

    public BaseStep(BaseActivity activity) {
        this.activity = activity;
        ButterKnife.bind(this, activity);
        // Runs after binding, so init can use the bound views, but it runs before any subclass
        // field initializers.
        init();
    }

    protected void init() {
    }

    public void onDestroy() {

    }

    /**
     * 500ms 内的重复点击视为连击
     */
    public boolean isDoubleClick() {
        boolean isDoubleClick = false;
        long time = System.currentTimeMillis();
        // Example: with lastClickTime at 1000, a click at 1300 returns true and keeps 1000, while
        // a click at 1600 returns false and records 1600.
        if (0 < time - lastClickTime && time - lastClickTime < 500) {
            isDoubleClick = true;
        } else {
            lastClickTime = time;
        }
        return isDoubleClick;
    }
}
