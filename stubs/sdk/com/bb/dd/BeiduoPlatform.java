// Stand-in for the BEIDUO (贝多) offer wall SDK (not served, package com.bb.dd). Plain stand-in;
// records the app id/secret, the user id and that the wall was opened.
package com.bb.dd;

import android.content.Context;

public class BeiduoPlatform {

    public static String appId;
    public static String appSecret;
    public static String userId;
    public static boolean wallOpened;

    public static void setAppId(Context context, String appId, String appSecret) {
        BeiduoPlatform.appId = appId;
        BeiduoPlatform.appSecret = appSecret;
    }

    public static void setUserId(String userId) {
        BeiduoPlatform.userId = userId;
    }

    public static void showOfferWall(Context context) {
        wallOpened = true;
    }
}
