package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.Product;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Product".
 */
public class ProductDao extends AbstractDao<Product, Long> {

    public static final String TABLENAME = "Product";

    /**
     * Properties of entity Product.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "ID");
        public final static Property Category_id = new Property(1, String.class, "category_id", false, "CATEGORY_ID");
        public final static Property Product_id = new Property(2, String.class, "product_id", false, "PRODUCT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Is_hot = new Property(4, String.class, "is_hot", false, "IS_HOT");
        public final static Property Hot_title = new Property(5, String.class, "hot_title", false, "HOT_TITLE");
        public final static Property Brand_id = new Property(6, String.class, "brand_id", false, "BRAND_ID");
        public final static Property Brand_name = new Property(7, String.class, "brand_name", false, "BRAND_NAME");
        public final static Property Brand_logo = new Property(8, String.class, "brand_logo", false, "BRAND_LOGO");
        public final static Property Default_pic = new Property(9, String.class, "default_pic", false, "DEFAULT_PIC");
        public final static Property Zipurl = new Property(10, String.class, "zipurl", false, "ZIPURL");
        public final static Property Md5 = new Property(11, String.class, "md5", false, "MD5");
        public final static Property DownloadState = new Property(12, Integer.class, "downloadState", false, "DOWNLOAD_STATE");
        public final static Property HasProductColor = new Property(13, Boolean.class, "hasProductColor", false, "HAS_PRODUCT_COLOR");
        public final static Property Taobao_id = new Property(14, String.class, "taobao_id", false, "TAOBAO_ID");
    }

    private DaoSession daoSession;

    public ProductDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Product\" (" + //
                "\"ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: id
                "\"CATEGORY_ID\" TEXT," + // 1: category_id
                "\"PRODUCT_ID\" TEXT," + // 2: product_id
                "\"NAME\" TEXT," + // 3: name
                "\"IS_HOT\" TEXT," + // 4: is_hot
                "\"HOT_TITLE\" TEXT," + // 5: hot_title
                "\"BRAND_ID\" TEXT," + // 6: brand_id
                "\"BRAND_NAME\" TEXT," + // 7: brand_name
                "\"BRAND_LOGO\" TEXT," + // 8: brand_logo
                "\"DEFAULT_PIC\" TEXT," + // 9: default_pic
                "\"ZIPURL\" TEXT," + // 10: zipurl
                "\"MD5\" TEXT," + // 11: md5
                "\"DOWNLOAD_STATE\" INTEGER," + // 12: downloadState
                "\"HAS_PRODUCT_COLOR\" INTEGER," + // 13: hasProductColor
                "\"TAOBAO_ID\" TEXT);"); // 14: taobao_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Product\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Product entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindString(2, category_id);
        }

        String product_id = entity.getProduct_id();
        if (product_id != null) {
            stmt.bindString(3, product_id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }

        String is_hot = entity.getIs_hot();
        if (is_hot != null) {
            stmt.bindString(5, is_hot);
        }

        String hot_title = entity.getHot_title();
        if (hot_title != null) {
            stmt.bindString(6, hot_title);
        }

        String brand_id = entity.getBrand_id();
        if (brand_id != null) {
            stmt.bindString(7, brand_id);
        }

        String brand_name = entity.getBrand_name();
        if (brand_name != null) {
            stmt.bindString(8, brand_name);
        }

        String brand_logo = entity.getBrand_logo();
        if (brand_logo != null) {
            stmt.bindString(9, brand_logo);
        }

        String default_pic = entity.getDefault_pic();
        if (default_pic != null) {
            stmt.bindString(10, default_pic);
        }

        String zipurl = entity.getZipurl();
        if (zipurl != null) {
            stmt.bindString(11, zipurl);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(12, md5);
        }

        Integer downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(13, downloadState);
        }

        Boolean hasProductColor = entity.getHasProductColor();
        if (hasProductColor != null) {
            stmt.bindLong(14, hasProductColor ? 1L : 0L);
        }

        String taobao_id = entity.getTaobao_id();
        if (taobao_id != null) {
            stmt.bindString(15, taobao_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Product entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Product readEntity(Cursor cursor, int offset) {
        Product entity = new Product();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Product entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setCategory_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setProduct_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIs_hot(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHot_title(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setBrand_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setBrand_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setBrand_logo(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setDefault_pic(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setZipurl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMd5(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setDownloadState(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setHasProductColor(cursor.isNull(offset + 13) ? null : cursor.getShort(offset + 13) != 0);
        entity.setTaobao_id(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
    }

    @Override
    protected final Long updateKeyAfterInsert(Product entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Product entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Product entity) {
        // a primitive key is always set
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(Product entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
