// Stand-in for the DIANCAI (点财) offer wall SDK (not served). Plain stand-in; records the app id/key,
// the user id and that the wall was opened.
package com.dc.wall;

import android.content.Context;

public class DianCai {

    public static String appId;
    public static String appKey;
    public static String userId;
    public static boolean wallOpened;

    public static void initApp(Context context, String appId, String appKey) {
        DianCai.appId = appId;
        DianCai.appKey = appKey;
    }

    public static void setUserId(String userId) {
        DianCai.userId = userId;
    }

    public static void showOfferWall() {
        wallOpened = true;
    }
}
