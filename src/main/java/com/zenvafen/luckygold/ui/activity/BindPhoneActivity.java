/*
 * Binds a phone number to the current account. The user requests a verification code through
 * JuXiangZhuanClient.getCode, then submits the number and code through bindPhone. Subscriptions
 * built in initView enable the get-code and submit buttons only while the input is valid. All Rx
 * work sits in one CompositeSubscription, which onDestroy unsubscribes while also cancelling the
 * countdown timer. On success the cached profile phone is updated, a RefreshEvent is posted and
 * the screen closes.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.timer.TextViewCountDownTimer;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.UITextView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

/**
 * 绑定手机
 */
public class BindPhoneActivity extends BaseActivity {
    @Bind(R.id.etPhone)
    EditText mEtPhone;
    @Bind(R.id.etCode)
    EditText mEtCode;
    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.tvGetCode)
    UITextView mTvGetCode;
    @Bind(R.id.tvOk)
    UITextView mTvOk;

    /**
     * Holds every Rx subscription made here so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions;
    /**
     * Created lazily on the first code request and reused afterwards, so each later request starts
     * the same timer object.
     */
    private TextViewCountDownTimer codeTimer;
    private LoadingDialog loadingDialog;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_bind_phone);
    }

    @Override
    protected void initView() {
        subscriptions = new CompositeSubscription();

        // combineLatest waits until both fields have emitted. RxTextView.textChanges emits the
        // current text on subscribe, so the submit button state is set at start rather than after
        // the first edit.
        subscriptions.add(
                Observable.combineLatest(
                        RxTextView.textChanges(mEtPhone),
                        RxTextView.textChanges(mEtCode),
                        new Func2<CharSequence, CharSequence, Boolean>() {
                            @Override
                            public Boolean call(CharSequence phone, CharSequence code) {
                                return isFormValid(phone, code);
                            }

                            Boolean isFormValid(CharSequence phone, CharSequence code) {
                                // Only lengths are checked, not the characters. Example: an
                                // 11-character phone with a 5-character code gives false, and with
                                // a 6-character code gives true.
                                return phone.length() == 11 && code.length() >= 6;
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

        // Kept separate from the form check so a code can be requested before any code is typed;
        // only a phone length of exactly 11 enables the button.
        subscriptions.add(
                RxTextView.textChanges(mEtPhone).subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence phone) {
                        setGetCodeEnabled(phone);
                    }

                    void setGetCodeEnabled(CharSequence phone) {
                        if (phone.length() == 11) {
                            mTvGetCode.setEnabled(true);
                        } else {
                            mTvGetCode.setEnabled(false);
                        }
                    }
                })
        );
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("绑定手机");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindPhoneActivity.this.finish();
            }
        }, R.mipmap.icon_back);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        // Stops the countdown so it no longer ticks against this activity's text view.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @OnClick({R.id.tvGetCode, R.id.tvOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvGetCode:
                // The phone text is read at click time. The request uses a plain
                // HttpResponseObserver with no success override.
                subscriptions.add(
                        JuXiangZhuanClient.getInstance()
                                .getCode(this, mEtPhone.getText().toString())
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        // doOnSubscribe runs before the request is made. So the
                                        // button is disabled and the 60-second countdown with
                                        // 1-second ticks starts even if the request later fails.
                                        if (codeTimer == null) {
                                            codeTimer = new TextViewCountDownTimer(60000, 1000, mTvGetCode);
                                        }
                                        mTvGetCode.setEnabled(false);
                                        codeTimer.start();
                                    }
                                })
                                .subscribe(new HttpResponseObserver(this))
                );
                break;
            case R.id.tvOk:
                bindPhone();
                break;
        }
    }

    /**
     * Waits one second on the main thread, with the loading dialog shown from the moment of
     * subscribing, then swaps the timer tick for the bind request. Phone and code are read inside
     * flatMap, so text edited during the delay is what gets sent.
     */
    private void bindPhone() {
        subscriptions.add(
                Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // The dialog is created once and reused. isAdded stops a second
                                // show while an earlier submission still has it on screen.
                                if (loadingDialog == null) {
                                    loadingDialog = new LoadingDialog();
                                }
                                if (!loadingDialog.isAdded()) {
                                    loadingDialog.show(getSupportFragmentManager(), "loading");
                                }
                            }
                        })
                        .flatMap(new Func1<Long, Observable<String>>() {
                            @Override
                            public Observable<String> call(Long tick) {
                                return bindPhoneRequest(tick);
                            }

                            Observable<String> bindPhoneRequest(Long tick) {
                                return JuXiangZhuanClient.getInstance()
                                        .bindPhone(BindPhoneActivity.this, mEtPhone.getText().toString(), mEtCode.getText().toString());
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // doAfterTerminate runs after either success or error, so the
                                // dialog closes in both cases.
                                loadingDialog.dismissAllowingStateLoss();
                            }
                        })
                        .subscribe(new HttpResponseObserver(this) {
                            @Override
                            public void onDataReceived(JSONObject jsonObject) {
                                Toast.makeText(BindPhoneActivity.this, "绑定成功", Toast.LENGTH_SHORT).show();
                                BindPhoneActivity.this.finish();
                                // finish only schedules the close, so the field can still be read
                                // here to update the cached profile phone.
                                app.personalInfo.setPhone(mEtPhone.getText().toString());
                                // Lets EventBus subscribers elsewhere reload with the new phone.
                                EventBus.getDefault().post(new RefreshEvent());
                            }
                        })

        );
    }
}
