/*
 * String helpers for blank checks, phone-number checks, date and money formatting, and carrier
 * lookup by number prefix. formatWanAmount passes the output of divideByTenThousand into
 * formatNumber, and getCarrierType uses contains to search its prefix tables.
 */
package com.zenvafen.luckygold.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {


    /**
     * Each thread gets its own SimpleDateFormat copy, because a single SimpleDateFormat instance
     * must not be shared across threads.
     */
    private static final ThreadLocal<SimpleDateFormat> dateTimeFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateTimeFormat();
        }

        protected SimpleDateFormat createDateTimeFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    private static final ThreadLocal<SimpleDateFormat> dateFormat = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return createDateFormat();
        }

        protected SimpleDateFormat createDateFormat() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };

    /**
     * Requires a 1, then one or more digits from 3 to 8, then nine digits; matches() makes the
     * whole input fit this, so "13812345678" passes.
     */
    private static final Pattern PHONE_PATTERN = Pattern
            .compile("^[1][3-8]+\\d{9}");
    private static final Pattern EMAIL_PATTERN = Pattern
            .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

    /**
     * Check is empty or blank (spaces, tabs, line breaks) or not
     */
    public static boolean isBlank(CharSequence str) {
        // For a CharSequence that is not a String the equals test is false, but an empty one still
        // reaches the loop and returns true.
        if ((str == null) || ("".equals(str))) {
            return true;
        }

        for (int i = 0; i < str.length(); i++) {
            char ch = str.charAt(i);
            // Only space, tab, carriage return and line feed count as blank; any other whitespace,
            // such as a non-breaking space, makes the string non-blank.
            if (ch != ' ' && ch != '\t' && ch != '\r' && ch != '\n') {
                return false;
            }
        }

        return true;
    }

    /**
     * 是否合法的手机号
     */
    public static boolean isMobilePhone(CharSequence mobileNo) {
        if (isBlank(mobileNo)) {
            return false;
        }
        Matcher m = PHONE_PATTERN.matcher(mobileNo);
        return m.matches();
    }


    public static String formatTime(String format, long time) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleFormat = new SimpleDateFormat(format);
        return simpleFormat.format(new Date(time));
    }


    /**
     * 除以一万
     */
    public static String divideByTenThousand(String str) {
        // Example: "123456" becomes 12.3456 and then "12.35"; a null or non-numeric string throws.
        double str2double = Double.parseDouble(str);
        double resultdouble = str2double / 10000;
        String format = String.format("%.2f", resultdouble);
        return format;
    }

    public static String formatNumber(String str) {
        try {
            String result = str;
            if (!TextUtils.isEmpty(str)) {
                // True when there is no dot or the dot is the first character; such values are cut
                // to a long and grouped, so "1234567" gives "1,234,567" in a locale that groups
                // with commas.
                if (str.indexOf(".") < 1) {
                    Double str2Double = new Double(str);
                    long mNum = str2Double.longValue();
                    NumberFormat format = NumberFormat.getInstance();
                    format.setGroupingUsed(true);
                    result = format.format(mNum);
                } else {
                    double mNum = Double.parseDouble(str);
                    // Other values are rounded half up to two decimal places, so "3.5" gives
                    // "3.50".
                    result = new BigDecimal(mNum)
                            .setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                }
            }
            return result;
        } catch (Exception e) {
            // On any failure the input is returned unchanged.
            e.printStackTrace();
            return str;
        }
    }

    /**
     * 取得万元（用于 带到账 累计投资等 显示）
     */
    public static String formatWanAmount(String amount) {
        String formatAmount;
        // In locales that write a dot, the divided value always has a dot after its first digit,
        // so formatNumber takes its two-decimal branch: "123456789" becomes "12345.68", with no
        // grouping.
        formatAmount = divideByTenThousand(amount);
        formatAmount = formatNumber(formatAmount);
        return formatAmount;
    }

    /**
     * 取得分钟（用于 到期时间显示）
     * 将秒的格式时间转化为 yyyy-MM-dd HH:mm类型
     *
     * @param seconds 秒
     */
    public static String formatMinute(long seconds) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Seconds are scaled to milliseconds, so 60 becomes 60000, one minute after the epoch,
        // shown in the default time zone.
        return format.format(new Date(seconds * 1000));
    }

    /**
     * -1：其他
     * 0: 移动
     * 1：联通
     * 2：电信
     */
    public static int getCarrierType(String phoneNum) {
        // Only numbers that are exactly 11 characters long after trimming are looked up; anything
        // else gives -1.
        if (phoneNum == null || phoneNum.trim().length() != 11) {
            return -1;
        }

        //139、138、137、136、135、134、147、150、151、152、157、158、159、182、183、184、187、188
        int[] cmcc = new int[]{134, 135, 136, 137, 138, 139, 147, 150, 151, 152, 157, 158, 159, 182, 183, 184, 187, 188};
        int[] cucc = new int[]{130, 131, 132, 155, 156, 185, 186, 145};//130、131、132、155、156、185、186、145
        int[] ctc = new int[]{133, 153, 189, 180, 181, 177};//133、153、189、180、181、177

        // The first three characters pick the carrier: "13812345678" gives 138, which is in cmcc,
        // so the result is 0; a non-numeric prefix makes parseInt throw NumberFormatException.
        int phonePrefix = Integer.parseInt(phoneNum.substring(0, 3));
        if (contains(cmcc, phonePrefix)) {
            return 0;
        } else if (contains(cucc, phonePrefix)) {
            return 1;
        } else if (contains(ctc, phonePrefix)) {
            return 2;
        } else {
            return -1;
        }

    }

    /**
     * A linear scan that stops at the first match; an empty array gives false.
     */
    public static boolean contains(int[] arr, int value) {
        boolean isContain = false;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == value) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }
}
