package com.renvozo.makeup.camera.common;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.f;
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
public class CameraPreviewConfig extends MTCamera.c_2 {

    private MTCamera.FlashMode flashMode;
    private CamProperty.PreviewRatio previewRatio;
    private boolean frontFacing;
    private MTCamera.p previewSize;
    private int sizeLimit = 100;
    private MTCamera.n defaultSize = new MTCamera.n(640, 480);

    public CameraPreviewConfig(CamProperty.PreviewRatio previewRatio, boolean isDefaultFrontFacing, MTCamera.FlashMode flashMode) {
        super();
        this.previewRatio = previewRatio;
        this.frontFacing = isDefaultFrontFacing;
        this.flashMode = flashMode;
    }

    private MTCamera.n chooseRatio43Size(List<MTCamera.n> sizes) {
        f sizePicker = new f();
        sizePicker.a(new f.a_2(CamProperty.PreviewRatio._4_3.getRatio()));
        return sizePicker.a(sizes, sizeLimit, defaultSize);
    }

    private MTCamera.n chooseSizeByRatio(List<MTCamera.n> sizes, float ratio, float ratioTolerance) {
        f sizePicker = new f();
        sizePicker.a(new f.a_2(ratio, ratioTolerance));
        return sizePicker.a(sizes, sizeLimit, defaultSize);
    }

    private MTCamera.p choosePictureSize(List<MTCamera.p> pictureSizes, float ratio, int maxWidth, int maxHeight) {
        f pictureSizePicker = new f();
        pictureSizePicker.a(new f.a_2(ratio));
        pictureSizePicker.a(new f.c_2(maxHeight, maxWidth, 1));
        return pictureSizePicker.a(pictureSizes, sizeLimit, null);
    }

    private boolean isRatioClose(float ratio1, float ratio2, float crossRange) {
        return Math.abs(ratio1 - ratio2) <= crossRange;
    }

    @Override
    protected MTCamera.Facing a(boolean facingBackSupported, boolean facingFrontSupported) {
        return frontFacing ? MTCamera.Facing.FRONT : MTCamera.Facing.BACK;
    }

    @Override
    protected MTCamera.n a(@NonNull MTCamera.d params) {
        float previewRatio = this.previewRatio.getRatio();

        List<MTCamera.n> previewSizes = params.m();
        MTCamera.n previewSize = this.chooseSizeByRatio(previewSizes, previewRatio, CamProperty.PreviewRatio._4_3.getRatio());

        float aspectRatio = (float) previewSize.b / previewSize.c;
        boolean isFullScreen = isRatioClose(aspectRatio, CamProperty.PreviewRatio.FULL_SCREEN.getRatio(), 0.05f);
        CameraSize maxCameraSize;
        if (isFullScreen) {
            maxCameraSize = CamProperty.PreviewRatio.FULL_SCREEN.getMaxCameraSize();
        } else {
            maxCameraSize = CamProperty.PreviewRatio._4_3.getMaxCameraSize();
        }
        List<MTCamera.p> pictureSizes = params.l();
        this.previewSize = this.choosePictureSize(pictureSizes, aspectRatio, maxCameraSize.getWidth(), maxCameraSize.getHeight());

        // No full-screen picture size fits: fall back to 4:3 sizes.
        if (this.previewSize == null && isFullScreen) {
            previewSize = this.chooseRatio43Size(previewSizes);
            aspectRatio = CamProperty.PreviewRatio._4_3.getRatio();
            maxCameraSize = CamProperty.PreviewRatio._4_3.getMaxCameraSize();
            this.previewSize = this.choosePictureSize(pictureSizes, aspectRatio, maxCameraSize.getWidth(), maxCameraSize.getHeight());
        }

        return previewSize;
    }

    @Override
    protected MTCamera.o a(@NonNull MTCamera.o viewBuilder) {
        viewBuilder.h = 1;
        viewBuilder.d = previewRatio.getPreviewMarginTop();
        viewBuilder.i = previewRatio.getSdkAspectRatio();

        return viewBuilder;
    }

    @Override
    protected MTCamera.p a(@NonNull MTCamera.d params, @Nullable MTCamera.n previewSize) {
        if (this.previewSize == null) return null;

        if (AppConfig.isTestConfigLoaded()) {
            String memoryLevelStr = "";
            int memoryLevel = MemoryUtil.getTotalMemory();
            if (MemoryUtil.isSmallMemory(memoryLevel)) {
                memoryLevelStr = "";
            } else if (MemoryUtil.isModerateMemory(memoryLevel)) {
                memoryLevelStr = "";
            }
            ToastHelper.show(memoryLevelStr + "" + this.previewSize.b + "" + this.previewSize.c);
        }
        return this.previewSize;
    }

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
    protected MTCamera.FocusMode b(@NonNull MTCamera.d params) {
        return super.b(params);
    }

    @Override
    protected MTCamera.FlashMode c(@NonNull MTCamera.d params) {
        return flashMode == null ? super.c(params) : flashMode;
    }
}
