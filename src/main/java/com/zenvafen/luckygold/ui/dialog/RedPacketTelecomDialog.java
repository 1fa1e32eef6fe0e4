/*
 * A full-screen red-packet dialog that shows itself from its constructor and at once asks for the
 * packet amount, which it writes into tvAmount. The grab button sends a grab request, and on
 * success it toasts the amount won and closes. Both requests are added to one
 * CompositeSubscription. dismiss unsubscribes it, so answers arriving after the dialog closes
 * reach no callback.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.util.StringUtil;

import rx.subscriptions.CompositeSubscription;

/**
 * 电信渠道的新人红包, 构造时即显示.
 * /activity/showRedEnvelope 的 data: {"amount": 红包金额, 1/10000 元};
 * /activity/grabRedEnvelope 的 data: {"amount": 抢到的金额, 1/10000 元}, 每个用户一次,
 * 再抢时返回非 200 的 code 和 msg(由 HttpResponseObserver 提示).
 */
public class RedPacketTelecomDialog extends Dialog {

    @Bind(R.id.tvAmount)
    TextView tvAmount;

    /**
     * This context is used for the requests, their observers and the toast.
     */
    Context context;

    /**
     * Created with the field, so it exists before the constructor body calls showRedEnvelope.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    public RedPacketTelecomDialog(Context context) {
        super(context);
        this.context = context;
        // Android needs requestWindowFeature before setContentView, so this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background means only the layout's own drawing shows, without the
        // default dialog background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_red_packet);
        setCanceledOnTouchOutside(false);
        // Binding runs after setContentView, when the views exist.
        ButterKnife.bind(this);
        // The window size is changed after the content is set, and the window fills the screen in
        // both directions.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        // The dialog is shown before the request starts, so tvAmount keeps the layout's text until
        // the amount arrives.
        show();
        showRedEnvelope();
    }

    private void showRedEnvelope() {
        subscriptions.add(JuXiangZhuanClient.getInstance().showRedEnvelope(context)
                .subscribe(new HttpResponseObserver(context) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        // The raw amount goes through StringUtil.formatWanAmount before "元" is
                        // appended.
                        tvAmount.setText(StringUtil.formatWanAmount(data.getString("amount")) + "元");
                    }
                }));
    }

    private void grabRedEnvelope() {
        subscriptions.add(JuXiangZhuanClient.getInstance().grabRedEnvelope(context)
                .subscribe(new HttpResponseObserver(context) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        Toast.makeText(context, "恭喜获得" + StringUtil.formatWanAmount(data.getString("amount")) + "元红包",
                                Toast.LENGTH_SHORT).show();
                        // dismiss runs only from this success callback or from the close icon.
                        dismiss();
                    }
                }));
    }

    /**
     * Each tap on tvGrab starts another grab request, added to the same subscriptions.
     */
    @OnClick({R.id.tvGrab, R.id.ivClose})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGrab:
                grabRedEnvelope();
                break;
            case R.id.ivClose:
                dismiss();
                break;
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unsubscribing after super.dismiss cancels pending requests, so their callbacks don't
        // touch the closed dialog. A composite that is already unsubscribed also cancels anything
        // added to it later.
        subscriptions.unsubscribe();
    }
}
