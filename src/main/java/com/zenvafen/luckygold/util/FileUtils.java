/*
 * Groups file helpers: byte-size constants from kilobyte to yottabyte, the external storage root
 * path, saving a Bitmap as PNG after creating its folder, quiet stream closing, and checking for
 * or creating a named file directly under the external storage root. The Context parameters are
 * not read; fileExists and createFile locate files only through Environment. Failures are caught
 * inside and show up as a false result, a printed stack trace or nothing.
 */
package com.zenvafen.luckygold.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;

public class FileUtils {
    /**
     * The number of bytes in a kilobyte.
     */
    public static final BigInteger ONE_KB_BI = BigInteger.valueOf(1024);

    /**
     * The number of bytes in a megabyte.
     */
    public static final BigInteger ONE_MB_BI = ONE_KB_BI.multiply(ONE_KB_BI);

    /**
     * The number of bytes in a gigabyte.
     */
    public static final BigInteger ONE_GB_BI = ONE_KB_BI.multiply(ONE_MB_BI);

    /** The number of bytes in a terabyte. */
    public static final BigInteger ONE_TB_BI = ONE_KB_BI.multiply(ONE_GB_BI);

    /** The number of bytes in a petabyte. */
    public static final BigInteger ONE_PB_BI = ONE_KB_BI.multiply(ONE_TB_BI);

    /** The number of bytes in an exabyte. */
    public static final BigInteger ONE_EB_BI = ONE_KB_BI.multiply(ONE_PB_BI);

    /** The number of bytes in a zettabyte. */
    public static final BigInteger ONE_ZB = BigInteger.valueOf(1024L).multiply(BigInteger.valueOf(1152921504606846976L));

    /** The number of bytes in a yottabyte. */
    public static final BigInteger ONE_YB = ONE_KB_BI.multiply(ONE_ZB);

    /** An empty array of type <code>File</code>. */
    public static final File[]  EMPTY_FILES = new File[0];

    private static final Charset UTF8 = Charset.forName("UTF-8");



    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    /**
    *保存图片 到本地设备
    **/
    public static boolean saveBitmap(final Bitmap bmp, final String path) {
        boolean isSuccess = false;
        if (bmp != null) {

           // The path must contain a separator; the folder is everything before the last one, e.g.
           // /sdcard/a/b.png gives /sdcard/a, and with no separator substring throws.
           final String filePath = path.substring(0, path.lastIndexOf(File.separator));
            final File folder = new File(filePath);
            if (!folder.exists()) {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // surfaces as FileNotFoundException when the stream opens.
                folder.mkdirs();
            }
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(path),8192);
                // compress reports whether the bitmap was written, and that is returned; a null
                // bitmap or an unopenable path also returns false.
                isSuccess = bmp.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } finally {
                // Runs on every path, including after a failed open where bos is still null, which
                // closeQuietly skips.
                closeQuietly(bos);
            }
        }

        return isSuccess;
    }

    /**
    *关闭资源流
    @param closeables 输入流和输出流
    **/
    public static void closeQuietly(final Closeable... closeables) {
        // Null or empty input does nothing; a close failure on one stream is ignored and the
        // remaining ones are still closed.
        if ((closeables != null) && (closeables.length > 0)) {
            for (final Closeable closeable : closeables) {
                if (closeable != null) {
                    try {
                        closeable.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }


    /**
     * 判断文件是否存在
     *
     */
    public static boolean fileExists(Context context, String fileName) {
        boolean isExists = false;
        try {
            /***获得存储卡的路径 ****/
            String sdCard = Environment.getExternalStorageDirectory().getPath();
            /*** 要创建的目录 ***/
            String path = sdCard + File.separator + "";
            File pathFile = new File(path);
            /*** 如果此目录不存在 ***/
            if (!pathFile.exists()) {
                /*** 创建文件夹 ***/
                pathFile.mkdir();
            }
            File file = new File(path + File.separator + fileName);
            // Any exception leaves the result false instead of propagating.
            if (file.exists())
                isExists = true;
        } catch (Exception ex) {
        }
        return isExists;
    }

    //创建文件
    public static void createFile(Context context, String fileName) {
        try {
            /***获得存储卡的路径 ****/
            String sdCard = Environment.getExternalStorageDirectory().getPath();
            /*** 要创建的目录 ***/
            String path = sdCard + File.separator + "";
            File pathFile = new File(path);
            /*** 如果此目录不存在 ***/
            if (!pathFile.exists()) {
                /*** 创建文件夹 ***/
                pathFile.mkdir();
            }
            File file = new File(path + File.separator + fileName);
            // An existing file is left untouched; errors such as a denied write are printed, not
            // thrown.
            if (!file.exists())
                file.createNewFile();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
