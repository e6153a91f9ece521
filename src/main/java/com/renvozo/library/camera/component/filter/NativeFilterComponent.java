/*
 * Wraps a DarkCornerRender that is built, loaded and enabled when GL resources are initialised.
 * FilterComponent pushes a dark-style value into it through setNativeParam. Calls made before that
 * initialisation are dropped.
 */
package com.renvozo.library.camera.component.filter;

import android.support.annotation.Nullable;

import com.renvozo.render.DarkCornerRender;

/**
 * Yuv render use mt core filter render.
 */
public class NativeFilterComponent extends AbstractYuvComponent {

    @Nullable
    private DarkCornerRender nativeRender;

    protected NativeFilterComponent() {
        super(false);
    }

    /**
     * Package-private, and null-safe until onGlResourceInit has created the renderer.
     */
    void setNativeParam(String param) {
        if (nativeRender != null) {
            nativeRender.setDarkStyle(param);
        }
    }

    @Override
    public void onGlResourceInit() {
        super.onGlResourceInit();
        nativeRender = new DarkCornerRender();
        nativeRender.loadFilterData();
        nativeRender.setEnabled(true);
    }
}
