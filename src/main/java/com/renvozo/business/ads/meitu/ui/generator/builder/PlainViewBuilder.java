/*
 * Builds an empty, transparent View that fills the element's box and, when the element has link
 * instructions, receives touches.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;

/**
 * 热区
 */

public class PlainViewBuilder extends ViewBuilder<View> {

    @Override
    protected View createView(BuilderParams params) {
        return new View(params.getParent().getContext());
    }

    @Override
    protected void bindView(View view, BuilderParams params) {
        view.setBackgroundColor(0);
    }
}
