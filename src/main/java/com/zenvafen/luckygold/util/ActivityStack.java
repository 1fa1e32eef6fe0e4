/*
 * Tracks live activities in one static stack reached through a singleton: callers push activities
 * as they are created and remove them when destroyed, then use finishOthers or finishAll to close
 * many at once, or exit to close all and end the process.
 */
package com.zenvafen.luckygold.util;

import android.app.Activity;

import com.zenvafen.luckygold.ui.BaseActivity;

import java.util.Stack;

/**
 * activity栈工具类
 */
public final class ActivityStack {

    /**
     * Created lazily on the first push; until then lookups return null and remove, finishOthers
     * and finishAll do nothing.
     */
    private static Stack<Activity> activities;

    private ActivityStack() {
    }

    private static final ActivityStack instance = new ActivityStack();

    public static ActivityStack getInstance() {
        return instance;
    }

    /**
     * 加入新创建的activity
     */
    public void push(final Activity activity) {
        if (activities == null) {
            activities = new Stack<Activity>();
        }
        activities.add(activity);
    }

    /**
     * 通过类名在栈中查找 Activity 实例
     */
    public Activity findActivity(final Class<?> activityClass) {
        Activity activity = null;
        if (activities != null) {
            // Iterates from the bottom of the stack, so the oldest instance of the class is
            // returned; a null entry ends the search early.
            for (final Activity a : activities) {
                if (a == null) {
                    break;
                }
                if (a.getClass().equals(activityClass)) {
                    activity = a;
                    break;
                }
            }
        }
        return activity;
    }

    /**
     * 弹出要销毁的activity
     */
    public void remove(final Activity activity) {
        if (activities != null) {
            // The given instance is removed only if some activity of the same class is on the
            // stack.
            if (findActivity(activity.getClass()) != null) {
                if (activity != null) {
                    activities.remove(activity);
                }
            }
        }
    }

    /**
     * 只保留栈底的一个Activity
     */
    public void finishOthers() {
        if (activities != null) {
            // The size is read once before popping, so with three activities it pops and finishes
            // the top two and leaves the bottom one; every popped entry must be a BaseActivity or
            // the cast throws.
            for (int i = 0, size = activities.size() - 1; i < size; i++) {
                final BaseActivity activity = (BaseActivity) activities.pop();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 清空整个栈
     */
    public void finishAll() {
        if (activities != null) {
            for (int i = 0, size = activities.size(); i < size; i++) {
                final BaseActivity activity = (BaseActivity) activities.pop();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 结束当前程序
     */
    public void exit(final int... status) {
        try {
            finishAll();
            // Only a call with no arguments ends the process, with status 0; passing any status
            // finishes the activities but keeps the process running, and an exception while
            // finishing exits with -1.
            if (status.length == 0) {
                System.exit(0);
            }
        } catch (Exception e) {
            Runtime.getRuntime().exit(-1);
        }
    }



}
