/*
 * A dialog that edits the nickname. OK is enabled only while the field has text. OK sends the name
 * to the server, and on success writes it into the app's personalInfo, posts a RefreshEvent on the
 * EventBus and closes. The text watcher and the request share one CompositeSubscription, made in
 * initViews and unsubscribed in onDestroyView, so both live only as long as the view.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseDialog;
import com.jakewharton.rxbinding.widget.RxTextView;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 修改昵称对话框
 */
public class RenameDialog extends BaseDialog {
    @Bind(R.id.tvTitle)
    TextView tvTitle;
    @Bind(R.id.etName)
    EditText mEtName;
    @Bind(R.id.tvOk)
    TextView mTvOk;

    private CompositeSubscription subscriptions;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rename, container);
    }

    @Override
    protected void initViews() {
        tvTitle.setText("修改昵称");
        // Made here rather than with the field because onDestroyView unsubscribes it, and an
        // unsubscribed CompositeSubscription cannot take new subscriptions when the view is built
        // again.
        subscriptions = new CompositeSubscription();
        // 有输入才能点确定
        subscriptions.add(RxTextView.textChanges(mEtName)
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence text) {
                        // textChanges emits the current text on subscribe, so OK starts disabled
                        // while the field is empty.
                        mTvOk.setEnabled(text.length() >= 1);
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (subscriptions != null)
            subscriptions.unsubscribe();
    }

    @OnClick({R.id.rlTop, R.id.ivClose, R.id.tvCancel, R.id.tvOk})
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the top area, the close icon or cancel only dismisses the dialog.
            case R.id.rlTop:
            case R.id.ivClose:
            case R.id.tvCancel:
                dismiss();
                break;
            case R.id.tvOk:
                rename(mEtName.getText().toString());
                break;
        }
    }

    private void rename(final String name) {
        // An empty name is dropped even if OK was clicked. A tap within 500 ms of the last
        // accepted one is ignored, so only one request goes out.
        if (name.length() == 0 || isRepeatClick()) {
            return;
        }
        subscriptions.add(JuXiangZhuanClient.getInstance().updateNickname(getActivity(), name)
                .subscribe(new HttpResponseObserver(getActivity()) {
                    @Override
                    public void onDataReceived(JSONObject jo) {
                        ((BaseApplication) getActivity().getApplication()).personalInfo.setNick_name(name);
                        // Posted after personalInfo is updated, so anything that reads it when the
                        // event arrives sees the new name.
                        EventBus.getDefault().post(new RefreshEvent());
                        dismiss();
                    }
                }));
    }
}
