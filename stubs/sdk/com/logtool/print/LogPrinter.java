// Stand-in for a log-printing tool (not served, com.logtool.print) that util.LogUtil writes to.
// Plain stand-in; hands the line on to android.util.Log.
package com.logtool.print;

import android.util.Log;

public class LogPrinter {

    public static void print(String tag, Object message) {
        Log.d(tag, String.valueOf(message));
    }
}
