/*
 * Keeps decoded splash-ad images in memory, keyed by URL, and reports through one ImageCallback
 * when a batch of them is ready. loadBitmaps clears the cache, sets pendingCount to the ad's URL
 * total, and hands each background, element background, highlight and resource URL to addCache.
 * addCache looks the file up in the disk LRU cache, decodes it (GIFs through DiskImageLoader,
 * other images through BitmapFactory) and stores it with putCache. Each success lowers
 * pendingCount and notifyIfDone fires onLoaded at zero; a missing or undecodable file fires
 * onFailed instead. Either report clears the callback, so a batch reports once. get later hands
 * out the cached drawables, starting Glide GIFs as it does.
 */
package com.renvozo.business.ads.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.renvozo.business.ads.core.data.cache.disk.CacheFileLocator;
import com.renvozo.business.ads.core.data.cache.file.DiskImageLoader;
import com.renvozo.business.ads.core.data.cache.file.DiskLruCacheManager;
import com.renvozo.business.ads.core.data.cache.file.ImageUtil;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.io.File;
import java.util.AbstractMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 图片加载的工具类，主要用于splash广告加载图片
 */
public final class SplashImageHelper {
    /**
     * Read once at class load; when false, every logging block below is skipped.
     */
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Picks which entry putCache evicts when the cache is full.
     */
    private Random random = new Random();
    /**
     * URL-to-drawable cache shared by the loading paths and get. putCache caps it at four entries,
     * and loadBitmaps and loadUrls empty it before each new batch.
     */
    private ConcurrentHashMap<String, Drawable> cache = new ConcurrentHashMap<>();

    /**
     * Receiver for the current loadBitmaps batch. It is set to null once onLoaded or onFailed has
     * been delivered, which is what stops a batch from reporting twice.
     */
    private ImageCallback callback; // 加载过程中用到的回调
    /**
     * Images of the current batch still to be decoded. -1 means no batch is being counted, and
     * notifyIfDone acts only when the count is exactly 0.
     */
    private int pendingCount = -1;

    /**
     * 私有的构造方法
     */
    private SplashImageHelper() {
    }

    /**
     * @return 获取单例的对象
     */
    public static SplashImageHelper getInstance() {
        // Holder idiom: the instance is created by class initialization of SingletonHolder on the
        // first call here, and every later call returns that same object.
        return SingletonHolder.INSTANCE;
    }

    /**
     * 设置缓存
     *
     * @param url      键
     * @param drawable 值
     */
    private void putCache(final String url, final Drawable drawable) {
        // url和drawable都有效
        if (!TextUtils.isEmpty(url) && drawable != null) {
            // An existing key is simply overwritten, so replacing an image never evicts another
            // one.
            if (cache.containsKey(url)) {
                if (DEBUG) {
                    LogUtils.i("SplashImageHelper", "[SplashImageHelper] put(): replace url = " + url);
                }
                cache.put(url, drawable);
                if (DEBUG) {
                    LogUtils.i("SplashImageHelper", "[SplashImageHelper] put(): cache = " + cache);
                }
            } else { // 缓存中没有该图片
                if (DEBUG) {
                    LogUtils.i("SplashImageHelper", "[SplashImageHelper] put(): cache = " + cache);
                }
                // 缓存存在限制，取一个随机坐标删除
                if (cache.size() >= 4) {
                    if (DEBUG) {
                        LogUtils.i("SplashImageHelper", "[SplashImageHelper] put(): mSplashCache is full");
                    }
                    // Going through AbstractMap binds the call to Map's Set-returning keySet, and
                    // the keys are copied to an array so one can be picked by index. Example: with
                    // four URLs cached, nextInt(4) yields 0 to 3, that key is removed, and the put
                    // below brings the size back to four.
                    final String[] urlValues = ((AbstractMap<String, Drawable>) cache).keySet().toArray(new String[0]);
                    final int index = random.nextInt(urlValues.length);
                    if (index >= 0 && index < urlValues.length) {
                        cache.remove(urlValues[index]);
                        if (DEBUG) {
                            LogUtils.i("SplashImageHelper", "[SplashImageHelper] put(): remove url = " + urlValues[index]);
                        }
                    }
                }
                // The insert comes after any eviction, so the new URL is never the one chosen for
                // removal.
                cache.put(url, drawable);
                if (DEBUG) {
                    LogUtils.i("SplashImageHelper", "[SplashImageHelper] put(): cache = " + cache);
                }
            }
        } else {
            // For an empty or null URL, or a null drawable, nothing is stored, since
            // ConcurrentHashMap accepts neither null keys nor null values.
            if (DEBUG) {
                LogUtils.i("SplashImageHelper", "[SplashImageHelper] put(): invalid args");
            }
        }
    }

