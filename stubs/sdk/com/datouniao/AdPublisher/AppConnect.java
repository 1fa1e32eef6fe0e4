// Stand-in for the DATOUNIAO (大头鸟) offer wall (not served). Plain stand-in; records the AppConfig it
// was initialised with (app id, key, user id), that the wall was opened and that it was closed.
package com.datouniao.AdPublisher;

import android.content.Context;

public class AppConnect {

    private static AppConnect instance;

    public static AppConfig config;
    public static boolean wallOpened;
    public static boolean closed;

    public static synchronized AppConnect getInstance(AppConfig appConfig) {
        config = appConfig;
        closed = false;
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public static synchronized AppConnect getInstance(Context context) {
        if (instance == null) {
            instance = new AppConnect();
        }
        return instance;
    }

    public void ShowAdsOffers() {
        wallOpened = true;
    }

    public void close() {
        closed = true;
    }
}
