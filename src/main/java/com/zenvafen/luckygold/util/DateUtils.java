/*
 * Formats an epoch-millisecond time with the given SimpleDateFormat pattern in the default locale
 * and time zone, building a new formatter on each call.
 */
package com.zenvafen.luckygold.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
    public static String formatDate(long time, String pattern) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(new Date(time));
    }
}
