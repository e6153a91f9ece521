package com.renvozo.makeup.beauty.v3.adjust;

import android.graphics.Bitmap;

import com.renvozo.makeup.bean.MaskBean;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeup;

import java.util.HashMap;
import java.util.List;

/**
 * What the editor panels (theme, part makeup, fine-tune) ask of the host editor activity.
 */
public interface MakeupActionListener {
    /** Queues a part makeup for the next refresh. */
    void applyPartMakeup(PartMakeup makeup);

    /** Applies the queued parts after delayMs (negative: without the loading progress). */
    void refreshMakeup(long delayMs);

    void setTitleText(boolean animator, String text, boolean showWhenAnimEnd);

    /** Opens the face picker to choose the face the panels edit. */
    void showSeniorFaceSelector();

    /** Opens fine-tune, through the face picker when there are several faces. */
    void showAdjustFaceSelector();

    void onBeautyLevelChanged(int level);

    void onPartAlphasChanged(HashMap<Long, Integer> maps);

    void onMasksChanged(List<MaskBean> masks);

    void onBitmapChanged(Bitmap maskedSkin);

    void onAdjustFinished(boolean isChanged);

    void setProgressVisible(boolean visible, long delayMode);

    void onHairLoadingStart();

    void onHairLoadingDone();

    void onRenderRequested(int flag);

    void setFaceRenderEnabled(boolean enable);

    /** Detects the hair mask needed by the hair colour part. */
    void detectHairMask();

    /** Renders the makeup, hair mask and face images (hair colour adjust). */
    void onFaceBitmapRequested();

    /** Renders the foundation and result images (eraser). */
    void applyFoundationMakeup();

    void updateAdjustBitmap();

    void refreshFragments();

    void reloadThemeMakeup();
}
