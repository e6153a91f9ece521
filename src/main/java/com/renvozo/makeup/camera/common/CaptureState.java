/*
 * Holds one capture session's data in a single shared instance: the photo path, a ready flag, raw
 * JPEG bytes with their rotation, the preview and result bitmaps, the preview rectangle and the
 * chosen model album. Callers reach it through getInstance. reset swaps in a fresh object with
 * default values, so any code that kept the old reference still sees the old data. The two bitmap
 * setters recycle the bitmap they replace, so this object owns those bitmaps once they are handed
 * to it.
 */
package com.renvozo.makeup.camera.common;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.bean.ModelAlbumBean;

public class CaptureState {

    /**
     * Created eagerly, and replaced rather than cleared by reset.
     */
    private static CaptureState instance = new CaptureState();
    private String photoPath = "";
    private boolean ready = false;
    private byte[] jpegData;
    private int rotation = 0;
    private Bitmap previewBitmap;
    private Bitmap resultBitmap;
    private RectF previewRect;
    private ModelAlbumBean modelAlbum;

    public static CaptureState getInstance() {
        return instance;
    }

    public static void reset() {
        instance = new CaptureState();
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setPreviewBitmap(Bitmap previewBitmap) {
        // Recycles the old preview only when it is still usable and is a different object, so
        // passing the same bitmap again keeps it alive; callers must stop drawing a replaced
        // bitmap.
        if (BitmapUtils.isAvailable(this.previewBitmap) && this.previewBitmap != previewBitmap) {
            BitmapUtils.recycle(this.previewBitmap);
        }
        this.previewBitmap = previewBitmap;
    }

    public void setPreviewRect(RectF previewRect) {
        this.previewRect = previewRect;
    }

    public void setModelAlbum(ModelAlbumBean modelAlbum) {
        this.modelAlbum = modelAlbum;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public void setJpegData(byte[] jpegData) {
        this.jpegData = jpegData;
    }

    public void setResultBitmap(Bitmap resultBitmap) {
        // Follows the same replace-and-recycle rule as the preview bitmap.
        if (BitmapUtils.isAvailable(this.resultBitmap) && this.resultBitmap != resultBitmap) {
            BitmapUtils.recycle(this.resultBitmap);
        }
        this.resultBitmap = resultBitmap;
    }

    public int getRotation() {
        return rotation;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public boolean isReady() {
        return ready;
    }

    public byte[] getJpegData() {
        return jpegData;
    }

    public Bitmap getPreviewBitmap() {
        return previewBitmap;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public RectF getPreviewRect() {
        return previewRect;
    }

    public ModelAlbumBean getModelAlbum() {
        return modelAlbum;
    }
}
