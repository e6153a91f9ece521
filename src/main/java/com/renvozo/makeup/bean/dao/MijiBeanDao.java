package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.MijiBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MijiBean".
 */
public class MijiBeanDao extends AbstractDao<MijiBean, Long> {

    public static final String TABLENAME = "MijiBean";

    /**
     * Properties of entity MijiBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Mid = new Property(0, Long.class, "mid", true, "MID");
        public final static Property Id = new Property(1, Long.class, "id", false, "ID");
        public final static Property Desc = new Property(2, String.class, "desc", false, "DESC");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Img = new Property(4, String.class, "img", false, "IMG");
        public final static Property Url = new Property(5, String.class, "url", false, "URL");
        public final static Property Type = new Property(6, Integer.class, "type", false, "TYPE");
        public final static Property Is_recommended = new Property(7, Integer.class, "is_recommended", false, "IS_RECOMMENDED");
        public final static Property Content_id = new Property(8, Integer.class, "content_id", false, "CONTENT_ID");
        public final static Property View = new Property(9, Integer.class, "view", false, "VIEW");
        public final static Property Like = new Property(10, Integer.class, "like", false, "LIKE");
        public final static Property Label_id = new Property(11, Integer.class, "label_id", false, "LABEL_ID");
        public final static Property IsLiked = new Property(12, Boolean.class, "isLiked", false, "IS_LIKED");
        public final static Property Category_name = new Property(13, String.class, "category_name", false, "CATEGORY_NAME");
        public final static Property Category_color = new Property(14, String.class, "category_color", false, "CATEGORY_COLOR");
        public final static Property Category_id = new Property(15, Integer.class, "category_id", false, "CATEGORY_ID");
        public final static Property Time_len = new Property(16, String.class, "time_len", false, "TIME_LEN");
    }

    public MijiBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MijiBean\" (" + //
                "\"MID\" INTEGER PRIMARY KEY," + // 0: mid
                "\"ID\" INTEGER," + // 1: id
                "\"DESC\" TEXT," + // 2: desc
                "\"TITLE\" TEXT," + // 3: title
                "\"IMG\" TEXT," + // 4: img
                "\"URL\" TEXT," + // 5: url
                "\"TYPE\" INTEGER," + // 6: type
                "\"IS_RECOMMENDED\" INTEGER," + // 7: is_recommended
                "\"CONTENT_ID\" INTEGER," + // 8: content_id
                "\"VIEW\" INTEGER," + // 9: view
                "\"LIKE\" INTEGER," + // 10: like
                "\"LABEL_ID\" INTEGER," + // 11: label_id
                "\"IS_LIKED\" INTEGER," + // 12: isLiked
                "\"CATEGORY_NAME\" TEXT," + // 13: category_name
                "\"CATEGORY_COLOR\" TEXT," + // 14: category_color
                "\"CATEGORY_ID\" INTEGER," + // 15: category_id
                "\"TIME_LEN\" TEXT);"); // 16: time_len
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MijiBean\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MijiBean entity) {
        stmt.clearBindings();

        Long mid = entity.getMid();
        if (mid != null) {
            stmt.bindLong(1, mid);
        }

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }

        String desc = entity.getDesc();
        if (desc != null) {
            stmt.bindString(3, desc);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String img = entity.getImg();
        if (img != null) {
            stmt.bindString(5, img);
        }

        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(6, url);
        }

        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(7, type);
        }

        Integer is_recommended = entity.getIs_recommended();
        if (is_recommended != null) {
            stmt.bindLong(8, is_recommended);
        }

        Integer content_id = entity.getContent_id();
        if (content_id != null) {
            stmt.bindLong(9, content_id);
        }

        Integer view = entity.getView();
        if (view != null) {
            stmt.bindLong(10, view);
        }

        Integer like = entity.getLike();
        if (like != null) {
            stmt.bindLong(11, like);
        }

        Integer label_id = entity.getLabel_id();
        if (label_id != null) {
            stmt.bindLong(12, label_id);
        }

        Boolean isLiked = entity.getIsLiked();
        if (isLiked != null) {
            stmt.bindLong(13, isLiked ? 1L : 0L);
        }

        String category_name = entity.getCategory_name();
        if (category_name != null) {
            stmt.bindString(14, category_name);
        }

        String category_color = entity.getCategory_color();
        if (category_color != null) {
            stmt.bindString(15, category_color);
        }

        Integer category_id = entity.getCategory_id();
        if (category_id != null) {
            stmt.bindLong(16, category_id);
        }

        String time_len = entity.getTime_len();
        if (time_len != null) {
            stmt.bindString(17, time_len);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MijiBean entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MijiBean readEntity(Cursor cursor, int offset) {
        MijiBean entity = new MijiBean();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MijiBean entity, int offset) {
        entity.setMid(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDesc(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setImg(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setIs_recommended(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setContent_id(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setView(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setLike(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setLabel_id(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsLiked(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setCategory_name(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setCategory_color(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setCategory_id(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setTime_len(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(MijiBean entity, long rowId) {
        entity.setMid(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MijiBean entity) {
        if (entity != null) {
            return entity.getMid();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MijiBean entity) {
        return entity.getMid() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
