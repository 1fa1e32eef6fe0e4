/*
 * Sends objects and strings to LogPrinter under one shared, mutable tag that starts as "OKHTTP".
 */
package com.zenvafen.luckygold.util;

import com.logtool.print.LogPrinter;

public class LogUtil {


    public static String TAG = "OKHTTP";

    public static void log(Object obj) {
        LogPrinter.print(TAG, obj);

    }

    public static void log(String info) {
        LogPrinter.print(TAG, info);

    }

}
