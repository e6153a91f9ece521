/*
 * Runs hair segmentation on a bitmap and saves a downscaled mask as a JPEG, reporting the outcome
 * only through a HairColorEvent posted on EventBus. detectHairAsync runs on a background executor
 * and makes sure the model file exists, copying it from the app assets if needed, before calling
 * detectHairMask. That method runs MteHairDetector, shrinks the mask to at most 480 pixels wide
 * with its aspect ratio kept, and writes it over any earlier mask file. A failed copy, an unusable
 * mask or any thrown error ends in an event carrying false, and an unusable mask is also reported
 * as a material error.
 */
package com.renvozo.makeup.beauty.v3.haircolor.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.core.segment.MteHairDetector;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.v3.haircolor.HairColorEvent;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeupcore.util.ExecutorUtil;
import org.greenrobot.eventbus.EventBus;

/**
 * 染发底层识别与裁剪
 */

public class HairMaskDetector {

    /**
     * 按照指定宽高来缩放bitmap
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Stretches the whole source into exactly width by height, so callers must pass a
        // proportional size to avoid distortion; the source bitmap is left untouched.
        Rect srcRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect dstRect = new Rect(0, 0, width, height);
        Bitmap newBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(bitmap, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return newBitmap;
    }

    /**
     * 异步的头发识别与存储，结果放到事件中，需要外部查看事件结果
     */
    public static void detectHairAsync(final Bitmap bitmap) {
        // Runs on a background executor; the caller learns the result only from the
        // HairColorEvent posted to EventBus.
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                // Detection goes ahead only when the model exists at this path, or once it has
                // been copied there.
                String path = HairColorPaths.cacheRootDir + HairColorPaths.getModelFileName();
                if (FileUtil.exists(path)) {
                    detectHairMask(bitmap, path);
                } else {
                    String destDirPath = MaterialPaths.rootDir;
                    if (!FileUtil.exists(destDirPath)) {
                        FileUtil.createDir(destDirPath);
                    }
                    // If the copy fails, detection is skipped and listeners get a false event
                    // instead.
                    boolean isSuccess = FileUtil.copyAssetFile(MakeupApplication.getCurrentApplication(),
                            "hairmerge.model",
                            path);
                    if (isSuccess) {//copy成功
                        detectHairMask(bitmap, path);
                    } else {
                        EventBus.getDefault().post(new HairColorEvent(false));
                    }
                }
            }
        });
    }

    /**
     * 检测头发并存储缩小后的mask
     *
     * @param bitmap 待检测图片
     * @param path   model文件path
     */
    public static void detectHairMask(Bitmap bitmap, String path) {
        // Any Throwable, including errors from the native detector, is caught, so a failure also
        // ends in HairColorEvent(false).
        try {
            //识别头发
            MteHairDetector hairDetector = new MteHairDetector(path);
            Bitmap maskBitmap = hairDetector.detect(bitmap);
            //存储
            if (BitmapUtils.isAvailable(maskBitmap)) {
                // Caps the width at 480 and keeps the ratio: a 720x960 mask gets scale 0.6667 and
                // height (int)(640 + 0.5) = 640, while a 400x300 mask keeps scale 1 and stays
                // 400x300.
                int width = 480;
                if (width > maskBitmap.getWidth()) {
                    width = maskBitmap.getWidth();
                }
                float scale = width * 1f / maskBitmap.getWidth();
                int height = (int) (scale * maskBitmap.getHeight() + 0.5f);
                Bitmap smallMask = scaleBitmap(maskBitmap, width, height);
                // The full-size mask is recycled once its copy is made; smallMask is not recycled
                // here.
                BitmapUtils.recycle(maskBitmap);
                String mpath = HairColorPaths.HAIR_COLOR_MASK_DIR + "/" + HairColorPaths.getMaskFileName();
                // Deleting and recreating the file ensures the save always writes a fresh file in
                // place of the previous mask.
                if (FileUtil.exists(mpath)) {
                    FileUtil.deleteFile(mpath);
                }
                FileUtil.createFile(mpath);
                boolean isSaved = BitmapUtils.saveBitmap(smallMask, mpath, Bitmap.CompressFormat.JPEG);
                //发出存储结果事件
                EventBus.getDefault().post(new HairColorEvent(isSaved));
            } else {//maskbitmap不可用
                //设置统计
                MaterialErrorReporter.report(MaterialErrorType.HAIR_ERROR_DETECT, "", "", "", "");
                //发出错误事件
                EventBus.getDefault().post(new HairColorEvent(false));
            }
        } catch (Throwable t) {
            // Any Throwable is caught, including errors from the native detector, so callers still
            // get a false event.
            ThrowableExtension.printStackTrace(t);
            //发出错误事件
            EventBus.getDefault().post(new HairColorEvent(false));

        }
    }


}
