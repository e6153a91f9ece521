/*
 * Adds the content group (key 2) to the container (key 1) at the size taken from its resolved
 * params, centered by gravity. Neither the content nor its children are scaled or moved, so a
 * larger content overflows the container evenly on both sides.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 适配策略：adjustment = 2，图片居中展示
 *
 */
public class CenterPolicy extends BasePolicy {

    @Override
    public void apply(SparseArray<View> viewArray) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgCustomBaseView = (ViewGroup) viewArray.get(1);
        FrameLayout.LayoutParams vgElementContentLp =
                new FrameLayout.LayoutParams(resolveLayoutParams(vgCustomBaseView, vgElementContent));
        vgElementContentLp.gravity = Gravity.CENTER;
        vgCustomBaseView.addView(vgElementContent, vgElementContentLp);
    }
}
