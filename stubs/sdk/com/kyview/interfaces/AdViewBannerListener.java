// Stand-in for the AdView banner SDK (not served): the listener of one banner key. Plain stand-in.
package com.kyview.interfaces;

public interface AdViewBannerListener {

    void onAdReady(String key);

    void onAdClick(String key);

    void onAdDisplay(String key);

    void onAdClose(String key);

    void onAdFailed(String key);
}
