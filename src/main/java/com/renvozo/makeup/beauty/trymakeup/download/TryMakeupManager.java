/*
 * Keeps the try-makeup home screen data. It reads a server switch and stores it; when the switch
 * is on, it fetches the home index, merges it with locally stored product download states, and
 * writes brands, subjects, banners and the hot, recent and all product lists to the database. A
 * stored last-pull time limits fetches to one an hour, or one a minute in the test environment.
 * Every preference key has a test and a formal variant chosen by AppConfig.isTestEnvironment, so
 * the two environments never share stored values. loadCachedMainBean rebuilds the same bean from
 * the database for display.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import android.support.annotation.NonNull;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.GsonHolder;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.bean.Brand;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.Subject;
import com.renvozo.makeup.bean.TryMakeupBanner;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductTypeConstant;
import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupBean;
import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupMainBean;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeupcore.util.ExecutorUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 试唇管理控制接口
 */

public class TryMakeupManager {

    /**
     * Preference file name used for every value stored by this class.
     */
    private static String TAG = "TryMakeupAgent";
    private static String TEST_PULL_TIME_KEY = "test_pull_last_time_key";//debug
    private static String FORMAL_PULL_TIME_KEY = "formal_pull_last_time_key";//normal
    private static String TEST_SHOW_KEY = "test_show_trymakeup";//debug
    private static String FORMAL_SHOW_KEY = "formal_show_trymakeup";//normal

    /**
     * One hour, 3,600,000 ms.
     */
    private static long PULL_INTERVAL = 1000 * 60 * 60;//拉取主页数据1小时间隔
    /**
     * One minute, 60,000 ms.
     */
    private static long TEST_PULL_INTERVAL = 1000 * 60 ;//debug

    /**
     * 获取上次拉取时间
     */
    public static long getLastPullTime(){
        // Defaults to 0, so with nothing stored isPullDue is true.
        return PreferenceUtils.getLong(TAG , AppConfig.isTestEnvironment() ? TEST_PULL_TIME_KEY : FORMAL_PULL_TIME_KEY, 0l);
    }

    /**
     * Each server list is merged against every stored product, so download state, colour flag and
     * taobao id survive a refresh unless the md5 changed. The server lists are updated in place
     * and set back on the bean.
     */
    public static TryMakeupMainBean applyLocalProducts(TryMakeupMainBean mainBean){
        List<Product> oldProducts = ProductRepository.getAllProducts();
        List<Product> allProducts = mainBean.getAll();
        allProducts = ProductMerger.mergeProductStates(allProducts , oldProducts);
        List<Product> hotProducts = mainBean.getHot();
        hotProducts = ProductMerger.mergeProductStates(hotProducts , oldProducts);
        List<Product> newsProducts = mainBean.getNews();
        newsProducts = ProductMerger.mergeProductStates(newsProducts , oldProducts);
        mainBean.setAll(allProducts);
        mainBean.setHot(hotProducts);
        mainBean.setNews(newsProducts);
        return mainBean;
    }

    /**
     * 设置上次拉取时间
     */
    public static void setLastPullTime(long lastPullTime){
        PreferenceUtils.putLong(TAG, AppConfig.isTestEnvironment() ? TEST_PULL_TIME_KEY : FORMAL_PULL_TIME_KEY, lastPullTime);
    }

    /**
     * 设置用户是否有权限使用试唇功能（后台开关）
     */
    public static void setShowFlag(boolean show){
        PreferenceUtils.putBoolean(TAG , AppConfig.isTestEnvironment() ? TEST_SHOW_KEY : FORMAL_SHOW_KEY , show);
    }

