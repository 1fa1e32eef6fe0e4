/*
 * Lets the user bind a phone number with a verification code and claim a reward. Text changes in
 * the phone and code fields are combined to enable the confirm button. The get-code view requests
 * a code and starts a 60-second countdown. The confirm view sends the phone, code and type to the
 * server; on success it records the phone on the application and closes the dialog. Every Rx
 * subscription goes into one CompositeSubscription, which onDismiss unsubscribes along with
 * cancelling the countdown.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.timer.TextViewCountDownTimer;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseDialog;
import com.zenvafen.luckygold.util.StringUtil;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class BoundPhoneDialog extends BaseDialog {

    @Bind(R.id.rlTop)
    RelativeLayout mRlTop;
    @Bind(R.id.etPhone)
    EditText mEtPhone;
    @Bind(R.id.etCode)
    EditText mEtCode;
    @Bind(R.id.tvError)
    TextView mTvError;
    @Bind(R.id.tvGetCode)
    TextView mTvGetCode;
    @Bind(R.id.tvOk)
    TextView mTvOk;
    @Bind(R.id.ivClose)
    ImageView mIvClose;


    /**
     * Created on the first code request and reused for any later request.
     */
    private TextViewCountDownTimer countDownTimer;

    private CompositeSubscription subscriptions;

    /**
     * Set once a claim succeeds; while it is false, the close button asks for confirmation instead
     * of closing.
     */
    private boolean hasReceived;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_receive_code, container);
    }

    @Override
    protected void initViews() {
        // Back presses and outside taps cannot close this dialog, so leaving goes through the
        // close button or a successful claim.
        setCancelable(false);
        subscriptions = new CompositeSubscription();
        Observable<CharSequence> phoneChanges = RxTextView.textChanges(mEtPhone);
        Observable<CharSequence> codeChanges = RxTextView.textChanges(mEtCode);
        // RxTextView emits each field's current text on subscribe, so the button state is set
        // right away and again on every edit in either field.
        subscriptions.add(Observable.combineLatest(phoneChanges, codeChanges, new Func2<CharSequence, CharSequence, Integer>() {
            @Override
            public Integer call(CharSequence phoneCharSequence,
                                CharSequence codeCharSequence) {
                // Example: a 10-digit phone with code "123456" leaves the button disabled, and
                // typing an eleventh digit enables it. Only the lengths are checked here, not the
                // characters.
                if (phoneCharSequence.length() == 11 && codeCharSequence.length() >= 6) {
                    mTvOk.setEnabled(true);
                }
                else
                {
                    mTvOk.setEnabled(false);
                }
                return 0;
            }
        }).subscribe());
    }

    private void sendVerifyCode() {
        final String phoneNumber = mEtPhone.getText().toString();
        // A number that fails StringUtil.isMobilePhone shows a format-error toast and sends no
        // request.
        if (!StringUtil.isMobilePhone(phoneNumber)) {
            Toast.makeText(getContext(), "手机号格式有误", Toast.LENGTH_SHORT).show();
        } else {
            subscriptions.add(JuXiangZhuanClient.getInstance().getCode(getContext(), phoneNumber)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            if (countDownTimer == null) {
                                // The countdown runs 60000 ms in total with a 1000 ms step and is
                                // attached to mTvGetCode.
                                countDownTimer = new TextViewCountDownTimer(60000, 1000, mTvGetCode);
                            }
                            mTvGetCode.setEnabled(false);
                            countDownTimer.start();
                        }
                    })
                    .subscribe(new HttpResponseObserver(getContext())));
        }
    }

    /**
     * type is sent to the server along with the phone and code; the only caller here passes 1.
     */
    private void bindPhone(final int type) {
        final String phoneNumber = mEtPhone.getText().toString();
        final String code = mEtCode.getText().toString();
        subscriptions.add(JuXiangZhuanClient.getInstance().getRegReward(getContext(), phoneNumber, code, type)
                .subscribe(new HttpResponseObserver(getContext()) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        // Only type 1 shows the success toast; the remaining steps run for any
                        // type.
                        if (type == 1) {
                            Toast.makeText(BoundPhoneDialog.this.getContext(), "领取成功", Toast.LENGTH_SHORT).show();
                        }
                        hasReceived = true;
                        // Dismissing leads to onDismiss, which cancels the countdown and
                        // unsubscribes the composite. The phone is then stored on the
                        // application's personalInfo from the field's current text.
                        BoundPhoneDialog.this.dismiss();
                        ((BaseApplication) BoundPhoneDialog.this.getActivity().getApplication()).personalInfo.setPhone(mEtPhone.getText().toString());
                    }
                }));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The timer exists only if a code was requested during this dialog's life.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Unsubscribing the composite ends the text watcher and any request still in flight.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @OnClick({R.id.tvGetCode, R.id.tvOk,R.id.ivClose})
    public void onClick(View view) {
        // isRepeatClick is inherited from BaseDialog and filters rapid repeat taps before the
        // switch.
        if (isRepeatClick()) return;

        switch (view.getId()) {

            case R.id.tvGetCode:
                sendVerifyCode();
                break;

            case R.id.tvOk:
                bindPhone(1);
                break;

            case R.id.ivClose:
                // After a successful claim, a tap on close does nothing. Before one, the dialog
                // stays open and a confirmation appears, whose buttons report request code 999.
                if(!hasReceived) {
                    SimpleDialogFragment.createBuilder(getContext(), getFragmentManager()).
                            setMessage("关闭该弹窗，您将失去1元红包的机会,是否继续？?").
                            setTitle("提醒").
                            setCancelableOnTouchOutside(false).
                            setPositiveButtonText("确认").
                            setRequestCode(999).
                            setNegativeButtonText("取消").
                            show();
                }
        }
    }
}
