// Stand-in for an analytics SDK (not served, obfuscated as com.d.a): a(Context) hands out
// the analytics instance BaseApplication keeps. Plain stand-in; records the context.
package com.d.a;

import android.content.Context;

public class a {

    public static Context context;

    private static b instance;

    public static synchronized b a(Context ctx) {
        context = ctx;
        if (instance == null) {
            instance = new b();
        }
        return instance;
    }
}
