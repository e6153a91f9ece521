/*
 * Lazily opens the ad database file "BusinessDB.db" and hands out one shared greenDAO session to
 * the data managers. Opening can fail with SQLiteException; both getInstance and getDaoSession
 * retry the open on later calls instead of failing for good.
 */
package com.renvozo.business.ads.core.data;

import android.database.sqlite.SQLiteException;
import android.support.annotation.Nullable;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.greendao.AdDaoMaster;
import com.renvozo.business.ads.core.greendao.AdDaoSession;
import com.renvozo.business.ads.core.utils.LogUtils;

public class BusinessDbManager {
    protected final static boolean DEBUG = LogUtils.enabled;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile BusinessDbManager instance = null;
    /**
     * Set only from openDb results; getDaoSession can recover a session without updating it.
     */
    private volatile boolean initialized = false;
    private AdDaoMaster.DropAllOpenHelper helper;
    private AdDaoMaster daoMaster;
    private AdDaoSession daoSession;

    private BusinessDbManager() {
        initialized = openDb();
    }

    public static BusinessDbManager getInstance() {
        if (instance == null) {
            synchronized (BusinessDbManager.class) {
                if (instance == null) {
                    instance = new BusinessDbManager();
                }
            }
        } else if (!instance.initialized) {
            BusinessDbManager current = instance;
            // Locks on the instance, the same monitor getDaoSession holds, so a retry and a
            // session request do not interleave.
            synchronized (current) {
                if (!current.initialized) {
                    current.initialized = current.openDb();
                }
            }
        }
        return instance;
    }

    private boolean openDb() {
        try {
            // The helper is kept across failed attempts and reused on retry.
            if (helper == null) {
                helper = new AdDaoMaster.DropAllOpenHelper(MtbGlobalAdConfig.getApplication(), "BusinessDB.db");
            }
            daoMaster = new AdDaoMaster(helper.getWritableDatabase());
            daoSession = daoMaster.newSession();
        } catch (SQLiteException exception) {
            if (DEBUG) {
                LogUtils.logException(exception);
            }
            // Both are cleared so getDaoSession sees no master and tries the full open again.
            daoMaster = null;
            daoSession = null;
            return false;
        }
        return true;
    }

    // retrieves an object which manages all the DAOs.
    @Nullable
    public synchronized AdDaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                try {
                    if (helper == null) {
                        helper = new AdDaoMaster.DropAllOpenHelper(MtbGlobalAdConfig.getApplication(), "BusinessDB.db");
                    }
                    daoMaster = new AdDaoMaster(helper.getWritableDatabase());
                    daoSession = daoMaster.newSession();
                } catch (SQLiteException exception) {
                    // Returns null without logging; every manager here treats null as no database.
                    return null;
                }
            } else {
                // A master without a session only needs a new session, not a reopened database.
                daoSession = daoMaster.newSession();
            }
        }
        return daoSession;
    }
}
