/*
 * Login screen step. On creation it fills the fields from the saved, encrypted credentials and
 * keeps the login button enabled only while both fields have at least six characters. It signs in
 * either with account and password or through WeChat user info from ShareSDK. Both paths show a
 * shared loading dialog, wait one second, call the server, store the profile on the application
 * and save an encrypted token before opening MainActivity. The text watch and every login request
 * are held in one CompositeSubscription, which init creates and onDestroy tears down.
 */
package com.zenvafen.luckygold.ui.flipstep;

import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.activity.MainActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.views.AnimationButton;
import com.zenvafen.luckygold.util.AesUtils;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.PrefsHelper;
import com.zenvafen.luckygold.model.PersonalInfo;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.subscriptions.CompositeSubscription;

public class LoginStep extends BaseStep {

    @Bind(R.id.etAccount)
    EditText mEtAccount;

    @Bind(R.id.etPassword)
    EditText mEtPassword;

    @Bind(R.id.tvLogin)
    AnimationButton mTvLogin;

    /**
     * Created in init, which runs inside BaseStep's constructor, so the field must keep having no
     * initializer: an initializer would run after init and overwrite the value. It is null again
     * after onDestroy.
     */
    private CompositeSubscription subscriptions;

    /**
     * Created on the first login attempt and reused by both login paths until onDestroy dismisses
     * and drops it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Stays null unless the host activity implements LoginStepListener.
     */
    private LoginStepListener navigator;

    public LoginStep(BaseActivity activity) {
        // The super call has already bound the views and run init, so navigator is not yet set
        // while init runs.
        super(activity);
        if (activity instanceof LoginStepListener) {
            navigator = (LoginStepListener) activity;
        }
    }

