// Stand-in for the DIANLE (点乐) offer wall SDK (not served, package com.yueqianyq). Plain stand-in;
// records the app key, the user id and that the wall was opened.
package com.yueqianyq;

import android.content.Context;

public class DevInit {

    public static String appKey;
    public static String userId;
    public static boolean wallOpened;

    public static void initGoogleContext(Context context, String appKey) {
        DevInit.appKey = appKey;
    }

    public static void setCurrentUserID(Context context, String userId) {
        DevInit.userId = userId;
    }

    public static void showOffers(Context context) {
        wallOpened = true;
    }
}
