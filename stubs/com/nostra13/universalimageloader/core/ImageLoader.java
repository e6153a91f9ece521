package com.nostra13.universalimageloader.core;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.ImageSizeUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5 (shadows the served class of the
 * same name). It has the members the app calls: the served init/isInited/displayImage/
 * getMemoryCache/getDiskCache/stop/destroy, and the fork's displayImageAsGif, loadImageAsGif,
 * displaySdCardImage, displayAssetsImage and onGif* lifecycle calls. The work is done by the
 * served pieces: the configuration (downloader, decoder, memory and disk caches), ImageLoaderEngine
 * and its LoadAndDisplayImageTask / DisplayBitmapTask with the options' displayer. A GIF is
 * decoded like any image and shows its first frame, so nothing animates and the onGif* calls have
 * nothing to pause or release.
 */
public class ImageLoader {
    public static final String TAG = ImageLoader.class.getSimpleName();

    private static volatile ImageLoader instance;

    private ImageLoaderConfiguration configuration;
    private ImageLoaderEngine engine;
    private final ImageLoadingListener defaultListener = new SimpleImageLoadingListener();

    public static ImageLoader getInstance() {
        if (instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader();
                }
            }
        }
        return instance;
    }

    protected ImageLoader() {
    }

    /** Only the first configuration counts until destroy(). */
    public synchronized void init(ImageLoaderConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("ImageLoader configuration can not be initialized with null");
        }
        if (this.configuration == null) {
            engine = new ImageLoaderEngine(configuration);
            this.configuration = configuration;
        }
    }

    public boolean isInited() {
        return configuration != null;
    }

    public void displayImage(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, new ImageViewAware(imageView), options, null, null);
    }

    /**
     * An empty uri shows the options' empty-uri image at once. A bitmap already in the memory
     * cache is shown at once; otherwise the loading image (or none, with resetViewBeforeLoading)
     * shows while the engine loads it.
     */
    public void displayImage(String uri, ImageAware imageAware, DisplayImageOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        checkConfiguration();
        if (options == null) {
            options = configuration.defaultDisplayImageOptions;
        }
        if (listener == null) {
            listener = defaultListener;
        }
        View view = imageAware.getWrappedView();
        if (TextUtils.isEmpty(uri)) {
            engine.cancelDisplayTaskFor(imageAware);
            listener.onLoadingStarted(uri, view);
            imageAware.setImageDrawable(options.shouldShowImageForEmptyUri()
                    ? options.getImageForEmptyUri(configuration.resources) : null);
            listener.onLoadingComplete(uri, view, (Bitmap) null);
            return;
        }

        ImageSize targetSize = ImageSizeUtils.defineTargetSizeForView(imageAware, configuration.getMaxImageSize());
        ImageSize maxSize = options.getMemoryCacheExtraSize();
        if (maxSize != null) {
            targetSize = new ImageSize(Math.min(targetSize.getWidth(), maxSize.getWidth()),
                    Math.min(targetSize.getHeight(), maxSize.getHeight()));
        }
        String memoryCacheKey = MemoryCacheUtils.generateKey(uri, targetSize);
        engine.prepareDisplayTaskFor(imageAware, memoryCacheKey);
        listener.onLoadingStarted(uri, view);

        ImageLoadingInfo info = new ImageLoadingInfo(uri, imageAware, targetSize, memoryCacheKey, options,
                listener, progressListener, engine.getLockForUri(uri));
        Bitmap cached = configuration.memoryCache.get(memoryCacheKey);
        if (cached != null && !cached.isRecycled()) {
            new DisplayBitmapTask(cached, info, engine, LoadedFrom.MEMORY_CACHE).run();
            return;
        }
        if (options.shouldShowImageOnLoading()) {
            imageAware.setImageDrawable(options.getImageOnLoading(configuration.resources));
        } else if (options.isResetViewBeforeLoading()) {
            imageAware.setImageDrawable(null);
        }
        Handler handler = Looper.myLooper() == Looper.getMainLooper() ? new Handler() : null;
        engine.submit(new LoadAndDisplayImageTask(engine, info, handler));
    }

    public void displayImageAsGif(String uri, ImageView imageView) {
        displayImage(uri, imageView, null);
    }

    public void displayImageAsGif(String uri, ImageView imageView, DisplayImageOptions options) {
        displayImage(uri, imageView, options);
    }

    /** The flag is the fork's GIF playback switch; GIFs show their first frame here. */
    public void displayImageAsGif(String uri, ImageView imageView, boolean gifPlay, DisplayImageOptions options,
                                  ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(uri, new ImageViewAware(imageView), options, listener, progressListener);
    }

    public void displayImageAsGif(String uri, ImageAware imageAware, DisplayImageOptions options, boolean gifPlay,
                                  ImageLoadingListener listener, ImageLoadingProgressListener progressListener) {
        displayImage(uri, imageAware, options, listener, progressListener);
    }

    /** Loads into the caches at most the configured maximum size, with no view. */
    public void loadImageAsGif(String uri, DisplayImageOptions options, ImageLoadingListener listener) {
        checkConfiguration();
        displayImage(uri, new NonViewAware(uri, configuration.getMaxImageSize(), ViewScaleType.CROP), options,
                listener, null);
    }

    /** A plain file path is read as a file uri; a uri with a scheme is used as it is. */
    public void displaySdCardImage(String path, ImageView imageView, DisplayImageOptions options) {
        displayImage(path == null || Scheme.ofUri(path) != Scheme.UNKNOWN ? path : Scheme.FILE.wrap(path),
                imageView, options);
    }

    public void displaySdCardImage(String path, ImageView imageView) {
        displaySdCardImage(path, imageView, null);
    }

    /** path is relative to the assets folder. */
    public void displayAssetsImage(String path, ImageView imageView, DisplayImageOptions options) {
        displayImage(path == null ? null : Scheme.ASSETS.wrap(path), imageView, options);
    }

    public void onGifRestart(Activity activity) {
    }

    public void onGifStop(Activity activity) {
    }

    public void onGifDestroy(Activity activity) {
    }

    public void onGifRestart(Fragment fragment) {
    }

    public void onGifStop(Fragment fragment) {
    }

    public void onGifDestroy(Fragment fragment) {
    }

    public MemoryCache getMemoryCache() {
        checkConfiguration();
        return configuration.memoryCache;
    }

    public DiskCache getDiskCache() {
        checkConfiguration();
        return configuration.diskCache;
    }

    /** Stops the running loads; the next display starts the engine again. */
    public void stop() {
        if (engine != null) {
            engine.stop();
        }
    }

    /** Stops, closes the disk cache and forgets the configuration: init may be called again. */
    public synchronized void destroy() {
        if (configuration != null) {
            stop();
            configuration.diskCache.close();
            engine = null;
            configuration = null;
        }
    }

    private void checkConfiguration() {
        if (configuration == null) {
            throw new IllegalStateException("ImageLoader must be init with configuration before using");
        }
    }
}
