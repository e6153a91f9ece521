/*
 * Collects per-type warp point pairs from FaceLandmarkCache in prepare, then in apply sends face
 * data for each tracked face followed by one effect value per warp type. prepare must run first,
 * or apply finds no points and returns false.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.beauty.v3.FaceLandmarkCache;
import com.renvozo.makeup.surface.MakeupRenderController;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FaceWarpPart extends PartMakeup
{
    /**
     * Each entry maps a warp type to an array whose first two values are sent as the effect pair,
     * so every array needs at least two elements.
     */
    private HashMap<Integer, float[]> warpPoints;

    public FaceWarpPart()
    {
        super(-5);
    }

    @Override
    public boolean apply(MakeupRenderController makeupRenderController)
    {

        boolean result = false;
        if (makeupRenderController != null && this.warpPoints != null) {
            final int[] indexes = FaceLandmarkCache.getInstance().getFaceIndexes();
            // A null index array counts as zero faces, so no face data is sent, but the warp
            // values below are still applied.
            final int size = indexes != null ? indexes.length : 0;
            for (int i = 0; i < size; i++) {
                // The same face data object goes with each position i from 0 to the number of
                // indexes minus one.
                makeupRenderController.setFaceData(FaceLandmarkCache.getInstance().getFaceData(), i);
            }
            final Set<Map.Entry<Integer, float[]>> entries = this.warpPoints.entrySet();
            for (Map.Entry<Integer, float[]> entry : entries) {
                final Integer warpType = entry.getKey();
                final float[] points = entry.getValue();
                makeupRenderController.setEffectValue(warpType, points[0], points[1]);
            }
            result = true;
        }
        return result;
    }

    @Override
    public MakeupResult prepare()
    {
        MakeupResult result = new MakeupResult();
        this.warpPoints=FaceLandmarkCache.getInstance().computeFaceAngles();
        result.setValid(true);
        return result;
    }
}
