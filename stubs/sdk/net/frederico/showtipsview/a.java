// Stand-in for ShowTipsView's builder (not served, obfuscated as net.frederico.showtipsview.a).
// Plain stand-in: collects what AdvWatchActivity chains and builds a ShowTipsView.
package net.frederico.showtipsview;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

public class a {

    private final ShowTipsView view;

    public a(Activity activity) {
        view = new ShowTipsView(activity);
    }

    // the view the tip points at
    public a a(View target) {
        view.target = target;
        return this;
    }

    // title
    public a a(String title) {
        view.title.setText(title);
        return this;
    }

    // description
    public a b(String description) {
        view.description.setText(description);
        return this;
    }

    // delay in ms (kept only)
    public a a(int delay) {
        view.delay = delay;
        return this;
    }

    // button background
    public a a(Drawable background) {
        view.button.setBackgroundDrawable(background);
        return this;
    }

    // button text
    public a c(String text) {
        view.button.setText(text);
        return this;
    }

    public a a(b callback) {
        view.callback = callback;
        return this;
    }

    public ShowTipsView a() {
        return view;
    }
}
