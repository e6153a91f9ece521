package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.Chat;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Chat".
 */
public class ChatDao extends AbstractDao<Chat, Void> {

    public static final String TABLENAME = "Chat";

    /**
     * Properties of entity Chat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Float.class, "id", false, "ID");
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property Role = new Property(2, Integer.class, "role", false, "ROLE");
        public final static Property Content = new Property(3, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(4, String.class, "time", false, "TIME");
        public final static Property Hasimg = new Property(5, Integer.class, "hasimg", false, "HASIMG");
        public final static Property UploadState = new Property(6, Integer.class, "uploadState", false, "UPLOAD_STATE");
        public final static Property ChatFail = new Property(7, Boolean.class, "chatFail", false, "CHAT_FAIL");
    }

    public ChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Chat\" (" + //
                "\"ID\" REAL," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"ROLE\" INTEGER," + // 2: role
                "\"CONTENT\" TEXT," + // 3: content
                "\"TIME\" TEXT," + // 4: time
                "\"HASIMG\" INTEGER," + // 5: hasimg
                "\"UPLOAD_STATE\" INTEGER," + // 6: uploadState
                "\"CHAT_FAIL\" INTEGER);"); // 7: chatFail
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Chat\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Chat entity) {
        stmt.clearBindings();

        Float id = entity.getId();
        if (id != null) {
            stmt.bindDouble(1, id);
        }

        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }

        Integer role = entity.getRole();
        if (role != null) {
            stmt.bindLong(3, role);
        }

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(4, content);
        }

        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(5, time);
        }

        Integer hasimg = entity.getHasimg();
        if (hasimg != null) {
            stmt.bindLong(6, hasimg);
        }

        Integer uploadState = entity.getUploadState();
        if (uploadState != null) {
            stmt.bindLong(7, uploadState);
        }

        Boolean chatFail = entity.getChatFail();
        if (chatFail != null) {
            stmt.bindLong(8, chatFail ? 1L : 0L);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Chat entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public Chat readEntity(Cursor cursor, int offset) {
        Chat entity = new Chat();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Chat entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getFloat(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRole(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setContent(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHasimg(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setUploadState(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setChatFail(cursor.isNull(offset + 7) ? null : cursor.getShort(offset + 7) != 0);
    }

    @Override
    protected final Void updateKeyAfterInsert(Chat entity, long rowId) {
        // no primary key
        return null;
    }

    @Override
    public Void getKey(Chat entity) {
        return null;
    }

    @Override
    public boolean hasKey(Chat entity) {
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
