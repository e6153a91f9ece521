/*
 * Binds a splash ad's data to its display view, shows the cropped and rotated main image, and
 * wires its click listener. apply checks the arguments, builds the view through bindSplashView,
 * then attaches the callback's click listener to the main image. bindSplashView refuses to show
 * anything unless the render bean has a layout and the image URL has a cached file, and reports
 * onDisplayFailed in either case. The image comes from SplashImageHelper's in-memory store when
 * present, otherwise from an asynchronous load. Each successful path ends in adjustMainImage,
 * which reports success and then calls adjustView.
 */
package com.renvozo.business.ads.core.splash;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.SplashImageHelper;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.cache.disk.BitmapUtils;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners.ImageLoadListener;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.base.AbsPresenter;
import com.renvozo.business.ads.core.utils.LogUtils;

public class SplashPresenter extends AbsPresenter {
    private static final boolean LOG_ENABLED = LogUtils.enabled;

    /**
     * 绑定展示视图和点击控制
     *
     * @param presenterArgs
     */
    @Override
    public void apply(PresenterArgs presenterArgs) {
        if (presenterArgs == null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashPresenter", "[SplashPresenter] apply(): presenterArgs is null");
            }
            return;
        }
        // The strategy object also serves as the SplashAdCallback, so it is cast below. Missing
        // data or a missing strategy returns without any callback.
        if (presenterArgs.getData() == null || presenterArgs.getStrategy() == null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashPresenter", "[SplashPresenter] apply(): dspData or controlStrategy is null");
            }
            return;
        }
        SplashAdCallback callback = (SplashAdCallback) presenterArgs.getStrategy();
        SplashDisplayView displayView = bindSplashView(presenterArgs);
        if (LOG_ENABLED) {
            LogUtils.logInfo("SplashPresenter", "[SplashPresenter] apply(): displayView is null ? " + (displayView == null));
        }
        // bindSplashView returns null on failure, after onDisplayFailed has already been reported,
        // and then no click listener is set. The listener is attached as soon as the view exists,
        // which on the asynchronous image path is before the image has loaded.
        if (displayView != null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashPresenter", "[SplashPresenter] apply(): bindController()");
            }
            bindClickListener(displayView, callback);
        }
    }

    /**
     * 点击控制
     *
     * @param adDataView
     * @param displayCallback
     */
    @Override
    protected void bindController(AdData adDataView, DisplayCallback displayCallback) {
        bindClickListener((SplashDisplayView) adDataView, (SplashAdCallback) displayCallback);
    }

    /**
     * 点击控制
     *
     * @param displayView
     * @param controlStrategy
     */
    protected void bindClickListener(final SplashDisplayView displayView, final SplashAdCallback controlStrategy) {
        // Without a click listener the image stays unclickable, and no callback is made.
        if (controlStrategy.getClickListener() == null) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashPresenter", "[SplashPresenter] bindController(): clickListener is null");
            }
        } else {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashPresenter", "[SplashPresenter] bindController()");
            }
            displayView.getMainImage().setOnClickListener(controlStrategy.getClickListener());
        }
    }

    @Override
    public AdData bindView(PresenterArgs presenterArgs) {
        return bindSplashView(presenterArgs);
    }

    public SplashDisplayView bindSplashView(PresenterArgs<SplashData, SplashAdCallback> presenterArgs) {
        if (LOG_ENABLED) {
            LogUtils.logInfo("SplashPresenter", "[SplashPresenter] bindView()");
        }
        SplashData data = presenterArgs.getData();
        SplashAdCallback controlStrategy = presenterArgs.getStrategy();
        SplashDisplayView displayView = null;

        DspRender dspRenderBean = data.getDspBean();
        // With no layout, no view can be built, so onDisplayFailed receives null.
        if (dspRenderBean == null || !dspRenderBean.hasLayout()) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashPresenter", "[SplashPresenter] bindView(): has no mtbBaseLayout");
            }
            controlStrategy.onDisplayFailed(null);
            return null;
        }
        displayView = new SplashDisplayView(presenterArgs);
        // In the no-cache case the view has already been built, so it is passed to
        // onDisplayFailed.
        if (!DataManager.ImageCacheHelper.hasCachedFile(data.getMainImageUrl())) {
            if (LOG_ENABLED) {
                LogUtils.logInfo("SplashPresenter", "[SplashPresenter] bindView(): has no image cache");
            }
            controlStrategy.onDisplayFailed(displayView);
            return null;
        } else {
            displayImageView(data, displayView, controlStrategy);
            return displayView;
        }
    }

    /**
     * Display the main image of view.
     *
     * @param data            the adData that have a image url for displaying with.
     * @param displayView     the adData view for image.
     * @param controlStrategy the control strategy for image display result call back.
     * @return always true.
     */
    private boolean displayImageView(final SplashData data, final SplashDisplayView displayView, final SplashAdCallback controlStrategy) {
        if (LOG_ENABLED) {
            LogUtils.logInfo("SplashPresenter", "displayImageView() called with: url = [" + data.getMainImageUrl() + "], displayView = [" + displayView + "], controlStrategy = [" + controlStrategy + "]");
        }
        final String url = data.getMainImageUrl();
        final ImageView imageView = displayView.getMainImage();
        // A drawable already held in SplashImageHelper is used synchronously and then removed. A
        // later display of the same URL therefore goes through the image loader instead.
        Drawable baseBitmapDrawable = SplashImageHelper.getInstance().get(url);
        if (baseBitmapDrawable instanceof BitmapDrawable) {
            Bitmap baseBitmap = ((BitmapDrawable) baseBitmapDrawable).getBitmap();
            adjustMainImage(baseBitmap, imageView, controlStrategy, displayView, data);
            SplashImageHelper.getInstance().remove(url);
        } else {
            // Otherwise the image is loaded asynchronously. The result arrives in the listener,
            // and this method returns before it does.
            DataManager.ImageCacheHelper.loadImage(imageView, url, false, false, new ImageLoadListener() {
                @Override
                public void onSuccess(Drawable baseBitmapDrawable) {
                    if (LOG_ENABLED) {
                        LogUtils.logInfo("SplashPresenter", "[generator] SplashPresenter onLoadingComplete"
                                + "\nimageUrl           : " + url
                                + "\nbaseBitmapDrawable : " + baseBitmapDrawable
                        );
                    }
                    // A null drawable ends here with neither a success nor a failure callback.
                    if (baseBitmapDrawable != null) {
                        Bitmap baseBitmap = BitmapUtils.drawableToBitmap(baseBitmapDrawable);
                        adjustMainImage(baseBitmap, imageView, controlStrategy, displayView, data);
                    }
                }

                @Override
                public void onFailure(Throwable failReason, String imageUrl) {
                    if (LOG_ENABLED) {
                        LogUtils.logError("SplashPresenter", "[generator] SplashPresenter ImageLoader load Failed "
                                + "\nurl : " + url
                                + "\nfailReason : " + failReason.getMessage()
                        );
                    }
                    // Image failure is reported first, then display failure.
                    controlStrategy.onImageLoadFailed(displayView, imageView, url);
                    controlStrategy.onDisplayFailed(displayView);
                }
            });

        }
        // The return value does not reflect the outcome, which reaches the caller only through the
        // callbacks.
        return true;
    }

    /**
     * 适配开屏广告视图的主图区域。
     *
     * @param baseBitmap
     * @param imageView
     * @param controlStrategy
     * @param displayView
     */
    private void adjustMainImage(Bitmap baseBitmap, ImageView imageView, SplashAdCallback controlStrategy, SplashDisplayView displayView, SplashData data) {
        int imgWidth = baseBitmap.getWidth();
        int imgHeight = baseBitmap.getHeight();

        // Crops the right-hand part of the image to a 4:3 box as tall as the image, then rotates
        // it a quarter turn counter-clockwise into portrait. For a 1200x600 bitmap, scale is 200,
        // the box is 800x600 and offsetX is 400, so columns 400 to 1199 are kept. The image must
        // be at least 4/3 as wide as it is tall; a narrower one gives a negative offsetX, which
        // Bitmap.createBitmap rejects.
        float scale = (float) imgHeight / 3.0f;
        int scaledWidth = Math.round(scale * 4.0f);
        int scaledHeight = Math.round(scale * 3.0f);
        int offsetX = imgWidth - scaledWidth;

        if (LOG_ENABLED) {
            LogUtils.logDebug("SplashPresenter", "[generator] SplashPresenter bitmap "
                    + "\nimgWidth     : " + imgWidth
                    + "\nimgHeight    : " + imgHeight
                    + "\nscale        : " + scale
                    + "\nscaledWidth  : " + scaledWidth
                    + "\nscaledHeight : " + scaledHeight
                    + "\noffsetX      : " + offsetX
            );
        }

        Matrix matrix = new Matrix();// 创建操作图片用的matrix对象
        matrix.setRotate(-90);
        Bitmap bitmap = Bitmap.createBitmap(baseBitmap, offsetX, 0, scaledWidth, scaledHeight, matrix, true);
        // Width and height are swapped to match the rotated bitmap, giving 600 wide by 800 tall
        // for the example above.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(scaledHeight, scaledWidth);
        imageView.setLayoutParams(lp);
        imageView.setImageBitmap(bitmap);
        // Success is reported before adjustView runs.
        controlStrategy.onDisplaySuccess(displayView);
        if (LOG_ENABLED) {
            LogUtils.logInfo("SplashPresenter", "[SplashPresenter] onLoadingComplete(): adjustView()");
        }
        adjustView(data, displayView, controlStrategy);
    }

}
