/*
 * Collects free-text feedback and submits it through JuXiangZhuanClient.sendSuggestion. A
 * text-change subscription in initView caps the text at 255 characters and updates the counter. It
 * also shows the head bar's submit title only while there is text. afterInit wires that title to
 * submitFeedback and hides it at start. Submitting waits one second behind a loading dialog, sends
 * the text captured at click time, thanks the user and closes on success.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {

    @Bind(R.id.etContent)
    EditText mEtContent;
    @Bind(R.id.tvRemain)
    TextView mTvRemain;
    @Bind(R.id.headbar)
    HeadBar mHeadbar;

    /**
     * Holds the text watcher and every submission so onDestroy can cancel them together.
     */
    private CompositeSubscription subscriptions;
    private LoadingDialog loadingDialog;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void initView() {
        Observable<CharSequence> feedbackChanges = RxTextView.textChanges(mEtContent);

        subscriptions = new CompositeSubscription();
        subscriptions.add(
                feedbackChanges.subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        onTextChanged(charSequence);
                    }

                    // Runs on every edit, including the current text delivered on subscribe.
                    // Text past 255 characters is cut off. Submit is hidden while the text is
                    // empty. The counter shows the length out of 255: 12 characters give "12/255字".
                    public void onTextChanged(CharSequence s) {
                        if (s.length() > 255) {
                            // Deleting through the Editable changes the text again, so textChanges
                            // emits once more with the trimmed text and the counter is redrawn
                            // from that.
                            mEtContent.getText().delete(255, s.length());
                        }
                        if (s.length() == 0) {
                            mHeadbar.setRightTitleVisible(View.GONE);
                        } else {
                            mHeadbar.setRightTitleVisible(View.VISIBLE);
                        }
                        mTvRemain.setText(s.length() + "/255字");
                    }
                })
        );
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("意见反馈");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.this.finish();
            }
        }, R.mipmap.icon_back);
        mHeadbar.initRightTitle(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        }, "提交");
        // Hidden at start so an empty form cannot be submitted. The text watcher shows it after
        // the first non-empty edit.
        mHeadbar.setRightTitleVisible(View.GONE);
    }

    private void submitFeedback() {
        // Captured before the delay, so typing during the one-second wait does not change what is
        // sent.
        final String content = mEtContent.getText().toString();

        // A one-second main-thread timer delays the request, and flatMap swaps its tick for the
        // sendSuggestion call.
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                // One dialog instance is reused across repeated submissions, and
                                // shown once while any of them runs.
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
                                return sendSuggestionRequest(tick);
                            }

                            Observable<String> sendSuggestionRequest(Long tick) {
                                return JuXiangZhuanClient.getInstance()
                                        .sendSuggestion(FeedbackActivity.this, content);
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // Runs after success or error. The dialog is dismissed only when
                                // it is visible.
                                if (loadingDialog.isVisible()) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                            }
                        })
                        .subscribe(new HttpResponseObserver(this) {
                            @Override
                            public void onDataReceived(JSONObject jsonObject) {
                                showToast("感谢您的反馈");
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
}
