package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.EyeBrow;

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
 * DAO for table "EyeBrow".
 */
public class EyeBrowDao extends AbstractDao<EyeBrow, Long> {

    public static final String TABLENAME = "EyeBrow";

    /**
     * Properties of entity EyeBrow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Pk_id = new Property(0, Long.class, "pk_id", true, "PK_ID");
        public final static Property Id = new Property(1, long.class, "id", false, "ID");
        public final static Property P_id = new Property(2, long.class, "p_id", false, "P_ID");
        public final static Property Intensity = new Property(3, int.class, "intensity", false, "INTENSITY");
        public final static Property Pre_intensity = new Property(4, int.class, "pre_intensity", false, "PRE_INTENSITY");
    }

    private Query<EyeBrow> productColor_EyebrowQuery;

    public EyeBrowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"EyeBrow\" (" + //
                "\"PK_ID\" INTEGER PRIMARY KEY," + // 0: pk_id
                "\"ID\" INTEGER NOT NULL," + // 1: id
                "\"P_ID\" INTEGER NOT NULL," + // 2: p_id
                "\"INTENSITY\" INTEGER NOT NULL," + // 3: intensity
                "\"PRE_INTENSITY\" INTEGER NOT NULL);"); // 4: pre_intensity
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EyeBrow\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EyeBrow entity) {
        stmt.clearBindings();

        Long pk_id = entity.getPk_id();
        if (pk_id != null) {
            stmt.bindLong(1, pk_id);
        }
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getP_id());
        stmt.bindLong(4, entity.getIntensity());
        stmt.bindLong(5, entity.getPre_intensity());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EyeBrow entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EyeBrow readEntity(Cursor cursor, int offset) {
        EyeBrow entity = new EyeBrow();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EyeBrow entity, int offset) {
        entity.setPk_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setP_id(cursor.getLong(offset + 2));
        entity.setIntensity(cursor.getInt(offset + 3));
        entity.setPre_intensity(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(EyeBrow entity, long rowId) {
        entity.setPk_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EyeBrow entity) {
        if (entity != null) {
            return entity.getPk_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EyeBrow entity) {
        return entity.getPk_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve a to-many relationship of ProductColor. */
    public List<EyeBrow> _queryProductColor_Eyebrow(long p_id) {
        synchronized (this) {
            if (productColor_EyebrowQuery == null) {
                QueryBuilder<EyeBrow> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.P_id.eq(null));
                productColor_EyebrowQuery = queryBuilder.build();
            }
        }
        Query<EyeBrow> query = productColor_EyebrowQuery.forCurrentThread();
        query.setParameter(0, p_id);
        return query.list();
    }
}
