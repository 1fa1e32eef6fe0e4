// Stand-in for the YOUMI (有米) offer wall (not served, package hbw.nnw.klq.os). Plain stand-in;
// records launch/exit, the user id and that the wall was opened.
package hbw.nnw.klq.os;

import android.content.Context;

public class OffersManager {

    private static final OffersManager instance = new OffersManager();

    public static boolean launched;
    public static String userId;
    public static boolean wallOpened;

    public static OffersManager getInstance(Context context) {
        return instance;
    }

    public void onAppLaunch() {
        launched = true;
    }

    public void onAppExit() {
        launched = false;
    }

    public void setCustomUserId(String userId) {
        OffersManager.userId = userId;
    }

    public void showOffersWall() {
        wallOpened = true;
    }
}
