/*
 * Leaves every view untouched; the content group is not attached to the container.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.util.SparseArray;
import android.view.View;

/**
 * 不适配，没有处理
 *
 */
public class NonePolicy implements LayoutPolicy {
    @Override
    public void apply(SparseArray<View> viewArray) {
        // no-op
    }
}
