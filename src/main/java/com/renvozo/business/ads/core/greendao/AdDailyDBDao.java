package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.data.bean.AdDailyDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "AD_DAILY_DB", written like {@link AdDataDBDao}.
 */
public class AdDailyDBDao extends AbstractDao<AdDailyDB, String> {

    public static final String TABLENAME = "AD_DAILY_DB";

    public static class Properties {
        public final static Property mainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property positionId = new Property(1, int.class, "positionId", false, "POSITION_ID");
        public final static Property date = new Property(2, String.class, "date", false, "DATE");
    }

    public AdDailyDBDao(DaoConfig config, AdDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_DAILY_DB\" (" + //
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"POSITION_ID\" INTEGER NOT NULL ," + // 1: positionId
                "\"DATE\" TEXT);"); // 2: date
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_DAILY_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdDailyDB entity) {
        stmt.clearBindings();
        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        stmt.bindLong(2, entity.getPositionId());
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdDailyDB entity) {
        stmt.clearBindings();
        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        stmt.bindLong(2, entity.getPositionId());
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(3, date);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AdDailyDB readEntity(Cursor cursor, int offset) {
        return new AdDailyDB( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.getInt(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2)
        );
    }

    @Override
    public void readEntity(Cursor cursor, AdDailyDB entity, int offset) {
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPositionId(cursor.getInt(offset + 1));
        entity.setDate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final String updateKeyAfterInsert(AdDailyDB entity, long rowId) {
        return entity.getMainKey();
    }

    @Override
    public String getKey(AdDailyDB entity) {
        return entity != null ? entity.getMainKey() : null;
    }

    @Override
    public boolean hasKey(AdDailyDB entity) {
        return entity.getMainKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
