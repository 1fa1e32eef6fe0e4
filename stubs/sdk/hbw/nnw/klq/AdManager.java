// Stand-in for the YOUMI (有米) ad SDK's AdManager (not served, package hbw.nnw.klq). Plain stand-in;
// records the app id, secret and test flag it was initialised with.
package hbw.nnw.klq;

import android.content.Context;

public class AdManager {

    private static final AdManager instance = new AdManager();

    public static String appId;
    public static String appSecret;
    public static boolean testMode;

    public static AdManager getInstance(Context context) {
        return instance;
    }

    public void init(String appId, String appSecret, boolean testMode) {
        AdManager.appId = appId;
        AdManager.appSecret = appSecret;
        AdManager.testMode = testMode;
    }
}
