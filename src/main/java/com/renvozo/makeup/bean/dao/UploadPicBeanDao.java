package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.UploadPicBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "UploadPicBean".
 */
public class UploadPicBeanDao extends AbstractDao<UploadPicBean, Long> {

    public static final String TABLENAME = "UploadPicBean";

    /**
     * Properties of entity UploadPicBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PicPath = new Property(1, String.class, "picPath", false, "PIC_PATH");
        public final static Property Logs = new Property(2, String.class, "logs", false, "LOGS");
        public final static Property Points = new Property(3, String.class, "points", false, "POINTS");
        public final static Property Type = new Property(4, Integer.class, "type", false, "TYPE");
        public final static Property State = new Property(5, Integer.class, "state", false, "STATE");
    }

    public UploadPicBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"UploadPicBean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PIC_PATH\" TEXT," + // 1: picPath
                "\"LOGS\" TEXT," + // 2: logs
                "\"POINTS\" TEXT," + // 3: points
                "\"TYPE\" INTEGER," + // 4: type
                "\"STATE\" INTEGER);"); // 5: state
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"UploadPicBean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UploadPicBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String picPath = entity.getPicPath();
        if (picPath != null) {
            stmt.bindString(2, picPath);
        }

        String logs = entity.getLogs();
        if (logs != null) {
            stmt.bindString(3, logs);
        }

        String points = entity.getPoints();
        if (points != null) {
            stmt.bindString(4, points);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(5, type);
        }

        Integer state = entity.getState();
        if (state != null) {
            stmt.bindLong(6, state);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UploadPicBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public UploadPicBean readEntity(Cursor cursor, int offset) {
        UploadPicBean entity = new UploadPicBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UploadPicBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPicPath(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogs(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPoints(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(UploadPicBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UploadPicBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UploadPicBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
