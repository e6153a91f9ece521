/*
 * Policy contract; the implementations read the container at key 1 and the content at key 2.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.util.SparseArray;
import android.view.View;

/**
 * 适配策略
 *
 */
public interface LayoutPolicy {

    void apply(SparseArray<View> viewArray);

}