    @Override
    public void onDestroy() {
        // Unsubscribing stops the text watch and any pending timer or request. Nulling the field
        // marks the step as destroyed for later callbacks.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
            subscriptions = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @OnClick({R.id.tvLogin, R.id.tvForget, R.id.llLoginWx})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvForget:
                navigator.onForgetPassword();
                break;
            case R.id.tvLogin:
                login();
                break;
            case R.id.llLoginWx:
                loginWithWechat();
                break;
        }
    }

    public void loginWithWechat() {
        // If ShareSDK has no such platform, the method does nothing. Otherwise the listener
        // receives the result of showUser.
        Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
        if (wechatMoments != null) {
            wechatMoments.setPlatformActionListener(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    // after onDestroy the step no longer signs in
                    if (hashMap != null && subscriptions != null) {
                        // Missing keys become empty strings, so loginWx never receives null. The
                        // unionid value is sent as openId.
                        final String openId = hashMap.get("unionid") == null ? "" : hashMap.get("unionid").toString();
                        final String name = hashMap.get("nickname") == null ? "" : hashMap.get("nickname").toString();
                        final String avatar = hashMap.get("headimgurl") == null ? "" : hashMap.get("headimgurl").toString();
                        // doOnSubscribe shows the dialog as soon as subscribe is called, so it
                        // stays visible through the one-second wait and the request.
                        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                                .doOnSubscribe(new Action0() {
                                    @Override
                                    public void call() {
                                        if (loadingDialog == null) {
                                            loadingDialog = new LoadingDialog();
                                        }
                                        loadingDialog.show(activity.getSupportFragmentManager(), "loading");
                                    }
                                })
                                .flatMap(new Func1<Long, Observable<String>>() {
                                    @Override
                                    public Observable<String> call(Long aLong) {
                                        // flatMap replaces the timer tick with the server request.
                                        // The tick value itself is not sent.
                                        return requestWxLogin(aLong);
                                    }

                                    public Observable<String> requestWxLogin(Long aLong) {
                                        return JuXiangZhuanClient.getInstance().loginWx(activity, openId, name, avatar);
                                    }

                                })
                                .doAfterTerminate(new Action0() {
                                    @Override
                                    public void call() {
                                        // doAfterTerminate runs after both success and error, so
                                        // the dialog closes either way. The isVisible check skips
                                        // dismissing a dialog that is not showing.
                                        if (loadingDialog.isVisible())
                                            loadingDialog.dismiss();
                                    }
                                }).subscribe(new HttpResponseObserver(activity) {
                                    @Override
                                    public void onDataReceived(JSONObject data) {
                                        PersonalInfo info = JsonUtils.parseObject(data.toJSONString(), PersonalInfo.class);
                                        BaseApplication application = (BaseApplication) activity.getApplication();
                                        application.personalInfo = info;
                                        String tokenEncrypt = null;
                                        try {
                                            // If encryption throws, nothing is saved and the user
                                            // stays on this step. The profile has already been
                                            // placed on the application by then.
                                            tokenEncrypt = AesUtils.encrypt("YOUR_AES_KEY", info.getToken());
                                        } catch (Exception e) {
                                            activity.showToast("登录失败");
                                            return;
                                        }
                                        PrefsHelper.getInstance(activity.getApplicationContext()).putString("goodtoken", tokenEncrypt);
                                        activity.openActivityAndFinish(MainActivity.class);
                                    }
                                }));

                    }
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    // Failures are only logged, and onCancel does nothing, so the user stays on
                    // this step in both cases.
                    LogUtil.log(throwable);
                }

                @Override
                public void onCancel(Platform platform, int i) {
                }
            });
            wechatMoments.SSOSetting(true);
            wechatMoments.showUser(null);

        }
    }

    /**
     * Reads both fields at click time, and the values are captured as final for the inner classes.
     * It relies on init having created subscriptions, so it must be called before onDestroy. The
     * pipeline matches the WeChat path.
     */
    public void login() {
        final String account = mEtAccount.getText().toString();
        final String password = mEtPassword.getText().toString();
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog();
                        }
                        loadingDialog.show(activity.getSupportFragmentManager(), "loading");
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return requestLogin(aLong);
                    }

                    public Observable<String> requestLogin(Long aLong) {
                        return JuXiangZhuanClient.getInstance().loginNormal(activity, account, password);
                    }

                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (loadingDialog.isVisible())
                            loadingDialog.dismiss();
                    }
                }).subscribe(new HttpResponseObserver(activity) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        // All three values are encrypted before any is saved, so a failure in any
                        // encryption saves nothing and only shows the toast. The profile stays set
                        // on the application.
                        try {
                            BaseApplication application = (BaseApplication) activity.getApplication();
                            application.personalInfo = JsonUtils.parseObject(data.toJSONString(), PersonalInfo.class);

                            String tokenEncrypt = AesUtils.encrypt("YOUR_AES_KEY", application.personalInfo.getToken());
                            String accountEncrypt = AesUtils.encrypt("YOUR_AES_KEY",account);
                            String pwdEncrypt = AesUtils.encrypt("YOUR_AES_KEY",password);
                            PrefsHelper.getInstance(activity.getApplicationContext()).putString("goodtoken", tokenEncrypt);
                            // The account and password are saved encrypted so that init can refill
                            // the fields on the next launch.
                            PrefsHelper.getInstance(activity.getApplicationContext()).putString("currentUser", accountEncrypt);
                            PrefsHelper.getInstance(activity.getApplicationContext()).putString("currentPwd", pwdEncrypt);
                            activity.openActivity(MainActivity.class);
                            activity.finish();
                        } catch (Exception e) {
                            activity.showToast("登录失败");
                        }
                    }
                }));

    }


    /**
     * Runs from BaseStep's constructor after ButterKnife binding, before navigator is assigned.
     */
    @Override
    protected void init() {
        String savedAccount = PrefsHelper.getInstance(activity.getApplicationContext()).getString("currentUser");
        String savedPassword = PrefsHelper.getInstance(activity.getApplicationContext()).getString("currentPwd");
        // Keeps the soft keyboard hidden when the window gains focus.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // If decrypting the account throws, the password is never tried. If only the password
        // fails, the account stays filled.
        try {
            mEtAccount.setText(AesUtils.decrypt("YOUR_AES_KEY", savedAccount));
            mEtPassword.setText(AesUtils.decrypt("YOUR_AES_KEY", savedPassword));
        } catch (Exception e) {
        }


        // RxTextView.textChanges emits the current text on subscribe, so the prefilled values are
        // checked right away.
        Observable<CharSequence> accountChanges = RxTextView.textChanges(mEtAccount);
        Observable<CharSequence> passwordChanges = RxTextView.textChanges(mEtPassword);
        subscriptions = new CompositeSubscription();
        // combineLatest emits only after both fields have emitted, then again on every change to
        // either field.
        subscriptions.add(Observable.combineLatest(accountChanges,
                passwordChanges,
                new Func2<CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence account, CharSequence password) {
                        return validate(account, password);
                    }

                    public Boolean validate(CharSequence account, CharSequence password) {
                        // Both lengths must be at least six. For example, account "abcdef" with
                        // password "12345" disables the button, and one more password character
                        // enables it.
                        if (account.length() >= 6 && password.length() >= 6) {
                            mTvLogin.setEnabled(true, R.drawable.shape_round_white);
                            return true;
                        } else {
                            mTvLogin.setEnabled(false, R.drawable.shape_round_white);
                            return false;
                        }
                    }
                })
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        applyEnabled(aBoolean);
                    }

                    public void applyEnabled(boolean enabled) {
                        mTvLogin.setEnabled(enabled, R.drawable.shape_round_white);
                    }
                }));

    }

    /**
     * Implemented by the host activity to receive navigation from this step. onClick calls
     * onForgetPassword for tvForget.
     */
    public interface LoginStepListener {
        void onLeave();

        void onForgetPassword();
    }
}
