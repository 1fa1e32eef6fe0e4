// Stand-in for the AdView banner SDK's manager (not served). Plain stand-in: requestAd makes
// an AdViewLayout per key (anew for another screen) and gives it the key's listener; getAdViewLayout hands it out
// (null before the first request). Records the configuration and keys it was initialised with.
package com.kyview.manager;

import android.content.Context;

import com.kyview.AdViewLayout;
import com.kyview.InitConfiguration;
import com.kyview.interfaces.AdViewBannerListener;

import java.util.HashMap;
import java.util.Map;

public class AdViewBannerManager {

    private static AdViewBannerManager instance;

    public InitConfiguration config;
    public String[] keys;
    private final Map<String, AdViewLayout> layouts = new HashMap<String, AdViewLayout>();

    public static synchronized AdViewBannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewBannerManager();
        }
        return instance;
    }

    public void init(InitConfiguration config, String[] keys) {
        this.config = config;
        this.keys = keys;
    }

    public void requestAd(Context context, String key) {
        requestAd(context, key, null);
    }

    public void requestAd(Context context, String key, AdViewBannerListener listener) {
        AdViewLayout layout = layouts.get(key);
        if (layout == null || layout.getContext() != context) {
            layout = new AdViewLayout(context, key);
            layouts.put(key, layout);
        }
        layout.setListener(listener);
    }

    public AdViewLayout getAdViewLayout(Context context, String key) {
        return layouts.get(key);
    }
}
