/*
 * Static access point to one lazily built greenDAO session over the "beautymakeup" SQLite
 * database, which MakeupOpenHelper rebuilds or migrates when the schema version changes. Every DAO
 * getter and query helper reaches the database through getDaoSession, so the first call of any of
 * them opens it. Writes to chats, chat fields, countries, miji labels and beans, liked miji,
 * brands, share platforms and upload pictures are serialized by one lock object per group. The
 * try-makeup banner methods use the class monitor instead. The replace methods delete and then
 * insert while holding one lock, so writers that take the same lock can't run in between.
 */
package com.renvozo.makeup.bean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.dao.AccountUserDao;
import com.renvozo.makeup.bean.dao.BannerDao;
import com.renvozo.makeup.bean.dao.BrandDao;
import com.renvozo.makeup.bean.dao.ChatDao;
import com.renvozo.makeup.bean.dao.ChatFiledDao;
import com.renvozo.makeup.bean.dao.CountryDao;
import com.renvozo.makeup.bean.dao.DaoMaster;
import com.renvozo.makeup.bean.dao.DaoSession;
import com.renvozo.makeup.bean.dao.ExternalPlatformUserDao;
import com.renvozo.makeup.bean.dao.EyeBrowDao;
import com.renvozo.makeup.bean.dao.LikedMijiDao;
import com.renvozo.makeup.bean.dao.MakeupFilterDao;
import com.renvozo.makeup.bean.dao.MaterialCourseAdDao;
import com.renvozo.makeup.bean.dao.MijiBeanDao;
import com.renvozo.makeup.bean.dao.MijiLabelDao;
import com.renvozo.makeup.bean.dao.NativeOnlineBeanDao;
import com.renvozo.makeup.bean.dao.PlatformInformationDao;
import com.renvozo.makeup.bean.dao.ProductColorDao;
import com.renvozo.makeup.bean.dao.ProductDao;
import com.renvozo.makeup.bean.dao.ProductShapeDao;
import com.renvozo.makeup.bean.dao.ProductTypeDao;
import com.renvozo.makeup.bean.dao.ProductTypeMixDao;
import com.renvozo.makeup.bean.dao.ShadeBeanDao;
import com.renvozo.makeup.bean.dao.SharePlatformBeanDao;
import com.renvozo.makeup.bean.dao.SubjectDao;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryDao;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteConfigDao;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteDao;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialDao;
import com.renvozo.makeup.bean.dao.ThemeMakeupWeightDao;
import com.renvozo.makeup.bean.dao.ToolColorShapeDao;
import com.renvozo.makeup.bean.dao.ToolColorShapeEyebrowDao;
import com.renvozo.makeup.bean.dao.TryMakeupBannerDao;
import com.renvozo.makeup.bean.dao.UploadPicBeanDao;
import com.renvozo.makeup.util.CacheManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.query.WhereCondition;

public class DaoManager {
    /**
     * volatile so that the double-checked creation in getDaoSession publishes a fully built
     * session to other threads; null until the first call.
     */
    private static volatile DaoSession daoSession = null;
    
    /**
     * Each lock guards writes to one table group; several readers, such as queryBrands and
     * queryChats, take no lock at all.
     */
    private static final Object countryLock = new Object();
    private static final Object chatLock = new Object();
    private static final Object chatFiledLock = new Object();
    private static final Object mijiLabelLock = new Object();
    private static final Object mijiBeanLock = new Object();
    private static final Object likedMijiLock = new Object();
    private static final Object brandLock = new Object();
    private static final Object sharePlatformLock = new Object();
    private static final Object uploadPicLock = new Object();

    /**
     * Keeps the context only so that a downgrade can clear CacheManager.
     */
    private static class MakeupOpenHelper extends DaoMaster.DevOpenHelper {
        private Context context;
        /**
         * Stores the context for the CacheManager call made on downgrade.
         */
        public MakeupOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
            this.context = context;
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any database older than version 20 is wiped and rebuilt from the current schema; the
            // return skips the table drops and migration below. For example, oldVersion 12 ends
            // here.
            if (oldVersion < 20) {
                DaoMaster.dropAllTables(new StandardDatabase(db), true);
                onCreate(db);
                return;
            }
            
