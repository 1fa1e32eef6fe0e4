/*
 * Reports whether the user has a phone number or a getAlipay account on record, reading both from
 * the personalInfo object held by the application instance; each counts as bound when its string
 * is non-empty.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;

import com.zenvafen.luckygold.BaseApplication;

/**
 * ClassName: AccountBindChecker
 * Function:  检测账号绑定情况
 **/
public class AccountBindChecker {

    /**
     * 是否已绑定手机
     */
    public Boolean isPhoneBound(Context context) {
        // The application context must be a BaseApplication, otherwise this cast throws
        // ClassCastException.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        return !app.personalInfo.getPhone().isEmpty();
    }

    /**
     * 是否已绑定第三方账号: 支付宝
     */
    public Boolean isAlipayBound(Context context) {
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        boolean bindedAlipay = !app.personalInfo.getAlipay().isEmpty();
        return bindedAlipay;
    }
}