    /**
     * 回调接口
     */
    public interface ImageCallback {
        /**
         * 加载完成的回调
         */
        void onLoaded();

        /**
         * 加载失败的回调
         */
        void onFailed();
    }

    /**
     * 加载失败时通知回调
     */
    private void notifyFailed() {
        // Delivers at most one failure per callback. Clearing it drops any further failure and any
        // later onLoaded of the same batch, while pendingCount is left unchanged.
        if (callback != null) {
            callback.onFailed();
            callback = null;
        }
    }

    /**
     * 添加新的动效图片
     *
     * @param url 地址
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void addCache(final String url) {
        if (DEBUG) {
            LogUtils.i("SplashImageHelper", "[SplashImageHelper] addCache(): url = " + url);
        }

        // addCache only looks the file up here and does not fetch it; a URL with no cached file
        // ends in notifyFailed below.
        final DiskCache cacheDir = DiskLruCacheManager.getLruDiskCache();
        File file = CacheFileLocator.findFile(url, cacheDir);
        // For any URL containing ".gif" in any letter case, the GIF lookup replaces the plain one.
        // The url must be non-null here, and every caller checks it with TextUtils.isEmpty before
        // calling.
        if (url.toLowerCase().contains(".gif")) {
            file = CacheFileLocator.findGifFile(url, cacheDir);
        }

        if ((file != null) && file.exists()) {
            if (DEBUG) {
                LogUtils.i("SplashImageHelper", "[SplashImageHelper] addCache(): url = " + url + ", file = " + file);
            }
            try {
                // GIFs are decoded by DiskImageLoader, which reports through the listener, so
                // their count and completion check happen inside onSuccess.
                if (url.toLowerCase().contains(".gif")) {
                    if (DEBUG) {
                        LogUtils.i("SplashImageHelper", "[SplashImageHelper] addCache(): loadGifImage");
                    }

                    // 加载gif图
                    DiskImageLoader.decodeFile(file, new ImageUtil.ImageLoadListener() {
                        /**
                         * 成功回调
                         * @param drawable drawable对象
                         */
                        @Override
                        public void onSuccess(final Drawable drawable) {
                            // 缓存解析成功的图片
                            putCache(url, drawable);
                            // The decrement comes before the check, so a GIF that is the last
                            // image to arrive triggers onLoaded. Example: with pendingCount 1,
                            // this success takes it to 0 and notifyIfDone fires.
                            pendingCount--;
                            notifyIfDone();
                            if (DEBUG) {
                                LogUtils.i("SplashImageHelper", "[SplashImageHelper] addCache(): url = " + url
                                        + ", drawable = " + drawable);
                            }
                        }

