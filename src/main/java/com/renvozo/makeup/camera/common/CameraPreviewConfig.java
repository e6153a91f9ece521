/*
 * Camera configuration that picks facing, preview size, picture size, preview layout and flash
 * mode from a preview ratio, a facing flag and a flash mode. configPreviewSize picks a preview
 * size near the ratio. It then picks a picture size of the same aspect, bounded by the ratio's
 * maximum size, and stores it in a field that configPictureSize returns later. configPreviewSize
 * must therefore run first. When no full-screen picture size fits, both sizes fall back to 4:3.
 */
package com.renvozo.makeup.camera.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.CameraSizePicker;
import com.renvozo.makeup.camera.common.compat.CameraSize;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeupcore.util.MemoryUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.List;

/**
 * Camera 的通用配置，包括：
 * <ul>
 * <li>FlashMode：闪光灯开启模式</li>
 * <li>PreviewRatio：预览比例</li>
 * <li>Facing:摄像头朝向</li>
 * </ul>
 */
public class CameraPreviewConfig extends MTCamera.CameraConfig {

    private MTCamera.FlashMode flashMode;
    private CamProperty.PreviewRatio previewRatio;
    private boolean frontFacing;
    /**
     * Holds the picture size picked during configPreviewSize, not a preview size; it is null when
     * no picture size matched.
     */
    private MTCamera.PictureSize previewSize;
    /**
     * Passed as the limit argument to every size picker; change it with setSizeLimit before the
     * camera is configured.
     */
    private int sizeLimit = 100;
    /**
     * Returned by the preview pickers when no supported size passes the ratio filter.
     */
    private MTCamera.PreviewSize defaultSize = new MTCamera.PreviewSize(640, 480);

    public CameraPreviewConfig(CamProperty.PreviewRatio previewRatio, boolean isDefaultFrontFacing, MTCamera.FlashMode flashMode) {
        super();
        this.previewRatio = previewRatio;
        this.frontFacing = isDefaultFrontFacing;
        this.flashMode = flashMode;
    }

    /**
     * Used only by the full-screen fallback. It filters for the exact 4:3 ratio with no tolerance
     * argument.
     */
    private MTCamera.PreviewSize chooseRatio43Size(List<MTCamera.PreviewSize> sizes) {
        CameraSizePicker sizePicker = new CameraSizePicker();
        sizePicker.addFilter(new CameraSizePicker.AspectRatioSizeFilter(CamProperty.PreviewRatio._4_3.getRatio()));
        return sizePicker.pickSizeOrDefault(sizes, sizeLimit, defaultSize);
    }

    /**
     * Unlike chooseRatio43Size, this passes an explicit tolerance to the aspect filter.
     */
    private MTCamera.PreviewSize chooseSizeByRatio(List<MTCamera.PreviewSize> sizes, float ratio, float ratioTolerance) {
        CameraSizePicker sizePicker = new CameraSizePicker();
        sizePicker.addFilter(new CameraSizePicker.AspectRatioSizeFilter(ratio, ratioTolerance));
        return sizePicker.pickSizeOrDefault(sizes, sizeLimit, defaultSize);
    }

    private MTCamera.PictureSize choosePictureSize(List<MTCamera.PictureSize> pictureSizes, float ratio, int maxWidth, int maxHeight) {
        CameraSizePicker pictureSizePicker = new CameraSizePicker();
        pictureSizePicker.addFilter(new CameraSizePicker.AspectRatioSizeFilter(ratio));
        // The range filter takes the height bound before the width bound.
        pictureSizePicker.addFilter(new CameraSizePicker.SizeRangeFilter(maxHeight, maxWidth, 1));
        // The default is null rather than a fixed size, so callers can tell when no picture size
        // matched.
        return pictureSizePicker.pickSizeOrDefault(pictureSizes, sizeLimit, null);
    }

    /**
     * Example: ratios 1.78 and 1.77 with a range of 0.05 differ by 0.01, so this returns true.
     */
    private boolean isRatioClose(float ratio1, float ratio2, float crossRange) {
        return Math.abs(ratio1 - ratio2) <= crossRange;
    }

    @Override
    protected MTCamera.Facing configFacing(boolean facingBackSupported, boolean facingFrontSupported) {
        // The support flags are ignored; the stored facing is returned either way.
        return frontFacing ? MTCamera.Facing.FRONT : MTCamera.Facing.BACK;
    }

