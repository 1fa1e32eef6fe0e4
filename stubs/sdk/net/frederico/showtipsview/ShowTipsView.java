// Stand-in for ShowTipsView's tip view (not served; the class the builder net.frederico.showtipsview.a
// builds). Plain stand-in: an overlay added to the activity's decor showing the title, the
// description and a button that removes the overlay and calls back. Records the last tip shown.
package net.frederico.showtipsview;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShowTipsView extends LinearLayout {

    public static ShowTipsView lastShown;

    public final TextView title;
    public final TextView description;
    public final Button button;
    public View target;
    public int delay;
    b callback;

    ShowTipsView(Activity activity) {
        super(activity);
        setOrientation(VERTICAL);
        setBackgroundColor(0xAA000000);
        setClickable(true);
        title = new TextView(activity);
        title.setTextColor(Color.WHITE);
        description = new TextView(activity);
        description.setTextColor(Color.WHITE);
        button = new Button(activity);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) getParent()).removeView(ShowTipsView.this);
                if (callback != null) {
                    callback.a();
                }
            }
        });
        addView(title);
        addView(description);
        addView(button);
    }

    // show on the activity
    public void a(Activity activity) {
        ((ViewGroup) activity.getWindow().getDecorView()).addView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        lastShown = this;
    }
}
