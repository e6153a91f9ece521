package com.renvozo.business.ads.core.callback;

import android.view.View;

/**
 * 对View的处理
 *
 */
public interface ViewCallback {

    /**
     * 对View的操作
     *
     * @param view View
     */
    void onViewReady(final View view);
}