                        /**
                         * 图片加载失败
                         * @param e 原因
                         */
                        @Override
                        public void onFailure(final Exception e) {
                            // A GIF that fails to decode fails the whole batch.
                            notifyFailed();
                        }
                    });
                } else {
                    // 加载非动图
                    final Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // BitmapFactory.decodeFile yields null when it cannot decode the file; that
                    // is reported as a failure.
                    if (bitmap == null) {
                        notifyFailed();
                        return;
                    }
                    // Still images are decoded synchronously, so this decrement has happened
                    // before loadBitmaps reaches its final notifyIfDone. That final check is what
                    // reports a batch finished by still images.
                    putCache(url, new BitmapDrawable(bitmap));
                    pendingCount--;
                    if (DEBUG) {
                        LogUtils.i("SplashImageHelper", "[SplashImageHelper] addCache(): url = " + url + ", bitmap = " + bitmap);
                    }
                }
            } catch (final Exception e) {
                // 解析失败
                if (DEBUG) {
                    LogUtils.i("SplashImageHelper", "[SplashImageHelper] addCache(): " + e);
                }
                // Any exception thrown while decoding, GIF or still, is turned into a batch
                // failure rather than escaping to loadBitmaps or loadUrls.
                notifyFailed();
            }
        } else {
            // 无文件，加载失败
            if (DEBUG) {
                LogUtils.i("SplashImageHelper", "[SplashImageHelper] addCache(): NO FILE FOUND for url = " + url);
            }
            notifyFailed();
        }
    }

    /**
     * 如果所有的图片加载都完成了，那么通知回调
     */
    private void notifyIfDone() {
        // Requires a live callback and a count of exactly zero, so loadUrls, which leaves the
        // callback null, never reaches onLoaded. Resetting to -1 marks that no batch is being
        // counted any more.
        if (callback != null && pendingCount == 0) {
            callback.onLoaded();
            callback = null;
            pendingCount = -1;
        }
    }

    /**
     * 获取图片
     *
     * @param url url对象
     * @return Drawable对象
     */
    public Drawable get(final String url) {
        if (DEBUG) {
            LogUtils.i("SplashImageHelper", "[SplashImageHelper] get(): url = " + url);
        }
        // Stays null for an empty URL or a URL not in the cache.
        Drawable result = null;
        if (!TextUtils.isEmpty(url)) {
            result = cache.get(url);
            try {
                // Cached Glide GIF drawables are started on every get. Errors as well as
                // Exceptions from start() are caught and only logged, and the drawable is still
                // returned.
                if (result instanceof com.bumptech.glide.load.resource.gif.GifDrawable) {
                    ((com.bumptech.glide.load.resource.gif.GifDrawable) result).start();
                }
            } catch (final Error error) {
                // 防止奔溃
                if (DEBUG) {
                    LogUtils.i("SplashImageHelper", "get Error " + error.toString());
                }
                LogUtils.printStackTrace(error);
            } catch (final Exception e) {
                // 防止奔溃
                if (DEBUG) {
                    LogUtils.i("SplashImageHelper", "get Exception " + e.toString());
                }
                LogUtils.printStackTrace(e);
            }

            if (DEBUG) {
                LogUtils.i("SplashImageHelper", "[SplashImageHelper] get(): cache = " + cache + "], url = [" + url + "]");
            }
        }
        return result;
    }

    /**
     * 开始加载图片
     *
     * @param adsInfoBean 广告对象
     * @param callback    回调
     */
    public void loadBitmaps(final AdsInfoBean adsInfoBean, final ImageCallback callback) {
        // The callback is stored before the argument check, so an invalid ad can still be reported
        // through notifyFailed.
        this.callback = callback;
        if ((adsInfoBean != null) && (adsInfoBean.render_info != null)) {
            // Images of the previous batch are discarded before the new ones are decoded.
            cache.clear();
            // The count is taken from the ad's own URL total, not counted from the fields below,
            // and onLoaded needs exactly that many successful decodes. If the total is 0, the
            // notifyIfDone at the end reports onLoaded straight away.
            pendingCount = adsInfoBean.urlTotal();

            if (DEBUG) {
                LogUtils.i("SplashImageHelper", "[SplashImageHelper] loadMeituBitmaps(): urlCount = " + pendingCount);
            }

            final RenderInfoBean renderInfo = adsInfoBean.render_info;
            // Loading order is the background first, then each element's bg_img, highlight_img and
            // resource. Empty strings and null elements are skipped and do not lower pendingCount.
            if (!TextUtils.isEmpty(renderInfo.background)) {
                addCache(renderInfo.background);
            }

            final List<RenderInfoBean.ElementsBean> ads = renderInfo.elements;
            if (!CollectionUtils.isEmpty(ads)) {
                for (final RenderInfoBean.ElementsBean adsBean : ads) {
                    if (adsBean != null) {
                        if (!TextUtils.isEmpty(adsBean.bg_img)) {
                            addCache(adsBean.bg_img);
                        }

                        if (!TextUtils.isEmpty(adsBean.highlight_img)) {
                            addCache(adsBean.highlight_img);
                        }
                        if (!TextUtils.isEmpty(adsBean.resource)) {
                            addCache(adsBean.resource);
                        }
                    }
                }
            }
            // Reports batches that finished synchronously, such as one made only of still images,
            // since the still-image path does not call notifyIfDone itself.
            notifyIfDone();
        } else {
            // A null ad, or one without render_info, fails at once.
            notifyFailed();
        }
    }

    /**
     * 加载列表
     *
     * @param urls 地址列表
     */
    public void loadUrls(final List<String> urls) {
        // Preloads without any callback. The callback is cleared and pendingCount set to -1, so
        // decrements in addCache never lead to a notification and failures go unreported. Calling
        // this during a loadBitmaps batch discards that batch's callback and cached images.
        cache.clear();
        callback = null;
        pendingCount = -1;
        if (!CollectionUtils.isEmpty(urls)) {
            for (final String url : urls) {
                if (!TextUtils.isEmpty(url)) {
                    addCache(url);
                }
            }
        }
    }

    /**
     * 删除缓存
     *
     * @param url URL
     */
    public void remove(final String url) {
        if (DEBUG) {
            LogUtils.i("SplashImageHelper", "[SplashImageHelper] remove(): url  = " + url);
        }
        // ConcurrentHashMap.remove throws NullPointerException for a null key, so url must be
        // non-null; an unknown url changes nothing.
        cache.remove(url);
    }

    /**
     * 静态的内部类  用于单例操作
     */
    private static class SingletonHolder {
        private static final SplashImageHelper INSTANCE = new SplashImageHelper();
    }
}
