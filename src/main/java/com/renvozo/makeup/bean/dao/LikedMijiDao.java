package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.LikedMiji;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "LikedMiji".
 */
public class LikedMijiDao extends AbstractDao<LikedMiji, Long> {

    public static final String TABLENAME = "LikedMiji";

    /**
     * Properties of entity LikedMiji.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Content_id = new Property(0, Integer.class, "content_id", true, "CONTENT_ID");
    }

    public LikedMijiDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"LikedMiji\" (" + //
                "\"CONTENT_ID\" INTEGER PRIMARY KEY);"); // 0: content_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LikedMiji\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, LikedMiji entity) {
        stmt.clearBindings();

        Integer content_id = entity.getContent_id();
        if (content_id != null) {
            stmt.bindLong(1, content_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LikedMiji entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public LikedMiji readEntity(Cursor cursor, int offset) {
        LikedMiji entity = new LikedMiji();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, LikedMiji entity, int offset) {
        entity.setContent_id(cursor.isNull(offset + 0) ? null : cursor.getInt(offset + 0));
    }

    @Override
    protected final Long updateKeyAfterInsert(LikedMiji entity, long rowId) {
        return rowId;
    }

    @Override
    public Long getKey(LikedMiji entity) {
        if (entity != null && entity.getContent_id() != null) {
            return entity.getContent_id().longValue();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(LikedMiji entity) {
        return entity.getContent_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
