/*
 * Builds and saves share images on a background executor and reports back through
 * ShareContract.ShareView. generateShareImage renders the source bitmap through
 * ShareImageGenerator at the given size and outputPath, then hands the result to onImageReady.
 * saveViewImage captures a view on the main thread and draws that capture over a width-matched
 * copy of a second bitmap. It then saves the result as the only file in the share directory,
 * optionally copies it to the gallery, and reports the path or null to onSaved. Both tasks skip
 * their callback when getView() returns null.
 */
package com.renvozo.makeup.beauty.trymakeup.share;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.View;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.shareimage.ShareImageGenerator;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.util.MediaUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.ScreenshotUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class ShareImagePresenter extends MvpPresenter<ShareContract.ShareView> {
    public ShareImagePresenter(ShareContract.ShareView attachedView) {
        super(attachedView);
    }

    /**
     * bitmap is the background layer, scaled to the captured view's width. view is held only
     * weakly until onPreExecute captures it.
     */
    public void saveViewImage(Bitmap bitmap, View view, boolean addToGallery) {
        new SaveViewTask(bitmap, view, addToGallery).executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * screenWidth and screenHeight become the width and height of the generated image.
     */
    public void generateShareImage(String imagePath, Bitmap originImageBitmap, int screenWidth, int screenHeight) {
        GenerateImageTask task = new GenerateImageTask(imagePath, originImageBitmap, screenWidth, screenHeight);
        task.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    private class GenerateImageTask extends AsyncTask<Void, Void, Bitmap>{
        private String outputPath;
        private Bitmap sourceBitmap;
        private int width;
        private int height;

        public GenerateImageTask(String outputPath, Bitmap sourceBitmap, int width, int height) {
            this.outputPath = outputPath;
            this.sourceBitmap = sourceBitmap;
            this.width = width;
            this.height = height;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            return buildBitmap(voids);
        }

        /**
         * Uses a white background, black foreground and zero margin. The bitmap returned by
         * generate is passed to the view unchanged.
         */
        protected Bitmap buildBitmap(Void... voids){
            // 生成分享图片
            return new ShareImageGenerator.Builder()
                    .setBackgroundColor(Color.WHITE)
                    .setForegroundColor(Color.BLACK)
                    .setWidth(width)
                    .setHeight(height)
                    .setMargin(0)
                    .setImage(sourceBitmap)
                    .build()
                    .generate(outputPath);
        };


        @Override
        protected void onPostExecute(Bitmap bitmap) {
            notifyResult(bitmap);
        }

        protected void notifyResult(Bitmap bitmap) {
            ShareContract.ShareView view = getView();
            if (view != null) {
                view.onImageReady(bitmap);
            }
        }
    }

    private class SaveViewTask extends AsyncTask<Void, Void, String> {
        /**
         * Filled in onPreExecute on the main thread and read in doInBackground. It stays null when
         * the view was already gone, which makes saveToFile return null.
         */
        private Bitmap viewBitmap;

        private Bitmap overlayBitmap;

        private WeakReference<View> viewRef;

        private boolean addToAlbum;

        public SaveViewTask(Bitmap overlayBitmap, View view, boolean addToAlbum) {
            viewRef = new WeakReference<View>(view);
            this.overlayBitmap = overlayBitmap;
            this.addToAlbum = addToAlbum;
        }

        /**
         * Scales overlayBitmap so its width matches base, then draws base at the top-left of that
         * copy and returns the copy. For example, a base 720 wide over a 1080x1920 overlay gives a
         * scale of 0.6667 and a 720x1280 result. On any exception both bitmaps are recycled and
         * null is returned.
         */
        private Bitmap drawOverlay(Bitmap base) {
            Bitmap resultBitmap = null;
            Bitmap tempBase = null;

            Canvas canvas;
            Paint mPaint = null;
            try {
                float scale = base.getWidth() * 1f / overlayBitmap.getWidth();
                tempBase = scaleBitmap(overlayBitmap, scale);
                if (null != tempBase) {
                    canvas = new Canvas(tempBase);

                    mPaint = new Paint();
                    mPaint.setAntiAlias(true);
                    mPaint.setDither(true);

                    canvas.drawBitmap(base, 0, 0, mPaint);

                    resultBitmap = tempBase;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                BitmapUtils.recycleBitmap(base);
                BitmapUtils.recycleBitmap(tempBase);
            }
            return resultBitmap;
        }

        /**
         * Rounds each side times ratio and renders into an RGB_565 bitmap, so any alpha is lost.
         * It returns null for an invalid origin, or when createBitmap runs out of memory.
         */
        private Bitmap scaleBitmap(Bitmap origin, float ratio) {
            Bitmap newBM = null;
            if (BitmapUtils.isBitmapValid(origin)) {
                int width = origin.getWidth();
                int height = origin.getHeight();
                int newWidth = Math.round(width * ratio);
                int newHeight = Math.round(height * ratio);
                Canvas canvas;
                try {
                    newBM = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.RGB_565);
                    canvas = new Canvas(newBM);
                    canvas.scale(ratio, ratio);
                    canvas.drawBitmap(origin, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                } catch (OutOfMemoryError e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            return newBM;
        }

        protected String saveToFile(Void... params){

            if (BitmapUtils.isBitmapValid(viewBitmap)) {
                Bitmap saveBitmap = drawOverlay(viewBitmap);
                if (BitmapUtils.isBitmapValid(saveBitmap)) {
                    // 确保一下分享图片只保留一张
                    FileUtil.clearDirectory(new File(FilePathUtils.SHARE_DIR), false);
                    // 保存分享图
                    String shareImageSavePath = FilePathUtils.getShareTryFilePath();
                    // The fixed target path is removed once more before writing, in case it
                    // survived the directory clear.
                    if (FileUtil.fileExists(shareImageSavePath)) {
                        FileUtil.deleteFile(shareImageSavePath);
                    }

                    boolean result = BitmapUtils.saveBitmap(saveBitmap, shareImageSavePath, Bitmap.CompressFormat.JPEG);
                    // The gallery copy is attempted only after a successful save. An IOException
                    // there sets result to false, so onSaved gets null even though the share file
                    // was written.
                    if (result && addToAlbum) {
                        // 保存图片到媒体库
                        try {
                            String saveDirPath = MakeupPreferences.getPicSavePath();
                            FileUtil.createDirectory(saveDirPath);
                            String saveName = saveDirPath + FilePathUtils.getSaveFileName();

                            FileUtil.copyFile(new File(shareImageSavePath), new File(saveName));
                            MediaUtil.insertImageToMediaStore(saveName,
                                    MakeupApplication.getCurrentApplication());
                            MediaUtil.broadcastMediaScan(saveName,
                                    MakeupApplication.getCurrentApplication());
                        } catch (IOException e) {
                            result = false;
                            ThrowableExtension.printStackTrace(e);
                        }
                    }

                    // Both bitmaps are recycled here after writing and cannot be used once the
                    // task reaches this point.
                    BitmapUtils.recycleBitmap(viewBitmap);
                    BitmapUtils.recycleBitmap(saveBitmap);

                    return result ? shareImageSavePath : null;
                }
            }
            return null;
        }

        protected void notifySaved(String filePath){
            ShareContract.ShareView view = getView();
            // hideLoading runs only while the view exists. addToAlbum reports whether a gallery
            // copy was requested, not whether it succeeded.
            if (view != null) {
                view.hideLoading();
                view.onSaved(filePath, addToAlbum);
            }
        }

        @Override
        protected String doInBackground(Void... voids) {
            return saveToFile(voids);
        }

        @Override
        protected void onPostExecute(String s) {
            notifySaved(s);
        }

        @Override
        protected void onPreExecute() {
            // The capture must happen here on the main thread, before doInBackground runs. If the
            // view was collected, no loading is shown and viewBitmap stays null.
            View targetView = viewRef.get();
            if (targetView != null) {
                getView().showLoading();

                viewBitmap = ScreenshotUtil.captureView(targetView);
            }
        }
    }
}
