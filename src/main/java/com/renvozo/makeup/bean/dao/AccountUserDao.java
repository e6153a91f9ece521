package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.AccountUser;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "AccountUser".
 */
public class AccountUserDao extends AbstractDao<AccountUser, Long> {

    public static final String TABLENAME = "AccountUser";

    /**
     * Properties of entity AccountUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Avatar = new Property(2, String.class, "avatar", false, "AVATAR");
        public final static Property Phone = new Property(3, String.class, "phone", false, "PHONE");
        public final static Property Old_account_uid = new Property(4, String.class, "old_account_uid", false, "OLD_ACCOUNT_UID");
        public final static Property Show_user_info_form = new Property(5, Boolean.class, "show_user_info_form", false, "SHOW_USER_INFO_FORM");
        public final static Property Country_id = new Property(6, Integer.class, "country_id", false, "COUNTRY_ID");
        public final static Property Province_id = new Property(7, Integer.class, "province_id", false, "PROVINCE_ID");
        public final static Property City_id = new Property(8, Integer.class, "city_id", false, "CITY_ID");
    }

    public AccountUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AccountUser\" (" + //
                "\"_id\" INTEGER PRIMARY KEY," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"AVATAR\" TEXT," + // 2: avatar
                "\"PHONE\" TEXT," + // 3: phone
                "\"OLD_ACCOUNT_UID\" TEXT," + // 4: old_account_uid
                "\"SHOW_USER_INFO_FORM\" INTEGER," + // 5: show_user_info_form
                "\"COUNTRY_ID\" INTEGER," + // 6: country_id
                "\"PROVINCE_ID\" INTEGER," + // 7: province_id
                "\"CITY_ID\" INTEGER);"); // 8: city_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AccountUser\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AccountUser entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(3, avatar);
        }

        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(4, phone);
        }

        String old_account_uid = entity.getOld_account_uid();
        if (old_account_uid != null) {
            stmt.bindString(5, old_account_uid);
        }

        Boolean show_user_info_form = entity.getShow_user_info_form();
        if (show_user_info_form != null) {
            stmt.bindLong(6, show_user_info_form ? 1L : 0L);
        }

        Integer country_id = entity.getCountry_id();
        if (country_id != null) {
            stmt.bindLong(7, country_id);
        }

        Integer province_id = entity.getProvince_id();
        if (province_id != null) {
            stmt.bindLong(8, province_id);
        }

        Integer city_id = entity.getCity_id();
        if (city_id != null) {
            stmt.bindLong(9, city_id);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AccountUser entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public AccountUser readEntity(Cursor cursor, int offset) {
        AccountUser entity = new AccountUser();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, AccountUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAvatar(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setOld_account_uid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setShow_user_info_form(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setCountry_id(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setProvince_id(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setCity_id(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
    }

    @Override
    protected final Long updateKeyAfterInsert(AccountUser entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(AccountUser entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AccountUser entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
