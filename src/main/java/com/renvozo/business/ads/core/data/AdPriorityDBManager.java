/*
 * Each ad position holds one priority string, keyed by the position id as text, and
 * getPriorityArray turns it into an ordered array of entries. Reads go from getAdPriority to
 * getAdPriorityByKey, writes through insertAdPriority, all via the session from BusinessDbManager.
 */
package com.renvozo.business.ads.core.data;

import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.core.data.bean.AdPriorityDB;
import com.renvozo.business.ads.core.greendao.AdDaoSession;
import com.renvozo.business.ads.core.greendao.AdPriorityDBDao;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * Reads and stores advertising priority records.
 */
public class AdPriorityDBManager {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * @return get priority info by key
     */
    public static AdPriorityDB getAdPriorityByKey(String key) {
        if (DEBUG) {
            LogUtils.logInfo("AdPriorityDBManager", "getAdPriorityKey  key :" + key);
        }
        AdDaoSession daoSession = getDaoSession();
        // Null when there is no session or no row for the key.
        return (daoSession == null) ? null : daoSession.getAdPriorityDao().load(key);
    }

    private static AdDaoSession getDaoSession() {
        return BusinessDbManager.getInstance().getDaoSession();
    }

    public static void insertAdPriority(AdPriorityDB adPriorityDB) {
        if (adPriorityDB == null) {
            if (DEBUG) {
                LogUtils.logInfo("AdPriorityDBManager", "insertAdPriority adPriorityDB ====== null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("AdPriorityDBManager", "insertAdPriority : mainKey:" + adPriorityDB.getMainKey() +
                    " adPriorityDB.toString:" + adPriorityDB.toString());
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdPriorityDBDao adPriorityDBDao = daoSession.getAdPriorityDao();
            // The key is the position id as text, e.g. position 5 gives "5", the same form
            // getAdPriority looks up; a second insert for that position replaces the first.
            adPriorityDB.setMainKey(adPriorityDB.getPositionId() + "");
            try {
                adPriorityDBDao.insertOrReplace(AdPriorityDB.copy(adPriorityDB));
            } catch (SQLiteException exception) {
                // Only SQLiteException is caught; the record is then not stored and the caller is
                // not told.
                ThrowableExtension.printStackTrace(exception);
            }
        }
    }

    /**
     * @return get single priority array
     */
    public static String[] getPriorityArray(int positionId) {
        AdPriorityDB adPriorityDB = getAdPriority(positionId);
        if (adPriorityDB != null) {
            String priority = adPriorityDB.getPriority();
            if (!TextUtils.isEmpty(priority)) {
                // String.split on commas keeps stored order, so "3,1,2" gives three entries, and
                // drops trailing empty entries, so "a,b," gives two.
                return priority.split(",");
            }
        }
        if (DEBUG) {
            LogUtils.logWarning("AdPriorityDBManager", "getAdPriorityArr no cached priority positionId : " + positionId);
        }
        // An empty array, never null, covers a missing row, a missing session and an empty
        // priority string.
        return new String[0];
    }

    /**
     * @return get advertising priority by positionId
     */
    public static AdPriorityDB getAdPriority(int positionId) {
        if (DEBUG) {
            LogUtils.logInfo("AdPriorityDBManager", "getAdPriority  positionId :" + positionId);
        }
        return getAdPriorityByKey(positionId + "");
    }
}
