package com.renvozo.business.ads.core.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO of the table "AD_INDEX_INFO_DB", written like {@link AdDataDBDao}.
 */
public class AdIndexInfoDBDao extends AbstractDao<AdIndexInfoDB, String> {

    public static final String TABLENAME = "AD_INDEX_INFO_DB";

    public static class Properties {
        public final static Property mainKey = new Property(0, String.class, "mainKey", true, "MAIN_KEY");
        public final static Property date = new Property(1, String.class, "date", false, "DATE");
        public final static Property positionId = new Property(2, int.class, "positionId", false, "POSITION_ID");
        public final static Property adId = new Property(3, String.class, "adId", false, "AD_ID");
        public final static Property adIdeaId = new Property(4, String.class, "adIdeaId", false, "AD_IDEA_ID");
        public final static Property adNetworkId = new Property(5, String.class, "adNetworkId", false, "AD_NETWORK_ID");
        public final static Property adSaleType = new Property(6, int.class, "adSaleType", false, "AD_SALE_TYPE");
        public final static Property isDailyAd = new Property(7, int.class, "isDailyAd", false, "IS_DAILY_AD");
        public final static Property showTime = new Property(8, String.class, "showTime", false, "SHOW_TIME");
        public final static Property trackingUrl = new Property(9, String.class, "trackingUrl", false, "TRACKING_URL");
        public final static Property clickTrackingUrl = new Property(10, String.class, "clickTrackingUrl", false, "CLICK_TRACKING_URL");
    }

    public AdIndexInfoDBDao(DaoConfig config, AdDaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"AD_INDEX_INFO_DB\" (" + //
                "\"MAIN_KEY\" TEXT PRIMARY KEY NOT NULL ," + // 0: mainKey
                "\"DATE\" TEXT," + // 1: date
                "\"POSITION_ID\" INTEGER NOT NULL ," + // 2: positionId
                "\"AD_ID\" TEXT," + // 3: adId
                "\"AD_IDEA_ID\" TEXT," + // 4: adIdeaId
                "\"AD_NETWORK_ID\" TEXT," + // 5: adNetworkId
                "\"AD_SALE_TYPE\" INTEGER NOT NULL ," + // 6: adSaleType
                "\"IS_DAILY_AD\" INTEGER NOT NULL ," + // 7: isDailyAd
                "\"SHOW_TIME\" TEXT," + // 8: showTime
                "\"TRACKING_URL\" TEXT," + // 9: trackingUrl
                "\"CLICK_TRACKING_URL\" TEXT);"); // 10: clickTrackingUrl
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"AD_INDEX_INFO_DB\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AdIndexInfoDB entity) {
        stmt.clearBindings();
        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getPositionId());
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }
        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(5, adIdeaId);
        }
        String adNetworkId = entity.getAdNetworkId();
        if (adNetworkId != null) {
            stmt.bindString(6, adNetworkId);
        }
        stmt.bindLong(7, entity.getAdSaleType());
        stmt.bindLong(8, entity.getIsDailyAd());
        String showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindString(9, showTime);
        }
        String trackingUrl = entity.getTrackingUrl();
        if (trackingUrl != null) {
            stmt.bindString(10, trackingUrl);
        }
        String clickTrackingUrl = entity.getClickTrackingUrl();
        if (clickTrackingUrl != null) {
            stmt.bindString(11, clickTrackingUrl);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AdIndexInfoDB entity) {
        stmt.clearBindings();
        String mainKey = entity.getMainKey();
        if (mainKey != null) {
            stmt.bindString(1, mainKey);
        }
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(2, date);
        }
        stmt.bindLong(3, entity.getPositionId());
        String adId = entity.getAdId();
        if (adId != null) {
            stmt.bindString(4, adId);
        }
        String adIdeaId = entity.getAdIdeaId();
        if (adIdeaId != null) {
            stmt.bindString(5, adIdeaId);
        }
        String adNetworkId = entity.getAdNetworkId();
        if (adNetworkId != null) {
            stmt.bindString(6, adNetworkId);
        }
        stmt.bindLong(7, entity.getAdSaleType());
        stmt.bindLong(8, entity.getIsDailyAd());
        String showTime = entity.getShowTime();
        if (showTime != null) {
            stmt.bindString(9, showTime);
        }
        String trackingUrl = entity.getTrackingUrl();
        if (trackingUrl != null) {
            stmt.bindString(10, trackingUrl);
        }
        String clickTrackingUrl = entity.getClickTrackingUrl();
        if (clickTrackingUrl != null) {
            stmt.bindString(11, clickTrackingUrl);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public AdIndexInfoDB readEntity(Cursor cursor, int offset) {
        return new AdIndexInfoDB( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.getInt(offset + 2),
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3),
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4),
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5),
                cursor.getInt(offset + 6),
                cursor.getInt(offset + 7),
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8),
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9),
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10)
        );
    }

    @Override
    public void readEntity(Cursor cursor, AdIndexInfoDB entity, int offset) {
        entity.setMainKey(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDate(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPositionId(cursor.getInt(offset + 2));
        entity.setAdId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAdIdeaId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAdNetworkId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAdSaleType(cursor.getInt(offset + 6));
        entity.setIsDailyAd(cursor.getInt(offset + 7));
        entity.setShowTime(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setTrackingUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setClickTrackingUrl(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected final String updateKeyAfterInsert(AdIndexInfoDB entity, long rowId) {
        return entity.getMainKey();
    }

    @Override
    public String getKey(AdIndexInfoDB entity) {
        return entity != null ? entity.getMainKey() : null;
    }

    @Override
    public boolean hasKey(AdIndexInfoDB entity) {
        return entity.getMainKey() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
