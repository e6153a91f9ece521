package com.renvozo.business.ads.core.callback;

import android.view.ViewGroup;

/**
 * 对容器的处理
 *
 */
public interface ContainerCallback {

    /**
     * 对ViewGroup(容器)的操作
     *
     * @param container ViewGroup(容器)
     * @param message   请求的message
     */
    void onContainerReady(final ViewGroup container, final String message);
}
