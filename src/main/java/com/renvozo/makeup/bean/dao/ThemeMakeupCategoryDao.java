package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ThemeMakeupCategory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ThemeMakeupCategory".
 */
public class ThemeMakeupCategoryDao extends AbstractDao<ThemeMakeupCategory, Long> {

    public static final String TABLENAME = "ThemeMakeupCategory";

    /**
     * Properties of entity ThemeMakeupCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property CategoryId = new Property(0, long.class, "categoryId", true, "CATEGORY_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
        public final static Property Thumbnail = new Property(3, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        public final static Property Logo = new Property(5, String.class, "logo", false, "LOGO");
        public final static Property IsRecommend = new Property(6, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property IsNew = new Property(7, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsUpdate = new Property(8, boolean.class, "isUpdate", false, "IS_UPDATE");
        public final static Property IsDownloaded = new Property(9, boolean.class, "isDownloaded", false, "IS_DOWNLOADED");
        public final static Property DownloadTime = new Property(10, long.class, "downloadTime", false, "DOWNLOAD_TIME");
        public final static Property IsArCategory = new Property(11, boolean.class, "isArCategory", false, "IS_AR_CATEGORY");
        public final static Property TabId = new Property(12, int.class, "tabId", false, "TAB_ID");
        public final static Property IsMakeupCenterHot = new Property(13, boolean.class, "isMakeupCenterHot", false, "IS_MAKEUP_CENTER_HOT");
        public final static Property MakeupCenterHotSort = new Property(14, int.class, "makeupCenterHotSort", false, "MAKEUP_CENTER_HOT_SORT");
        public final static Property MakeupCenterSort = new Property(15, int.class, "makeupCenterSort", false, "MAKEUP_CENTER_SORT");
        public final static Property ThemeMakeupSort = new Property(16, int.class, "themeMakeupSort", false, "THEME_MAKEUP_SORT");
        public final static Property InsertOrder = new Property(17, long.class, "insertOrder", false, "INSERT_ORDER");
    }

    public ThemeMakeupCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ThemeMakeupCategory\" (" + //
                "\"CATEGORY_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: categoryId
                "\"NAME\" TEXT," + // 1: name
                "\"DESCRIPTION\" TEXT," + // 2: description
                "\"THUMBNAIL\" TEXT," + // 3: thumbnail
                "\"COVER\" TEXT," + // 4: cover
                "\"LOGO\" TEXT," + // 5: logo
                "\"IS_RECOMMEND\" INTEGER NOT NULL," + // 6: isRecommend
                "\"IS_NEW\" INTEGER NOT NULL," + // 7: isNew
                "\"IS_UPDATE\" INTEGER NOT NULL," + // 8: isUpdate
                "\"IS_DOWNLOADED\" INTEGER NOT NULL," + // 9: isDownloaded
                "\"DOWNLOAD_TIME\" INTEGER NOT NULL," + // 10: downloadTime
                "\"IS_AR_CATEGORY\" INTEGER NOT NULL," + // 11: isArCategory
                "\"TAB_ID\" INTEGER NOT NULL," + // 12: tabId
                "\"IS_MAKEUP_CENTER_HOT\" INTEGER NOT NULL," + // 13: isMakeupCenterHot
                "\"MAKEUP_CENTER_HOT_SORT\" INTEGER NOT NULL," + // 14: makeupCenterHotSort
                "\"MAKEUP_CENTER_SORT\" INTEGER NOT NULL," + // 15: makeupCenterSort
                "\"THEME_MAKEUP_SORT\" INTEGER NOT NULL," + // 16: themeMakeupSort
                "\"INSERT_ORDER\" INTEGER NOT NULL);"); // 17: insertOrder
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ThemeMakeupCategory\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupCategory entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCategoryId());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(4, thumbnail);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }

        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(6, logo);
        }
        stmt.bindLong(7, entity.getIsRecommend() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsUpdate() ? 1L : 0L);
        stmt.bindLong(10, entity.getIsDownloaded() ? 1L : 0L);
        stmt.bindLong(11, entity.getDownloadTime());
        stmt.bindLong(12, entity.getIsArCategory() ? 1L : 0L);
        stmt.bindLong(13, entity.getTabId());
        stmt.bindLong(14, entity.getIsMakeupCenterHot() ? 1L : 0L);
        stmt.bindLong(15, entity.getMakeupCenterHotSort());
        stmt.bindLong(16, entity.getMakeupCenterSort());
        stmt.bindLong(17, entity.getThemeMakeupSort());
        stmt.bindLong(18, entity.getInsertOrder());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupCategory entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeMakeupCategory readEntity(Cursor cursor, int offset) {
        ThemeMakeupCategory entity = new ThemeMakeupCategory();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeMakeupCategory entity, int offset) {
        entity.setCategoryId(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setThumbnail(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLogo(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRecommend(cursor.getShort(offset + 6) != 0);
        entity.setIsNew(cursor.getShort(offset + 7) != 0);
        entity.setIsUpdate(cursor.getShort(offset + 8) != 0);
        entity.setIsDownloaded(cursor.getShort(offset + 9) != 0);
        entity.setDownloadTime(cursor.getLong(offset + 10));
        entity.setIsArCategory(cursor.getShort(offset + 11) != 0);
        entity.setTabId(cursor.getInt(offset + 12));
        entity.setIsMakeupCenterHot(cursor.getShort(offset + 13) != 0);
        entity.setMakeupCenterHotSort(cursor.getInt(offset + 14));
        entity.setMakeupCenterSort(cursor.getInt(offset + 15));
        entity.setThemeMakeupSort(cursor.getInt(offset + 16));
        entity.setInsertOrder(cursor.getLong(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeMakeupCategory entity, long rowId) {
        entity.setCategoryId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeMakeupCategory entity) {
        if (entity != null) {
            return entity.getCategoryId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeMakeupCategory entity) {
        // a primitive key is always set
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
