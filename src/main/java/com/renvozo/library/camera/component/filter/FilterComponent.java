package com.renvozo.library.camera.component.filter;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.IntRange;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.renvozo.core.MTFilterType;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.camera.util.CameraLog;
import com.renvozo.parse.FilterData;
import com.renvozo.parse.FilterDataHelper;
import com.renvozo.render.OldFilterRender;

import java.io.File;
import java.io.InputStream;

/**
 * Filter component, the filter is applied on the GL thread of the yuv view agent.
 */
public class FilterComponent extends AbstractYuvComponent {

    private final Handler mainHandler;
    private final YuvCallback yuvCallback;

    private OldFilterRender filterRender;
    private MTFilterType.MTFilterScaleType scaleType;

    /**
     * Current using filter IDs.
     */
    private int filterType;

    /**
     * Current using sub filter IDs.
     */
    private int filterSubType;

    /**
     * The config file path of current using filter.
     */
    private String configPath;

    /**
     * The config file path of current using face config.
     */
    private String faceConfigPath;

    /**
     * Current filter intency, range in [0, 100].
     */
    private int intensity;

    private FilterListener listener;

    private NativeFilterComponent nativeComponent;

    private FilterComponent(@NonNull Builder builder) {
        super(builder.enabled);
        // Bound to the main looper so listener errors always arrive on the main thread, whichever
        // thread calls notifyError.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.yuvCallback = new YuvCallback();
        // Full strength until set otherwise.
        this.intensity = 100;
        this.listener = builder.listener;
    }

