/*
 * Picks a directory for cached files, trying app-specific external storage first and falling back
 * to internal storage. The one-argument form asks for a "cache" folder, and every overload ends in
 * the four-argument method. That method checks the media state and the write permission before it
 * creates the external folder.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public final class CacheDirUtil {


    public static File getDiskCacheDir(Context context) {
        return getDiskCacheDir(context, true, "cache");
    }


    public static File getDiskCacheDir(Context context, boolean isProtected, String uniqueName) {
        return getDiskCacheDir(context, true, isProtected, uniqueName);
    }


    public static File getDiskCacheDir(Context context, boolean preferExternal, boolean isProtected,
                                       String uniqueName) {
        File result = null;

        // Starts empty, so if reading the storage state throws, the mounted test below fails and
        // external storage is skipped.
        String getExternalStatText = "";
        try {
            getExternalStatText = Environment.getExternalStorageState();
        } catch (NullPointerException | IncompatibleClassChangeError e) {
        }

        if (preferExternal && Environment.MEDIA_MOUNTED.equals(getExternalStatText) && hasStoragePermission(context)) {
            result = createExternalCacheDir(context, isProtected, uniqueName);
        }

        if (result == null) {
            // This internal fallback does not use uniqueName; only the hard-coded path below
            // appends it.
            result = context.getCacheDir();
        }

        if (result == null) {
            String cacheDirPath = "/data/data/" + context.getPackageName() + "/" + uniqueName + "/";

            result = new File(cacheDirPath);
        }

        return result;
    }


    private static File createExternalCacheDir(Context context, boolean isProtected, String uniqueName) {
        // Builds <external root>/Android/data/<package>/<uniqueName>, for example
        // .../Android/data/<package>/cache for the default call.
        File appCacheDir = new File(new File(Environment.getExternalStorageDirectory(), "Android"), "data");
        appCacheDir = new File(new File(appCacheDir, context.getPackageName()), uniqueName);
        if (!appCacheDir.exists()) {
            // A failed mkdirs returns null, which makes the caller fall back to internal storage.
            if (!appCacheDir.mkdirs()) {
                return null;
            }
            try {
                // The empty .nomedia file keeps media scanners from indexing cached images; if it
                // cannot be created the error is ignored and the directory is still returned.
                new File(appCacheDir, ".nomedia").createNewFile();
            } catch (IOException e) {
            }
        }
        return appCacheDir;
    }

    private static boolean hasStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
