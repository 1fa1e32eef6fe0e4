/*
 * Collects one line of text in a dialog fragment whose OK action stays disabled while the field is
 * empty. The host context supplies the OnSubmitListener in onAttach. initViews subscribes to text
 * changes and onDestroyView releases that subscription, which ties the listener to the view's
 * lifetime. Tapping the top area or the close icon dismisses without submitting.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.BaseDialog;
import com.jakewharton.rxbinding.widget.RxTextView;

import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 审核对话框
 */
public class SubmitDialog extends BaseDialog {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.etName)
    EditText mEtName;
    @Bind(R.id.tvOk)
    TextView mTvOk;

    private CompositeSubscription subscriptions;
    private SubmitDialog.OnSubmitListener callback;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rename, container);
    }

    /**
     * The callback comes only from the host context. If the host does not implement OnSubmitListener,
     * tapping OK neither submits nor closes.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof SubmitDialog.OnSubmitListener)
            callback = (SubmitDialog.OnSubmitListener) context;
    }

    @Override
    protected void initViews() {
        mEtName.setHint("请输入提交内容");
        tvTitle.setText("提交审核");

        // Created in initViews() and released in onDestroyView(), so the text listener lives as
        // long as the view.
        subscriptions = new CompositeSubscription();
        Subscription s = RxTextView.textChanges(mEtName)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        updateOkButton(text);
                    }
                });
        subscriptions.add(s);
    }

    private void updateOkButton(CharSequence text) {
        // Any non-empty text enables OK: typing "a" enables it, and deleting back to "" disables
        // it again. RxTextView emits the current text when subscribed, so the button state is set
        // before the first edit. Whitespace-only text still counts, since only the length is
        // checked.
        if (text.length() >= 1) {
            mTvOk.setEnabled(true);
        } else {
            mTvOk.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the view is destroyed before initViews() ran.
        if (subscriptions != null)
            subscriptions.unsubscribe();
    }

    @OnClick({R.id.rlTop, R.id.ivClose, R.id.tvOk})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTop:
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvOk:
                if (callback != null) {
                    // Submits the raw, untrimmed text, and dismisses only after the listener has
                    // returned.
                    callback.onSubmit(mEtName.getText().toString());
                    dismiss();
                }
                break;
        }
    }

    public interface OnSubmitListener {
        void onSubmit(String content);
    }
}
