// Stand-in for the DIANRU (点入) offer wall SDK (not served). Plain stand-in; records the uid it was
// initialised with, the user id set later, and that (and which) wall was opened.
package com.yql.dr.sdk;

import android.content.Context;

public class DRSdk {

    public static String initUserId;
    public static boolean debug;
    public static String userId;
    public static boolean wallOpened;
    public static int wallType;

    public static void initialize(Context context, boolean debug, String userId) {
        DRSdk.debug = debug;
        initUserId = userId;
    }

    public static void setUserId(String userId) {
        DRSdk.userId = userId;
    }

    public static void showOfferWall(Context context, int type) {
        wallType = type;
        wallOpened = true;
    }
}
