package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ToolColorShape;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ToolColorShape".
 */
public class ToolColorShapeDao extends AbstractDao<ToolColorShape, Long> {

    public static final String TABLENAME = "ToolColorShape";

    /**
     * Properties of entity ToolColorShape.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Color = new Property(2, String.class, "color", false, "COLOR");
        public final static Property Effect_color = new Property(3, String.class, "effect_color", false, "EFFECT_COLOR");
        public final static Property State = new Property(4, int.class, "state", false, "STATE");
        public final static Property Color_id = new Property(5, long.class, "color_id", false, "COLOR_ID");
        public final static Property Default_intensity = new Property(6, int.class, "default_intensity", false, "DEFAULT_INTENSITY");
    }

    public ToolColorShapeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ToolColorShape\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"COLOR\" TEXT," + // 2: color
                "\"EFFECT_COLOR\" TEXT," + // 3: effect_color
                "\"STATE\" INTEGER NOT NULL," + // 4: state
                "\"COLOR_ID\" INTEGER NOT NULL," + // 5: color_id
                "\"DEFAULT_INTENSITY\" INTEGER NOT NULL);"); // 6: default_intensity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ToolColorShape\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ToolColorShape entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(3, color);
        }

        String effect_color = entity.getEffect_color();
        if (effect_color != null) {
            stmt.bindString(4, effect_color);
        }
        stmt.bindLong(5, entity.getState());
        stmt.bindLong(6, entity.getColor_id());
        stmt.bindLong(7, entity.getDefault_intensity());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ToolColorShape entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ToolColorShape readEntity(Cursor cursor, int offset) {
        ToolColorShape entity = new ToolColorShape();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ToolColorShape entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEffect_color(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setState(cursor.getInt(offset + 4));
        entity.setColor_id(cursor.getLong(offset + 5));
        entity.setDefault_intensity(cursor.getInt(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ToolColorShape entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ToolColorShape entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ToolColorShape entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
