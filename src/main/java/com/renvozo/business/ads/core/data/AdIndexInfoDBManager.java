/*
 * Stores per-ad index records keyed by position id, date, ad id and idea id joined in that order,
 * and queries them by key, by position and date, by position, date and ad id, or by idea id. All
 * access goes through the session from BusinessDbManager; with no session, single lookups return
 * null, list queries return a new empty list and writes do nothing. Query methods pass the date
 * through AdDBManager.stripHyphens before comparing, while inserts store getDate() as given, so
 * matches depend on stored dates already having that form.
 */
package com.renvozo.business.ads.core.data;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.renvozo.business.ads.core.data.bean.AdIndexInfoDB;
import com.renvozo.business.ads.core.greendao.AdDaoSession;
import com.renvozo.business.ads.core.greendao.AdIndexInfoDBDao;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class AdIndexInfoDBManager {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * @return get index info
     */
    public static AdIndexInfoDB getAdIndexInfo(int positionId, String reportDate, String adId, String ideaId) {
        if (DEBUG) {
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfo positionId:" + positionId + " date:" + reportDate + " adId:" + adId + " ideaId:" + ideaId);
        }
        // Example: position 3, date "d", ad id "a9" and idea id "i2" give the key "3da9i2"; the
        // order must match the one insertAdIndexInfo uses.
        return getAdIndexInfoByKey(positionId + AdDBManager.stripHyphens(reportDate) + adId + ideaId);
    }

    /**
     * @return get index info by key
     */
    public static AdIndexInfoDB getAdIndexInfoByKey(String key) {
        if (DEBUG) {
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfo key:" + key);
        }
        AdDaoSession daoSession = getDaoSession();
        // Returns null both when the row is missing and when no session exists.
        return (daoSession == null) ? null : daoSession.getAdIndexInfoDao().load(key);
    }

    /**
     * Returns every stored index row, with no filter.
     */
    public static List<AdIndexInfoDB> getAllAdIndexInfo() {
        if (DEBUG) {
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfoAll");
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return new ArrayList<AdIndexInfoDB>();
        }
        QueryBuilder<AdIndexInfoDB> indexInfoQueryBuilder = daoSession.getAdIndexInfoDao().queryBuilder();
        // With DEBUG on, list() runs here for the log and again on return, so the table is read
        // twice.
        if (DEBUG)
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfoAll lsit.size" + indexInfoQueryBuilder.list().size());
        // No ordering is set on the builder, so rows come back in whatever order the query yields.
        return indexInfoQueryBuilder.list();

    }

    /**
     * @return get all AdIndexInfo by positionId and date
     */
    public static List<AdIndexInfoDB> getAdIndexInfoByPosition(int positionId, String reportDate) {
        // Only the date used in the query is passed through stripHyphens; the column it is
        // compared with holds whatever insertAdIndexInfo stored.
        String date = AdDBManager.stripHyphens(reportDate);
        if (DEBUG) {
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfo positionId:" + positionId + " date:" + date);
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return new ArrayList<AdIndexInfoDB>();
        }
        QueryBuilder<AdIndexInfoDB> indexInfoQueryBuilder = daoSession.getAdIndexInfoDao().queryBuilder();
        // Both conditions must hold: rows for the position on that date, across all ads and ideas.
        indexInfoQueryBuilder.where(indexInfoQueryBuilder.and(AdIndexInfoDBDao.Properties.positionId.eq(positionId), AdIndexInfoDBDao.Properties.date.eq(date)));
        if (DEBUG)
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfo  positionId :" + positionId + " date :" + date + " list.size:" + indexInfoQueryBuilder.list().size());

        return indexInfoQueryBuilder.list();
    }


    /**
     * @return get all AdIndexInfo by positionId and date and adId
     */
    public static List<AdIndexInfoDB> getAdIndexInfoByPositionAndAd(int positionId, String reportDate, String adId) {
        String date = AdDBManager.stripHyphens(reportDate);
        if (DEBUG) {
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfo positionId:" + positionId + " date:" + date + " adId:" + adId);
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return new ArrayList<AdIndexInfoDB>();
        }
        QueryBuilder<AdIndexInfoDB> indexInfoQueryBuilder = daoSession.getAdIndexInfoDao().queryBuilder();
        // Same query as getAdIndexInfoByPosition with one more equality on adId, leaving every
        // idea of that ad in the result.
        indexInfoQueryBuilder.where(indexInfoQueryBuilder.and(AdIndexInfoDBDao.Properties.positionId.eq(positionId), AdIndexInfoDBDao.Properties.date.eq(date), AdIndexInfoDBDao.Properties.adId.eq(adId)));
        if (DEBUG)
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfo positionId :" + positionId + " date :" + date + " adId :" + adId + " list.size:" + indexInfoQueryBuilder.list().size());

        return indexInfoQueryBuilder.list();
    }

    private static AdDaoSession getDaoSession() {
        return BusinessDbManager.getInstance().getDaoSession();
    }

    /**
     * insert AdIndexInfo object (not null)
     */
    public static void insertAdIndexInfo(AdIndexInfoDB adIndexInfo) {
        if (adIndexInfo == null) {
            if (DEBUG) {
                LogUtils.logInfo("AdIndexInfoDBManager", "insertAdIndexInfo adIndexInfo ====== null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("AdIndexInfoDBManager", "insertAdIndexInfo : mainKey:" + adIndexInfo.getMainKey() +
                    " adIndexInfo.toString:" + adIndexInfo.toString());
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDao();
            // The key is rebuilt on each insert and written onto the caller's object, so a key
            // already on the argument is ignored; a row with the same four parts is replaced.
            adIndexInfo.setMainKey(adIndexInfo.getPositionId() + adIndexInfo.getDate() + adIndexInfo.getAdId() + adIndexInfo.getAdIdeaId());
            try {
                adIndexInfoDBDao.insertOrReplace(AdIndexInfoDB.copy(adIndexInfo));
            } catch (SQLiteException e) {
                // On SQLiteException the record is not stored and, unlike AdDailyDBManager,
                // nothing at all is logged when DEBUG is off.
                if (DEBUG)
                    LogUtils.logInfo("AdIndexInfoDBManager", "insertAdIndexInfo : mainKey:" + adIndexInfo.getMainKey()
                            + " adIndexInfo.toString:" + adIndexInfo.toString() + " has exception");
                if (DEBUG)
                    LogUtils.logException(e);
            }

        }
    }

    /**
     * delete AdIndexInfo object (not null)
     */
    public static void deleteAdIndexInfoList(List<AdIndexInfoDB> adIndexInfoList) {
        // Null and empty lists return without touching the database.
        if (CollectionUtils.isEmpty(adIndexInfoList)) {
            if (DEBUG) {
                LogUtils.logInfo("AdIndexInfoDBManager", "deleteAdIndexInfo 待删除的 adIndexInfoList   为空");
            }
            return;
        }
        if (DEBUG)
            LogUtils.logInfo("AdIndexInfoDBManager", "deleteAdIndexInfo  list.size  :" + adIndexInfoList.size());
        AdDaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDao();
            for (AdIndexInfoDB indexInfo : adIndexInfoList) {
                // An empty key is rebuilt from the same four parts insertAdIndexInfo joins, so
                // records built in memory without a key can still be deleted; greenDAO deletes by
                // key.
                if (TextUtils.isEmpty(indexInfo.getMainKey())) {
                    indexInfo.setMainKey(indexInfo.getPositionId() + indexInfo.getDate() + indexInfo.getAdId() + indexInfo.getAdIdeaId());
                }
                adIndexInfoDBDao.delete(indexInfo);
            }
        }
    }

    public static List<AdIndexInfoDB> getAdIndexInfoByIdeaId(String ideaId) {
        if (DEBUG) {
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfoIdeaId ideaId:" + ideaId);
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession == null) {
            return new ArrayList<AdIndexInfoDB>();
        }
        QueryBuilder<AdIndexInfoDB> indexInfoQueryBuilder = daoSession.getAdIndexInfoDao().queryBuilder();
        // Matches on idea id alone, so rows for every position, date and ad that share the idea
        // are returned.
        indexInfoQueryBuilder.where(AdIndexInfoDBDao.Properties.adIdeaId.eq(ideaId));
        if (DEBUG)
            LogUtils.logInfo("AdIndexInfoDBManager", "getAdIndexInfoIdeaId  ideaId :" + ideaId + " list.size:" + indexInfoQueryBuilder.list().size());

        return indexInfoQueryBuilder.list();
    }

    /**
     * delete AdIndexInfo
     */
    public static void deleteAdIndexInfo(AdIndexInfoDB adIndexInfo) {
        // A null record is only logged; the else branch does the work, filling an empty key the
        // same way as the list delete before deleting by key.
        if (adIndexInfo == null) {
            if (DEBUG) {
                LogUtils.logInfo("AdIndexInfoDBManager", "deleteAdIndexInfo adIndexInfo ====== null");
            }
        } else {
            if (DEBUG) {
                LogUtils.logInfo("AdIndexInfoDBManager", "deleteAdIndexInfo  :" + adIndexInfo.toString());
            }
            AdDaoSession daoSession = getDaoSession();
            if (daoSession != null) {
                AdIndexInfoDBDao adIndexInfoDBDao = daoSession.getAdIndexInfoDao();
                if (TextUtils.isEmpty(adIndexInfo.getMainKey())) {
                    adIndexInfo.setMainKey(adIndexInfo.getPositionId() + adIndexInfo.getDate() + adIndexInfo.getAdId() + adIndexInfo.getAdIdeaId());
                }
                adIndexInfoDBDao.delete(adIndexInfo);
            }
        }
    }
}
