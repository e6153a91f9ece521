package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ProductColor;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ProductColor".
 */
public class ProductColorDao extends AbstractDao<ProductColor, Long> {

    public static final String TABLENAME = "ProductColor";

    /**
     * Properties of entity ProductColor.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Color_id = new Property(1, String.class, "color_id", false, "COLOR_ID");
        public final static Property Pro_id = new Property(2, long.class, "pro_id", false, "PRO_ID");
        public final static Property Category_id = new Property(3, Long.class, "category_id", false, "CATEGORY_ID");
        public final static Property Code = new Property(4, String.class, "code", false, "CODE");
        public final static Property Color = new Property(5, String.class, "color", false, "COLOR");
        public final static Property Effect_color = new Property(6, String.class, "effect_color", false, "EFFECT_COLOR");
        public final static Property Name = new Property(7, String.class, "name", false, "NAME");
        public final static Property Thumbnail = new Property(8, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Pro_pic = new Property(9, String.class, "pro_pic", false, "PRO_PIC");
        public final static Property Sort = new Property(10, int.class, "sort", false, "SORT");
        public final static Property Url = new Property(11, String.class, "url", false, "URL");
        public final static Property Default_intensity = new Property(12, int.class, "default_intensity", false, "DEFAULT_INTENSITY");
    }

    private DaoSession daoSession;

    public ProductColorDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ProductColor\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"COLOR_ID\" TEXT," + // 1: color_id
                "\"PRO_ID\" INTEGER NOT NULL," + // 2: pro_id
                "\"CATEGORY_ID\" INTEGER," + // 3: category_id
                "\"CODE\" TEXT," + // 4: code
                "\"COLOR\" TEXT," + // 5: color
                "\"EFFECT_COLOR\" TEXT," + // 6: effect_color
                "\"NAME\" TEXT," + // 7: name
                "\"THUMBNAIL\" TEXT," + // 8: thumbnail
                "\"PRO_PIC\" TEXT," + // 9: pro_pic
                "\"SORT\" INTEGER NOT NULL," + // 10: sort
                "\"URL\" TEXT," + // 11: url
                "\"DEFAULT_INTENSITY\" INTEGER NOT NULL);"); // 12: default_intensity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ProductColor\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductColor entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String color_id = entity.getColor_id();
        if (color_id != null) {
            stmt.bindString(2, color_id);
        }
        stmt.bindLong(3, entity.getPro_id());

        Long category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(4, category_id);
        }

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(5, code);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(6, color);
        }

        String effect_color = entity.getEffect_color();
        if (effect_color != null) {
            stmt.bindString(7, effect_color);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(8, name);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(9, thumbnail);
        }

        String pro_pic = entity.getPro_pic();
        if (pro_pic != null) {
            stmt.bindString(10, pro_pic);
        }
        stmt.bindLong(11, entity.getSort());

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(12, url);
        }
        stmt.bindLong(13, entity.getDefault_intensity());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductColor entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductColor readEntity(Cursor cursor, int offset) {
        ProductColor entity = new ProductColor();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductColor entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setColor_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPro_id(cursor.getLong(offset + 2));
        entity.setCategory_id(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setCode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setEffect_color(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setThumbnail(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setPro_pic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setSort(cursor.getInt(offset + 10));
        entity.setUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDefault_intensity(cursor.getInt(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductColor entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductColor entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductColor entity) {
        // a primitive key is always set
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(ProductColor entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
