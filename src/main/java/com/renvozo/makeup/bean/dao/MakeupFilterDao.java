package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.MakeupFilter;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MakeupFilter".
 */
public class MakeupFilterDao extends AbstractDao<MakeupFilter, String> {

    public static final String TABLENAME = "MakeupFilter";

    /**
     * Properties of entity MakeupFilter.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property FilterId = new Property(0, String.class, "filterId", true, "FILTER_ID");
        public final static Property Thumbnail = new Property(1, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property Alpha = new Property(3, int.class, "alpha", false, "ALPHA");
        public final static Property UserAlpha = new Property(4, Integer.class, "userAlpha", false, "USER_ALPHA");
        public final static Property InsertOrder = new Property(5, long.class, "insertOrder", false, "INSERT_ORDER");
    }

    public MakeupFilterDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MakeupFilter\" (" + //
                "\"FILTER_ID\" TEXT PRIMARY KEY," + // 0: filterId
                "\"THUMBNAIL\" TEXT," + // 1: thumbnail
                "\"NAME\" TEXT," + // 2: name
                "\"ALPHA\" INTEGER NOT NULL," + // 3: alpha
                "\"USER_ALPHA\" INTEGER," + // 4: userAlpha
                "\"INSERT_ORDER\" INTEGER NOT NULL);"); // 5: insertOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MakeupFilter\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MakeupFilter entity) {
        stmt.clearBindings();

        String filterId = entity.getFilterId();
        if (filterId != null) {
            stmt.bindString(1, filterId);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(2, thumbnail);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getAlpha());

        Integer userAlpha = entity.getUserAlpha();
        if (userAlpha != null) {
            stmt.bindLong(5, userAlpha);
        }
        stmt.bindLong(6, entity.getInsertOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MakeupFilter entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MakeupFilter readEntity(Cursor cursor, int offset) {
        MakeupFilter entity = new MakeupFilter();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MakeupFilter entity, int offset) {
        entity.setFilterId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setThumbnail(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAlpha(cursor.getInt(offset + 3));
        entity.setUserAlpha(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setInsertOrder(cursor.getLong(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(MakeupFilter entity, long rowId) {
        return entity.getFilterId();
    }

    @Override
    public String getKey(MakeupFilter entity) {
        if (entity != null) {
            return entity.getFilterId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MakeupFilter entity) {
        return entity.getFilterId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
