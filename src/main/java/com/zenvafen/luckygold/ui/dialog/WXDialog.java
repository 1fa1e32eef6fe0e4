/*
 * Full-screen dialog that asks for a code and passes confirmation to an optional listener. The
 * constructor prepares the window before setContentView, since the no-title request must come
 * before content is set, then binds the views and stretches the window to match its parent. Clicks
 * from the bound views go through one handler that drops taps arriving within 500 ms of the last
 * accepted one.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.SystemUtil;

public class WXDialog extends Dialog implements View.OnClickListener {
    Context context;
    @Bind(R.id.etCode)
    EditText etInput;
    /**
     * Time of the last accepted click in milliseconds; it starts at 0, so the first click always
     * passes.
     */
    private long lastClickTime;
    private WXDialog.OnConfirmListener callback;

    public WXDialog(Context context) {
        super(context);
        this.context = context;
        initWindow();
        setContentView(R.layout.dialog_wx);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        ButterKnife.bind(this);
        // Padding is cleared again after setContentView, and width and height are set to match the
        // parent so the dialog covers the screen instead of using the default framed size.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setWindowAnimations(R.style.dialog_anim);
    }

    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();
        // Drawing a transparent status bar needs API 21; older versions keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
    }

    public String getCode() {
        return etInput.getText().toString();
    }

    public void setCallback(WXDialog.OnConfirmListener callback) {
        this.callback = callback;
    }

    @Override
    @OnClick({R.id.tvGetCode, R.id.btOk, R.id.rlTop})
    public void onClick(View view) {
        // Rejected taps do not update lastClickTime, so the 500 ms window counts from the last
        // accepted tap.
        if (isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tvGetCode:
                final PromptDialog dialog = new PromptDialog(context);
                dialog.setMessageText(context.getResources().getString(R.string.msg5));
                dialog.setOkButton("确定", new PromptDialog.OnPromptListener() {
                    @Override
                    public void onButtonClick(Dialog d, int type) {
                        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("msg", "sample_account");
                        cm.setPrimaryClip(mClipData);
                        SystemUtil.launchApp(context, "com.tencent.mm");
                        d.dismiss();
                    }
                });
                break;
            case R.id.btOk:
                // With a listener set, the listener receives the dialog, reads the text through
                // getCode() and decides when to close it; without one, the dialog just closes. The
                // position argument passed here is always 1.
                if (!getCode().isEmpty()) {
                    if (callback != null) {
                        callback.onConfirm(this, 1);
                    } else {
                        dismiss();
                    }
                } else {
                    Toast.makeText(context, "微信唯一码不能为空", Toast.LENGTH_SHORT).show();
                }
                break;
            // The top area closes the dialog even though outside-touch cancel is turned off.
            case R.id.rlTop:
                dismiss();
        }
    }

    @Override
    public void dismiss() {
        // Skips dismissing when the dialog is not showing, so this handler and a listener can both
        // call it.
        if (isShowing()) {
            super.dismiss();
        }
    }

    public boolean isFastClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: an accepted tap at 10000 followed by one at 10300 gives 300, which is ignored;
        // a tap at 10600 then gives 600 and is accepted. A zero or negative difference, as after
        // the clock moves backwards, is accepted.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public interface OnConfirmListener {
        void onConfirm(Dialog dialog, int position);
    }
}
