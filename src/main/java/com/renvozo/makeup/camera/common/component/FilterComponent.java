/*
 * Wraps the camera library's filter component: it builds the component with a listener, registers
 * it with the camera builder and exposes its YUV callback for the preview. renderFilter turns a
 * makeup filter into an id, config paths and intensity, or clears the filter when there is nothing
 * to render.
 */
package com.renvozo.makeup.camera.common.component;

import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.filter.FilterManager;

/**
 * 渲染滤镜 filter
 */

public class FilterComponent {
    private static final String TAG = "Debug_" + FilterComponent.class.getSimpleName();

    private final com.renvozo.library.camera.component.filter.FilterComponent filterComponent;

    public FilterComponent(MTCamera.Builder builder,
                           com.renvozo.library.camera.component.filter.FilterComponent.FilterListener listener){
        filterComponent = new com.renvozo.library.camera.component.filter.FilterComponent.Builder()
                .setListener(listener)
                .build();
        builder.addComponent(filterComponent);
    }

    public void clearFilter() {
        Debug.debug(TAG, "clearFilter()...");
        filterComponent.clearFilter();
    }

    public void adjustFilterAlpha(int alpha) {
        Debug.debug(TAG, "adjustFilterAlpha()... alpha = [" + alpha + "]");
        filterComponent.setIntensity(alpha);
    }

    public void renderFilter(@Nullable MakeupFilter data) {
        // Null data and entries that FilterManager treats as original both clear the current
        // filter.
        if (data == null || FilterManager.isOriginal(data)) {
            clearFilter();
        } else {
            final String filterId = data.getFilterId();
            try {
                // The id must be a decimal integer, and the same string also keys the config file
                // and directory lookups. A non-numeric id such as "abc" is logged and the filter
                // is cleared.
                int filterIdValue = Integer.parseInt(filterId);
                String filterConfigPath = MaterialPaths.getFilterConfigPath(filterId);
                String faceConfigPaths = MaterialPaths.getFilterDirPath(filterId);
                int filterAlpha = getFilterAlpha(data);
                filterComponent.setFilterWithIntensity(filterIdValue, 0, filterConfigPath,
                        faceConfigPaths, filterAlpha);
                Debug.debug(TAG, "renderFilter()...filterId=" + filterId + ",filterAlpha=" + filterAlpha);
            } catch (NumberFormatException e) {
                Debug.debug(TAG, "renderFilter()...error,cause illegal filterId=[" + filterId + "]");
                ThrowableExtension.printStackTrace(e);
                clearFilter();
            }
        }
    }

    /**
     * A user-set alpha wins over the filter's own: with user alpha null and alpha 70 the result is
     * 70, and with user alpha 30 it is 30.
     */
    public int getFilterAlpha(MakeupFilter data) {
        int filterAlpha;
        // 优先使用用户设置的滤镜alpha值
        if (data.getUserAlpha() != null) {
            filterAlpha = data.getUserAlpha();
        } else {
            filterAlpha = data.getAlpha();
        }
        return filterAlpha;
    }

    public MTYuvViewAgent.Renderer getYuvViewListener() {
        return filterComponent.getYuvCallback();
    }

}
