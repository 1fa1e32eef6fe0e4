/*
 * Device and app helpers built on Android system services. They give a stable device identifier
 * and an encoded device fingerprint, and check which app is in the foreground and which processes
 * run. They also install and launch packages, look up the app version, compute an MD5 hex digest,
 * and read the channel from the APK's entries or its meta-data. The methods share no state.
 * Several need runtime permissions or usage-stats access, and without them they fall back to other
 * sources or to default answers.
 */
package com.zenvafen.luckygold.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 系统信息的工具类
 */
@SuppressLint("SimpleDateFormat")
public final class SystemUtil {

    /**
     * 获取设备UUID
     */
    public static String getDeviceUuid(Context ctx) {
        // When permission is missing, an Activity starts the request, which completes
        // asynchronously, so the code below runs at once without the device id.
        boolean granted = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        // Only an Activity can request the permission, so other contexts skip the request.
        if (!granted && ctx instanceof Activity) {
            ActivityCompat.requestPermissions(((Activity) ctx), new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        }
        final TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Without the permission the device id is null, which sends control down the ANDROID_ID
        // and Wi-Fi fallbacks.
        String tmDevice = granted ? tm.getDeviceId() : null;

        LogUtil.log("deviceid____" + tmDevice);

        String androidId = "";
        String uniqueName = "";
        try {
            if (StringUtil.isBlank(tmDevice)) {
                androidId = android.provider.Settings.Secure.getString(
                        ctx.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

                // A blank ANDROID_ID, or one equal to this fixed value, is not used, and the Wi-Fi
                // MAC address is taken instead.
                if (!("9774d56d682e549c".equals(androidId))
                        && !StringUtil.isBlank(androidId)) {
                    tmDevice = androidId;
                } else {

                    final WifiManager wifi = (WifiManager) ctx
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo info = wifi.getConnectionInfo();
                    tmDevice = info.getMacAddress();

                }
            }
            // Makes a name-based UUID (version 3, from the MD5 of the bytes), so the same
            // identifier always yields the same UUID string; "utf8" is an accepted alias of UTF-8.
            uniqueName = UUID.nameUUIDFromBytes(tmDevice.getBytes("utf8"))
                    .toString();
        } catch (UnsupportedEncodingException e) {
        }

        // The result is empty only when the encoding lookup throws, and that exception is
        // swallowed.
        return uniqueName;
    }

    /**
     * 用于判断运行的进程是否是目标进程
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isAppForeground(Context ctx, String packageName) {
        String topActivity = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager mUsageStatsManager = (UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE);
            long time = System.currentTimeMillis();
            // The window is the last 15 minutes: 1000 * 60 * 15 = 900000 ms before now.
            List<UsageStats> stats = mUsageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, time - 1000 * 60 * 15, time);
            if (stats != null && stats.size() > 0) {
                SortedMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                for (UsageStats usageStats : stats) {
                    // Keyed by last-used time, so lastKey gives the most recently used package;
                    // entries with equal times overwrite each other, and the last one seen is
                    // kept.
                    mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                }
                if (mySortedMap != null && !mySortedMap.isEmpty()) {
                    topActivity = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                }
            }
            // A miss here is not final: the process and task checks below still run.
            if (packageName.equals(topActivity)) {
                return true;
            }
        }


        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        List<ActivityManager.RunningTaskInfo> rti = manager.getRunningTasks(1);
        // A running process with the package's name counts as a match only in the foreground; the
        // list is null when no process is visible.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                if (packageName.equals(processInfo.processName)
                        && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
        }
        // Last fallback: the package of the top activity in the most recent task.
        if (rti != null && rti.size() > 0) {
            String topPackage = rti.get(0).topActivity.getPackageName();
            return packageName.equals(topPackage);
        }


        return false;
    }

    /**
     * 判断应用是否已经安装
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        boolean installed = false;
        // A null or empty package name returns false without querying the package manager.
        if ((packageName != null) && (!"".equals(packageName))) {
            try {
                ctx.getPackageManager()
                        .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed, which is the false case.
                installed = false;
            }
        }
        return installed;
    }

    /**
     * 判断应用的是否有其他进程在运行
     */
    public static boolean hasOtherProcessRunning(Context ctx) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            UsageStatsManager usageStatsManager = (UsageStatsManager) ctx.getSystemService
                    (Context.USAGE_STATS_SERVICE);
            Calendar cal = Calendar.getInstance();
            long endTime = cal.getTimeInMillis();

            cal.add(Calendar.YEAR, -1);  // 1 year ago

            long startTime = cal.getTimeInMillis();
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY,
                    startTime, endTime);

            // Any usage record in that year returns true at once, before the running processes are
            // looked at.
            if (usageStatsList != null && usageStatsList.size() > 0) {
                return true;
            }
        }
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        // Otherwise the result is true only if more than one running process is listed.
        if (runningAppProcessInfoList != null && runningAppProcessInfoList.size() > 1) {
            result = true;
        }
        return result;
    }


    /**
     * 安装应用
     */
    public static boolean installApk(Context ctx, File file) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // setData clears the type set just above, and setType clears the data, so
            // setDataAndType is the call whose values take effect.
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(file));
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // Needed when ctx is not an Activity, because starting an activity from any other
            // context requires a new task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(intent);
        } catch (Exception e) {
            // Any exception from starting the installer, such as no activity handling the intent,
            // becomes false.
            return false;
        }
        return true;
    }


    /**
     * 返回当前程序版本号
     */
    public static int getVersionCode(Context ctx) {
        int versionCode = 0;
        try {
            // ---get the package info---
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package becomes an unchecked exception, so callers
            // never receive 0 from a failed lookup.
            throw new RuntimeException(SystemUtil.class.getName()
                    + "the application not found");
        }
        return versionCode;
    }


    /**
     * 启动应用
     */
    public static boolean launchApp(Context ctx, String packageName) {
        try {
            ctx.startActivity(ctx.getPackageManager()
                    .getLaunchIntentForPackage(packageName));
            return true;
        } catch (Exception e) {

        }
        // Any exception thrown while launching is caught and reported as false.
        return false;
    }


    public static String md5(String string) {
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed as that
            // encoding's bytes.
            md5.update(string.getBytes());
            byte[] bytes = md5.digest();
            char[] str = new char[16 * 2];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                byte byte0 = bytes[i];
                // The byte is sign-extended to an int before the shift, and the mask keeps only
                // its high nibble: byte 0xA3 gives 0xA and then 0x3, written as "a3".
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached whenever an exception is caught, including for a null input, so the result can
        // be null.
        return null;
    }

    public static String getApkChannel(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        String channel = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                // Takes the first entry whose name begins with this prefix; no later entries are
                // examined.
                if (entryName.startsWith("META-INF/jxz")) {
                    channel = entryName;
                    break;
                }
            }
        } catch (IOException e) {
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException ignore) {
                }
            }
        }
        // Returns everything after the first underscore, so an entry named prefix_abc_1 gives
        // "abc_1"; with no matching entry or no underscore the split has one part and the result
        // is "".
        String[] split = channel.split("_");
        if (split != null && split.length >= 2) {
            return channel.substring(split[0].length() + 1);
        }

        return "";
    }

    public static String getUmengChannel(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Bundle.getString returns null when the meta-data has no such key.
        String channel = appInfo.metaData.getString("UMENG_CHANNEL");
        return channel;
    }

    public static boolean isArmCpu(Context pContext) {
        boolean result = true;
        try {
            String[] args2 = {"/system/bin/cat",
                    "/system/build.prop"};
            // Runs cat on the build properties file and reads all of its output.
            ProcessBuilder cmd2 = new ProcessBuilder(args2);
            Process process2 = cmd2.start();
            StringBuffer sb = new StringBuffer();
            String readLine;
            BufferedReader responseReader = new BufferedReader(new InputStreamReader(process2.getInputStream(), "utf-8"));
            while ((readLine = responseReader.readLine()) != null) {
                // Lines are joined without separators, which is enough here because the check
                // below only searches for a substring.
                sb.append(readLine);
            }
            String cpuInfo = sb.toString();
            responseReader.close();
            // True when the primary ABI property starts with arm, for example a line
            // "ro.product.cpu.abi=arm64-v8a"; if reading fails, the default true is returned.
            return cpuInfo.toLowerCase().contains("ro.product.cpu.abi=arm");
        } catch (IOException e) {
        }
        return result;
    }

    public static String getDeviceInfoHash(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Without the phone-state permission the telephony parts are left blank.
        boolean granted = ActivityCompat.checkSelfPermission(ctx, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        String tmDevice = granted ? tm.getDeviceId() : null;
        String androidId = android.provider.Settings.Secure.getString(
                ctx.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        WifiManager wifiService = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
        String mac = "";
        if (wifiService != null) {
            WifiInfo info = wifiService.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        }

        final String salt = "YOUR_DEVICE_HASH_SALT";
        final String simSerialNumber = granted ? ((TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber() : null;
        final String subscriberId = granted ? ((TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId() : null;

        // Joins device id, ANDROID_ID, MAC, SIM serial and subscriber id with commas, with blank
        // values as empty fields, for example ",abc,,," when only ANDROID_ID is known; that text
        // is Base64-encoded and prefixed with the salt.
        final String hash = salt + Base64.encodeToString(((StringUtil.isBlank(tmDevice) ? "" : tmDevice) + "," + (StringUtil
                .isBlank(androidId) ? "" : androidId) + "," + (StringUtil.isBlank(mac) ? "" : mac) + "," + (StringUtil
                .isBlank(simSerialNumber) ? "" : simSerialNumber) + "," + (StringUtil.isBlank(subscriberId) ? "" : subscriberId)).getBytes(), Base64.DEFAULT);
        // The salted string is Base64-encoded again; Base64.DEFAULT ends its output with a
        // newline, so the inner newline is part of the outer encoding and the result also ends
        // with one.
        return Base64.encodeToString(hash.getBytes(), Base64.DEFAULT);
    }

}
