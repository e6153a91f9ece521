/*
 * Loads and saves per-day ad records in the shared database, keyed by a position id followed by a
 * date string. Reads return null and writes do nothing when BusinessDbManager cannot supply a
 * session.
 */
package com.renvozo.business.ads.core.data;

import android.database.sqlite.SQLiteException;

import com.renvozo.business.ads.core.data.bean.AdDailyDB;
import com.renvozo.business.ads.core.greendao.AdDailyDBDao;
import com.renvozo.business.ads.core.greendao.AdDaoSession;
import com.renvozo.business.ads.core.utils.LogUtils;

public class AdDailyDBManager {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * @return get daily info
     */
    public static AdDailyDB getAdDaily(int positionId, String reportDate) {
        // The date goes through stripHyphens before joining, so a row saved by insertAdDaily is
        // found only if its getDate() already has that form.
        reportDate = AdDBManager.stripHyphens(reportDate);
        if (DEBUG) {
            LogUtils.logInfo("AdDailyDBManager", "getAdDaily positionId:" + positionId + " date:" + reportDate);
        }
        // Plain string joining with no separator: position 7 and date "abc" give the key "7abc".
        return getAdDailyByKey(positionId + reportDate);
    }

    /**
     * @return get daily info by key
     */
    public static AdDailyDB getAdDailyByKey(String key) {
        if (DEBUG) {
            LogUtils.logInfo("AdDailyDBManager", "getAdDaily key:" + key);
        }
        AdDaoSession daoSession = getDaoSession();
        // A missing row also yields null, since greenDAO load returns null for an unknown key.
        return (daoSession == null) ? null : daoSession.getAdDailyDao().load(key);
    }

    private static AdDaoSession getDaoSession() {
        return BusinessDbManager.getInstance().getDaoSession();
    }

    /**
     * insert AdDaily object (not null)
     */
    public static void insertAdDaily(AdDailyDB adDailyDB) {
        if (adDailyDB == null) {
            if (DEBUG) {
                LogUtils.logInfo("AdDailyDBManager", "insertAdDaily adDailyDB ====== null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.logInfo("AdDailyDBManager", "insertAdDaily : mainKey:" + adDailyDB.getMainKey() +
                    " adDailyDB.toString:" + adDailyDB.toString());
        }
        AdDaoSession daoSession = getDaoSession();
        if (daoSession != null) {
            AdDailyDBDao adDailyDBDao = daoSession.getAdDailyDao();
            // The key is rebuilt on every insert and written back onto the caller's object,
            // overwriting any mainKey it carried.
            String mainKey = adDailyDB.getPositionId() + adDailyDB.getDate();
            adDailyDB.setMainKey(mainKey);
            try {
                // insertOrReplace makes a later insert for the same position and date replace the
                // earlier row; what is saved is the result of AdDailyDB.copy, not the argument.
                adDailyDBDao.insertOrReplace(AdDailyDB.copy(adDailyDB));
            } catch (SQLiteException exception) {
                if (DEBUG) {
                    LogUtils.logInfo("AdDailyDBManager", "insertAdDaily AdDailyDB insert exception mainKey " + mainKey +
                            " adDailyDB " + adDailyDB.toString());
                }
                if (DEBUG) {
                    LogUtils.logInfo("AdDailyDBManager", "insertAdDaily Exception mainKey " + mainKey +
                            " exception " + exception.toString());
                }
                // Unlike the messages above, this runs whatever DEBUG is; only SQLiteException is
                // caught, other errors reach the caller.
                LogUtils.logException(exception);
            }
        }
    }
}
