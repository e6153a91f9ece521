package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.NativeOnlineBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NativeOnlineBean".
 */
public class NativeOnlineBeanDao extends AbstractDao<NativeOnlineBean, Long> {

    public static final String TABLENAME = "NativeOnlineBean";

    /**
     * Properties of entity NativeOnlineBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Zip_path = new Property(1, String.class, "zip_path", false, "ZIP_PATH");
        public final static Property Md5 = new Property(2, String.class, "md5", false, "MD5");
        public final static Property BinsName = new Property(3, String.class, "binsName", false, "BINS_NAME");
        public final static Property DownStatus = new Property(4, int.class, "downStatus", false, "DOWN_STATUS");
        public final static Property Category_id = new Property(5, int.class, "category_id", false, "CATEGORY_ID");
    }

    public NativeOnlineBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"NativeOnlineBean\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"ZIP_PATH\" TEXT," + // 1: zip_path
                "\"MD5\" TEXT," + // 2: md5
                "\"BINS_NAME\" TEXT," + // 3: binsName
                "\"DOWN_STATUS\" INTEGER NOT NULL," + // 4: downStatus
                "\"CATEGORY_ID\" INTEGER NOT NULL);"); // 5: category_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NativeOnlineBean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, NativeOnlineBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String zip_path = entity.getZip_path();
        if (zip_path != null) {
            stmt.bindString(2, zip_path);
        }

        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(3, md5);
        }

        String binsName = entity.getBinsName();
        if (binsName != null) {
            stmt.bindString(4, binsName);
        }
        stmt.bindLong(5, entity.getDownStatus());
        stmt.bindLong(6, entity.getCategory_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, NativeOnlineBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NativeOnlineBean readEntity(Cursor cursor, int offset) {
        NativeOnlineBean entity = new NativeOnlineBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NativeOnlineBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setZip_path(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMd5(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBinsName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setDownStatus(cursor.getInt(offset + 4));
        entity.setCategory_id(cursor.getInt(offset + 5));
    }

    @Override
    protected final Long updateKeyAfterInsert(NativeOnlineBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NativeOnlineBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NativeOnlineBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
