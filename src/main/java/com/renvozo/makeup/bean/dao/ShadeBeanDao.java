package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ShadeBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ShadeBean".
 */
public class ShadeBeanDao extends AbstractDao<ShadeBean, Long> {

    public static final String TABLENAME = "ShadeBean";

    /**
     * Properties of entity ShadeBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pid = new Property(1, String.class, "pid", false, "PID");
        public final static Property Color_id = new Property(2, String.class, "color_id", false, "COLOR_ID");
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property Show_color = new Property(5, String.class, "show_color", false, "SHOW_COLOR");
        public final static Property LightColorRGBA = new Property(6, String.class, "lightColorRGBA", false, "LIGHT_COLOR_RGBA");
        public final static Property Mode = new Property(7, String.class, "mode", false, "MODE");
        public final static Property DefaultAlpha = new Property(8, int.class, "defaultAlpha", false, "DEFAULT_ALPHA");
        public final static Property After_DefaultAlpha = new Property(9, int.class, "after_DefaultAlpha", false, "AFTER__DEFAULT_ALPHA");
        public final static Property Brightness = new Property(10, float.class, "brightness", false, "BRIGHTNESS");
        public final static Property After_brightness = new Property(11, float.class, "after_brightness", false, "AFTER_BRIGHTNESS");
        public final static Property LightAlpha = new Property(12, float.class, "lightAlpha", false, "LIGHT_ALPHA");
        public final static Property GlossAlpha = new Property(13, float.class, "glossAlpha", false, "GLOSS_ALPHA");
    }

    public ShadeBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ShadeBean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PID\" TEXT," + // 1: pid
                "\"COLOR_ID\" TEXT," + // 2: color_id
                "\"STATE\" INTEGER NOT NULL," + // 3: state
                "\"COLOR\" TEXT," + // 4: color
                "\"SHOW_COLOR\" TEXT," + // 5: show_color
                "\"LIGHT_COLOR_RGBA\" TEXT," + // 6: lightColorRGBA
                "\"MODE\" TEXT," + // 7: mode
                "\"DEFAULT_ALPHA\" INTEGER NOT NULL," + // 8: defaultAlpha
                "\"AFTER__DEFAULT_ALPHA\" INTEGER NOT NULL," + // 9: after_DefaultAlpha
                "\"BRIGHTNESS\" REAL NOT NULL," + // 10: brightness
                "\"AFTER_BRIGHTNESS\" REAL NOT NULL," + // 11: after_brightness
                "\"LIGHT_ALPHA\" REAL NOT NULL," + // 12: lightAlpha
                "\"GLOSS_ALPHA\" REAL NOT NULL);"); // 13: glossAlpha
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ShadeBean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ShadeBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(2, pid);
        }

        String color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindString(3, color_id);
        }
        stmt.bindLong(4, entity.getState());

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }

        String show_color = entity.getShow_color();
        if (show_color != null) {
            stmt.bindString(6, show_color);
        }

        String lightColorRGBA = entity.getLightColorRGBA();
        if (lightColorRGBA != null) {
            stmt.bindString(7, lightColorRGBA);
        }

        String mode = entity.getMode();
        if (mode != null) {
            stmt.bindString(8, mode);
        }
        stmt.bindLong(9, entity.getDefaultAlpha());
        stmt.bindLong(10, entity.getAfter_DefaultAlpha());
        stmt.bindDouble(11, entity.getBrightness());
        stmt.bindDouble(12, entity.getAfter_brightness());
        stmt.bindDouble(13, entity.getLightAlpha());
        stmt.bindDouble(14, entity.getGlossAlpha());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ShadeBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ShadeBean readEntity(Cursor cursor, int offset) {
        ShadeBean entity = new ShadeBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ShadeBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setColor_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShow_color(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setLightColorRGBA(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setMode(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setDefaultAlpha(cursor.getInt(offset + 8));
        entity.setAfter_DefaultAlpha(cursor.getInt(offset + 9));
        entity.setBrightness(cursor.getFloat(offset + 10));
        entity.setAfter_brightness(cursor.getFloat(offset + 11));
        entity.setLightAlpha(cursor.getFloat(offset + 12));
        entity.setGlossAlpha(cursor.getFloat(offset + 13));
    }

    @Override
    protected final Long updateKeyAfterInsert(ShadeBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ShadeBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ShadeBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
