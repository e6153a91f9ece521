package com.renvozo.makeup.beauty.v3;

import android.content.Context;
import android.graphics.Bitmap;

import com.renvozo.makeup.tool.BitmapFileUtil;

/**
 * The editor screens as the presenter sees them.
 */
public class BeautyHost {

    /**
     * Implemented by the editor activities; BeautyMakeupPresenter reports detection, loading and
     * render results through it.
     */
    public interface BeautyView {
        /** Detection finished with this many faces. */
        void onFaceCountChanged(int count);

        /** The picture could not be read or detected. */
        void onPictureReadFailed();

        /** The detection loading dialog, shown after delayMode ms when positive. */
        void setLoadingVisible(boolean visible, long delayMode);

        /** The waiting progress, shown after delayMode ms when positive. */
        void setProgressVisible(boolean visible, long delayMode);

        /** The whole-image beauty result (no face). */
        void updateOriginalBitmap(Bitmap bmp);

        /** The beauty level was applied to the image without faces. */
        void reloadOriginal();

        /** Materials went missing; the theme makeup must be reloaded. */
        void reloadThemeMakeup();

        /** A render failed or was cancelled. */
        void onRenderCanceled();

        /** The alpha of the last part applied. */
        void onAlphaChanged(int alpha);

        /** Render images were saved in this mode (ModeConstants) with their points. */
        void onModeChanged(int mode, BitmapFileUtil data);

        /** The image was loaded into the renderer. */
        void loadInitialData();

        /** Parts were set on the renderer. */
        void applyLoadedBitmap();

        /** The hair mask was loaded into the renderer. */
        void onHairColorEnabled();

        /** The final effect was rendered: save and share. */
        void onSaveRetry();

        Context getContext();
    }
}