    @Override
    protected MTCamera.PreviewSize configPreviewSize(@NonNull MTCamera.FocusSettings params) {
        float previewRatio = this.previewRatio.getRatio();

        List<MTCamera.PreviewSize> previewSizes = params.getSupportedPreviewSizes();
        // The tolerance argument here is the numeric 4:3 ratio value.
        MTCamera.PreviewSize previewSize = this.chooseSizeByRatio(previewSizes, previewRatio, CamProperty.PreviewRatio._4_3.getRatio());

        // For a 1920x1080 preview the ratio is about 1.78. It counts as full screen when it lies
        // within 0.05 of the FULL_SCREEN ratio.
        float aspectRatio = (float) previewSize.width / previewSize.height;
        boolean isFullScreen = isRatioClose(aspectRatio, CamProperty.PreviewRatio.FULL_SCREEN.getRatio(), 0.05f);
        CameraSize maxCameraSize;
        if (isFullScreen) {
            maxCameraSize = CamProperty.PreviewRatio.FULL_SCREEN.getMaxCameraSize();
        } else {
            maxCameraSize = CamProperty.PreviewRatio._4_3.getMaxCameraSize();
        }
        List<MTCamera.PictureSize> pictureSizes = params.getSupportedPictureSizes();
        this.previewSize = this.choosePictureSize(pictureSizes, aspectRatio, maxCameraSize.getWidth(), maxCameraSize.getHeight());

        // No full-screen picture size fits: fall back to 4:3 sizes.
        if (this.previewSize == null && isFullScreen) {
            // The local preview size is replaced too, so the returned preview has the same 4:3
            // aspect as the fallback picture size.
            previewSize = this.chooseRatio43Size(previewSizes);
            aspectRatio = CamProperty.PreviewRatio._4_3.getRatio();
            maxCameraSize = CamProperty.PreviewRatio._4_3.getMaxCameraSize();
            this.previewSize = this.choosePictureSize(pictureSizes, aspectRatio, maxCameraSize.getWidth(), maxCameraSize.getHeight());
        }

        // Returns the local preview choice. The picture size stays in the field for
        // configPictureSize.
        return previewSize;
    }

    @Override
    protected MTCamera.PreviewParams configPreviewParams(@NonNull MTCamera.PreviewParams viewBuilder) {
        // The preview is pinned to the top, offset by the ratio's margin, using the ratio's SDK
        // aspect value.
        viewBuilder.previewAlign = MTCamera.PreviewParams.ALIGN_TOP;
        viewBuilder.marginTop = previewRatio.getPreviewMarginTop();
        viewBuilder.aspectRatio = previewRatio.getSdkAspectRatio();

        return viewBuilder;
    }

    @Override
    protected MTCamera.PictureSize configPictureSize(@NonNull MTCamera.FocusSettings params, @Nullable MTCamera.PreviewSize previewSize) {
        // Returns null when configPreviewSize found no picture size.
        if (this.previewSize == null) return null;

        // With the test config loaded, a toast shows the memory level label and the chosen width
        // and height; the returned size is the same either way.
        if (AppConfig.isTestConfigLoaded()) {
            String memoryLevelStr = "";
            int memoryLevel = MemoryUtil.getTotalMemory();
            if (MemoryUtil.isSmallMemory(memoryLevel)) {
                memoryLevelStr = "";
            } else if (MemoryUtil.isModerateMemory(memoryLevel)) {
                memoryLevelStr = "";
            }
            ToastHelper.show(memoryLevelStr + "" + this.previewSize.width + "" + this.previewSize.height);
        }
        return this.previewSize;
    }

    /**
     * Setters only change fields, so they take effect on the next configuration pass.
     */
    public void setSizeLimit(int sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public void setFlashMode(MTCamera.FlashMode mode) {
        this.flashMode = mode;
    }

    public void setPreviewRatio(CamProperty.PreviewRatio previewRatio) {
        this.previewRatio = previewRatio;
    }

    public void setFrontFacing(boolean facingFront) {
        this.frontFacing = facingFront;
    }

    @Override
    protected MTCamera.FocusMode configFocusMode(@NonNull MTCamera.FocusSettings params) {
        return super.configFocusMode(params);
    }

    @Override
    protected MTCamera.FlashMode configFlashMode(@NonNull MTCamera.FocusSettings params) {
        // A null flash mode defers to the superclass choice.
        return flashMode == null ? super.configFlashMode(params) : flashMode;
    }
}
