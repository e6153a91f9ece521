package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ProductTypeMix;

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
 * DAO for table "ProductTypeMix".
 */
public class ProductTypeMixDao extends AbstractDao<ProductTypeMix, Long> {

    public static final String TABLENAME = "ProductTypeMix";

    /**
     * Properties of entity ProductTypeMix.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Pro_type_id = new Property(1, Long.class, "productId", false, "PRO_TYPE_ID");
        public final static Property Type_id = new Property(2, Long.class, "productTypeId", false, "TYPE_ID");
    }

    private DaoSession daoSession;

    private Query<ProductTypeMix> product_ProductTypeMixListQuery;
    private Query<ProductTypeMix> productType_ProductTypeMixListQuery;

    public ProductTypeMixDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ProductTypeMix\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"PRO_TYPE_ID\" INTEGER," + // 1: productId
                "\"TYPE_ID\" INTEGER);"); // 2: productTypeId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ProductTypeMix\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProductTypeMix entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long productId = entity.getProductId();
        if (productId != null) {
            stmt.bindLong(2, productId);
        }

        Long productTypeId = entity.getProductTypeId();
        if (productTypeId != null) {
            stmt.bindLong(3, productTypeId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProductTypeMix entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProductTypeMix readEntity(Cursor cursor, int offset) {
        ProductTypeMix entity = new ProductTypeMix();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProductTypeMix entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setProductId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProductTypeId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(ProductTypeMix entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ProductTypeMix entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ProductTypeMix entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(ProductTypeMix entity) {
        super.attachEntity(entity);
        entity.attachDaoSession(daoSession);
    }

    /** Internal query to resolve a to-many relationship of Product. */
    public List<ProductTypeMix> _queryProduct_ProductTypeMixList(long productId) {
        synchronized (this) {
            if (product_ProductTypeMixListQuery == null) {
                QueryBuilder<ProductTypeMix> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Pro_type_id.eq(null));
                product_ProductTypeMixListQuery = queryBuilder.build();
            }
        }
        Query<ProductTypeMix> query = product_ProductTypeMixListQuery.forCurrentThread();
        query.setParameter(0, productId);
        return query.list();
    }

    /** Internal query to resolve a to-many relationship of ProductType. */
    public List<ProductTypeMix> _queryProductType_ProductTypeMixList(long productTypeId) {
        synchronized (this) {
            if (productType_ProductTypeMixListQuery == null) {
                QueryBuilder<ProductTypeMix> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.Type_id.eq(null));
                productType_ProductTypeMixListQuery = queryBuilder.build();
            }
        }
        Query<ProductTypeMix> query = productType_ProductTypeMixListQuery.forCurrentThread();
        query.setParameter(0, productTypeId);
        return query.list();
    }
}
