package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;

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
 * DAO for table "ThemeMakeupConcreteConfig".
 */
public class ThemeMakeupConcreteConfigDao extends AbstractDao<ThemeMakeupConcreteConfig, Long> {

    public static final String TABLENAME = "ThemeMakeupConcreteConfig";

    /**
     * Properties of entity ThemeMakeupConcreteConfig.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property ConfigId = new Property(0, Long.class, "configId", true, "CONFIG_ID");
        public final static Property PartMaterialId = new Property(1, long.class, "partMaterialId", false, "PART_MATERIAL_ID");
        public final static Property Filter = new Property(2, int.class, "filter", false, "FILTER");
        public final static Property RealFilter = new Property(3, int.class, "realFilter", false, "REAL_FILTER");
        public final static Property SupportReal = new Property(4, boolean.class, "supportReal", false, "SUPPORT_REAL");
        public final static Property MouthType = new Property(5, int.class, "mouthType", false, "MOUTH_TYPE");
        public final static Property RemoveEyebrow = new Property(6, boolean.class, "removeEyebrow", false, "REMOVE_EYEBROW");
        public final static Property ConcreteId = new Property(7, String.class, "concreteId", false, "CONCRETE_ID");
    }

    private DaoSession daoSession;

    private Query<ThemeMakeupConcreteConfig> themeMakeupConcrete_ThemeMakeupConcreteConfigListQuery;

    public ThemeMakeupConcreteConfigDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ThemeMakeupConcreteConfig\" (" + //
                "\"CONFIG_ID\" INTEGER PRIMARY KEY," + // 0: configId
                "\"PART_MATERIAL_ID\" INTEGER NOT NULL," + // 1: partMaterialId
                "\"FILTER\" INTEGER NOT NULL," + // 2: filter
                "\"REAL_FILTER\" INTEGER NOT NULL," + // 3: realFilter
                "\"SUPPORT_REAL\" INTEGER NOT NULL," + // 4: supportReal
                "\"MOUTH_TYPE\" INTEGER NOT NULL," + // 5: mouthType
                "\"REMOVE_EYEBROW\" INTEGER NOT NULL," + // 6: removeEyebrow
                "\"CONCRETE_ID\" TEXT);"); // 7: concreteId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ThemeMakeupConcreteConfig\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupConcreteConfig entity) {
        stmt.clearBindings();

        Long configId = entity.getConfigId();
        if (configId != null) {
            stmt.bindLong(1, configId);
        }
        stmt.bindLong(2, entity.getPartMaterialId());
        stmt.bindLong(3, entity.getFilter());
        stmt.bindLong(4, entity.getRealFilter());
        stmt.bindLong(5, entity.getSupportReal() ? 1L : 0L);
        stmt.bindLong(6, entity.getMouthType());
        stmt.bindLong(7, entity.getRemoveEyebrow() ? 1L : 0L);

        String concreteId = entity.getConcreteId();
        if (concreteId != null) {
            stmt.bindString(8, concreteId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupConcreteConfig entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeMakeupConcreteConfig readEntity(Cursor cursor, int offset) {
        ThemeMakeupConcreteConfig entity = new ThemeMakeupConcreteConfig();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeMakeupConcreteConfig entity, int offset) {
        entity.setConfigId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPartMaterialId(cursor.getLong(offset + 1));
        entity.setFilter(cursor.getInt(offset + 2));
        entity.setRealFilter(cursor.getInt(offset + 3));
        entity.setSupportReal(cursor.getShort(offset + 4) != 0);
        entity.setMouthType(cursor.getInt(offset + 5));
        entity.setRemoveEyebrow(cursor.getShort(offset + 6) != 0);
        entity.setConcreteId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeMakeupConcreteConfig entity, long rowId) {
        entity.setConfigId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeMakeupConcreteConfig entity) {
        if (entity != null) {
            return entity.getConfigId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeMakeupConcreteConfig entity) {
        return entity.getConfigId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(ThemeMakeupConcreteConfig entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** Internal query to resolve a to-many relationship of ThemeMakeupConcrete. */
    public List<ThemeMakeupConcreteConfig> _queryThemeMakeupConcrete_ThemeMakeupConcreteConfigList(String concreteId) {
        synchronized (this) {
            if (themeMakeupConcrete_ThemeMakeupConcreteConfigListQuery == null) {
                QueryBuilder<ThemeMakeupConcreteConfig> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ConcreteId.eq(null));
                themeMakeupConcrete_ThemeMakeupConcreteConfigListQuery = queryBuilder.build();
            }
        }
        Query<ThemeMakeupConcreteConfig> query = themeMakeupConcrete_ThemeMakeupConcreteConfigListQuery.forCurrentThread();
        query.setParameter(0, concreteId);
        return query.list();
    }
}
