package com.renvozo.makeup.bean.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 35): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 35;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        AccountUserDao.createTable(db, ifNotExists);
        BannerDao.createTable(db, ifNotExists);
        BrandDao.createTable(db, ifNotExists);
        ChatDao.createTable(db, ifNotExists);
        ChatFiledDao.createTable(db, ifNotExists);
        CountryDao.createTable(db, ifNotExists);
        ExternalPlatformUserDao.createTable(db, ifNotExists);
        EyeBrowDao.createTable(db, ifNotExists);
        LikedMijiDao.createTable(db, ifNotExists);
        MakeupFilterDao.createTable(db, ifNotExists);
        MaterialCourseAdDao.createTable(db, ifNotExists);
        MijiBeanDao.createTable(db, ifNotExists);
        MijiLabelDao.createTable(db, ifNotExists);
        NativeOnlineBeanDao.createTable(db, ifNotExists);
        PlatformInformationDao.createTable(db, ifNotExists);
        ProductDao.createTable(db, ifNotExists);
        ProductColorDao.createTable(db, ifNotExists);
        ProductShapeDao.createTable(db, ifNotExists);
        ProductTypeDao.createTable(db, ifNotExists);
        ProductTypeMixDao.createTable(db, ifNotExists);
        ShadeBeanDao.createTable(db, ifNotExists);
        SharePlatformBeanDao.createTable(db, ifNotExists);
        SubjectDao.createTable(db, ifNotExists);
        ThemeMakeupCategoryDao.createTable(db, ifNotExists);
        ThemeMakeupConcreteDao.createTable(db, ifNotExists);
        ThemeMakeupConcreteConfigDao.createTable(db, ifNotExists);
        ThemeMakeupMaterialDao.createTable(db, ifNotExists);
        ThemeMakeupWeightDao.createTable(db, ifNotExists);
        ToolColorShapeDao.createTable(db, ifNotExists);
        ToolColorShapeEyebrowDao.createTable(db, ifNotExists);
        TryMakeupBannerDao.createTable(db, ifNotExists);
        UploadPicBeanDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        AccountUserDao.dropTable(db, ifExists);
        BannerDao.dropTable(db, ifExists);
        BrandDao.dropTable(db, ifExists);
        ChatDao.dropTable(db, ifExists);
        ChatFiledDao.dropTable(db, ifExists);
        CountryDao.dropTable(db, ifExists);
        ExternalPlatformUserDao.dropTable(db, ifExists);
        EyeBrowDao.dropTable(db, ifExists);
        LikedMijiDao.dropTable(db, ifExists);
        MakeupFilterDao.dropTable(db, ifExists);
        MaterialCourseAdDao.dropTable(db, ifExists);
        MijiBeanDao.dropTable(db, ifExists);
        MijiLabelDao.dropTable(db, ifExists);
        NativeOnlineBeanDao.dropTable(db, ifExists);
        PlatformInformationDao.dropTable(db, ifExists);
        ProductDao.dropTable(db, ifExists);
        ProductColorDao.dropTable(db, ifExists);
        ProductShapeDao.dropTable(db, ifExists);
        ProductTypeDao.dropTable(db, ifExists);
        ProductTypeMixDao.dropTable(db, ifExists);
        ShadeBeanDao.dropTable(db, ifExists);
        SharePlatformBeanDao.dropTable(db, ifExists);
        SubjectDao.dropTable(db, ifExists);
        ThemeMakeupCategoryDao.dropTable(db, ifExists);
        ThemeMakeupConcreteDao.dropTable(db, ifExists);
        ThemeMakeupConcreteConfigDao.dropTable(db, ifExists);
        ThemeMakeupMaterialDao.dropTable(db, ifExists);
        ThemeMakeupWeightDao.dropTable(db, ifExists);
        ToolColorShapeDao.dropTable(db, ifExists);
        ToolColorShapeEyebrowDao.dropTable(db, ifExists);
        TryMakeupBannerDao.dropTable(db, ifExists);
        UploadPicBeanDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(AccountUserDao.class);
        registerDaoClass(BannerDao.class);
        registerDaoClass(BrandDao.class);
        registerDaoClass(ChatDao.class);
        registerDaoClass(ChatFiledDao.class);
        registerDaoClass(CountryDao.class);
        registerDaoClass(ExternalPlatformUserDao.class);
        registerDaoClass(EyeBrowDao.class);
        registerDaoClass(LikedMijiDao.class);
        registerDaoClass(MakeupFilterDao.class);
        registerDaoClass(MaterialCourseAdDao.class);
        registerDaoClass(MijiBeanDao.class);
        registerDaoClass(MijiLabelDao.class);
        registerDaoClass(NativeOnlineBeanDao.class);
        registerDaoClass(PlatformInformationDao.class);
        registerDaoClass(ProductDao.class);
        registerDaoClass(ProductColorDao.class);
        registerDaoClass(ProductShapeDao.class);
        registerDaoClass(ProductTypeDao.class);
        registerDaoClass(ProductTypeMixDao.class);
        registerDaoClass(ShadeBeanDao.class);
        registerDaoClass(SharePlatformBeanDao.class);
        registerDaoClass(SubjectDao.class);
        registerDaoClass(ThemeMakeupCategoryDao.class);
        registerDaoClass(ThemeMakeupConcreteDao.class);
        registerDaoClass(ThemeMakeupConcreteConfigDao.class);
        registerDaoClass(ThemeMakeupMaterialDao.class);
        registerDaoClass(ThemeMakeupWeightDao.class);
        registerDaoClass(ToolColorShapeDao.class);
        registerDaoClass(ToolColorShapeEyebrowDao.class);
        registerDaoClass(TryMakeupBannerDao.class);
        registerDaoClass(UploadPicBeanDao.class);
    }

    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}. */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            dropAllTables(db, true);
            onCreate(db);
        }
    }
}
