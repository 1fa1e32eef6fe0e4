/*
 * Keeps a single selection among RadioButtons placed anywhere below this group, not only its
 * direct children. Each view added through addView is searched recursively, and every RadioButton
 * found gets the shared child listener, while mCheckedId holds the one checked id. A user's check
 * goes through the child listener, which unchecks the previous button and reports the new id.
 * check(id) does the same from code.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 单选组, RadioButton 可以放在子布局里(如 RelativeLayout 中的 rbMy).
 */
public class NestRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(NestRadioGroup group, int checkedId);
    }

    private int mCheckedId = View.NO_ID;
    /**
     * Set only while setCheckedState changes a button, so the child listener can tell the group's
     * own changes from the user's.
     */
    private boolean mProtectFromCheckedChange;
    private OnCheckedChangeListener mOnCheckedChangeListener;

    private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecks are ignored because only the newly checked button drives a change. With the
            // flag set, the change came from setCheckedState, and reacting to it would uncheck and
            // report again inside the group's own update.
            if (mProtectFromCheckedChange || !isChecked) {
                return;
            }
            uncheckCurrent();
            setCheckedId(buttonView.getId());
        }
    };

    public NestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        hookRadioButtons(child);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    public void check(int id) {
        // Checking the id that is already checked does nothing, so the listener is not told twice.
        // NO_ID always goes through, which clears the selection and reports NO_ID.
        if (id != View.NO_ID && id == mCheckedId) {
            return;
        }
        uncheckCurrent();
        if (id != View.NO_ID) {
            setCheckedState(id, true);
        }
        setCheckedId(id);
    }

    // 子布局先于本组件装好, 所以加入时遍历其中的 RadioButton
    private void hookRadioButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // A button checked in the layout becomes the current one, and any button recorded
            // earlier is unchecked, so the last checked button found wins. The group's listener is
            // not called here.
            if (button.isChecked()) {
                uncheckCurrent();
                mCheckedId = button.getId();
            }
            button.setOnCheckedChangeListener(mChildListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookRadioButtons(group.getChildAt(i));
            }
        }
    }

    private void uncheckCurrent() {
        if (mCheckedId != View.NO_ID) {
            setCheckedState(mCheckedId, false);
        }
    }

    private void setCheckedState(int id, boolean checked) {
        // findViewById searches the whole subtree, so nested buttons are found. An id that matches
        // nothing, or matches a view that is not a RadioButton, is skipped silently.
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            mProtectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            mProtectFromCheckedChange = false;
        }
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }
}
