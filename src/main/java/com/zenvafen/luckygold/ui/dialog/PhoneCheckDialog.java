/*
 * Shows a full-screen, title-less dialog that offers two choices and reports the tapped button to
 * a listener the caller supplies, as code 1 or code 2. The constructor prepares the window before
 * setting the layout, binds the views and shows the dialog immediately, so callers just construct
 * it and call setListener. onClick filters taps through isRepeatClick, then either notifies the
 * listener or dismisses. Tapping the top area dismisses the dialog.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.views.AnimationButton;

public class PhoneCheckDialog extends Dialog implements View.OnClickListener{

    @Bind(R.id.rlTop)
    RelativeLayout rlTop;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.btRmb)
    AnimationButton btRmb;

    @Bind(R.id.btBean)
    AnimationButton btBean;

    @Bind(R.id.ivClose)
    ImageView ivClose;

    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first click passes
     * the 500 ms guard.
     */
    private long lastClickTime;
    private OnPhoneCheckListener listener;

    Context context;

    public PhoneCheckDialog(Context context) {
        super(context);
        this.context = context;
        // requestWindowFeature inside initWindow must come before setContentView, because Android
        // rejects it afterwards.
        initWindow();
        setContentView(R.layout.dialog_phone_check);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // Views are bound after setContentView so the annotated ids can be found.
        ButterKnife.bind(this);
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        getWindow().setWindowAnimations(R.style.dialog_anim);
        // The dialog is visible as soon as it is constructed. Setting the listener afterwards
        // still works, because each click reads the field at tap time.
        show();
    }



    private void initWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //透明状体栏
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // The screen behind is dimmed, the window background is transparent and decor padding is
        // zero, so the MATCH_PARENT layout reaches the window edges.
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //设置window背景
        window.getDecorView().setPadding(0, 0, 0, 0);

    }


    public void setListener(OnPhoneCheckListener listener) {
        this.listener = listener;
    }


    @Override
    @OnClick({R.id.rlTop, R.id.btRmb,R.id.btBean})
    public void onClick(View view) {

        // A tap within 500 ms of the last accepted one is ignored.
        if(isRepeatClick()) {
            return;
        }

        switch (view.getId()) {

            case R.id.rlTop: {
                dismiss();
                break;
            }
            case R.id.btRmb: {
                // With a listener set, the listener receives code 1 and is left to dismiss;
                // otherwise the tap just closes the dialog. btBean below works the same way with
                // code 2.
                if(listener != null)
                    listener.onButtonClick(this, 1);
                else
                    dismiss();
                break;
            }
            case R.id.btBean: {
                if(listener != null)
                    listener.onButtonClick(this, 2);
                else
                    dismiss();
                break;
            }


            default: {
                break;
            }
        }

    }

    @Override
    public void dismiss() {

        // Only a showing dialog is passed to super.dismiss, so a second dismiss call has no
        // effect.
        if(isShowing())
            super.dismiss();
    }

    public boolean isRepeatClick() {
        long currentTime = System.currentTimeMillis();
        boolean isFastClick;
        // Example: a tap is accepted at 2000 ms. A tap at 2400 (gap 400) is dropped and
        // lastClickTime stays 2000. A tap at 2500 (gap 500) passes and becomes the new reference.
        // A gap of zero or less passes too.
        if (0 < (currentTime - lastClickTime) && (currentTime - lastClickTime) < 500) {
            isFastClick = true;
        } else {
            lastClickTime = currentTime;
            isFastClick = false;
        }
        return isFastClick;
    }

    public interface OnPhoneCheckListener {
        void onButtonClick(Dialog dialog, int code);
    }
}
