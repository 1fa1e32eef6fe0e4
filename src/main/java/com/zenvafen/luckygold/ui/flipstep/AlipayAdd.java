/*
 * The Alipay binding page of AlipayActivity. The bind button ignores repeat clicks, requires both
 * fields, and sends the account and name. On success it toasts, stores the account as
 * personalInfo's alipay, posts a RefreshEvent, reloads the account list and flips back a page. The
 * request goes into AlipayActivity's subscriptions, so the activity controls its lifetime.
 */
package com.zenvafen.luckygold.ui.flipstep;

import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.activity.AlipayActivity;
import com.zenvafen.luckygold.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定支付宝 (AlipayActivity 的第二页): 账号和姓名都必填.
 */
public class AlipayAdd extends BaseStep {

    @Bind(R.id.etAlipayAccount)
    EditText mEtAccount;
    @Bind(R.id.etAlipayName)
    EditText mEtName;

    /**
     * Kept typed as AlipayActivity because the click handler needs its subscriptions, app,
     * refreshList and showPreviousPage.
     */
    private final AlipayActivity alipayActivity;

    public AlipayAdd(AlipayActivity activity) {
        super(activity);
        alipayActivity = activity;
    }

    @OnClick(R.id.tvAlipayBind)
    public void onClick() {
        if (isDoubleClick()) {
            return;
        }
        // Final because the success callback stores it later.
        final String account = mEtAccount.getText().toString();
        String name = mEtName.getText().toString();
        // The account is checked first, so a form with both fields empty shows only the account
        // message.
        if (StringUtil.isBlank(account)) {
            activity.showToast("请输入支付宝账号");
            return;
        }
        if (StringUtil.isBlank(name)) {
            activity.showToast("请输入真实姓名");
            return;
        }
        alipayActivity.subscriptions.add(JuXiangZhuanClient.getInstance().bindAlipay(activity, account, name)
                .subscribe(new HttpResponseObserver(activity) {
                    @Override
                    public void onDataReceived(JSONObject jo) {
                        activity.showToast("绑定成功");
                        // personalInfo takes the account as typed, not a value from the server's
                        // answer.
                        alipayActivity.app.personalInfo.setAlipay(account);
                        EventBus.getDefault().post(new RefreshEvent());
                        // The list reloads before the page flips back, so the list page then shows
                        // the new account.
                        alipayActivity.refreshList();
                        alipayActivity.showPreviousPage();
                    }
                }));
    }
}
