/*
 * Draws a makeup watermark onto captured photos and hands it to the video recorder for recordings.
 * Both public entry points validate the MakeupWatermark and load a locale-specific bitmap by
 * rewriting the _zh. marker in its path. They then size the bitmap with computeScale against the
 * target width. Photos get a scale-and-translate Matrix for the chosen corner, and videos get a
 * pixel size plus a corner code for the recorder. Errors are caught and printed, and the photo is
 * returned as it is or the recording gets no watermark.
 */
package com.renvozo.makeup.camera.realtime;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.videorecorder.MTVideoRecorder;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtil;
import com.renvozo.makeup.parse.MakeupWatermark;

/**
 * 水印渲染器
 */
public class WatermarkRenderer {

    private static final String logTag = "Debug_" + WatermarkRenderer.class.getSimpleName();

    /**
     * Equals designedWidth / 1000 for any non-zero wmWidth, so 1000 rect units span the target
     * width. Example: target 1080 and rect width 200 give 1.08, so the watermark is drawn 216 px
     * wide.
     */
    private float computeScale(int designedWidth, int wmWidth) {
        return designedWidth * (wmWidth * 1.0f / 1000.0f) / wmWidth;
    }

    //水印位置转换为录制器的位置值
    private int getWatermarkGravity(MakeupWatermark watermark) {
        // Codes follow the corners used in buildWatermarkMatrix: position 1 (top-left) gives 0, 2
        // (top-right) gives 1, 4 (bottom-right) gives 3, and anything else (bottom-left) gives 2.
        int gravity;
        switch (watermark.getPosition()) {
            case 1:
                gravity = 0;
                break;
            case 2:
                gravity = 1;
                break;
            case 4:
                gravity = 3;
                break;
            default:
                gravity = 2;
        }
        return gravity;
    }

    private Matrix buildWatermarkMatrix(int targetWidth, int targetHeight, MakeupWatermark watermark) {
        Matrix matrix = new Matrix();

        float transX = 0;
        float transY = 0;

        int wmWidth = watermark.getRect()[2];
        int wmHeight = watermark.getRect()[3];

        float scale = computeScale(targetWidth, wmWidth);
        // Scale is applied before the translation, so the offsets below are in target pixels.
        // Example: a 1080x1920 target and a 200x100 rect at position 4 give scale 1.08 and offsets
        // 864 and 1812, which places the 216x108 watermark flush in the bottom-right corner.
        matrix.postScale(scale, scale);

        switch (watermark.getPosition()) {
            case 1:
                transY = 0.0f;
                transX = 0.0f;
                break;
            case 2:
                transY = 0.0f;
                transX = targetWidth - (wmWidth * scale);
                break;
            case 4:
                transY = targetHeight - (wmHeight * scale);
                transX = targetWidth - (wmWidth * scale);
                break;
            default:
                transY = targetHeight - (wmHeight * scale);
                transX = 0.0f;
                break;
        }
        matrix.postTranslate(transX, transY);
        return matrix;
    }

    /**
     * Produces markers such as _zh. that loadWatermarkBitmap swaps inside the file path.
     */
    private String wrapLocaleSuffix(String shortName) {
        return "_" + shortName + ".";
    }

    /**
     * Both checks must pass before the sizing code reads the rect at indices 2 and 3.
     */
    private boolean isWatermarkValid(@NonNull MakeupWatermark watermark) {

        if (TextUtils.isEmpty(watermark.getPath())) {
            Debug.f(logTag, "validateMakeupWatermark()...path is empty");
        } else if (watermark.getRect() == null || watermark.getRect().length != 4) {
            Debug.f(logTag, "validateMakeupWatermark()...rect is null or length not 4");
        } else {
            return true;
        }
        return false;
    }

    private Bitmap loadWatermarkBitmap(MakeupWatermark watermark) {
        String enWmPath = watermark.getPath();
        String zhSuffix = wrapLocaleSuffix("zh");
        String wmPath;

        // The configured path is taken as the simplified Chinese file. For other locales its _zh.
        // marker is replaced with _tw. or _en., and a path without that marker is used unchanged.
        // decodeFile returns null for a file it cannot decode.
        if (NetworkUtil.isSimplifiedChinese()) {
            wmPath = enWmPath;
        } else if (NetworkUtil.isTraditionalChinese()) {
            wmPath = enWmPath.replace(zhSuffix, wrapLocaleSuffix("tw"));
        } else {
            wmPath = enWmPath.replace(zhSuffix, wrapLocaleSuffix("en"));
        }

        return BitmapFactory.decodeFile(wmPath);
    }

    /**
     * Draws directly onto screenBmp and returns that same bitmap whether or not drawing succeeded.
     * Canvas needs the bitmap to be mutable.
     */
    public Bitmap drawWatermark(@NonNull MakeupWatermark watermark, @NonNull Bitmap screenBmp) {
        if (isWatermarkValid(watermark)) {
            try {
                Bitmap wmBitmap = loadWatermarkBitmap(watermark);
                Canvas canvas = new Canvas(screenBmp);
                Paint mPaint = new Paint();
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                canvas.drawBitmap(wmBitmap, buildWatermarkMatrix(screenBmp.getWidth(), screenBmp.getHeight(), watermark), mPaint);
                return screenBmp;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return screenBmp;
    }

    public void applyVideoWatermark(MTVideoRecorder.RecordParams recordParams, MakeupWatermark watermark, MTCamera.CameraSize cameraSize) {
        if (watermark != null && isWatermarkValid(watermark)) {
            try {
                Bitmap wmBitmap = loadWatermarkBitmap(watermark);
                int width = watermark.getRect()[2];
                int height = watermark.getRect()[3];
                // Without a camera size, the raw rect size goes to the recorder. Example: camera
                // width 720 and a 200x100 rect give scale 0.72 and a 144x72 size, truncated to
                // int.
                if (cameraSize != null) {
                    float scale = computeScale(cameraSize.width, width);
                    width = (int) (width * scale);
                    height = (int) (height * scale);
                }
                Debug.c(logTag, "setVideoWatermark()...size=" + width + "*" + height);
                recordParams.setWatermark(wmBitmap, getWatermarkGravity(watermark), width, height);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            Debug.c(logTag, "setVideoWatermark()...无水印或水印配置异常");
        }
    }
}
