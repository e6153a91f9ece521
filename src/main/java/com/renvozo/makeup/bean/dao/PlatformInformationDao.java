package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.PlatformInformation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PlatformInformation".
 */
public class PlatformInformationDao extends AbstractDao<PlatformInformation, String> {

    public static final String TABLENAME = "PlatformInformation";

    /**
     * Properties of entity PlatformInformation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property Screen_name = new Property(1, String.class, "screen_name", false, "SCREEN_NAME");
        public final static Property Access_token = new Property(2, String.class, "access_token", false, "ACCESS_TOKEN");
        public final static Property Is_login_account = new Property(3, Boolean.class, "is_login_account", false, "IS_LOGIN_ACCOUNT");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property Verified_reason = new Property(5, String.class, "verified_reason", false, "VERIFIED_REASON");
        public final static Property Verified = new Property(6, Boolean.class, "verified", false, "VERIFIED");
        public final static Property Is_expired = new Property(7, Boolean.class, "is_expired", false, "IS_EXPIRED");
    }

    public PlatformInformationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PlatformInformation\" (" + //
                "\"ID\" TEXT PRIMARY KEY," + // 0: id
                "\"SCREEN_NAME\" TEXT," + // 1: screen_name
                "\"ACCESS_TOKEN\" TEXT," + // 2: access_token
                "\"IS_LOGIN_ACCOUNT\" INTEGER," + // 3: is_login_account
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"VERIFIED_REASON\" TEXT," + // 5: verified_reason
                "\"VERIFIED\" INTEGER," + // 6: verified
                "\"IS_EXPIRED\" INTEGER);"); // 7: is_expired
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PlatformInformation\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PlatformInformation entity) {
        stmt.clearBindings();

        String id = entity.getId();
        if (id != null) {
            stmt.bindString(1, id);
        }

        String screen_name = entity.getScreen_name();
        if (screen_name != null) {
            stmt.bindString(2, screen_name);
        }

        String access_token = entity.getAccess_token();
        if (access_token != null) {
            stmt.bindString(3, access_token);
        }

        Boolean is_login_account = entity.getIs_login_account();
        if (is_login_account != null) {
            stmt.bindLong(4, is_login_account ? 1L : 0L);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }

        String verified_reason = entity.getVerified_reason();
        if (verified_reason != null) {
            stmt.bindString(6, verified_reason);
        }

        Boolean verified = entity.getVerified();
        if (verified != null) {
            stmt.bindLong(7, verified ? 1L : 0L);
        }

        Boolean is_expired = entity.getIs_expired();
        if (is_expired != null) {
            stmt.bindLong(8, is_expired ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PlatformInformation entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public PlatformInformation readEntity(Cursor cursor, int offset) {
        PlatformInformation entity = new PlatformInformation();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PlatformInformation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setScreen_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAccess_token(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIs_login_account(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setVerified_reason(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setVerified(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setIs_expired(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final String updateKeyAfterInsert(PlatformInformation entity, long rowId) {
        return entity.getId();
    }

    @Override
    public String getKey(PlatformInformation entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PlatformInformation entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
