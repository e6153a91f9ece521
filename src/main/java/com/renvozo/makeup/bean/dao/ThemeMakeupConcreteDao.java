package com.renvozo.makeup.bean.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ThemeMakeupConcrete".
 */
public class ThemeMakeupConcreteDao extends AbstractDao<ThemeMakeupConcrete, String> {

    public static final String TABLENAME = "ThemeMakeupConcrete";

    /**
     * Properties of entity ThemeMakeupConcrete.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property MakeupId = new Property(0, String.class, "makeupId", true, "MAKEUP_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Thumbnail = new Property(2, String.class, "thumbnail", false, "THUMBNAIL");
        public final static Property IsRecommend = new Property(3, boolean.class, "isRecommend", false, "IS_RECOMMEND");
        public final static Property CategoryId = new Property(4, long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property DownloadStatus = new Property(5, int.class, "downloadStatus", false, "DOWNLOAD_STATUS");
        public final static Property IsFavorite = new Property(6, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property IsNew = new Property(7, boolean.class, "isNew", false, "IS_NEW");
        public final static Property FavoriteTime = new Property(8, long.class, "favoriteTime", false, "FAVORITE_TIME");
        public final static Property InsertOrder = new Property(9, long.class, "insertOrder", false, "INSERT_ORDER");
        public final static Property Sort = new Property(10, int.class, "sort", false, "SORT");
        public final static Property MinVersion = new Property(11, String.class, "minVersion", false, "MIN_VERSION");
        public final static Property MaxVersion = new Property(12, String.class, "maxVersion", false, "MAX_VERSION");
        public final static Property UpdateVersion = new Property(13, int.class, "updateVersion", false, "UPDATE_VERSION");
        public final static Property DeleteFlag = new Property(14, boolean.class, "deleteFlag", false, "DELETE_FLAG");
        public final static Property IsSupportReal = new Property(15, boolean.class, "isSupportReal", false, "IS_SUPPORT_REAL");
        public final static Property IsTimeLimit = new Property(16, boolean.class, "isTimeLimit", false, "IS_TIME_LIMIT");
        public final static Property IsAR = new Property(17, boolean.class, "isAR", false, "IS_AR");
        public final static Property IsHalfFace = new Property(18, boolean.class, "isHalfFace", false, "IS_HALF_FACE");
        public final static Property IsFromArCategory = new Property(19, boolean.class, "isFromArCategory", false, "IS_FROM_AR_CATEGORY");
        public final static Property BeautySkin = new Property(20, Integer.class, "beautySkin", false, "BEAUTY_SKIN");
        public final static Property FaceLift = new Property(21, Integer.class, "faceLift", false, "FACE_LIFT");
        public final static Property BigEyes = new Property(22, Integer.class, "bigEyes", false, "BIG_EYES");
        public final static Property Chin = new Property(23, Integer.class, "chin", false, "CHIN");
        public final static Property Nose = new Property(24, Integer.class, "nose", false, "NOSE");
        public final static Property HasMusic = new Property(25, boolean.class, "hasMusic", false, "HAS_MUSIC");
        public final static Property Tips = new Property(26, String.class, "tips", false, "TIPS");
        public final static Property ManyFace = new Property(27, int.class, "manyFace", false, "MANY_FACE");
        public final static Property PopPic = new Property(28, String.class, "popPic", false, "POP_PIC");
        public final static Property MakeupAlpha = new Property(29, int.class, "makeupAlpha", false, "MAKEUP_ALPHA");
        public final static Property RealTimeAlpha = new Property(30, int.class, "realTimeAlpha", false, "REAL_TIME_ALPHA");
        public final static Property Cover = new Property(31, String.class, "cover", false, "COVER");
        public final static Property UserRealTimeAlpha = new Property(32, Integer.class, "userRealTimeAlpha", false, "USER_REAL_TIME_ALPHA");
    }

    private DaoSession daoSession;

    public ThemeMakeupConcreteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ThemeMakeupConcrete\" (" + //
                "\"MAKEUP_ID\" TEXT PRIMARY KEY," + // 0: makeupId
                "\"NAME\" TEXT," + // 1: name
                "\"THUMBNAIL\" TEXT," + // 2: thumbnail
                "\"IS_RECOMMEND\" INTEGER NOT NULL," + // 3: isRecommend
                "\"CATEGORY_ID\" INTEGER NOT NULL," + // 4: categoryId
                "\"DOWNLOAD_STATUS\" INTEGER NOT NULL," + // 5: downloadStatus
                "\"IS_FAVORITE\" INTEGER NOT NULL," + // 6: isFavorite
                "\"IS_NEW\" INTEGER NOT NULL," + // 7: isNew
                "\"FAVORITE_TIME\" INTEGER NOT NULL," + // 8: favoriteTime
                "\"INSERT_ORDER\" INTEGER NOT NULL," + // 9: insertOrder
                "\"SORT\" INTEGER NOT NULL," + // 10: sort
                "\"MIN_VERSION\" TEXT," + // 11: minVersion
                "\"MAX_VERSION\" TEXT," + // 12: maxVersion
                "\"UPDATE_VERSION\" INTEGER NOT NULL," + // 13: updateVersion
                "\"DELETE_FLAG\" INTEGER NOT NULL," + // 14: deleteFlag
                "\"IS_SUPPORT_REAL\" INTEGER NOT NULL," + // 15: isSupportReal
                "\"IS_TIME_LIMIT\" INTEGER NOT NULL," + // 16: isTimeLimit
                "\"IS_AR\" INTEGER NOT NULL," + // 17: isAR
                "\"IS_HALF_FACE\" INTEGER NOT NULL," + // 18: isHalfFace
                "\"IS_FROM_AR_CATEGORY\" INTEGER NOT NULL," + // 19: isFromArCategory
                "\"BEAUTY_SKIN\" INTEGER," + // 20: beautySkin
                "\"FACE_LIFT\" INTEGER," + // 21: faceLift
                "\"BIG_EYES\" INTEGER," + // 22: bigEyes
                "\"CHIN\" INTEGER," + // 23: chin
                "\"NOSE\" INTEGER," + // 24: nose
                "\"HAS_MUSIC\" INTEGER NOT NULL," + // 25: hasMusic
                "\"TIPS\" TEXT," + // 26: tips
                "\"MANY_FACE\" INTEGER NOT NULL," + // 27: manyFace
                "\"POP_PIC\" TEXT," + // 28: popPic
                "\"MAKEUP_ALPHA\" INTEGER NOT NULL," + // 29: makeupAlpha
                "\"REAL_TIME_ALPHA\" INTEGER NOT NULL," + // 30: realTimeAlpha
                "\"COVER\" TEXT," + // 31: cover
                "\"USER_REAL_TIME_ALPHA\" INTEGER);"); // 32: userRealTimeAlpha
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ThemeMakeupConcrete\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ThemeMakeupConcrete entity) {
        stmt.clearBindings();

        String makeupId = entity.getMakeupId();
        if (makeupId != null) {
            stmt.bindString(1, makeupId);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String thumbnail = entity.getThumbnail();
        if (thumbnail != null) {
            stmt.bindString(3, thumbnail);
        }
        stmt.bindLong(4, entity.getIsRecommend() ? 1L : 0L);
        stmt.bindLong(5, entity.getCategoryId());
        stmt.bindLong(6, entity.getDownloadStatus());
        stmt.bindLong(7, entity.getIsFavorite() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsNew() ? 1L : 0L);
        stmt.bindLong(9, entity.getFavoriteTime());
        stmt.bindLong(10, entity.getInsertOrder());
        stmt.bindLong(11, entity.getSort());

        String minVersion = entity.getMinVersion();
        if (minVersion != null) {
            stmt.bindString(12, minVersion);
        }

        String maxVersion = entity.getMaxVersion();
        if (maxVersion != null) {
            stmt.bindString(13, maxVersion);
        }
        stmt.bindLong(14, entity.getUpdateVersion());
        stmt.bindLong(15, entity.getDeleteFlag() ? 1L : 0L);
        stmt.bindLong(16, entity.getIsSupportReal() ? 1L : 0L);
        stmt.bindLong(17, entity.getIsTimeLimit() ? 1L : 0L);
        stmt.bindLong(18, entity.getIsAR() ? 1L : 0L);
        stmt.bindLong(19, entity.getIsHalfFace() ? 1L : 0L);
        stmt.bindLong(20, entity.getIsFromArCategory() ? 1L : 0L);

        Integer beautySkin = entity.getBeautySkin();
        if (beautySkin != null) {
            stmt.bindLong(21, beautySkin);
        }

        Integer faceLift = entity.getFaceLift();
        if (faceLift != null) {
            stmt.bindLong(22, faceLift);
        }

        Integer bigEyes = entity.getBigEyes();
        if (bigEyes != null) {
            stmt.bindLong(23, bigEyes);
        }

        Integer chin = entity.getChin();
        if (chin != null) {
            stmt.bindLong(24, chin);
        }

        Integer nose = entity.getNose();
        if (nose != null) {
            stmt.bindLong(25, nose);
        }
        stmt.bindLong(26, entity.getHasMusic() ? 1L : 0L);

        String tips = entity.getTips();
        if (tips != null) {
            stmt.bindString(27, tips);
        }
        stmt.bindLong(28, entity.getManyFace());

        String popPic = entity.getPopPic();
        if (popPic != null) {
            stmt.bindString(29, popPic);
        }
        stmt.bindLong(30, entity.getMakeupAlpha());
        stmt.bindLong(31, entity.getRealTimeAlpha());

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(32, cover);
        }

        Integer userRealTimeAlpha = entity.getUserRealTimeAlpha();
        if (userRealTimeAlpha != null) {
            stmt.bindLong(33, userRealTimeAlpha);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ThemeMakeupConcrete entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ThemeMakeupConcrete readEntity(Cursor cursor, int offset) {
        ThemeMakeupConcrete entity = new ThemeMakeupConcrete();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ThemeMakeupConcrete entity, int offset) {
        entity.setMakeupId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setThumbnail(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsRecommend(cursor.getShort(offset + 3) != 0);
        entity.setCategoryId(cursor.getLong(offset + 4));
        entity.setDownloadStatus(cursor.getInt(offset + 5));
        entity.setIsFavorite(cursor.getShort(offset + 6) != 0);
        entity.setIsNew(cursor.getShort(offset + 7) != 0);
        entity.setFavoriteTime(cursor.getLong(offset + 8));
        entity.setInsertOrder(cursor.getLong(offset + 9));
        entity.setSort(cursor.getInt(offset + 10));
        entity.setMinVersion(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMaxVersion(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setUpdateVersion(cursor.getInt(offset + 13));
        entity.setDeleteFlag(cursor.getShort(offset + 14) != 0);
        entity.setIsSupportReal(cursor.getShort(offset + 15) != 0);
        entity.setIsTimeLimit(cursor.getShort(offset + 16) != 0);
        entity.setIsAR(cursor.getShort(offset + 17) != 0);
        entity.setIsHalfFace(cursor.getShort(offset + 18) != 0);
        entity.setIsFromArCategory(cursor.getShort(offset + 19) != 0);
        entity.setBeautySkin(cursor.isNull(offset + 20) ? null : cursor.getInt(offset + 20));
        entity.setFaceLift(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setBigEyes(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setChin(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setNose(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setHasMusic(cursor.getShort(offset + 25) != 0);
        entity.setTips(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setManyFace(cursor.getInt(offset + 27));
        entity.setPopPic(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setMakeupAlpha(cursor.getInt(offset + 29));
        entity.setRealTimeAlpha(cursor.getInt(offset + 30));
        entity.setCover(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setUserRealTimeAlpha(cursor.isNull(offset + 32) ? null : cursor.getInt(offset + 32));
    }

    @Override
    protected final String updateKeyAfterInsert(ThemeMakeupConcrete entity, long rowId) {
        return entity.getMakeupId();
    }

    @Override
    public String getKey(ThemeMakeupConcrete entity) {
        if (entity != null) {
            return entity.getMakeupId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ThemeMakeupConcrete entity) {
        return entity.getMakeupId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    protected final void attachEntity(ThemeMakeupConcrete entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }
}
