package com.nostra13.universalimageloader.core.listener;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.BaseBitmapDrawable;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5 (shadows the served interface of the
 * same name): the fork reports a finished load as a BaseBitmapDrawable. The served loading tasks
 * still report a Bitmap; the default method wraps it and passes it on.
 */
public interface ImageLoadingListener {
    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, BaseBitmapDrawable loadedImage);

    void onLoadingCancelled(String imageUri, View view);

    default void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        onLoadingComplete(imageUri, view, loadedImage == null ? null
                : new BaseBitmapDrawable(view == null ? null : view.getResources(), loadedImage));
    }
}
