/*
 * Loads an ad image, cuts a 7:5 region from its right-hand side based on the image height, rotates
 * that region by -90 degrees and shows it stretched to fill the ImageView. The loader delivers the
 * drawable to onSuccess, which does all the bitmap work and sets the result on the view itself.
 * onFailure instead reports through the display callback.
 */
package com.renvozo.business.ads.core.adjust.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.presenter.AdRenderer;
import com.renvozo.business.ads.core.presenter.DisplayCallback;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.cache.disk.BitmapUtils;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 实现图片按照7:5的比例进行裁剪适配
 *
 */

public class Ratio7To5ImageAdjust implements AdRenderer {

    private static final boolean logEnabled = LogUtils.enabled;

    @Override
    public void render(final AdData displayView, final DisplayCallback controlStrategy, final ImageView imageView, final String imageUrl) {
        if (logEnabled) {
            LogUtils.logInfo("Ratio7To5ImageAdjust", "adjustImage() called with: displayView = [" + displayView + "], controlStrategy = [" + controlStrategy + "], imageView = [" + imageView + "], imageUrl = [" + imageUrl + "]");
        }
        // A full ImageLoadListener is used here, unlike the default renderer, because the success
        // path must process the drawable before it is shown.
        DataManager.ImageCacheHelper.loadImage(imageView, imageUrl, false, false, new ImageLoadListeners.ImageLoadListener() {

            @Override
            public void onSuccess(Drawable baseBitmapDrawable) {
                if (logEnabled) {
                    LogUtils.logInfo("Ratio7To5ImageAdjust", "[generator] DfpInterstitialGenerator loadImage\n" +
                            "imageUrl :" + imageUrl + "\n" +
                            "baseBitmapDrawable : " + baseBitmapDrawable);
                }
                // A null drawable ends the call silently: neither the view nor the callback is
                // touched.
                if (baseBitmapDrawable == null) {
                    return;
                }
                Bitmap source = BitmapUtils.drawableToBitmap(baseBitmapDrawable);
                int imgWidth = source.getWidth();
                int imgHeight = source.getHeight();
                // The crop keeps the full height and derives a width of height * 7 / 5. For a
                // 1000x500 image, scale is 100 and scaledWidth is 700.
                float scale = imgHeight / 5F;
                int scaledWidth = Math.round(scale * 7F);

                if (logEnabled) {
                    LogUtils.logDebug("Ratio7To5ImageAdjust", "[generator] DfpInterstitialGenerator bitmap \n" +
                            "imgWidth     : " + imgWidth + "\n" +
                            "imgHeight    : " + imgHeight + "\n" +
                            "scale        : " + scale + "\n" +
                            "scaledWidth  : " + scaledWidth);
                }

                // Starting the crop at imgWidth - scaledWidth anchors it to the right edge. In the
                // 1000x500 example offsetX is 300, so columns 300 to 999 are kept. The source must
                // be at least scaledWidth wide for this to be a valid region.
                int offsetX = imgWidth - scaledWidth;
                if (logEnabled) {
                    LogUtils.logDebug("Ratio7To5ImageAdjust", "[generator] DfpInterstitialGenerator offset offsetX : " + offsetX);
                }
                Matrix matrix = new Matrix();
                matrix.setRotate(-90);
                // With the -90 degree matrix, createBitmap turns the 700x500 crop into a 500x700
                // bitmap, and filter=true smooths the transform. FIT_XY then stretches the result
                // to the view bounds whatever its aspect.
                Bitmap cropBitmap = Bitmap.createBitmap(source, offsetX, 0, scaledWidth, imgHeight, matrix, true);
                imageView.setImageBitmap(cropBitmap);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                if (logEnabled) {
                    LogUtils.logError("Ratio7To5ImageAdjust", "[generator] DfpInterstitialGenerator onLoadingComplete ready to adjustment，" +
                            " imageUrl :" + imageUrl);
                }
            }

            @Override
            public void onFailure(Throwable failReason, String uri) {
                if (logEnabled) {
                    LogUtils.logError("Ratio7To5ImageAdjust", "[generator] DfpInterstitialGenerator ImageLoader load Failed \n" +
                            "url : " + imageUrl + "\n" +
                            "failReason : " + failReason.toString());
                }
                // A failure reports through onImageLoaded and then onDisplay, whereas the default
                // renderer only calls onImageLoaded.
                controlStrategy.onImageLoaded(displayView, imageView, imageUrl);
                controlStrategy.onDisplay(displayView);
            }
        });
    }
}
