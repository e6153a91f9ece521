package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.Banner;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Banner".
 */
public class BannerDao extends AbstractDao<Banner, Long> {

    public static final String TABLENAME = "Banner";

    /**
     * Properties of entity Banner.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Banner_type = new Property(1, Integer.class, "banner_type", false, "BANNER_TYPE");
        public final static Property Sort = new Property(2, int.class, "sort", false, "SORT");
        public final static Property Minversion = new Property(3, String.class, "minversion", false, "MINVERSION");
        public final static Property Maxversion = new Property(4, String.class, "maxversion", false, "MAXVERSION");
    }

    public BannerDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Banner\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"BANNER_TYPE\" INTEGER," + // 1: banner_type
                "\"SORT\" INTEGER NOT NULL," + // 2: sort
                "\"MINVERSION\" TEXT," + // 3: minversion
                "\"MAXVERSION\" TEXT);"); // 4: maxversion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Banner\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Banner entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Integer banner_type = entity.getBanner_type();
        if (banner_type != null) {
            stmt.bindLong(2, banner_type);
        }
        stmt.bindLong(3, entity.getSort());

        String minversion = entity.getMinversion();
        if (minversion != null) {
            stmt.bindString(4, minversion);
        }

        String maxversion = entity.getMaxversion();
        if (maxversion != null) {
            stmt.bindString(5, maxversion);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Banner entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Banner readEntity(Cursor cursor, int offset) {
        Banner entity = new Banner();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Banner entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBanner_type(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setSort(cursor.getInt(offset + 2));
        entity.setMinversion(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMaxversion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Banner entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Banner entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Banner entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
