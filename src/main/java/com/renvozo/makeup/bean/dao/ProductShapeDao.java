package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ProductShape;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "ProductShape".
 */
public class ProductShapeDao extends AbstractDao<ProductShape, Long> {

    public static final String TABLENAME = "ProductShape";

    /**
     * Properties of entity ProductShape.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Pk_id = new Property(0, Long.class, "pk_id", true, "PK_ID");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property P_id = new Property(2, long.class, "p_id", false, "P_ID");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Zip = new Property(4, String.class, "zip", false, "ZIP");
        public final static Property DownloadState = new Property(5, Integer.class, "downloadState", false, "DOWNLOAD_STATE");
    }

    private Query<ProductShape> product_EyebrowsQuery;

    public ProductShapeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ProductShape\" (" + //
                "\"PK_ID\" INTEGER PRIMARY KEY," + // 0: pk_id
                "\"ID\" INTEGER NOT NULL," + // 1: id
                "\"P_ID\" INTEGER NOT NULL," + // 2: p_id
                "\"THUMBNAIL\" TEXT," + // 3: thumbnail
                "\"ZIP\" TEXT," + // 4: zip
                "\"DOWNLOAD_STATE\" INTEGER);"); // 5: downloadState
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ProductShape\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductShape entity) {
        stmt.clearBindings();

        Long pk_id = entity.getPk_id();
        if (pk_id != null) {
            stmt.bindLong(1, pk_id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getP_id());

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }

        String zip = entity.getZip();
        if (zip != null) {
            stmt.bindString(5, zip);
        }

        Integer downloadState = entity.getDownloadState();
        if (downloadState != null) {
            stmt.bindLong(6, downloadState);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductShape entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductShape readEntity(Cursor cursor, int offset) {
        ProductShape entity = new ProductShape();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductShape entity, int offset) {
        entity.setPk_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setP_id(cursor.getLong(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setZip(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownloadState(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductShape entity, long rowId) {
        entity.setPk_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductShape entity) {
        if (entity != null) {
            return entity.getPk_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductShape entity) {
        return entity.getPk_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve a to-many relationship of Product. */
    public List<ProductShape> _queryProduct_Eyebrows(long p_id) {
        synchronized (this) {
            if (product_EyebrowsQuery == null) {
                QueryBuilder<ProductShape> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.P_id.eq(null));
                product_EyebrowsQuery = queryBuilder.build();
            }
        }
        Query<ProductShape> query = product_EyebrowsQuery.forCurrentThread();
        query.setParameter(0, p_id);
        return query.list();
    }
}
