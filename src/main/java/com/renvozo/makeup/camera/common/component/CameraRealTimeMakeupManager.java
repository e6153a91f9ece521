/*
 * Wraps one AR component that draws makeup, face-lift and scene effects on the camera preview,
 * registers it with the camera builder and exposes its preview renderer. Makeup is sent as a
 * batch: renderMakeup takes a new batch from the component, fills or resets it, sets the face
 * limit and applies it with an optional tag. The other methods forward single settings to the same
 * component, such as static effect alpha, face-lift strength, scene visibility, sound, inner
 * filter and touch. FaceLiftPart lists the adjustable parts with their native type, label
 * resource, statistics string and region-dependent defaults.
 */
package com.renvozo.makeup.camera.common.component;

import android.support.annotation.FloatRange;
import android.support.annotation.StringRes;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.ar.ArComponent;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.render.MakeupRealTimeRenderer;

import java.util.List;

/**
 * 负责 makeup&ar 的渲染部分
 */
public class CameraRealTimeMakeupManager {
    private static final String TAG = "Debug_" + CameraRealTimeMakeupManager.class.getSimpleName();

    private ArComponent arComponent;

    public CameraRealTimeMakeupManager(MTCamera.Builder builder, ArComponent.ResultCallback callback) {
        arComponent = new ArComponent();
        // Track point visibility comes from app configuration and is set once at construction.
        arComponent.setTrackPointsVisible(AppConfig.isRealTimeTrackPointsVisible());
        arComponent.setCallback(callback);
        builder.addComponent(arComponent);
    }

    public void renderMakeup(List<ParsedMakeupCache> list, int faceMaxCount) {
        renderMakeup(list, faceMaxCount, null);
    }

    /**
     * Alpha is expected in 0..1 and is logged and forwarded unchanged.
     */
    public void adjustStaticEffectAlpha(@FloatRange(from = 0.0, to = 1.0) float alpha) {
        Debug.debug(TAG, "adjustStaticEffectAlpha()... alpha = [" + alpha + "]");
        arComponent.setStaticAlpha(alpha);
    }

    public void adjustFaceLift(FaceLiftPart part, @FloatRange(from = 0.0, to = 1.0) float alpha) {
        Debug.debug(TAG, "adjustFaceLift()... faceLiftPart = [" + part + "], alpha = [" + alpha + "]");
        arComponent.setFaceLift(part.getNativeType(), alpha);
    }

    public void renderMakeup(List<ParsedMakeupCache> list, int faceMaxCount, Object callbackTag) {
        Debug.debug(TAG, "renderMakeup(),makeupDataList=" + list + ",faceMaxCount=" + faceMaxCount + ",tag=" + callbackTag);

        ArComponent.EffectBatch effectBundleSet = arComponent.newBatch();

        // A null list resets the batch instead of adding entries, while an empty list adds
        // nothing; in both cases the batch is still applied.
        if (list == null) {
            effectBundleSet.reset();
        } else {
            effectBundleSet.addAll(list);
        }
        //set参数
        effectBundleSet.setRequestId(faceMaxCount);
        effectBundleSet.apply(callbackTag);
    }

    public void toggleRenderAR(boolean enable) {
        Debug.debug(TAG, "toggleRenderAR()...enable=" + enable);
        arComponent.setSceneEffectVisible(enable);
    }

    /**
     * Reports whether the AR component is ready, not whether scene effects are visible.
     */
    public boolean isArEnabled() {
        return arComponent.isReady();
    }

    public MTYuvViewAgent.Renderer getYuvViewListener() {
        return arComponent.newViewListener();
    }

    public void toggleSound(boolean enable) {

        Debug.debug(TAG, "toggleSound()...enable=" + enable);
        arComponent.setSoundEnabled(enable);
    }

    /**
     * 禁用内部的filter
     */
    public void disableInnerFilter(boolean disable) {
        Debug.debug(TAG, "disableInnerFilter()...disable=" + disable);
        arComponent.setFilterDisabled(disable);
    }


    /**
     * The flag decides whether the AR component receives touch input.
     */
    public void setArOverlayEnabled(boolean enableTouch) {
        arComponent.setTouchEnabled(enableTouch);
    }

    /**
     * Each part carries two default arrays indexed 0 for Asian regions and 1 otherwise, and the
     * second array applies when A/B feature B is enabled. SKIN maps to FL_NONE, so passing it to
     * adjustFaceLift sends that native type.
     */
    public enum FaceLiftPart {
        SKIN(MakeupRealTimeRenderer.FaceLiftType.FL_NONE, R.string.camera_beauty_setting_skin, "美肤", new int[]{45, 40},
                new int[]{45, 40}),
        BIG_EYE(MakeupRealTimeRenderer.FaceLiftType.FL_EYE_TRANS, R.string.camera_beauty_setting_eyes, "大眼", new int[]{35, 15}, new int[]{40, 25}),
        THIN_FACE(MakeupRealTimeRenderer.FaceLiftType.FL_FACE_TRANS, R.string.camera_beauty_setting_face, "瘦脸", new int[]{55, 25}, new int[]{25, 30}),
        CHIN(MakeupRealTimeRenderer.FaceLiftType.FL_JAW_TRANS, R.string.ar_camera_beauty_chin, "下巴", new int[]{50, 50}, new int[]{85, 65}),
        NOSE(MakeupRealTimeRenderer.FaceLiftType.FL_SCALE_ALANASI, R.string.ar_camera_beauty_nose, "鼻翼", new int[]{50, 25}, new int[]{90, 50}),
        ;

        @StringRes
        private int mStrId;
        private MakeupRealTimeRenderer.FaceLiftType mNativeType;
        private String mStatisticsValue;
        private int[] mDefaultValue;
        private int[] mABTestDefaultValue;

        FaceLiftPart(MakeupRealTimeRenderer.FaceLiftType nativeType, int strId, String statisticsString, int[] defaultValue,
                     int[] abTestDefaultValue) {
            this.mNativeType = nativeType;
            this.mStrId = strId;
            this.mStatisticsValue = statisticsString;
            this.mDefaultValue = defaultValue;
            this.mABTestDefaultValue = abTestDefaultValue;
        }

        private boolean isAsiaLocation() {
            return RegionUtils.isAsiaLocation();
        }

        public int getDefaultValue() {
            // Example: BIG_EYE outside Asia gives 15 normally and 25 with feature B; region and
            // experiment are read on each call, not cached.
            int locationIndex = isAsiaLocation() ? 0 : 1;
            return AbTestManager.isFeatureBEnabled() ? mABTestDefaultValue[locationIndex] : mDefaultValue[locationIndex];
        }

        public MakeupRealTimeRenderer.FaceLiftType getNativeType() {
            return mNativeType;
        }

        public String getStatisticsValue() {
            return mStatisticsValue;
        }

        @StringRes
        public int getStrId() {
            return mStrId;
        }
    }
}
