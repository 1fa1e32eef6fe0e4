/*
 * Initializes process-wide services once at startup, then holds session state that other code
 * reads from the application object: login and night-mode flags, the current profile, and whether
 * the ad task list is open.
 */
package com.zenvafen.luckygold;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.c.a.a_2;
import com.d.a.a;
import com.d.a.b;
import com.zenvafen.luckygold.http.download.AppContextHolder;
import com.zenvafen.luckygold.model.PersonalInfo;
import com.zenvafen.luckygold.util.ActivityStack;

public class BaseApplication extends Application {

    private boolean debugMode = true;

    private b analytics;

    public boolean loginFlag;

    public boolean nightMode = false;

    public PersonalInfo personalInfo;

    /** 是否开放广告任务列表（/mission/is_display） */
    public boolean advListOpen;

    @Override
    public void onCreate() {
        super.onCreate();

        analytics = a.a(this);

        ActivityStack.getInstance();

        a_2.a(false);

        // Registers this application as the shared context that NotificationItem fetches later, so
        // it must be set before any notification is built.
        AppContextHolder.setContext(this);

        // 初始化ShareSDK
        ShareSDK.initSDK(this);

        if (debugMode) {
        }

        // 极光推送
        JPushInterface.init(this);
    }
}
