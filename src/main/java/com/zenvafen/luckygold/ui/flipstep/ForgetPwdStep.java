/*
 * The password-reset page. Three text streams are combined so OK is enabled only for an
 * 11-character phone and a code and password of at least 6 characters each. Get-code checks the
 * phone format, starts a 60-second countdown on the button as the request is subscribed, and sends
 * the code request. OK waits one second behind a loading dialog, then sends the phone, new
 * password and code. On success it toasts and calls navigator.onLeave. onDestroy releases the
 * subscriptions and the timer.
 */
package com.zenvafen.luckygold.ui.flipstep;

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

/**
 * 忘记密码: 手机号 + 验证码 + 新密码, 成功后回到登录页
 */
public class ForgetPwdStep extends BaseStep {

    @Bind(R.id.etPhone)
    EditText mEtPhone;
    @Bind(R.id.etCode)
    EditText mEtCode;
    @Bind(R.id.etPwdNew)
    EditText mEtPwdNew;
    @Bind(R.id.tvGetCode)
    UITextView mTvGetCode;
    @Bind(R.id.tvOk)
    UITextView mTvOk;

    // set in init(), which runs inside BaseStep's constructor: no field initializers here
    private CompositeSubscription subscriptions;
    /**
     * Created on the first code request and reused after that.
     */
    private TextViewCountDownTimer codeTimer;
    private LoadingDialog loadingDialog;

    /**
     * Set only when the hosting activity implements LoginStep.LoginStepListener. Otherwise it
     * stays null.
     */
    private LoginStep.LoginStepListener navigator;

    public ForgetPwdStep(BaseActivity activity) {
        super(activity);
        if (activity instanceof LoginStep.LoginStepListener) {
            navigator = (LoginStep.LoginStepListener) activity;
        }
    }

    @Override
    protected void init() {
        subscriptions = new CompositeSubscription();

        Observable<CharSequence> phone = RxTextView.textChanges(mEtPhone);
        Observable<CharSequence> code = RxTextView.textChanges(mEtCode);
        Observable<CharSequence> pwd = RxTextView.textChanges(mEtPwdNew);

        // 手机号11位, 验证码和新密码至少6位时才能提交
        subscriptions.add(
                Observable.combineLatest(phone, code, pwd, new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence phone, CharSequence code, CharSequence pwd) {
                        // This checks length only. For example, a 6-character password with a
                        // 5-character code keeps OK disabled. The phone's format is checked only
                        // in sendCode.
                        return phone.length() == 11 && code.length() >= 6 && pwd.length() >= 6;
                    }
                }).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isFormValid) {
                        mTvOk.setEnabled(isFormValid);
                    }
                }));
    }

    @OnClick({R.id.tvGetCode, R.id.tvOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetCode://获取验证码
                sendCode();
                break;
            case R.id.tvOk://重置密码
                resetPassword();
                break;
        }
    }

    private void sendCode() {
        String phone = mEtPhone.getText().toString();
        // A badly formatted phone gets a toast and sends nothing, and the countdown does not
        // start.
        if (!StringUtil.isMobilePhone(phone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts in doOnSubscribe, so it begins when the request is sent, before any
        // answer, whether the answer later succeeds or fails.
        subscriptions.add(
                JuXiangZhuanClient.getInstance().getCode(activity, phone)
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (codeTimer == null) {
                                    // 60000 ms in total, ticking every 1000 ms, which makes sixty
                                    // one-second ticks.
                                    codeTimer = new TextViewCountDownTimer(60000, 1000, mTvGetCode);
                                }
                                mTvGetCode.setEnabled(false);
                                codeTimer.start();
                            }
                        })
                        .subscribe(new HttpResponseObserver(activity))
        );
    }

    private void resetPassword() {
        // Read when OK is tapped and captured before the one-second wait, so edits made during the
        // wait don't change what is sent.
        final String phone = mEtPhone.getText().toString();
        final String newPassword = mEtPwdNew.getText().toString();
        final String code = mEtCode.getText().toString();

        // timer emits once, one second later, on the main thread, so the loading dialog is shown
        // for at least that long before the request.
        subscriptions.add(
                Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // A new dialog is made on each submit. The callback below
                                // dismisses whichever one the field holds at that time.
                                loadingDialog = new LoadingDialog();
                                loadingDialog.show(activity.getSupportFragmentManager(), "loading");
                            }
                        })
                        .flatMap(new Func1<Long, Observable<String>>() {
                            @Override
                            public Observable<String> call(Long aLong) {
                                return JuXiangZhuanClient.getInstance().forgetPwd(activity, phone, newPassword, code);
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Runs after success or error alike, so the loading dialog closes
                                // either way.
                                loadingDialog.dismiss();
                            }
                        })
                        .subscribe(new HttpResponseObserver(activity) {
                            @Override
                            public void onDataReceived(JSONObject jsonObject) {
                                activity.showToast("密码修改成功");
                                // navigator must not be null here, so this step needs a host
                                // activity that implements LoginStepListener.
                                navigator.onLeave();
                            }
                        })
        );
    }

    @Override
    public void onDestroy() {
        // The fields are set to null after release, so a second onDestroy does nothing.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        if (codeTimer != null) {
            // Cancelling stops the countdown from ticking on after the page is destroyed.
            codeTimer.cancel();
            codeTimer = null;
        }
    }
}
