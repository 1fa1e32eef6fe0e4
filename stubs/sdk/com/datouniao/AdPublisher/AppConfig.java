// Stand-in for the DATOUNIAO (大头鸟) offer wall's settings (not served). Plain stand-in; keeps what
// MainActivity sets.
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConfig {

    public String appId;
    public String secretKey;
    public Context ctx;
    public String clientUserId;

    public void setAppID(String appId) {
        this.appId = appId;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setCtx(Context ctx) {
        this.ctx = ctx;
    }

    public void setClientUserID(String clientUserId) {
        this.clientUserId = clientUserId;
    }
}
