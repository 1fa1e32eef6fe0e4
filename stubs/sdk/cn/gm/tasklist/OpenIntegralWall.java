// Stand-in for the GUOMENG (果盟) offer wall SDK (not served). Plain stand-in; records that it was
// initialised, the key code, the user id the wall was opened for and that it was opened.
package cn.gm.tasklist;

import android.content.Context;

public class OpenIntegralWall {

    private static final OpenIntegralWall instance = new OpenIntegralWall();

    public static boolean initialised;
    public static String keyCode;
    public static String userId;
    public static boolean wallOpened;

    // the app passes null as the callback; its type is not known from the callers
    public static void initAndSetCallBack(Context context, Object callback) {
        initialised = true;
    }

    public static void setGbKeyCode(Context context, String keyCode) {
        OpenIntegralWall.keyCode = keyCode;
    }

    public static OpenIntegralWall getInstance() {
        return instance;
    }

    public void show(String userId) {
        OpenIntegralWall.userId = userId;
        wallOpened = true;
    }
}