    /**
     * Show an error message of calling setFilter method.
     *
     * @param filterType current target filter type
     * @param message    the message of current error
     */
    @AnyThread
    private void notifyError(final int filterType, final String message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(filterType, message);
                }
            }
        });
    }

    /**
     * Apply the filter.
     *
     * @param filterType current target filter type
     * @param subType    the sub filter type
     * @param path       the filter config file path
     * @param facePath   the filter face config file path
     * @param intensity  the current intensity, range in [0, 100]
     */
    @WorkerThread
    private void applyFilter(int filterType, int subType, String path, String facePath, int intensity) {
        // Type 0 means no filter: filter data is cleared, face data is turned off and the
        // dark-corner param is nulled.
        if (filterType != 0) {
            FilterData data = FilterDataHelper.parserFilterData(facePath, path, filterType, subType);
            filterRender.setFilterData(data);
            setFaceDataEnabled(data.isNeedFaceData());
            if (nativeComponent != null) {
                nativeComponent.setNativeParam(data.getDarkStyle());
            }
        } else {
            filterRender.setFilterData(null);
            setFaceDataEnabled(false);
            if (nativeComponent != null) {
                nativeComponent.setNativeParam(null);
            }
        }
        // Applied in both branches. The float cast maps 60 to 0.6.
        filterRender.setOldAlpha((float) intensity / 100);
    }

    /**
     * Calculates the filter scale type.
     *
     * @param ratio the current aspect ratio of preview
     * @return the scale type of filter
     */
    private MTFilterType.MTFilterScaleType resolveScaleType(MTCamera.AspectRatio ratio) {
        // A null ratio or any ratio not listed falls back to 16:9, the same as full screen.
        MTFilterType.MTFilterScaleType res = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
        if (ratio != null) {
            switch (ratio) {
                case FULL_SCREEN:
                    res = MTFilterType.MTFilterScaleType.Filter_Scale_16_9;
                    break;
                case RATIO_4_3:
                    res = MTFilterType.MTFilterScaleType.Filter_Scale_4_3;
                    break;
                case RATIO_1_1:
                    res = MTFilterType.MTFilterScaleType.Filter_Scale_1_1;
                    break;
            }
        }
        return res;
    }

    /**
     * Change the current using filter.
     *
     * @param filterType current target filter type
     * @param subType    the sub filter type
     * @param path       the filter config file path
     * @param facePath   the filter face config file path
     */
    @MainThread
    public void setFilter(int filterType, int subType, String path, String facePath) {
        setFilterWithIntensity(filterType, subType, path, facePath, intensity);
    }

    /**
     * Change the current using filter with the given intensity.
     *
     * @param filterType current target filter type
     * @param subType    the sub filter type
     * @param path       the filter config file path
     * @param facePath   the filter face config file path
     * @param intensity  the current intensity, range in [0, 100]
     */
    @MainThread
    public void setFilterWithIntensity(int filterType, int subType, String path, String facePath, int intensity) {
        // Does nothing when type, subtype and both paths match the stored ones. A stored null path
        // always counts as changed. Intensity is not compared, so changing only intensity needs
        // setIntensity.
        if (this.filterType != filterType
                || this.filterSubType != subType
                || this.configPath == null || !this.configPath.equals(path)
                || this.faceConfigPath == null || !this.faceConfigPath.equals(facePath)) {
            if (!TextUtils.isEmpty(path)) {
                // Every "assets/" is removed, so the path can be opened by the asset manager,
                // which takes paths relative to the assets folder.
                this.configPath = path.replaceAll("assets/", "");
            } else {
                this.configPath = path;
            }

            if (!TextUtils.isEmpty(facePath)) {
                this.faceConfigPath = facePath.replaceAll("assets/", "");
            } else {
                this.faceConfigPath = facePath;
            }

            // Fields are stored before the file check. A missing file skips only the queued apply;
            // the stored values remain.
            this.filterType = filterType;
            this.filterSubType = subType;
            this.intensity = intensity;

            // Existence is checked only for a nonzero type with a config path and an available
            // context. Otherwise the filter is applied unchecked.
            if (!TextUtils.isEmpty(this.configPath)) {
                if (this.filterType != 0) {
                    Context context = getContext();

                    if (context != null) {
                        boolean assetConfig = false;
                        boolean sdConfig;

                        // Check asset resource exist or not.
                        try {
                            // The stream is opened and closed only to test existence. Any
                            // exception counts as not found.
                            InputStream assetStream = context.getAssets().open(this.configPath);
                            assetConfig = assetStream != null;
                            if (assetStream != null) {
                                assetStream.close();
                            }
                        } catch (Exception ignored) {
                        }

                        // Check sdcard resource exist or not.
                        File sdConfigFile = new File(this.configPath);
                        // The same path is also tried as a file path. Either source is enough.
                        sdConfig = sdConfigFile.exists() && sdConfigFile.canRead();

                        // Eh, we have no this config file.
                        if (!assetConfig && !sdConfig) {
                            CameraLog.e("MTFilterRendererProxy", "Failed to apply filter due to config file missing.");
                            notifyError(this.filterType, this.configPath);
                            // Skip ahead the filter apply.
                            return;
                        }
                    }
                }
            }

            // Without a render, onGlResourceInit applies the stored values later.
            if (filterRender != null) {
                // Run in gl thread.
                getYuvViewAgent().queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        // Fields are read when the event runs, so several quick calls all apply
                        // the latest values.
                        applyFilter(FilterComponent.this.filterType, FilterComponent.this.filterSubType,
                                FilterComponent.this.configPath, FilterComponent.this.faceConfigPath,
                                FilterComponent.this.intensity);
                    }
                });
            }
        }
    }

    @Override
    protected void onPreviewRectChanged(@NonNull Rect rect, @NonNull Rect previewRect) {
        super.onPreviewRectChanged(rect, previewRect);
        final MTCameraLayout cameraLayout = getCameraLayout();
        if (filterRender != null && cameraLayout != null) {
            // Both preview and display rect changes refresh the render's display view from the
            // layout.
            filterRender.setDisPlayView(cameraLayout.getDisplayRectOnSurface());
        }
    }

    @Override
    public void onPreviewFrame(@Nullable FaceData faceData, byte[] data, int width, int height, int imageOri, MTCamera.Facing facing) {
        if (filterRender != null) {
            // Face data may be null and is passed on every frame.
            filterRender.setFaceData(faceData);
        }
    }

    @Override
    protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings config) {
        super.onCameraOpened(camera, config);
        // Stored so onGlResourceInit can apply it if the render does not exist yet.
        scaleType = resolveScaleType(config.getPreviewRatio());
        if (filterRender != null) {
            filterRender.setFilterScaleType(scaleType);
        }
    }

    @Override
    protected void onCreate(@NonNull CameraSession session, @Nullable Bundle savedState) {
        super.onCreate(session, savedState);
        // The native component is optional. When it is null, dark-corner params are skipped.
        nativeComponent = findComponent(NativeFilterComponent.class);
    }

    @Override
    protected void onOrientationChanged(int rotation) {
        super.onOrientationChanged(rotation);
        if (filterRender != null) {
            filterRender.setOrientation(rotation);
        }
    }

    @Override
    protected void onDisplayRectChanged(@NonNull Rect rect, @NonNull Rect previewRect) {
        super.onDisplayRectChanged(rect, previewRect);
        final MTCameraLayout cameraLayout = getCameraLayout();
        if (filterRender != null && cameraLayout != null) {
            filterRender.setDisPlayView(cameraLayout.getDisplayRectOnSurface());
        }
    }

    @Override
    protected void onAspectRatioChanged(@NonNull MTCamera.AspectRatio newRatio) {
        super.onAspectRatioChanged(newRatio);
        scaleType = resolveScaleType(newRatio);
        if (filterRender != null) {
            filterRender.setFilterScaleType(scaleType);
        }

    }

    /**
     * Set the filter using alpha value to change the intensity of filter.
     */
    @MainThread
    public void setIntensity(@IntRange(from = 0, to = 100) final int intensity) {
        // Stored so a later setFilter and GL init reuse it. The queued event uses the captured
        // parameter.
        this.intensity = intensity;
        if (filterRender != null) {
            getYuvViewAgent().queueEvent(new Runnable() {
                @Override
                public void run() {
                    filterRender.setOldAlpha((float) intensity / 100);
                }
            });
        }
    }

    @Override
    public void onGlResourceInit() {
        super.onGlResourceInit();
        // Runs on the GL thread and replays the stored state, so a filter, scale type and
        // intensity set before GL init take effect here.
        filterRender = new OldFilterRender();
        filterRender.setDarkCornerRender(new OldFilterRender.DarkCornerHost() {

        });
        MTCameraLayout camera = getCameraLayout();
        if (camera != null) {
            filterRender.setDisPlayView(camera.getDisplayRectOnSurface());
        }
        if (scaleType != null) {
            filterRender.setFilterScaleType(scaleType);
        }
        applyFilter(filterType, filterSubType, configPath, faceConfigPath, intensity);
    }

    /**
     * Clear current using filter.
     */
    @MainThread
    public void clearFilter() {
        // Type 0 with null paths. A null stored path fails the equality check, so clearing is
        // never skipped as unchanged.
        setFilter(0, 0, null, null);
    }

    /**
     * @return the {@link com.renvozo.library.camera.component.yuvview.MTYuvViewAgent.Renderer}
     * instance to connect the render and yuv view.
     */
    public MTYuvViewAgent.Renderer getYuvCallback() {
        return yuvCallback;
    }

    /**
     * A filter listener used for show an error message,such as config file missing.
     */
    @MainThread
    public interface FilterListener {
        void onError(int filterType, String configPath);
    }

    /**
     * {@link MTYuvViewAgent.Renderer} implementation class.
     *
     * <p>Current callback only enables rendering when {@link #isMirrored()} is true.</p>
     */
    public class YuvCallback implements MTYuvViewAgent.Renderer {


        @Override
        public boolean isRenderEnabled() {
            return isMirrored();
        }

        @Override
        public boolean render(int oes, int w, int h, int rotation) {
            return filterRender.renderToTexture(oes, w, h, rotation);
        }
    }

    /**
     * The builder class to help build {@link FilterComponent} instance.
     *
     * @see Builder#build()
     */
    public static class Builder {
        private FilterListener listener;
        /**
         * Passed to the base class as the mirrored flag, which isRenderEnabled() returns.
         */
        private boolean enabled = true;

        public Builder setListener(FilterListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Build a new component instance.
         *
         * @return a component instance
         */
        public FilterComponent build() {
            return new FilterComponent(this);
        }
    }
}
