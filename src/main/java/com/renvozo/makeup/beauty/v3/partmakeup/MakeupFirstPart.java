/*
 * Loads makeup data under key 13 using only the extra-slot material id, and sends it to the render
 * controller for every tracked face. prepare must run before apply. apply writes no state and
 * returns false in every case, including when data is sent.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;

public class MakeupFirstPart extends PartMakeup
{

    private MakeupData makeupData;

    public MakeupFirstPart()
    {
        super(13);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {

        if (makeupRenderController != null) {
            if (this.makeupData != null) {
                makeupRenderController.applyMakeupData(this.makeupData, 13, FaceLandmarkCache.getInstance().getFaceIndexes());
            }
        }
        return false;
    }


    @Override
    public MakeupResult prepare()
    {
        final MakeupResult result = new MakeupResult();
        // The id comes only from the extra slot. No main-slot fallback is tried.
        this.materialId = BeautyMakeupState.getInstance().getExtraLongValue(13);
        this.alpha = BeautyMakeupState.getInstance().getKeyedIntValue(this.materialId);
        this.makeupData = loadMakeupData("MakeupFirst");
        // An alpha of -1 means none is saved for this id. The data's default is used and stored,
        // so later prepares reuse it.
        if (this.alpha == -1 && this.makeupData != null) {
            this.alpha = this.makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(this.materialId, this.alpha);
        }
        if (this.makeupData != null) {
            // Only the data receives the alpha. Nothing is written to the secondary store.
            this.makeupData.setMakeupAlpha(this.alpha);
        }
        result.setMakeupData(this.makeupData);
        result.setValid(this.makeupData != null);
        return result;
    }
}
