/*
 * Holds the DownloadModel DAO for one session. It clones the config that DaoMaster registered,
 * gives the clone an identity scope of the requested type, and registers the DAO so entity
 * operations in this session can find it.
 */
package com.zenvafen.luckygold.database;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DownloadModelDao downloadModelDao;

    private final DaoConfig downloadModelDaoConfig;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so the identity scope set up next belongs to this session alone, not to every
        // session sharing the map.
        downloadModelDaoConfig = daoConfigMap.get(DownloadModelDao.class).clone();
        downloadModelDaoConfig.initIdentityScope(type);

        downloadModelDao = new DownloadModelDao(downloadModelDaoConfig, this);

        registerDao(DownloadModel.class, downloadModelDao);
    }

    public void clear() {
        // Empties only this session's entity cache; nothing in the database changes.
        downloadModelDaoConfig.getIdentityScope().clear();
    }

    public DownloadModelDao getDownloadModelDao() {
        return downloadModelDao;
    }

}
