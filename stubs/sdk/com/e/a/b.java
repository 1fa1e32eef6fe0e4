// Stand-in for an analytics SDK (not served, obfuscated as com.e.a.b): page/session hooks that
// BaseActivity (b(activity) on resume, a(activity) on pause) and BaseFragment (a(name) on resume,
// b(name) on pause) call. Plain stand-in; no-ops.
package com.e.a;

import android.content.Context;

public class b {

    public static void a(Context context) {
    }

    public static void b(Context context) {
    }

    public static void a(String page) {
    }

    public static void b(String page) {
    }
}
