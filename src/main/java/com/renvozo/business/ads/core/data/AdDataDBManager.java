/*
 * Stores ad records keyed by their ad idea id, with single and list-wide reads, an insert, and
 * single and bulk deletes over the shared session from BusinessDbManager. Insert always resets the
 * key from getAdIdeaId(), while deletes fill it in only when it is empty, so a record carrying a
 * different non-empty key is deleted under that key. getAdData and getAdDataByKey perform the same
 * lookup, the former taking an idea id.
 */
package com.renvozo.business.ads.core.data;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.core.data.bean.AdDataDB;
import com.renvozo.business.ads.core.greendao.AdDataDBDao;
import com.renvozo.business.ads.core.greendao.AdDaoSession;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AdDataDBManager {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * @return ad data stored under the key
     */
    public static AdDataDB getAdDataByKey(String key) {
        if (DEBUG) {
            LogUtils.logInfo("AdDataDBManager", "[getVideoDuration] getAdDataKey key:" + key);
        }
        AdDaoSession daoSession = getDaoSession();
        AdDataDB adDataDB = null;
        if (daoSession != null) {
            // greenDAO load returns null when no row has this key, so callers get null both for a
            // missing row and for a missing session.
            adDataDB = daoSession.getAdDataDao().load(key);
            if (DEBUG) {
                LogUtils.logInfo("AdDataDBManager", "[getVideoDuration] getAdDataKey key:" + key + ", adDataDB = " + adDataDB);
            }
        }
        return adDataDB;
    }

    /**
     * @return all stored ad data
     */
    public static List<AdDataDB> getAllAdData() {
        if (DEBUG) {
            LogUtils.logInfo("AdDataDBManager", "getAdDataAll");
        }
        AdDaoSession daoSession = getDaoSession();
        // With no session a new empty list is returned rather than null, so callers can iterate
        // without a check.
        return (daoSession == null) ? new ArrayList<AdDataDB>() : daoSession.getAdDataDao().loadAll();
    }

    /**
     * insert AdData object (not null)
     */
    public static void insertAdData(AdDataDB adDataDB) {
        if (adDataDB == null) {
            if (DEBUG) {
                LogUtils.logInfo("AdDataDBManager", "insertAdData adDataDB ====== null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("AdDataDBManager", "insertAdData : mainKey:" + adDataDB.getMainKey() +
                    " adDataDB.toString:" + adDataDB.toString());
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdDataDBDao adDataDBDao = daoSession.getAdDataDao();
            // The key is the idea id, so a later insert with the same idea id replaces this row;
            // the caller's object keeps the new key.
            adDataDB.setMainKey(adDataDB.getAdIdeaId());
            try {
                // Only SQLiteException is caught and printed; the insert is then lost, with no
                // retry or result for the caller.
                adDataDBDao.insertOrReplace(AdDataDB.copy(adDataDB));
            } catch (SQLiteException exception) {
                ThrowableExtension.printStackTrace(exception);
            }
        }
    }

    /**
     * delete AdData object (not null)
     */
    public static void deleteAdData(AdDataDB adDataDB) {
        if (adDataDB == null) {
            if (DEBUG) {
                LogUtils.logInfo("AdDataDBManager", "deleteAdData adDataDB ====== null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("AdDataDBManager", "deleteAdData : mainKey:" + adDataDB.getMainKey() +
                    " adDataDB.toString:" + adDataDB.toString());
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdDataDBDao adDataDBDao = daoSession.getAdDataDao();
            // greenDAO deletes by the entity's key, so an empty key is filled from the idea id
            // first; a non-empty key is used as it is.
            if (TextUtils.isEmpty(adDataDB.getMainKey())) {
                adDataDB.setMainKey(adDataDB.getAdIdeaId());
            }
            adDataDBDao.delete(adDataDB);
        }
    }

    /**
     * delete all AdData object (not null)
     */
    public static void deleteAdDataList(List<AdDataDB> adDataDBs) {
        // Null and empty lists both end here with nothing deleted.
        if (CollectionUtils.isEmpty(adDataDBs)) {
            if (DEBUG) {
                LogUtils.logInfo("AdDataDBManager", "deleteAdData adDataDBs ====== null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("AdDataDBManager", "deleteAdData : adDataDBs.size():" + adDataDBs.size());
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdDataDBDao adDataDBDao = daoSession.getAdDataDao();
            // Each record is deleted by its own call and no transaction is opened here, so a
            // failure part way leaves earlier deletes done.
            for (AdDataDB adDataDB : adDataDBs) {
                if (TextUtils.isEmpty(adDataDB.getMainKey())) {
                    adDataDB.setMainKey(adDataDB.getAdIdeaId());
                }
                if (DEBUG) {
                    LogUtils.logInfo("AdDataDBManager", "deleteAdData : mainKey:" + adDataDB.getMainKey() +
                            " adDataDB.toString:" + adDataDB.toString());
                }
                adDataDBDao.delete(adDataDB);
            }
        }
    }

    /**
     * @return get ad_data info
     */
    public static AdDataDB getAdData(String adIdeaId) {
        if (DEBUG) {
            LogUtils.logInfo("AdDataDBManager", "getAdData adIdeaId:" + adIdeaId);
        }
        // The idea id is used directly as the key, matching what insertAdData stores.
        return getAdDataByKey(adIdeaId);
    }

    private static AdDaoSession getDaoSession() {
        return BusinessDbManager.getInstance().getDaoSession();
    }
}
