/*
 * Builds and opens the SQLite schema behind the ad data access objects. createAllTables and
 * dropAllTables run the same four table helpers in the same order. SchemaOpenHelper creates the
 * tables on first open, and DropAllOpenHelper rebuilds them on a version change. An AdDaoMaster
 * registers one config per DAO class; each newSession call copies those configs into a fresh
 * AdDaoSession.
 */
package com.renvozo.business.ads.core.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class AdDaoMaster extends AbstractDaoMaster {

    /**
     * 数据库版本号
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * With ifNotExists false, as onCreate passes, each CREATE TABLE fails if that table is already
     * present.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AdIndexInfoDBDao.createTable(db, ifNotExists);
        AdDailyDBDao.createTable(db, ifNotExists);
        AdDataDBDao.createTable(db, ifNotExists);
        AdPriorityDBDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        AdIndexInfoDBDao.dropTable(db, ifExists);
        AdDailyDBDao.dropTable(db, ifExists);
        AdDataDBDao.dropTable(db, ifExists);
        AdPriorityDBDao.dropTable(db, ifExists);
    }

    /**
     * WARNING: Drops all tables on upgrade!
     */
    public static class DropAllOpenHelper extends AdDaoMaster.SchemaOpenHelper{

        public DropAllOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Any change of SCHEMA_VERSION takes this path, so every stored row is lost and the tables
         * come back empty.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // The drop has to come first because onCreate creates the tables without IF NOT
            // EXISTS.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {

        public SchemaOpenHelper(Context context, String name) {
            // The version given here is compared with the stored one, which decides whether
            // onCreate or onUpgrade runs.
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }

    public AdDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    /**
     * Registering fills daoConfigMap, and AdDaoSession looks up each DAO class in that map. A
     * class left out would give null there and a NullPointerException on clone.
     */
    public AdDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AdIndexInfoDBDao.class);
        registerDaoClass(AdDailyDBDao.class);
        registerDaoClass(AdDataDBDao.class);
        registerDaoClass(AdPriorityDBDao.class);
    }

    /**
     * The session identity scope caches loaded entities for the lifetime of the returned session.
     */
    public AdDaoSession newSession() {
        return new AdDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public AdDaoSession newSession(IdentityScopeType type) {
        return new AdDaoSession(db, type, daoConfigMap);
    }
}
