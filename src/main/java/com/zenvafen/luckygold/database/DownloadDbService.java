/*
 * Gives one shared access point, per process, to the download records that greenDAO keeps in the
 * "download.db" SQLite file. The first getInstance call opens the database and keeps the
 * DownloadModelDao, and every later call reuses it. Records can be looked up by package name or
 * saved.
 */
package com.zenvafen.luckygold.database;

import android.content.Context;

/**
 * 下载记录的数据库操作,进程内单例
 */
public class DownloadDbService {

    private static DownloadDbService instance;
    private final DownloadModelDao downloadModelDao;

    /**
     * Opens a writable database at construction, so the first getInstance call does disk work.
     */
    private DownloadDbService(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "download.db", null);
        DaoSession daoSession = new DaoMaster(helper.getWritableDatabase()).newSession();
        downloadModelDao = daoSession.getDownloadModelDao();
    }

    public static synchronized DownloadDbService getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so the singleton never holds on to an Activity.
            instance = new DownloadDbService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 按包名查找下载记录,没有时返回null
     */
    public DownloadModel queryByPackageName(String packageName) {
        // limit(1) keeps unique() from failing when several rows share a package name; no ordering
        // is given, so which of them is returned is not defined.
        return downloadModelDao.queryBuilder()
                .where(DownloadModelDao.Properties.Packagename.eq(packageName))
                .limit(1)
                .unique();
    }

    /**
     * id为空时新增一行,否则替换同id的行
     */
    public void saveOrUpdate(DownloadModel model) {
        // After an insert, DownloadModelDao.updateKeyAfterInsert writes the new row id into model,
        // so later saves of the same object replace that row.
        downloadModelDao.insertOrReplace(model);
    }
}
