// Stand-in for the DUOMENG (多盟) offer wall SDK (not served). Plain stand-in; records init,
// launch/exit, the user id and that the wall was opened.
package cn.dow.android;

import android.content.Context;

public class DOW {

    private static final DOW instance = new DOW();

    public static boolean initialised;
    public static boolean launched;
    public static String userId;
    public static boolean wallOpened;

    public static DOW getInstance(Context context) {
        return instance;
    }

    public void init() {
        initialised = true;
    }

    public void onAOWLaunch() {
        launched = true;
    }

    public void onResume(Context context) {
    }

    public void onAOWExit() {
        launched = false;
    }

    public void setUserId(String userId) {
        DOW.userId = userId;
    }

    public void show(Context context) {
        wallOpened = true;
    }
}
