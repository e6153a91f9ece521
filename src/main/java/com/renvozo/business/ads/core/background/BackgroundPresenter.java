/*
 * Presents a background ad. It checks the args, and builds a BackgroundDisplayView only when the
 * render has a layout and the main image is already cached. It then loads that image through the
 * cache, crops a 4:3 region, rotates it 90 degrees counterclockwise and sets it on the ImageView
 * with matching params. After that it reports success and runs adjustView. apply binds the view
 * and then wires the click listener, whereas bindView only binds. The BackgroundCallback from
 * getStrategy receives onDisplayFailure for a missing layout, an uncached image or a failed load.
 */
package com.renvozo.business.ads.core.background;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.cache.disk.BitmapUtils;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.DspData;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.presenter.PresenterArgs;
import com.renvozo.business.ads.core.presenter.background.BackgroundCallback;
import com.renvozo.business.ads.core.presenter.base.AbsPresenter;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

public class BackgroundPresenter extends AbsPresenter {
    private static final boolean DEBUG = LogUtils.enabled;

    @Override
    public void apply(PresenterArgs args) {
        // Null args, data or strategy end the call silently; no callback is told.
        if (args == null) {
            if (DEBUG) {
                LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] apply(): presenterArgs is null");
            }
            return;
        }
        if (args.getData() == null || args.getStrategy() == null) {
            if (DEBUG) {
                LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] apply(): dspData or control is null");
            }
            return;
        }
        // The strategy must be a BackgroundCallback, or this cast throws.
        BackgroundCallback callback = (BackgroundCallback) args.getStrategy();
        BackgroundDisplayView displayView = bindBackgroundView(args);

        if (DEBUG) {
            LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] apply(): displayView is null ? " + (displayView == null));
        }
        // A null view means a failure was already reported in bindBackgroundView, so no listener
        // is wired.
        if (displayView != null) {

            if (DEBUG) {
                LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] apply(): bindController()");
            }
            bindBackgroundController(displayView, callback);
        }
    }

    @Override
    public AdData bindView(PresenterArgs args) {
        // Unlike apply, this binds the view only and does not set the click listener.
        return bindBackgroundView(args);
    }

    /**
     * Returns null when there is no layout or the image is not cached. The uncached case calls
     * onDisplayFailure first, the no-layout case with null. Data must be non-null.
     */
    public BackgroundDisplayView bindBackgroundView(PresenterArgs<BackgroundDisplay, BackgroundCallback> args) {
        if (DEBUG) {
            LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] bindView()");
        }
        BackgroundDisplay data = args.getData();
        BackgroundCallback callback = args.getStrategy();
        BackgroundDisplayView displayView = null;
        if (data.getDspBean() != null && data.getDspBean().hasLayout()) {
            // The view is built before the cache check so that onDisplayFailure can receive it,
            // even though null is returned.
            displayView = new BackgroundDisplayView(args);
            if (!DataManager.ImageCacheHelper.hasCachedFile(data.getMainImageUrl())) {
                callback.onDisplayFailure(displayView);
                if (DEBUG) {
                    LogUtils.d("BackgroundPresenter",
                            "[BackgroundPresenter] bindView(): display image failure, url = " + data.getMainImageUrl());
                }
                displayView = null;
            } else {
                // The image is only starting to load here; it is set later in onSuccess, and the
                // boolean returned is ignored.
                displayImageView(data, displayView, callback);
                if (DEBUG) {
                    LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] bindView(): success");
                }
            }
        } else {
            if (DEBUG) {
                LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] bindView(): has no mtbbaselayout");
            }
            callback.onDisplayFailure(null);
        }
        return displayView;
    }

    @Override
    protected void bindController(final AdData displayView, final DisplayCallback control) {
        // Both casts require the background types, or they throw ClassCastException.
        bindBackgroundController((BackgroundDisplayView) displayView, (BackgroundCallback) control);
    }

    protected void bindBackgroundController(final BackgroundDisplayView displayView, final BackgroundCallback control) {
        // With no listener, nothing is wired and no callback runs.
        if (control.getClickListener() == null) {
            if (DEBUG) {
                LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] bindController(): clickListener is null");
            }
            return;
        }
        if (DEBUG) {
            LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] bindController()");
        }
        ImageView imageView = displayView.getImageView();

        // Only the image receives the click listener, not the whole root view.
        imageView.setOnClickListener(control.getClickListener());
    }

    /**
     * Starts an asynchronous load and returns true at once, whatever the load's outcome.
     */
    private boolean displayImageView(final BackgroundDisplay dspData, final BackgroundDisplayView displayView,
                                  final BackgroundCallback control) {
        if (DEBUG) {
            LogUtils.d("BackgroundPresenter",
                    "displayImageView() called with: url = [" + dspData.getMainImageUrl()
                            + "], displayView = [" + displayView + "], controlStrategy = [" + control + "]");
        }
        final String imageUrl = dspData.getMainImageUrl();
        final ImageView imageView = displayView.getImageView();
        DataManager.ImageCacheHelper.loadImage(imageView, imageUrl, false, false,
                new ImageLoadListeners.ImageLoadListener() {
            @Override
            public void onSuccess(Drawable baseBitmapDrawable) {
                if (DEBUG) {
                    LogUtils.d("BackgroundPresenter", "[generator] BackgroundPresenter "
                            + "loadImage"
                            + "imageUrl           : " + imageUrl + "\n"
                            + "baseBitmapDrawable : " + baseBitmapDrawable);
                }
                // A null drawable leads to neither success nor failure being reported.
                if (baseBitmapDrawable != null) {

                    // 原始图片
                    Bitmap bitmap = BitmapUtils.drawableToBitmap(baseBitmapDrawable);
                    // 原始图片宽高
                    int imgWidth = bitmap.getWidth();
                    int imgHeight = bitmap.getHeight();
                    // Crops a 4:3 region the full height of the image. Example: 1200x600 gives
                    // scale 200, 800x600, offsetX 400. An image less than 4/3 as wide as it is
                    // tall is cropped to its full width instead.
                    float scale = Math.min((float) imgHeight / 3, (float) imgWidth / 4);
                    // 裁剪的宽度：实际的高度4:3
                    int scaledWidth = Math.round(4 * scale);
                    // 裁剪的高度：实际的宽度3:4
                    int scaledHeight = Math.round(scale * 3);

                    // 裁剪位置--横向坐标
                    int offsetX = (imgWidth - scaledWidth);

                    // offsetX takes all of the leftover width, so the crop is the right-most part
                    // of a wide image. A tall image, e.g. 600x1200, gives scale 150 and a 600x450
                    // region taken from the top rows at offsetX 0.
                    if (DEBUG) {
                        LogUtils.i("BackgroundPresenter", "[generator] BackgroundPresenter "
                                + "bitmap \n"
                                + "imgWidth     : " + imgWidth + "\n"
                                + "imgHeight    : " + imgHeight + "\n"
                                + "scale        : " + scale + "\n"
                                + "scaledWidth  : " + scaledWidth + "\n"
                                + "scaledHeight : " + scaledHeight + "\n"
                                + "offsetX      : " + offsetX);
                    }

                    // The layout is checked again when the image arrives; without one at that
                    // point, the callback receives neither success nor failure.
                    if (dspData.getDspBean().hasLayout()) {
                        MtbBaseLayout mtbBaseLayout = dspData.getDspBean().getMtbBaseLayout();
                        mtbBaseLayout.setAdJson(imageUrl);

                        // 逆时针旋转90度
                        Matrix matrix = new Matrix();
                        // A rotation of -90 turns the crop counterclockwise, which swaps its
                        // sides.
                        matrix.setRotate(-90);

                        // Cropping and rotating happen in one step, with bilinear filtering; the
                        // 800x600 example comes out 600 wide and 800 tall.
                        bitmap = Bitmap.createBitmap(
                                bitmap,
                                offsetX,
                                0,
                                scaledWidth,
                                scaledHeight,
                                matrix,
                                true);

                        //适配ImageView宽高
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scaledHeight, scaledWidth);
                        // Width and height are swapped to match the rotated bitmap, so the view is
                        // scaledHeight wide and scaledWidth tall.
                        imageView.setLayoutParams(params);
                        imageView.setImageBitmap(bitmap);

                        // Success is reported before adjustView runs.
                        control.onDisplaySuccess(displayView);

                        // 广告加载结束，执行适配操作
                        if (DEBUG) {
                            LogUtils.d("BackgroundPresenter", "[BackgroundPresenter] onLoadingComplete(): adjustView()");
                        }
                        // The casts require the data to be DspData, the view AdData and the
                        // callback DisplayCallback.
                        adjustView((DspData) dspData, (AdData) displayView, (DisplayCallback) control);
                    }
                }
            }

            @Override
            public void onFailure(Throwable e, String failReason) {
                if (DEBUG) {
                    LogUtils.e("BackgroundPresenter",
                            "[generator] BackgroundPresenter ImageLoader load Failed \n"
                                    + "url : " + imageUrl + "\n"
                                    + "failReason : " + e.getMessage());
                }
                // 广告加载失败
                control.onImageLoadFailure(displayView, imageView, imageUrl);
                // onImageLoadFailure is called first, then onDisplayFailure, both for the same
                // view.
                control.onDisplayFailure(displayView);
            }
        });
        // true only means the load was started.
        return true;
    }
}
