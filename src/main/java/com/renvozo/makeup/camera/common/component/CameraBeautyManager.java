/*
 * Creates a skin-smoothing beauty component, registers it with the camera builder and exposes its
 * render callback for the YUV preview view. Smoothing starts at 45 in Asian regions and 40
 * elsewhere until adjustBeautyEffect changes it.
 */
package com.renvozo.makeup.camera.common.component;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.filter.BeautyComponent;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.render.MTBeautyRender;

public class CameraBeautyManager {
    private static final String TAG = "Debug_" + CameraBeautyManager.class.getSimpleName();
    private final BeautyComponent beautyComponent;

    public CameraBeautyManager(MTCamera.Builder builder) {
        beautyComponent = new BeautyComponent.Builder()
                .setFeatureEnabled(true)
                .setBeautyType(MTBeautyRender.BeautyType.Beauty_ScaleBeautyLevel)
                .build();
        builder.addComponent(beautyComponent);
        //默认美肤程度
        beautyComponent.setSmoothLevel(RegionUtils.isAsiaLocation() ? 45 : 40);
    }

    public MTYuvViewAgent.Renderer getYuvViewListener() {
        return beautyComponent.getRenderCallback();
    }

    public void adjustBeautyEffect(float alpha) {
        Debug.debug(TAG, "adjustBeautyEffect()...alpha=" + alpha);
        // Maps a 0..1 alpha onto the 0..100 smoothing scale by truncation, e.g. 0.456 becomes 45.
        beautyComponent.setSmoothLevel((int) (100 * alpha));
    }
}
