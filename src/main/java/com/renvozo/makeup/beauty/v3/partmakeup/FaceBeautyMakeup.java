/*
 * Builds the base beauty image. prepare() fetches image 0 at scale 1.0 and optionally removes
 * spots from it. It then applies a simple beauty pass at beautyLevel percent. apply() hands that
 * same bitmap to the renderer as input. setBeautyLevel must be called before prepare(). release()
 * frees the bitmap, so apply() after release fails the validity check and returns false.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import android.graphics.Bitmap;

import com.renvozo.core.face.InterPoint;
import com.renvozo.core.processor.BeautyProcessor;
import com.renvozo.core.processor.RemoveSpotsProcessor;
import com.renvozo.core.types.FaceData;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.surface.MakeupRenderController;

public class FaceBeautyMakeup extends PartMakeup {
    /**
     * Percentage strength; 0 gives a level of 0.
     */
    private int beautyLevel;
    private Bitmap bitmap;

    public FaceBeautyMakeup(){
        super(-4);
    }

    @Override
    public boolean apply(MakeupRenderController renderController) {
        boolean handled = false;
        // Skips the bitmap if it is missing or fails the utility's validity check, returning
        // false.
        if(renderController != null && BitmapUtils.isBitmapValid(bitmap)){
                renderController.setInputBitmap(bitmap);
                handled = true;
        }
        return handled;
    }

    public void setBeautyLevel(int level){
        this.beautyLevel = level;
    }

    @Override
    public MakeupResult prepare() {
        MakeupResult loaded = new MakeupResult();
        // The processing below acts on this bitmap object; no new bitmap is assigned, so apply()
        // uses this same one.
        bitmap = MtImageControl.getInstance().getImage(0,1.0f);
        FaceData data = FaceLandmarkCache.getInstance().getFaceData();
        // Spot removal runs only when the preference is on and the skin value is above 0; a skin
        // value of 0 turns it off even when the preference is on.
        boolean autoRemoveSpots = CameraPreferences.isBeautyQubanqudou()
                && BeautyFaceLiftManager.getInstance().getSkinValue() > 0;

        if (autoRemoveSpots) {
            InterPoint interPoint = new InterPoint();
            interPoint.run(bitmap, data);

            boolean mReallyAutoRemoveSpots;
            // The flag passed to spot removal is true only when the region check reports India,
            // and false elsewhere.
            if (RegionUtils.isIndia()) {
                mReallyAutoRemoveSpots = true;
            } else {
                mReallyAutoRemoveSpots = false;
            }

            RemoveSpotsProcessor.autoRemoveSpots2(bitmap, data,
                    interPoint, 1.f, mReallyAutoRemoveSpots, false);
        }

        // beautyLevel is a percentage; for example 60 gives 0.6.
        float level = beautyLevel * 1.0f / 100.0f;

        // The returned value, if any, is ignored; the bitmap passed in is the one handed to
        // apply().
        BeautyProcessor.simpleBeautyLevel(bitmap,level);
        loaded.setValid(true);
        return loaded;
    }

    @Override
    public boolean isValid() {
        return false;
    }

    /**
     * After this the bitmap can no longer pass the check in apply().
     */
    public void release() {
        BitmapUtils.recycle(bitmap);
    }
}
