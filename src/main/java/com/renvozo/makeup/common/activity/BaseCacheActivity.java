/*
 * Gives image-loading activities one loader from the subclass: it is fetched in onCreate, stopped
 * on every pause, and destroyed on destroy only when the subclass asks for that.
 */
package com.renvozo.makeup.common.activity;

import android.os.Bundle;

import com.renvozo.library.util.Debug.Debug;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * activity 加载网络图片基类
 */
public abstract class BaseCacheActivity extends MTFragmentActivity {
    protected ImageLoader imageLoader;

    public abstract ImageLoader getImageLoader();

    //当前Activity销毁时是否应该销毁imageloader实例
    public abstract boolean shouldDestroyImageLoader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched after super.onCreate. A null result is only logged, and onPause and onDestroy
        // then skip the loader.
        imageLoader = getImageLoader();
        if (imageLoader == null) {
            Debug.b(getClass().getSimpleName(), "mImageLoader === null");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shouldDestroyImageLoader() && imageLoader != null) {
            imageLoader.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (imageLoader != null) {
            imageLoader.stop();
        }
    }

}
