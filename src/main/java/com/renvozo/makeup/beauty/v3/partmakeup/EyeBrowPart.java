/*
 * Loads an eyebrow material and its colour from BeautyMakeupState and sends both to the render
 * controller under part key 4 for every tracked face. prepare works out the material id, alpha and
 * colour, and it must run before apply. apply acts only when both the data and the colour loaded.
 * It writes the id back to the slot chosen by persistent, and it sets part visibility from the
 * flag stored under key 402.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.loader.MakeupLoader;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.surface.MakeupRenderController;

public class EyeBrowPart extends PartMakeup
{
    private MakeupData makeupData = null;
    private MakeupEffectColor effectColor;

    public EyeBrowPart()
    {
        super(4);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {
        boolean result = false;
        if(makeupRenderController!=null){
            if(this.makeupData !=null && this.effectColor!=null) {
                // Copies the alpha resolved in prepare onto the colour, so the data and the colour
                // draw at the same strength.
                this.effectColor.setAlpha(this.alpha);
                // Persistent choices go to the main slot, which prepare reads only as a fallback.
                // Other choices go to the extra slot, which prepare checks first.
                if (this.persistent) {
                    BeautyMakeupState.getInstance().setLongValue(4, this.materialId);
                } else {
                    BeautyMakeupState.getInstance().putExtraLong(4, this.materialId);
                }
                // a non-zero value under 402 marks the original eyebrows as cleared
                boolean mIsClearEyeBrow = false;
                if (BeautyMakeupState.getInstance().getLongValueOrDefault(402, 0L) != 0L) {
                    mIsClearEyeBrow = true;
                }
                MakeupLogger.log("mIsClearEyeBrow " + mIsClearEyeBrow);
                // On refresh, the part id is mapped to this material, and controller key 17 is
                // reapplied before this part's own data and colour.
                if (this.needRefresh) {
                    BeautyMakeupState.getInstance().putTertiaryId(this.partId, this.materialId);
                    makeupRenderController.applyMakeupPartIds(17, FaceLandmarkCache.getInstance().getFaceIndexes());
                }
                makeupRenderController.applyMakeupData(this.makeupData, 4, FaceLandmarkCache.getInstance().getFaceIndexes());
                makeupRenderController.applyMakeupColor(this.effectColor, 4, FaceLandmarkCache.getInstance().getFaceIndexes());
                // Sends the flag computed above, which is false when key 402 holds 0 or nothing.
                makeupRenderController.setPartsVisible(mIsClearEyeBrow, FaceLandmarkCache.getInstance().getFaceIndexes());
                MakeupLogger.log("entityId" + this.materialId + " mAlpha" + this.alpha + " advanceEffectPart" + this.effectColor.getColorID());
                result=true;
            }
        }
        return result;
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public MakeupResult prepare()
    {
        MakeupResult result = new MakeupResult();
        // The extra slot takes priority, and -1 there means unset, so the main slot is read
        // instead. For example, extra -1 and main 123 give materialId 123.
        this.materialId = BeautyMakeupState.getInstance().getExtraLongValue(4);
        if(this.materialId==-1L){
            this.materialId=BeautyMakeupState.getInstance().getLongValue(4);
        }
        if (this.needRefresh) {
            BeautyMakeupState.getInstance().setConcrete(null);
        }
        releaseMaterial();
        // A value of -1 means no alpha has been saved for this material yet. The data's default
        // fills it in below.
        this.alpha = BeautyMakeupState.getInstance().getKeyedIntValue(this.materialId);
        this.makeupData = loadMakeupData("EyeBrows");
        // The colour id comes from key 401 and falls back to 40000.
        final long colorId=BeautyMakeupState.getInstance().getLongValueOrDefault(401,40000L);
        final String effectColorPlistPath = MaterialPaths.getMakeUpPartPlistPath("EyeBrowColors",colorId);
        this.effectColor = MakeupLoader.loadMakeupColor(effectColorPlistPath,colorId);
        // For example, a keyed value of -1 and a default alpha of 80 give alpha 80. That value is
        // saved under the material id, so the next prepare reads it directly.
        if (this.alpha == -1 && this.makeupData != null) {
            this.alpha = this.makeupData.getMakeupAlpha();
            BeautyMakeupState.getInstance().putKeyedInt(this.materialId, this.alpha);
        }
        if (this.makeupData != null) {
            this.makeupData.setMakeupAlpha(this.alpha);
            BeautyMakeupState.getInstance().putSecondaryInt(this.materialId, this.alpha);
        }
        result.setMakeupData(this.makeupData);
        // Validity depends only on the colour. A valid result whose data is null still makes apply
        // do nothing.
        result.setValid(this.effectColor!=null);
        return result;
    }
}
