/*
 * Maps DownloadModel to the SQLite table DOWNLOAD_MODEL for greenDAO's AbstractDao, which runs the
 * statements and calls these hooks. A column's Property ordinal, its position in createTable, its
 * bind slot (ordinal + 1) and its cursor offset (offset + ordinal) must all agree. Nullable fields
 * (the id and every String) are bound only when non-null, and the primitive fields are always
 * bound. After an insert, updateKeyAfterInsert copies the SQLite row id into the entity.
 */
package com.zenvafen.luckygold.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_MODEL".
 */
public class DownloadModelDao extends AbstractDao<DownloadModel, Long> {

    public static final String TABLENAME = "DOWNLOAD_MODEL";

    /**
     * Properties of entity DownloadModel.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first Property argument is the column's position; it has to match the order in
         * createTable and in readEntity, and each bindValues slot is one higher.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Path = new Property(3, String.class, "path", false, "PATH");
        public final static Property Progress = new Property(4, int.class, "progress", false, "PROGRESS");
        public final static Property Total = new Property(5, long.class, "total", false, "TOTAL");
        public final static Property Download_status = new Property(6, int.class, "download_status", false, "DOWNLOAD_STATUS");
        public final static Property Status = new Property(7, int.class, "status", false, "STATUS");
        public final static Property Step = new Property(8, int.class, "step", false, "STEP");
        public final static Property Cpa_type = new Property(9, int.class, "cpa_type", false, "CPA_TYPE");
        public final static Property Tid = new Property(10, String.class, "tid", false, "TID");
        public final static Property Packagename = new Property(11, String.class, "packagename", false, "PACKAGENAME");
        public final static Property Experience_token = new Property(12, String.class, "experience_token", false, "EXPERIENCE_TOKEN");
    }

    public DownloadModelDao(DaoConfig config) {
        super(config);
    }

    public DownloadModelDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid. The primitive fields map to NOT NULL
        // columns because an int or long can never be null.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_MODEL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"URL\" TEXT," + // 2: url
                "\"PATH\" TEXT," + // 3: path
                "\"PROGRESS\" INTEGER NOT NULL ," + // 4: progress
                "\"TOTAL\" INTEGER NOT NULL ," + // 5: total
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL ," + // 6: download_status
                "\"STATUS\" INTEGER NOT NULL ," + // 7: status
                "\"STEP\" INTEGER NOT NULL ," + // 8: step
                "\"CPA_TYPE\" INTEGER NOT NULL ," + // 9: cpa_type
                "\"TID\" TEXT," + // 10: tid
                "\"PACKAGENAME\" TEXT," + // 11: packagename
                "\"EXPERIENCE_TOKEN\" TEXT);"); // 12: experience_token
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_MODEL\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DownloadModel entity) {
        // The statement may be reused. Clearing first makes each unbound slot NULL, instead of
        // keeping a value from the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Slot 1 holds the id. If it is left unbound it is NULL, and on insert SQLite picks a
            // new rowid.
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String path = entity.getPath();
        if (path != null) {
            stmt.bindString(4, path);
        }
        // Primitives are always bound, so the NOT NULL columns never receive NULL.
        stmt.bindLong(5, entity.getProgress());
        stmt.bindLong(6, entity.getTotal());
        stmt.bindLong(7, entity.getDownload_status());
        stmt.bindLong(8, entity.getStatus());
        stmt.bindLong(9, entity.getStep());
        stmt.bindLong(10, entity.getCpa_type());

        String tid = entity.getTid();
        if (tid != null) {
            stmt.bindString(11, tid);
        }

        String packagename = entity.getPackagename();
        if (packagename != null) {
            stmt.bindString(12, packagename);
        }

        String experience_token = entity.getExperience_token();
        if (experience_token != null) {
            stmt.bindString(13, experience_token);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, which lets the same code read
        // rows that have other columns in front of them.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public DownloadModel readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull first; the primitive columns are read directly
        // because the schema keeps them NOT NULL.
        DownloadModel entity = new DownloadModel( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // path
            cursor.getInt(offset + 4), // progress
            cursor.getLong(offset + 5), // total
            cursor.getInt(offset + 6), // download_status
            cursor.getInt(offset + 7), // status
            cursor.getInt(offset + 8), // step
            cursor.getInt(offset + 9), // cpa_type
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // tid
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // packagename
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // experience_token
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadModel entity, int offset) {
        // Fills an existing entity in place, in the same column order as the constructing
        // readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPath(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
        entity.setTotal(cursor.getLong(offset + 5));
        entity.setDownload_status(cursor.getInt(offset + 6));
        entity.setStatus(cursor.getInt(offset + 7));
        entity.setStep(cursor.getInt(offset + 8));
        entity.setCpa_type(cursor.getInt(offset + 9));
        entity.setTid(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPackagename(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExperience_token(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DownloadModel entity, long rowId) {
        // Because _id is the INTEGER PRIMARY KEY, the returned rowId is the new _id, and it is
        // written back so the entity now has its key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(DownloadModel entity) {
        // A null entity, or one that has not been stored, gives a null key.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run updates of existing rows for this entity.
        return true;
    }

}
