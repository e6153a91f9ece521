/*
 * Loads a hair material from BeautyMakeupState and sends it to the render controller under part
 * key 12 for every tracked face. The flow follows the other material parts, but the alpha is read
 * with getIntValue and saved with setPrimaryInt. A refresh records the id with setSecondaryValue.
 * prepare must run before apply, and apply acts only when the data loaded.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;

public class HairPart extends PartMakeup
{


    private MakeupData makeupData;

    public HairPart()
    {
        super(12);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {
        boolean result = false;
        if (makeupRenderController != null) {
            if (this.makeupData != null) {
                // Persistent ids go to the main slot and others go to the extra slot. prepare
                // reads the extra slot first.
                if (this.persistent) {
                    BeautyMakeupState.getInstance().setLongValue(12, this.materialId);
                } else {
                    BeautyMakeupState.getInstance().putExtraLong(12, this.materialId);
                }
                // On refresh, the material id is stored through setSecondaryValue before
                // controller key 17 is reapplied.
                if (this.needRefresh) {
                    BeautyMakeupState.getInstance().setSecondaryValue(this.materialId);
                    makeupRenderController.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
                }
                makeupRenderController.applyMakeupData(this.makeupData, 12, FaceLandmarkCache.getInstance().getFaceIndexes());
                result=true;
            }
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public MakeupResult prepare()
    {
        final MakeupResult result = new MakeupResult();
        this.materialId = BeautyMakeupState.getInstance().getExtraLongValue(12);
        // A value of -1 in the extra slot means unset. For example, extra -1 and main 40 give 40.
        if (this.materialId == -1L) {
            this.materialId = BeautyMakeupState.getInstance().getLongValue(12);
        }
        if (this.needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        this.alpha = BeautyMakeupState.getInstance().getIntValue(this.materialId);
        this.makeupData = loadMakeupData("Hair");
        // An alpha of -1 means none is saved. The data's default is used and stored through
        // setPrimaryInt under the material id.
        if (this.alpha == -1 && this.makeupData != null) {
            this.alpha = this.makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().setPrimaryInt(this.materialId, this.alpha);
        }
        if (this.makeupData != null) {
            BeautyMakeupState.getInstance().putSecondaryInt(this.materialId, this.alpha);
            this.makeupData.setMakeupAlpha(this.alpha);
        }
        result.setMakeupData(this.makeupData);
        result.setValid(this.makeupData != null);
        return result;
    }
}