    /**
     * 设置数据
     */
    public static synchronized void saveMainBean(TryMakeupMainBean tryMakeupMainBean){
        // Brands are stored as type 1, the same type loadCachedMainBean queries; the method is
        // synchronized on the class so two saves cannot interleave their deletes and inserts.
        List<Brand> brand = tryMakeupMainBean.getBrand();
        if(brand != null){
            for (Brand b : brand) {
                b.setType(1);
            }
        }
        List<Subject> subject = tryMakeupMainBean.getSubject();
        if (subject != null && !subject.isEmpty()) {
            for (int i = 0, size = subject.size(); i < size; i++) {
                Subject bean = subject.get(i);
                // Sort is set to the list position, so subjects and banners keep the server's
                // order; banners get the same treatment below.
                bean.setSort(i);
            }
        }
        List<TryMakeupBanner> banner = tryMakeupMainBean.getBanner();
        if (banner != null && !banner.isEmpty()) {
            for (int i = 0, size = banner.size(); i < size; i++) {
                TryMakeupBanner bean = banner.get(i);
                bean.setSort(i);
            }
        }
        DaoManager.replaceBrands(1,brand);
        DaoManager.replaceSubjects(subject);
        DaoManager.replaceTryMakeupBanners(banner);
        // The mixes of the three home types are cleared first, and then each product list is
        // stored under its type.
        ProductRepository.deleteMixesByType(ProductTypeConstant.TRY_MAKEUP_HOME_HOT);
        ProductRepository.deleteMixesByType(ProductTypeConstant.TRY_MAKEUP_HOME_RECENT);
        ProductRepository.deleteMixesByType(ProductTypeConstant.TRY_MAKEUP_HOME_ALL);
        ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_HOME_HOT ,tryMakeupMainBean.getHot());
        ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_HOME_RECENT ,tryMakeupMainBean.getNews());
        ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_HOME_ALL ,tryMakeupMainBean.getAll());
    }

    /**
     * 拉取试唇开关信息 （后台）
     */
    public static void fetchShowFlag(final boolean normal){
        // Only a response with code 0 and a data.tryon value changes anything. A value of 1 stores
        // true and starts a home data fetch; any other value stores false. The TryMakeupBean event
        // is posted in both cases right after the flag is stored, while fetchMainBean's result
        // arrives later.
        TryOnApi tryOnApi = new TryOnApi();
        tryOnApi.loadSwitches(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(int statusCode, @NonNull JsonObject json) {
                super.onSuccess(statusCode, json);
                if(json.has("code") && json.get("code").getAsInt() == 0){
                    if(json.has("data")){
                        JsonElement data = json.get("data").getAsJsonObject().get("tryon");
                        if (data != null) {
                            int value = data.getAsInt();
                            setShowFlag(value == 1);
                            if(value == 1){
                                //拉取主页数据
                                fetchMainBean(normal);
                            }
                            EventBus.getDefault().post(new TryMakeupBean());
                        }
                    }
                }
            }
        });
    }

    public static boolean isPullDue(){
        // Due when more than the interval has passed since the stored pull: a pull stored at
        // 1,000,000 ms becomes due in formal mode once the clock passes 4,600,000 ms.
        long pullInterval = AppConfig.isTestEnvironment() ? TEST_PULL_INTERVAL : PULL_INTERVAL;
        return (( System.currentTimeMillis() - getLastPullTime()) > pullInterval);
    }

    /**
     * 拉取试唇主页数据
     */
    public static void fetchMainBean(boolean normal){
        // Passing normal as true forces the request whatever the interval.
        if (normal || isPullDue()) {
            TryOnApi tryOnApi = new TryOnApi();
            tryOnApi.loadIndex(1, new ApiCallback<JsonObject>() {
                @Override
                public void onSuccess(int statusCode, @NonNull JsonObject json) {
                    super.onSuccess(statusCode, json);
                    if(json.has("code") && json.get("code").getAsInt() == 0){
                        String loadData = json.get("data").toString();
                        TryMakeupMainBean mainBean = GsonHolder.getInstance().getGson().fromJson(loadData, TryMakeupMainBean.class);
                        mainBean = applyLocalProducts(mainBean);
                        saveMainBean(mainBean);
                        // The pull time is stored only after a successful parse and save, so a
                        // failed request leaves the next call still due.
                        setLastPullTime(System.currentTimeMillis());
                    }
                }
            });
        }
    }

    /**
     * 获取是否能够使用试唇功能的开关标识
     */
    public static boolean getShowFlag(){
        return PreferenceUtils.getBoolean(TAG , AppConfig.isTestEnvironment() ? TEST_SHOW_KEY : FORMAL_SHOW_KEY , false);
    }

    /**
     * 获取本地数据，并返回试唇首页数据
     */
    public static TryMakeupMainBean loadCachedMainBean(){
        // Reads back the same product types and brand type that saveMainBean writes.
        List<TryMakeupBanner> banners = DaoManager.loadTryMakeupBanners();
        List<Product> hotProducts = ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_HOME_HOT);
        List<Product> newsProducts = ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_HOME_RECENT);
        List<Product> allProducts = ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_HOME_ALL);
        List<Subject> subjects = DaoManager.querySubjects(8);
        List<Brand> brands = DaoManager.queryBrands(1);
        TryMakeupMainBean tryBean = new TryMakeupMainBean();
        tryBean.setAll(allProducts);
        tryBean.setHot(hotProducts);
        tryBean.setNews(newsProducts);
        tryBean.setBrand(brands);
        tryBean.setBanner(banners);
        tryBean.setSubject(subjects);
        return tryBean;
    }

    /**
     * A time of 0 makes the next fetch due. The product table is cleared on a background executor,
     * so it may not be empty yet when this method returns.
     */
    public static void resetPullTime() {
        setLastPullTime(0L);
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                ProductRepository.deleteAll();
            }

        });
    }
}
