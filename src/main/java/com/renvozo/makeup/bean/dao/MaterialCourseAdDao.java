package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.MaterialCourseAd;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MaterialCourseAd".
 */
public class MaterialCourseAdDao extends AbstractDao<MaterialCourseAd, String> {

    public static final String TABLENAME = "MaterialCourseAd";

    /**
     * Properties of entity MaterialCourseAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MakeupId = new Property(0, String.class, "makeupId", true, "MAKEUP_ID");
        public final static Property Id = new Property(1, Integer.class, "id", false, "ID");
        public final static Property Url = new Property(2, String.class, "url", false, "URL");
        public final static Property Pic = new Property(3, String.class, "pic", false, "PIC");
        public final static Property Minversion = new Property(4, String.class, "minversion", false, "MINVERSION");
        public final static Property Maxversion = new Property(5, String.class, "maxversion", false, "MAXVERSION");
    }

    public MaterialCourseAdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MaterialCourseAd\" (" + //
                "\"MAKEUP_ID\" TEXT PRIMARY KEY," + // 0: makeupId
                "\"ID\" INTEGER," + // 1: id
                "\"URL\" TEXT," + // 2: url
                "\"PIC\" TEXT," + // 3: pic
                "\"MINVERSION\" TEXT," + // 4: minversion
                "\"MAXVERSION\" TEXT);"); // 5: maxversion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MaterialCourseAd\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MaterialCourseAd entity) {
        stmt.clearBindings();

        String makeupId = entity.getMakeupId();
        if (makeupId != null) {
            stmt.bindString(1, makeupId);
        }

        Integer id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(3, url);
        }

        String pic = entity.getPic();
        if (pic != null) {
            stmt.bindString(4, pic);
        }

        String minversion = entity.getMinversion();
        if (minversion != null) {
            stmt.bindString(5, minversion);
        }

        String maxversion = entity.getMaxversion();
        if (maxversion != null) {
            stmt.bindString(6, maxversion);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MaterialCourseAd entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public MaterialCourseAd readEntity(Cursor cursor, int offset) {
        MaterialCourseAd entity = new MaterialCourseAd();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MaterialCourseAd entity, int offset) {
        entity.setMakeupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPic(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMinversion(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMaxversion(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected final String updateKeyAfterInsert(MaterialCourseAd entity, long rowId) {
        return entity.getMakeupId();
    }

    @Override
    public String getKey(MaterialCourseAd entity) {
        if (entity != null) {
            return entity.getMakeupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MaterialCourseAd entity) {
        return entity.getMakeupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
