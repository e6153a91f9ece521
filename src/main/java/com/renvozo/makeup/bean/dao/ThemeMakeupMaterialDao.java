package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ThemeMakeupMaterial;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ThemeMakeupMaterial".
 */
public class ThemeMakeupMaterialDao extends AbstractDao<ThemeMakeupMaterial, Long> {

    public static final String TABLENAME = "ThemeMakeupMaterial";

    /**
     * Properties of entity ThemeMakeupMaterial.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MaterialId = new Property(0, long.class, "materialId", true, "MATERIAL_ID");
        public final static Property PartPosition = new Property(1, int.class, "partPosition", false, "PART_POSITION");
        public final static Property NativePosition = new Property(2, int.class, "nativePosition", false, "NATIVE_POSITION");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Color = new Property(4, String.class, "color", false, "COLOR");
        public final static Property DownUrl = new Property(5, String.class, "downUrl", false, "DOWN_URL");
        public final static Property UpdateVersion = new Property(6, int.class, "updateVersion", false, "UPDATE_VERSION");
        public final static Property NeedShow = new Property(7, boolean.class, "needShow", false, "NEED_SHOW");
        public final static Property IsRecommend = new Property(8, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property MinVersion = new Property(9, String.class, "minVersion", false, "MIN_VERSION");
        public final static Property MaxVersion = new Property(10, String.class, "maxVersion", false, "MAX_VERSION");
        public final static Property DownloadStatus = new Property(11, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property IsNew = new Property(12, boolean.class, "isNew", false, "IS_NEW");
        public final static Property IsLocal = new Property(13, boolean.class, "isLocal", false, "IS_LOCAL");
        public final static Property InsertOrder = new Property(14, long.class, "insertOrder", false, "INSERT_ORDER");
        public final static Property Thumbnail = new Property(15, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property ConfigPath = new Property(16, String.class, "configPath", false, "CONFIG_PATH");
        public final static Property StaticsId = new Property(17, String.class, "staticsId", false, "STATICS_ID");
    }

    public ThemeMakeupMaterialDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ThemeMakeupMaterial\" (" + //
                "\"MATERIAL_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: materialId
                "\"PART_POSITION\" INTEGER NOT NULL," + // 1: partPosition
                "\"NATIVE_POSITION\" INTEGER NOT NULL," + // 2: nativePosition
                "\"TITLE\" TEXT," + // 3: title
                "\"COLOR\" TEXT," + // 4: color
                "\"DOWN_URL\" TEXT," + // 5: downUrl
                "\"UPDATE_VERSION\" INTEGER NOT NULL," + // 6: updateVersion
                "\"NEED_SHOW\" INTEGER NOT NULL," + // 7: needShow
                "\"IS_RECOMMEND\" INTEGER NOT NULL," + // 8: isRecommend
                "\"MIN_VERSION\" TEXT," + // 9: minVersion
                "\"MAX_VERSION\" TEXT," + // 10: maxVersion
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL," + // 11: downloadStatus
                "\"IS_NEW\" INTEGER NOT NULL," + // 12: isNew
                "\"IS_LOCAL\" INTEGER NOT NULL," + // 13: isLocal
                "\"INSERT_ORDER\" INTEGER NOT NULL," + // 14: insertOrder
                "\"THUMBNAIL\" TEXT," + // 15: thumbnail
                "\"CONFIG_PATH\" TEXT," + // 16: configPath
                "\"STATICS_ID\" TEXT);"); // 17: staticsId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ThemeMakeupMaterial\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupMaterial entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMaterialId());
        stmt.bindLong(2, entity.getPartPosition());
        stmt.bindLong(3, entity.getNativePosition());

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }

        String color = entity.getColor();
        if (color != null) {
            stmt.bindString(5, color);
        }

        String downUrl = entity.getDownUrl();
        if (downUrl != null) {
            stmt.bindString(6, downUrl);
        }
        stmt.bindLong(7, entity.getUpdateVersion());
        stmt.bindLong(8, entity.getNeedShow() ? 1L : 0L);
        stmt.bindLong(9, entity.getIsRecommend() ? 1L : 0L);

        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(10, minVersion);
        }

        String maxVersion = entity.getMaxVersion();
        if (maxVersion != null) {
            stmt.bindString(11, maxVersion);
        }
        stmt.bindLong(12, entity.getDownloadStatus());
        stmt.bindLong(13, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(14, entity.getIsLocal() ? 1L : 0L);
        stmt.bindLong(15, entity.getInsertOrder());

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(16, thumbnail);
        }

        String configPath = entity.getConfigPath();
        if (configPath != null) {
            stmt.bindString(17, configPath);
        }

        String staticsId = entity.getStaticsId();
        if (staticsId != null) {
            stmt.bindString(18, staticsId);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupMaterial entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ThemeMakeupMaterial readEntity(Cursor cursor, int offset) {
        ThemeMakeupMaterial entity = new ThemeMakeupMaterial();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeMakeupMaterial entity, int offset) {
        entity.setMaterialId(cursor.getLong(offset + 0));
        entity.setPartPosition(cursor.getInt(offset + 1));
        entity.setNativePosition(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setColor(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDownUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUpdateVersion(cursor.getInt(offset + 6));
        entity.setNeedShow(cursor.getShort(offset + 7) != 0);
        entity.setIsRecommend(cursor.getShort(offset + 8) != 0);
        entity.setMinVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setMaxVersion(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setDownloadStatus(cursor.getInt(offset + 11));
        entity.setIsNew(cursor.getShort(offset + 12) != 0);
        entity.setIsLocal(cursor.getShort(offset + 13) != 0);
        entity.setInsertOrder(cursor.getLong(offset + 14));
        entity.setThumbnail(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setConfigPath(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setStaticsId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
    }

    @Override
    protected final Long updateKeyAfterInsert(ThemeMakeupMaterial entity, long rowId) {
        entity.setMaterialId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ThemeMakeupMaterial entity) {
        if (entity != null) {
            return entity.getMaterialId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeMakeupMaterial entity) {
        // a primitive key is always set
        return true;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
