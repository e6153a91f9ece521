package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ToolColorShapeEyebrow;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ToolColorShapeEyebrow".
 */
public class ToolColorShapeEyebrowDao extends AbstractDao<ToolColorShapeEyebrow, Long> {

    public static final String TABLENAME = "ToolColorShapeEyebrow";

    /**
     * Properties of entity ToolColorShapeEyebrow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Shape_id = new Property(0, Long.class, "shape_id", false, "SHAPE_ID");
        public final static Property Pk_id = new Property(1, Long.class, "pk_id", true, "PK_ID");
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property Id = new Property(3, long.class, "id", false, "ID");
        public final static Property Intensity = new Property(4, int.class, "intensity", false, "INTENSITY");
        public final static Property Pre_intensity = new Property(5, int.class, "pre_intensity", false, "PRE_INTENSITY");
        public final static Property Color_id = new Property(6, Long.class, "color_id", false, "COLOR_ID");
    }

    private DaoSession daoSession;

    public ToolColorShapeEyebrowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ToolColorShapeEyebrow\" (" + //
                "\"SHAPE_ID\" INTEGER," + // 0: shape_id
                "\"PK_ID\" INTEGER PRIMARY KEY," + // 1: pk_id
                "\"PID\" TEXT," + // 2: pid
                "\"ID\" INTEGER NOT NULL," + // 3: id
                "\"INTENSITY\" INTEGER NOT NULL," + // 4: intensity
                "\"PRE_INTENSITY\" INTEGER NOT NULL," + // 5: pre_intensity
                "\"COLOR_ID\" INTEGER);"); // 6: color_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ToolColorShapeEyebrow\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ToolColorShapeEyebrow entity) {
        stmt.clearBindings();

        Long shape_id = entity.getShape_id();
        if (shape_id != null) {
            stmt.bindLong(1, shape_id);
        }

        Long pk_id = entity.getPk_id();
        if (pk_id != null) {
            stmt.bindLong(2, pk_id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
        stmt.bindLong(4, entity.getId());
        stmt.bindLong(5, entity.getIntensity());
        stmt.bindLong(6, entity.getPre_intensity());

        Long color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindLong(7, color_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ToolColorShapeEyebrow entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
    }

    @Override
    public ToolColorShapeEyebrow readEntity(Cursor cursor, int offset) {
        ToolColorShapeEyebrow entity = new ToolColorShapeEyebrow();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ToolColorShapeEyebrow entity, int offset) {
        entity.setShape_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPk_id(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setId(cursor.getLong(offset + 3));
        entity.setIntensity(cursor.getInt(offset + 4));
        entity.setPre_intensity(cursor.getInt(offset + 5));
        entity.setColor_id(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(ToolColorShapeEyebrow entity, long rowId) {
        entity.setPk_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ToolColorShapeEyebrow entity) {
        if (entity != null) {
            return entity.getPk_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ToolColorShapeEyebrow entity) {
        return entity.getPk_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(ToolColorShapeEyebrow entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
