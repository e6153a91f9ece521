/*
 * Maps AdDataDB objects to rows of AD_DATA_DB, keyed by the caller-supplied string mainKey. One
 * column order, mainKey, adIdeaId, cacheExpires, adData then videoDuration, is shared by
 * Properties, createTable, both bindValues overloads and the read methods. Writes bind statement
 * parameters 1 to 5, and reads take cursor columns offset+0 to offset+4.
 */
package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.data.bean.AdDataDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AD_DATA_DB".
 *
 * @see com.renvozo.business.ads.core.data.bean.AdDataDB
 */
public class AdDataDBDao extends AbstractDao<AdDataDB, String> {

    /**
     * 表名
     */
    public static final String TABLENAME = "AD_DATA_DB";

    /**
     * Properties of entity DAO.
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * 主键
         */
        public final static Property mainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");

        /**
         * Each Property ordinal must equal the column's position in createTable and in the bind
         * and read methods. Reordering one without the others shifts values into the wrong
         * columns.
         */
        public final static Property adIdeaId = new Property(1, String.class, "adIdeaId", false, "AD_IDEA_ID");

        /**
         * 过期时间
         */
        public final static Property cacheExpires = new Property(2, long.class, "cacheExpires", false, "CACHE_EXPIRES");

        public final static Property adData = new Property(3, String.class, "adData", false, "AD_DATA");

        /**
         * 视频时长
         */
        public final static Property videoDuration = new Property(4, int.class, "videoDuration", false, "VIDEO_DURATION");
    }


    public AdDataDBDao(DaoConfig config, AdDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CACHE_EXPIRES and VIDEO_DURATION are NOT NULL because they map to the primitive long and
        // int fields, which always have a value.
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DATA_DB\" (" + //
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"AD_IDEA_ID\" TEXT," + // 1: adIdeaId
                "\"CACHE_EXPIRES\" INTEGER NOT NULL ," + // 2: cacheExpires
                "\"AD_DATA\" TEXT," + // 3: adData
                "\"VIDEO_DURATION\" INTEGER NOT NULL );"); // 4: videoDuration
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists? "IF EXISTS ": "") + "\"AD_DATA_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdDataDB entity) {
        // Null string fields are skipped below, not bound. Clearing first makes them bind as NULL
        // rather than keep a value from the previous entity when the statement is reused.
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        // A null mainKey leaves parameter 1 NULL, which the NOT NULL primary key rejects, so the
        // write fails.
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }

        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(2, adIdeaId);
        }
        // Primitive fields are bound every time, with no null check.
        stmt.bindLong(3, entity.getCacheExpires());

        String adData = entity.getAdData();
        if (adData != null) {
            stmt.bindString(4, adData);
        }
        stmt.bindLong(5, entity.getVideoDuration());
    }

    /**
     * Does the same work as the DatabaseStatement overload above; the two must stay in step when
     * columns change.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AdDataDB entity) {
        stmt.clearBindings();

        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }

        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(2, adIdeaId);
        }
        stmt.bindLong(3, entity.getCacheExpires());

        String adData = entity.getAdData();
        if (adData != null) {
            stmt.bindString(4, adData);
        }
        stmt.bindLong(5, entity.getVideoDuration());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns. The offset lets those columns sit after
        // others in a wider cursor.
        return cursor.isNull(offset + 0)? null: cursor.getString(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public AdDataDB readEntity(Cursor cursor, int offset) {
        // Only the text columns are null-checked; the two NOT NULL integer columns are read
        // straight into primitives.
        return new AdDataDB( //
                cursor.isNull(offset + 0)? null: cursor.getString(offset + 0), // mainKey
                cursor.isNull(offset + 1)? null: cursor.getString(offset + 1), // adIdeaId
                cursor.getLong(offset + 2), // cacheExpires
                cursor.isNull(offset + 3)? null: cursor.getString(offset + 3), // adData
                cursor.getInt(offset + 4) // videoDuration
        );
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AdDataDB entity, int offset) {
        // Refreshes an existing object in place with the same column mapping as the constructor
        // path above.
        entity.setMainKey(cursor.isNull(offset + 0)? null: cursor.getString(offset + 0));
        entity.setAdIdeaId(cursor.isNull(offset + 1)? null: cursor.getString(offset + 1));
        entity.setCacheExpires(cursor.getLong(offset + 2));
        entity.setAdData(cursor.isNull(offset + 3)? null: cursor.getString(offset + 3));
        entity.setVideoDuration(cursor.getInt(offset + 4));
    }

    /**
     * The key is the caller's mainKey, not SQLite's rowId, so insert leaves it unchanged.
     */
    @Override
    protected final String updateKeyAfterInsert(AdDataDB entity, long rowId) {
        return entity.getMainKey();
    }

    /** @inheritdoc */
    @Override
    public String getKey(AdDataDB entity) {
        // Null-safe, unlike hasKey below, which needs a non-null entity.
        return entity != null? entity.getMainKey(): null;
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(AdDataDB entity) {
        return entity.getMainKey() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() on this table; rows are matched by MAIN_KEY.
        return true;
    }

}
