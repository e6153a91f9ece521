/*
 * Loads images from local files through Glide with Glide's disk cache turned off, and reports the
 * outcome to an ImageLoadListener. loadDrawable posts its request to the UI thread and delivers
 * into a SimpleTarget. loadImage loads straight into an ImageView and watches the load through a
 * RequestListener. loadGif decodes an animated GIF using the application from MtbGlobalAdConfig.
 * GIF results are started after the listener has them, and failures reach the listener as a
 * GlideException.
 */
package com.renvozo.business.ads.core.data.cache.file;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.io.File;

/**
 * 图片加载工具类
 */

public class ImageUtil {

    protected static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * Callback shared by all three loaders; a null listener is allowed because every call site
     * checks for null before calling it.
     */
    public interface ImageLoadListener {
        void onSuccess(Drawable resource);

        void onFailure(Exception e);
    }

    /**
     * 加载Drawable
     */
    static void loadDrawable(final Context context, final File imageFile, final ImageLoadListener listener) {
        // Glide's into(Target) must run on the main thread, so the whole request is built inside a
        // Runnable posted through UIUtils.runOnUiThread; the method can return before loading has
        // begun.
        UIUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(imageFile)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                if (DEBUG) {
                                    LogUtils.i("ImageUtil", "onResourceReady() called with: resource = [" + resource + "], glideAnimation = [" + resource + "]");
                                }
                                if (listener != null) {
                                    listener.onSuccess(resource);
                                }
                                // A GifDrawable does not animate until start() is called; here it
                                // is started after the listener has received it.
                                if (resource instanceof GifDrawable) {
                                    ((GifDrawable) resource).start();
                                }
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // Target callbacks carry no exception, so a new GlideException
                                // with a fixed message is created for the listener.
                                Exception e = new GlideException("argument is error");
                                if (DEBUG) {
                                    LogUtils.i("ImageUtil", "onLoadFailed() called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
                                }
                                if (listener != null) {
                                    listener.onFailure(e);
                                }
                            }
                        });
            }
        });


    }

    /**
     * 加载图片
     */
    static void loadImage(final ImageView imageView, final File imageFile, final ImageLoadListener listener) {
        if (DEBUG) {
            LogUtils.i("ImageUtil", "loadImage() called with: imageView = [" + imageView + "], imageFile = [" + imageFile + "], listener = [" + listener + "]");
        }

        // A null or missing file fails at once, on the caller's thread, through the listener and
        // without involving Glide.
        if (imageFile == null || !imageFile.exists()) {
            if (DEBUG) {
                LogUtils.i("ImageUtil", "loadImage() called with: imageView = [" + imageView + "], imageFile = [" + imageFile + "], imageFile.exists() = [" + (imageFile != null ? String.valueOf(imageFile.exists()) : String.valueOf(false)) + "]");
            }
            if (listener != null) {
                listener.onFailure(new GlideException("imageFile 不存在"));
            }
            return;
        }
        // Unlike loadDrawable, this runs on the caller's thread, and into(ImageView) requires the
        // main thread. Any exception while building or starting the request is caught below and
        // only logged, and the listener then gets no callback.
        try {
            Glide.with(imageView.getContext())
                    .load(imageFile)
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .listener(new RequestListener<Drawable>() {
                                  @Override
                                  public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                      // Glide's exception is nullable; a generic GlideException
                                      // replaces null so onFailure always receives an object.
                                      Exception exception = e != null ? e : new GlideException("argument is error");
                                      if (DEBUG) {
                                          LogUtils.i("ImageUtil", "onException() called with: e = [" + exception + "], model = [" + model + "], target = [" + target + "], isFirstResource = [" + isFirstResource + "]");
                                      }
                                      if (listener != null) {
                                          listener.onFailure(exception);
                                      }
                                      // Returning false lets Glide carry on as usual and update
                                      // the ImageView after the listener has run.
                                      return false;
                                  }

                                  @Override
                                  public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                      if (DEBUG) {
                                          // dataSource.name() records where Glide got the
                                          // resource, such as the memory cache or the local file.
                                          LogUtils.i("ImageUtil", "onResourceReady() called with: resource = [" + resource + "], model = [" + model + "], target = [" + target + "], isFromMemoryCache = [" + dataSource.name() + "], isFirstResource = [" + isFirstResource + "]");
                                      }
                                      if (listener != null) {
                                          listener.onSuccess(resource);
                                      }
                                      return false;
                                  }
                              }

                    ).into(imageView);

        } catch (Exception e) {
            if (DEBUG) {
                LogUtils.i("ImageUtil", "loadImage Glide.with(imageView.getContext() e " + e.toString());
            }
            LogUtils.e(e);
        }

    }

    /**
     * 使用全局Application异步加载Gif图片
     */
    static void loadGif(File gifFile, final ImageLoadListener listener) {
        // Uses the application context, so the request is not bound to an Activity or Fragment
        // lifecycle. It is not posted to the UI thread, so the caller has to be on the main thread
        // for into().
        Glide.with(MtbGlobalAdConfig.getApplication())
                .asGif()
                .load(gifFile)
                .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                .into(new SimpleTarget<GifDrawable>() {
                    @Override
                    public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                        if (DEBUG) {
                            LogUtils.i("ImageUtil", "[ImageUtil] onResourceReady(): resource = " + resource);
                        }
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                        // Playback starts after the listener is told, whether or not the listener
                        // uses the drawable.
                        resource.start();
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Exception e = new GlideException("argument is error");
                        if (DEBUG) {
                            LogUtils.i("ImageUtil", "onLoadFailed() called with: e = [" + e + "], errorDrawable = [" + errorDrawable + "]");
                        }
                        if (listener != null) {
                            listener.onFailure(e);
                        }
                    }
                });
    }
}
