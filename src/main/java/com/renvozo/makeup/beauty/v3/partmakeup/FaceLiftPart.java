/*
 * Reads the current face-lift part and its strength from BeautyFaceLiftManager, and takes makeup
 * data from the first cached face-lift entry. apply sends the strength as a 0 to 1 fraction, plus
 * that data under key 15, for every tracked face. prepare must run before apply. It always reports
 * valid, but apply acts only when both the part and the data were found.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.camera.realtime.RealtimeMakeupParser;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.surface.MakeupRenderController;

import java.util.List;

public class FaceLiftPart extends PartMakeup
{
    /**
     * A percentage. It keeps its previous value when prepare finds no current part.
     */
    private int alphaPercent;
    private BeautyFaceLiftManager.FaceLiftPart faceLiftPart;
    private MakeupData makeupData;

    public FaceLiftPart()
    {
        super(-7);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {
        boolean result = false;
        if(makeupRenderController!=null) {
            if(this.faceLiftPart!=null && this.makeupData!=null) {
                // Converts the percentage to a fraction. For example, 50 becomes 0.5f.
                makeupRenderController.setFaceLiftForFaces(this.faceLiftPart.getNativeType(), this.alphaPercent * 1.0f / 100, FaceLandmarkCache.getInstance().getFaceIndexes());
                makeupRenderController.applyMakeupData(this.makeupData, 15, FaceLandmarkCache.getInstance().getFaceIndexes());
                result=true;
            }
        }
        return result;
    }

    @Override
    public MakeupResult prepare()
    {
        MakeupResult result = new MakeupResult();
        this.faceLiftPart = BeautyFaceLiftManager.getInstance().getCurrentPart();
        if (this.faceLiftPart != null) {
            this.alphaPercent = BeautyFaceLiftManager.getInstance().getOverrideValue(faceLiftPart);
            // An override of -1 means none, so the stored value is used. Any other override is
            // written back as the new stored value.
            if (this.alphaPercent == -1) {
                this.alphaPercent = BeautyFaceLiftManager.getInstance().getValue(faceLiftPart);
            }else{
                BeautyFaceLiftManager.getInstance().putValue(this.faceLiftPart,this.alphaPercent);
            }
        }

        final List<ParsedMakeupCache> cacheList = RealtimeMakeupParser.getInstance().getFaceLift();
        // Only the first cached entry is used. If the list is null or empty, the data from the
        // previous prepare is kept.
        if(cacheList!=null&&cacheList.size()>0){
            this.makeupData = cacheList.get(0).getDefaultData();
        }
        result.setValid(true);
        return result;

    }
}
