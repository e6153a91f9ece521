/*
 * Passes one on/off flag to the render controller for all tracked faces. apply returns false in
 * every case, and prepare loads nothing and always reports a valid result.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.surface.MakeupRenderController;

public class ClearFlagPart extends PartMakeup
{

    /**
     * Stays false until setClearEnabled is called, and apply forwards it unchanged on each call.
     */
    private boolean clearEnabled;

    public ClearFlagPart()
    {
        super(-5);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {

        if(makeupRenderController!=null){
            makeupRenderController.setPartsRenderEnabled(this.clearEnabled,FaceLandmarkCache.getInstance().getFaceIndexes());

        }
        return false;
    }

    public void setClearEnabled(boolean clearEnabled)
    {
        this.clearEnabled = clearEnabled;
    }

    @Override
    public MakeupResult prepare()
    {
        MakeupResult result = new MakeupResult();
        result.setValid(true);
        return result;
    }
}
