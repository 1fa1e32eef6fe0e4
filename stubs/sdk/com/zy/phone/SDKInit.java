// Stand-in for the ZHONGYI (中亿) offer wall SDK (not served). Plain stand-in; records the app key and
// uid it was initialised with and that the wall (ad list) was opened.
package com.zy.phone;

import android.content.Context;

public class SDKInit {

    public static String appKey;
    public static String userId;
    public static boolean wallOpened;

    public static void initAd(Context context, String appKey, String userId) {
        SDKInit.appKey = appKey;
        SDKInit.userId = userId;
    }

    public static void initAdList(Context context) {
        wallOpened = true;
    }
}
