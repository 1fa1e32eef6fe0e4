/*
 * Shows a full-width popup with three option buttons and a close icon, all inflated from one
 * layout. The caller's click listener is shared by the three buttons, so it must tell them apart
 * by view. The close icon and any tap released above the panel dismiss the popup instead.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.zenvafen.luckygold.R;

public class ApprenticeDialog extends PopupWindow {
    private View contentView;
    LinearLayout popLayout;
    private Button wordButton;
    private Button urlButton;
    private Button gbaButton;
    ImageView closeButton;

    public ApprenticeDialog(final Activity context, final View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_apprentice, null);
        popLayout = (LinearLayout) contentView.findViewById(R.id.pop_layout);
        // Sets the panel background's alpha to 150 on the 0–255 scale, so the panel is partly
        // see-through.
        popLayout.getBackground().setAlpha(150);
        this.wordButton = (Button) contentView
                .findViewById(R.id.bt_apprentice_word);
        this.urlButton = (Button) contentView
                .findViewById(R.id.bt_apprentice_url);
        this.gbaButton = (Button) contentView
                .findViewById(R.id.bt_apprentice_gba);
        this.closeButton = (ImageView) contentView
                .findViewById(R.id.iv_exit);
        // Only the close icon gets its own listener; it dismisses directly rather than going
        // through the caller's listener.
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 设置按钮监听
        this.wordButton.setOnClickListener(itemsOnClick);
        this.urlButton.setOnClickListener(itemsOnClick);
        this.gbaButton.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.ppwind_anim);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top edge marks the boundary, and event.getY() is measured in
                // contentView's coordinates: with the panel top at 600, a release at y=300 closes
                // the popup, while a release at 700 does not.
                int height = contentView.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true claims each touch that reaches contentView, which is what lets
                // the later ACTION_UP arrive here; only the release position decides whether to
                // dismiss.
                return true;
            }
        });

    }
}