            // Versions 20 to 34 first drop these tables, then fall through to the migration like
            // every other upgrade.
            if (oldVersion < 35) {
                dropTable(db, "MijiPage");
                dropTable(db, "Miji");
                dropTable(db, "MijiBanner");
                dropTable(db, "User");
                dropTable(db, "ExternalPlatformUser");
                dropTable(db, "TryMakeupPackage");
                dropTable(db, "TryMakeupEffect");
                dropTable(db, "TryMakeupSubject");
                dropTable(db, "TryMakeupColor");
            }

            // Only the DAO classes listed here are passed to SchemaMigrator; an entity whose DAO
            // is missing from this list is not migrated on upgrade.
            SchemaMigrator.migrate(db, AccountUserDao.class, BannerDao.class, BrandDao.class, ChatDao.class,
                    ChatFiledDao.class, CountryDao.class, ExternalPlatformUserDao.class, EyeBrowDao.class,
                    LikedMijiDao.class, MaterialCourseAdDao.class, MijiBeanDao.class, MijiLabelDao.class,
                    PlatformInformationDao.class, ProductColorDao.class, ProductDao.class, ProductShapeDao.class,
                    ProductTypeDao.class, ProductTypeMixDao.class, ShadeBeanDao.class, SharePlatformBeanDao.class,
                    SubjectDao.class, ThemeMakeupConcreteConfigDao.class, ThemeMakeupCategoryDao.class,
                    ThemeMakeupConcreteDao.class, ThemeMakeupMaterialDao.class, ThemeMakeupWeightDao.class,
                    ToolColorShapeDao.class, ToolColorShapeEyebrowDao.class, TryMakeupBannerDao.class,
                    UploadPicBeanDao.class, MakeupFilterDao.class, NativeOnlineBeanDao.class);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any downgrade drops every table, recreates the schema, and also clears
            // CacheManager.
            DaoMaster.dropAllTables(new StandardDatabase(db), true);
            onCreate(db);
            CacheManager.clearAll(context, false);
        }

    }

    /**
     * IF EXISTS makes dropping a table that a given older schema never had a no-op instead of an
     * SQL error.
     */
    private static void dropTable(SQLiteDatabase sqLiteDatabase, String tableName) {
        sqLiteDatabase.execSQL("DROP TABLE  IF EXISTS  '" + tableName + "'");
    }
    
    /**
     * Deletes every upload-picture row in one statement; entities already loaded stay attached to
     * the session. Does nothing when the DAO could not be obtained.
     */
    public static void deleteUploadPics() {
        UploadPicBeanDao dao = getUploadPicBeanDao();
        if (dao != null) {
            dao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * static synchronized, so this locks the DaoManager class monitor, the same one getDaoSession
     * uses while creating the session; banners come back sorted by Sort ascending.
     */
    public static synchronized List<TryMakeupBanner> loadTryMakeupBanners() {
        return getTryMakeupBannerDao().queryBuilder().orderAsc(TryMakeupBannerDao.Properties.Sort).list();
    }
    
    public static synchronized void clearTryMakeupBanners() {
        getTryMakeupBannerDao().deleteAll();
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once the session exists,
     * and the second test inside stops two threads from both building one. getWritableDatabase is
     * what triggers the helper's onCreate, onUpgrade or onDowngrade.
     */
    private static DaoSession getDaoSession() {
        if (null == daoSession) {
            synchronized (DaoManager.class) {
                if (null == daoSession) {
                    // Uses the application context from MakeupApplication, not a caller's context.
                    DaoMaster.DevOpenHelper helper = new MakeupOpenHelper(MakeupApplication.getCurrentApplication(),
                            "beautymakeup", null);
                    DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());
                    daoSession = daoMaster.newSession();
                }
            }
        }
        return daoSession;
    }

    private static ChatFiledDao getChatFiledDao() {
        return getDaoSession().getChatFiledDao();
    }

    private static ChatDao getChatDao() {
        return getDaoSession().getChatDao();
    }
    
    /**
     * Any exception while getting the session or DAO is logged and turned into null, so every
     * caller of this getter must check for null.
     */
    private static UploadPicBeanDao getUploadPicBeanDao() {
        UploadPicBeanDao uploadPicBeanDao = null;
        try {
            uploadPicBeanDao = getDaoSession().getUploadPicBeanDao();
        } catch (Exception e) {
            Debug.logException(e);
            
        }
        return uploadPicBeanDao;
    }

    private static CountryDao getCountryDao() {
        return getDaoSession().getCountryDao();
    }
    
    private static MijiLabelDao getMijiLabelDao() {
        return getDaoSession().getMijiLabelDao();
    }

    private static MijiBeanDao getMijiBeanDao() {
        return getDaoSession().getMijiBeanDao();
    }

    private static LikedMijiDao getLikedMijiDao() {
        return getDaoSession().getLikedMijiDao();
    }

    private static SharePlatformBeanDao getSharePlatformBeanDao() {
        return getDaoSession().getSharePlatformBeanDao();
    }
    
    public static NativeOnlineBeanDao getNativeOnlineBeanDao() {
        return getDaoSession().getNativeOnlineBeanDao();
    }
    
    /**
     * Looks up the requested language first and falls back to the "en" row for the same code; if
     * neither exists the result is an empty string, never null. For example, lang "fr" with no
     * French row for the code returns the English name.
     */
    public static String getCountryName(String lang, String code) {
        Country country = queryCountry(lang, code);
        if (null == country) {
            country = queryCountry("en", code);
        }
        return null == country ? "" : country.getName();
    }
    

    public static void clearMijiBeans() {
        synchronized (mijiBeanLock) {
            getMijiBeanDao().deleteAll();     
        }
    }
    
    public static void clearMijiLabels() {
        synchronized (mijiLabelLock) {
            getMijiLabelDao().deleteAll();
        }
    }

    public static void clearSharePlatformBeans() {
        synchronized (sharePlatformLock) {
            getSharePlatformBeanDao().deleteAll();
        }
    }

    public static void insertSharePlatformBeans(List<SharePlatformBean> beans) {
        synchronized (sharePlatformLock) {
            getSharePlatformBeanDao().insertInTx(beans);
        }
    }

    /**
     * Returns every share-platform row with no ordering, read under sharePlatformLock.
     */
    public static List<SharePlatformBean> getDefaultShareData() {
        synchronized (sharePlatformLock) {
            return getSharePlatformBeanDao().queryBuilder().list();
        }
    }
    
    /**
     * Returns null, not an empty list, when uid is null or empty. isUid chooses whether the value
     * is matched against the Uid column or the Token column; results are ordered by Id ascending.
     */
    public static List<ChatFiled> queryChatFileds(String uid, boolean isUid) {
        List<ChatFiled> chatFileds = null;
        if (!TextUtils.isEmpty(uid)) {
            Property prop = isUid ? ChatFiledDao.Properties.Uid : ChatFiledDao.Properties.Token;
            chatFileds = getChatFiledDao().queryBuilder().where(prop.eq(uid)).orderAsc(ChatFiledDao.Properties.Id).list();
        }
        return chatFileds;
    }
    
    public static List<ChatFiled> queryUploadedChatFileds(String uid, boolean isUid) {
        List<ChatFiled> chatFileds = null;
        if (!TextUtils.isEmpty(uid)) {
            Property prop = isUid ? ChatFiledDao.Properties.Uid : ChatFiledDao.Properties.Token;
            // Same lookup as queryChatFileds with the extra condition UploadState == 1.
            chatFileds = getChatFiledDao().queryBuilder()
                    .where(prop.eq(uid), ChatFiledDao.Properties.UploadState.eq(1))
                    .orderAsc(ChatFiledDao.Properties.Id).list();
        }
        return chatFileds;
    }
    
    public static void insertLikedMiji(int id) {
        synchronized (likedMijiLock) {
            // insertOrReplace keys on the id, so liking the same id twice keeps a single row.
            LikedMiji bean = new LikedMiji(id);
            getLikedMijiDao().insertOrReplace(bean);
        }
    }
    
    /**
     * The delete and the insert run under one brandLock hold. A reader between the two steps can
     * see no brands of this type.
     */
    public static void replaceBrands(int type, List<Brand> brands) {
        // deleteBrands and insertBrands take brandLock again; Java monitors are reentrant, so the
        // nested blocks do not block this thread.
        synchronized (brandLock) {
            deleteBrands(type);
            insertBrands(type, brands);
        }
    }

    /**
     * Only forces the session to be created now; the context argument is not used, since
     * getDaoSession takes the application context itself.
     */
    public static void initialize(Context context) {
        getDaoSession();
    }

    
    public static void insertChat(Chat chat) {
        synchronized (chatLock) {
            getChatDao().insert(chat);
        }
    }
    
    public static void insertChatFiled(ChatFiled filed) {
        synchronized (chatFiledLock) {
            getChatFiledDao().insert(filed);
        }
    }

    /** 先删除相同图片路径的记录再插入 */
    public static void saveChatFiled(ChatFiled filed) {
        // Holding chatFiledLock across both calls keeps another writer from inserting between the
        // delete and the insert. If the image path is null or empty, nothing is deleted and the
        // insert still happens.
        synchronized (chatFiledLock) {
            deleteChatFiledByImagePath(filed.getImagePath());
            insertChatFiled(filed);
        }
    }
    
    public static void insertUploadPicBean(UploadPicBean uploadPicBean) {
        synchronized (uploadPicLock) {
            UploadPicBeanDao uploadPicBeanDao = getUploadPicBeanDao();
            if (null != uploadPicBeanDao) {
                // insertInTx with a single entity wraps that one insert in a transaction; nothing
                // is written when the DAO is unavailable.
                uploadPicBeanDao.insertInTx(uploadPicBean);
            }
        }
    }

    /**
     * A null or empty list is a no-op, so existing rows are not touched.
     */
    public static synchronized void insertTryMakeupBanners(List<TryMakeupBanner> banners) {
        if (null != banners && !banners.isEmpty()) {
            getTryMakeupBannerDao().insertInTx(banners);
        }
    }
    
    public static void deleteBrand(Long brandId) {
        synchronized (brandLock) {
            // Loads the matching rows first because deleteInTx deletes entity objects, not a where
            // clause.
            List<Brand> brands = getBrandDao().queryBuilder().where(BrandDao.Properties.Brand_id.eq(brandId)).list();
            if (null != brands && !brands.isEmpty()) {
                getBrandDao().deleteInTx(brands);
            }
        }
    }

    private static void insertBrands(int type, List<Brand> brands) {
        synchronized (brandLock) {
            // Null or empty input inserts nothing; the brands are inserted as given.
            if (null != brands && !brands.isEmpty()) {
                getBrandDao().insertInTx(brands);
            }
        }
    }

    public static void deleteChatFiledByImagePath(String imagePath) {
        // A null or empty path deletes nothing rather than matching rows whose path is empty.
        if (!TextUtils.isEmpty(imagePath)) {
            synchronized (chatFiledLock) {
                getChatFiledDao().queryBuilder()
                .where(ChatFiledDao.Properties.ImagePath.eq(imagePath)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    public static void insertMijiLabels(List<MijiLabel> mijiLabels) {
        synchronized (mijiLabelLock) {
            getMijiLabelDao().insertInTx(mijiLabels);
        }
    }

    public static void replaceChats(List<Chat> chats, String uid) {
        synchronized (chatLock) {
            // Deletes only this uid's chats, then inserts the given list in one transaction.
            deleteChats(uid);
            getChatDao().insertInTx(chats);
        }
    }
    
    private static Country queryCountry(String lang, String code) {
        List<Country> countries = getCountryDao().queryBuilder()
                .where(CountryDao.Properties.Lang.eq(lang), CountryDao.Properties.Code.eq(code))
                .limit(1).list();
        return countries.size() > 0 ? countries.get(0) : null;
    }

    public static ThemeMakeupCategoryDao getThemeMakeupCategoryDao() {
        return getDaoSession().getThemeMakeupCategoryDao();
    }

    public static List<UploadPicBean> getUploadPics(int type){
        UploadPicBeanDao dao = getUploadPicBeanDao();
        if (dao == null) {
            // Returns an empty list rather than null when the DAO is unavailable.
            return new ArrayList<>();
        }
        // Raw SQL conditions built from the column names: state = 0 and type equal to the given
        // number, for example "<type column>=2" for type 2. Rows come back newest id first.
        WhereCondition stateCondition =  new WhereCondition.StringCondition(UploadPicBeanDao.Properties.State.columnName + "=0");
        WhereCondition typeCondition = new WhereCondition.StringCondition(UploadPicBeanDao.Properties.Type.columnName + "=" + type);
        return dao.queryBuilder().where(stateCondition, typeCondition).orderDesc(UploadPicBeanDao.Properties.Id).list();
    }

    
    public static List<Chat> queryChats(String uid) {
        return getChatDao().queryBuilder().where(ChatDao.Properties.Uid.eq(uid)).orderDesc(ChatDao.Properties.Id).list();
    }
    
    public static int countUnuploadedPics(int type){
        int result = 0;
        UploadPicBeanDao dao = getUploadPicBeanDao();
        if (dao != null) {
            WhereCondition stateCondition =  new WhereCondition.StringCondition(UploadPicBeanDao.Properties.State.columnName + "=0");
            WhereCondition typeCondition = new WhereCondition.StringCondition(UploadPicBeanDao.Properties.Type.columnName + "=" + type);
            // Counts by loading the same list getUploadPics builds and taking its size; 0 when the
            // DAO is unavailable.
            List<UploadPicBean> list = dao.queryBuilder().where(stateCondition, typeCondition).orderDesc(UploadPicBeanDao.Properties.Id).list();
            if (list != null) {
                result = list.size();
            }
        }
        return result;
    }

    public static ThemeMakeupConcreteDao getThemeMakeupConcreteDao() {
        return getDaoSession().getThemeMakeupConcreteDao();
    }
    
    public static void deleteChats(String uid) {
        synchronized (chatLock) {
            // Deletes every chat row for this uid in one statement without detaching loaded
            // entities.
            getChatDao().queryBuilder().where(ChatDao.Properties.Uid.eq(uid)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }
    
    public static void insertCountries(List<Country> countries) {
        synchronized (countryLock) {
            getCountryDao().insertInTx(countries);
        }
    }

    public static ThemeMakeupConcreteConfigDao getThemeMakeupConcreteConfigDao() {
        return getDaoSession().getThemeMakeupConcreteConfigDao();
    }
    
    public static List<Brand> queryBrands(int type) {
        return getBrandDao().queryBuilder().orderAsc(BrandDao.Properties.Id).where(BrandDao.Properties.Type.eq(type)).list();
    }

    public static List<Country> queryCountries(String lang) {
        // Uses two queries: a count for the requested language, then the rows for that language
        // or, when it has none, every "en" row.
        return hasCountries(lang) ? getCountryDao().queryBuilder()
                .where(CountryDao.Properties.Lang.eq(lang)).list()
                : getCountryDao().queryBuilder().where(CountryDao.Properties.Lang.eq("en")).list();
    }

    public static void replaceSubjects(List<Subject> subjects) {
        // Runs without any lock; a null or empty list leaves the table empty after deleteAll.
        getSubjectDao().deleteAll();
        if (null != subjects && !subjects.isEmpty()) {
            getSubjectDao().insertInTx(subjects);
        }
    }

    public static ThemeMakeupMaterialDao getThemeMakeupMaterialDao() {
        return getDaoSession().getThemeMakeupMaterialDao();
    }
    
    public static List<Subject> querySubjects(int size) {
        // A size of -1 returns every subject sorted by Sort; any other value is passed as the
        // limit, so 5 yields the first five.
        return -1 == size ? getSubjectDao().queryBuilder().orderAsc(SubjectDao.Properties.Sort).list()
                : getSubjectDao().queryBuilder().orderAsc(SubjectDao.Properties.Sort).limit(size).list();
    }

    public static boolean hasCountries(String lang) {
        // A count query, so no rows are loaded just to test presence.
        return getCountryDao().queryBuilder().where(CountryDao.Properties.Lang.eq(lang)).count() > 0;
    }
    
    public static MaterialCourseAdDao getMaterialCourseAdDao() {
        return getDaoSession().getMaterialCourseAdDao();
    }
    
    private static void deleteBrands(int type) {
        synchronized (brandLock) {
            // Loads the rows of this type so deleteInTx can delete them as entities.
            List<Brand> brands = getBrandDao().queryBuilder().orderAsc(BrandDao.Properties.Id).where(BrandDao.Properties.Type.eq(type)).list();
            if (null != brands && !brands.isEmpty()) {
                getBrandDao().deleteInTx(brands);
            }
        }
    }

    public static synchronized void replaceTryMakeupBanners(List<TryMakeupBanner> banners) {
        // Both calls re-enter the class monitor this method already holds. A null or empty list
        // leaves the table empty after the clear.
        clearTryMakeupBanners();
        insertTryMakeupBanners(banners);
    }

    public static ThemeMakeupWeightDao getThemeMakeupWeightDao() {
        return getDaoSession().getThemeMakeupWeightDao();
    }

    /** 账户信息 */
    public static AccountUserDao getAccountUserDao() {
        return getDaoSession().getAccountUserDao();
    }

    /** Banner信息 */
    public static BannerDao getBannerDao() {
        return getDaoSession().getBannerDao();
    }

    /** 品牌 */
    public static BrandDao getBrandDao() {
        return getDaoSession().getBrandDao();
    }

    public static SubjectDao getSubjectDao() {
        return getDaoSession().getSubjectDao();
    }

    /** 商品信息 */
    public static ProductDao getProductDao() {
        return getDaoSession().getProductDao();
    }

    /** 商品颜色 */
    public static ProductColorDao getProductColorDao() {
        return getDaoSession().getProductColorDao();
    }

    public static ProductTypeDao getProductTypeDao() {
        return getDaoSession().getProductTypeDao();
    }

    /** 商品色号信息 */
    public static ShadeBeanDao getShadeBeanDao() {
        return getDaoSession().getShadeBeanDao();
    }

    public static ProductShapeDao getProductShapeDao() {
        return getDaoSession().getProductShapeDao();
    }

    public static ToolColorShapeDao getToolColorShapeDao() {
        return getDaoSession().getToolColorShapeDao();
    }

    /** 试色 */
    public static TryMakeupBannerDao getTryMakeupBannerDao() {
        return getDaoSession().getTryMakeupBannerDao();
    }

    /** 眉笔色号 */
    public static EyeBrowDao getEyeBrowDao() {
        return getDaoSession().getEyeBrowDao();
    }

    /** 眉笔样式 */
    public static ToolColorShapeEyebrowDao getToolColorShapeEyebrowDao() {
        return getDaoSession().getToolColorShapeEyebrowDao();
    }

    /** 商品分类 */
    public static ProductTypeMixDao getProductTypeMixDao() {
        return getDaoSession().getProductTypeMixDao();
    }

    /** 化妆滤镜 */
    public static MakeupFilterDao getMakeupFilterDao() {
        return getDaoSession().getMakeupFilterDao();
    }


}
