/*
 * Builds a title bar in code: a left icon, a centered single-line title, and a right group holding
 * an icon followed by text. All child views are created in the constructor, both icons start
 * hidden, and callers configure them afterwards through the init methods. Both icons are shown or
 * hidden through one shared helper, where a resource of 0 means hidden.
 */
package com.zenvafen.luckygold.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvafen.luckygold.R;

/**
 * 标题栏: 左图标, 居中标题, 右侧(图标 + 文字). 高度和背景由布局给出.
 */
public class HeadBar extends RelativeLayout {

    private ImageView mIvLeft;
    private TextView mTvTitle;
    private LinearLayout mLlRight;
    private ImageView mIvRight;
    private TextView mTvRight;

    public HeadBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12dp converted to pixels; at density 2 that is 24px on each side of the left icon and of
        // the right group.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        mIvLeft = new ImageView(context);
        mIvLeft.setPadding(padding, 0, padding, 0);
        mIvLeft.setVisibility(GONE);
        LayoutParams leftParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(mIvLeft, leftParams);

        mTvTitle = new TextView(context);
        mTvTitle.setTextColor(Color.WHITE);
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setSingleLine();
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Centered on the whole bar, regardless of the width of either side.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTvTitle, titleParams);

        mLlRight = new LinearLayout(context);
        mLlRight.setGravity(Gravity.CENTER_VERTICAL);
        mLlRight.setPadding(padding, 0, padding, 0);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(mLlRight, rightParams);

        mIvRight = new ImageView(context);
        mIvRight.setVisibility(GONE);
        // Added before the text, so the icon sits to the left of the right title.
        mLlRight.addView(mIvRight);

        mTvRight = new TextView(context);
        mTvRight.setTextColor(Color.WHITE);
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Visible from the start but empty until initRightTitle sets its text.
        mLlRight.addView(mTvRight);
    }

    public void initTitle(String title) {
        mTvTitle.setText(title);
    }

    /** 默认返回图标; 传 null 则隐藏 */
    public void initLeftImage(View.OnClickListener listener) {
        // A null listener maps to resource 0, so the icon is hidden instead of being shown with no
        // action.
        initLeftImage(listener, listener == null ? 0 : R.mipmap.icon_back);
    }

    /** res 为 0 时隐藏 */
    public void initLeftImage(View.OnClickListener listener, int res) {
        setImage(mIvLeft, listener, res);
    }

    /** res 为 0 时隐藏 */
    public void initRightImage(View.OnClickListener listener, int res) {
        setImage(mIvRight, listener, res);
    }

    /**
     * Makes the text visible again, even after setRightTitleVisible has hidden it.
     */
    public void initRightTitle(View.OnClickListener listener, String text) {
        mTvRight.setText(text);
        mTvRight.setOnClickListener(listener);
        mTvRight.setVisibility(VISIBLE);
    }

    /**
     * Takes the View visibility constants; a later initRightImage call sets the visibility again
     * from its resource.
     */
    public void setRightImageVisible(int visibility) {
        mIvRight.setVisibility(visibility);
    }

    public void setRightTitleVisible(int visibility) {
        mTvRight.setVisibility(visibility);
    }

    public LinearLayout getLlRight() {
        return mLlRight;
    }

    public TextView getTvRight() {
        return mTvRight;
    }

    /**
     * Resource 0 also drops the drawable and the listener, so a hidden icon keeps no old click
     * action. Otherwise, all three are set together.
     */
    private static void setImage(ImageView imageView, View.OnClickListener listener, int res) {
        if (res == 0) {
            imageView.setImageDrawable(null);
            imageView.setOnClickListener(null);
            imageView.setVisibility(GONE);
        } else {
            imageView.setImageResource(res);
            imageView.setOnClickListener(listener);
            imageView.setVisibility(VISIBLE);
        }
    }
}
