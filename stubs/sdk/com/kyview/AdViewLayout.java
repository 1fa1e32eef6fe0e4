// Stand-in for the AdView banner view (not served). Plain stand-in: a FrameLayout holding a
// TextView "AD <key>"; a click (performClick) reports onAdClick(key) to the listener given for its key.
package com.kyview;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.kyview.interfaces.AdViewBannerListener;

public class AdViewLayout extends FrameLayout {

    public final String key;
    private AdViewBannerListener listener;

    public AdViewLayout(Context context, final String key) {
        super(context);
        this.key = key;
        TextView text = new TextView(context);
        text.setText("AD " + key);
        addView(text);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClick(key);
                }
            }
        });
    }

    public void setListener(AdViewBannerListener listener) {
        this.listener = listener;
    }
}
