/*
 * Loads an eye shadow material from BeautyMakeupState and sends it to the render controller under
 * part key 5 for every tracked face. No colour is loaded, so the data alone decides validity and
 * whether apply acts. prepare resolves the material id and alpha and must run before apply. apply
 * stores the id in the slot chosen by persistent and, on refresh, reapplies controller key 17
 * first.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;

public class EyeShadowPart extends PartMakeup
{


    private MakeupData makeupData;

    public EyeShadowPart()
    {
        super(5);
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
                    BeautyMakeupState.getInstance().setLongValue(5, this.materialId);
                } else {
                    BeautyMakeupState.getInstance().putExtraLong(5, this.materialId);
                }
                // Refresh maps the part id to this material before controller key 17 is reapplied.
                if (this.needRefresh) {
                    BeautyMakeupState.getInstance().putTertiaryId(this.partId, this.materialId);
                    makeupRenderController.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
                }
                makeupRenderController.applyMakeupData(this.makeupData, 5, FaceLandmarkCache.getInstance().getFaceIndexes());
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
        this.materialId = BeautyMakeupState.getInstance().getExtraLongValue(5);
        // A value of -1 in the extra slot means unset, so the main slot is used. For example,
        // extra -1 and main 31 give 31.
        if (this.materialId == -1L) {
            this.materialId = BeautyMakeupState.getInstance().getLongValue(5);
        }
        if (this.needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        this.alpha = BeautyMakeupState.getInstance().getKeyedIntValue(this.materialId);
        this.makeupData = loadMakeupData("Eye");
        // An alpha of -1 means none is saved for this material. The data's default is used and
        // stored under the id.
        if (this.alpha == -1 && this.makeupData != null) {
            this.alpha = this.makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(this.materialId, this.alpha);
        }
        if (this.makeupData != null) {
            // The final alpha is set on the data and also recorded in the secondary store under
            // the same id.
            this.makeupData.setMakeupAlpha(this.alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(this.materialId, this.alpha);
        }
        result.setMakeupData(this.makeupData);
        result.setValid(this.makeupData != null);
        return result;
    }
}
