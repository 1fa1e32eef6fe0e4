/*
 * Resets the account password by phone. The user requests a verification code for a mobile number,
 * then submits the number, code and new password through JuXiangZhuanClient.forgetPwd. initView
 * ties the submit button to all three fields. sendCode checks the number before requesting a code
 * and starts the countdown. changePassword shows a loading dialog during the request and closes
 * the screen on success. All Rx work is held in one CompositeSubscription, which onDestroy
 * unsubscribes.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.timer.TextViewCountDownTimer;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.UITextView;
import com.zenvafen.luckygold.util.StringUtil;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;

public class ChangetPwdActivity extends BaseActivity {

    @Bind(R.id.etPhone)
    EditText mEtPhone;
    @Bind(R.id.etCode)
    EditText mEtCode;
    @Bind(R.id.etPwdNew)
    EditText mEtPwdNew;
    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.tvGetCode)
    UITextView mTvGetCode;
    @Bind(R.id.tvOk)
    UITextView mTvOk;

    private CompositeSubscription subscriptions;
    private TextViewCountDownTimer codeTimer;
    private LoadingDialog loadingDialog;

    @Override
    protected void setContentLayout() {
        // Reuses the forgot-password step layout, which must contain every view bound above for
        // ButterKnife binding to succeed.
        setContentView(R.layout.include_findpwd_step);
    }

    @Override
    protected void initView() {
        subscriptions = new CompositeSubscription();

        Observable<CharSequence> username = RxTextView.textChanges(mEtPhone);
        Observable<CharSequence> code = RxTextView.textChanges(mEtCode);
        Observable<CharSequence> pwd = RxTextView.textChanges(mEtPwdNew);

        // combineLatest needs all three fields to have emitted. textChanges emits the current text
        // on subscribe, so the submit state is set right away.
        subscriptions.add(
                Observable.combineLatest(username, code, pwd, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence username, CharSequence code, CharSequence pwd) {
                        return isFormValid(username, code, pwd);
                    }

                    Boolean isFormValid(CharSequence username, CharSequence code, CharSequence pwd) {
                        // Lengths only: the phone must be exactly 11 and the code and password at
                        // least 6. Example: an 11-character phone, a 6-character code and a
                        // 5-character password give false, so submit stays disabled.
                        return username.length() == 11 && code.length() >= 6 && pwd.length() >= 6;
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isFormValid) {
                        setSubmitEnabled(isFormValid);
                    }

                    void setSubmitEnabled(Boolean isFormValid) {
                        mTvOk.setEnabled(isFormValid);
                    }
                }));

    }

    /**
     * The get-code button is not tied to the phone field here, so the number is checked on click.
     * An invalid number shows a toast and sends nothing.
     */
    private void sendCode() {
        String phone = mEtPhone.getText().toString();
        if (!StringUtil.isMobilePhone(phone)) {
            Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        subscriptions.add(
                JuXiangZhuanClient.getInstance().getCode(this, phone)
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // The timer is built once and reused. doOnSubscribe runs before
                                // the request, so the button locks and the 60-second countdown
                                // with 1-second ticks starts whether or not the request succeeds.
                                if (codeTimer == null) {
                                    codeTimer = new TextViewCountDownTimer(60000, 1000, mTvGetCode);
                                }
                                mTvGetCode.setEnabled(false);
                                codeTimer.start();
                            }
                        })
                        .subscribe(new HttpResponseObserver(this))
        );
    }

    @OnClick({R.id.tvGetCode, R.id.tvOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetCode://点击获取验证码
                sendCode();
                break;
            case R.id.tvOk://修改密码提交
                changePassword();
                break;
        }
    }

    private void changePassword() {
        // All three values are read at click time and captured as finals, so edits made during the
        // one-second delay below are not sent.
        final String phone = mEtPhone.getText().toString();
        final String newPassword = mEtPwdNew.getText().toString();
        final String code = mEtCode.getText().toString();

        // Delays one second on the main thread, with the loading dialog shown from subscription,
        // then flatMap swaps the tick for the forgetPwd request.
        subscriptions.add(
                Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (loadingDialog == null) {
                                    loadingDialog = new LoadingDialog();
                                }
                                // isAdded keeps a second submission from showing the same dialog
                                // twice.
                                if (!loadingDialog.isAdded()) {
                                    loadingDialog.show(getSupportFragmentManager(), "loading");
                                }
                            }
                        })
                        .flatMap(new Func1<Long, Observable<String>>() {
                            @Override
                            public Observable<String> call(Long tick) {
                                return changePasswordRequest(tick);
                            }

                            Observable<String> changePasswordRequest(Long tick) {
                                return JuXiangZhuanClient.getInstance()
                                        .forgetPwd(ChangetPwdActivity.this, phone, newPassword, code);
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Runs when the request ends with either success or error, so the
                                // dialog closes in both cases.
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        })
                        .subscribe(new HttpResponseObserver(this) {

                            @Override
                            public void onDataReceived(JSONObject jsonObject) {
                                showToast("修改成功");
                                finish();
                            }
                        })
        );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("修改密码");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangetPwdActivity.this.finish();
            }
        }, R.mipmap.icon_back);
    }

}
