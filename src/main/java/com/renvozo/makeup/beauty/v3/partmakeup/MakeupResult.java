/*
 * Carries the outcome of a prepare() call: the loaded makeup data and whether it can be applied.
 */
package com.renvozo.makeup.beauty.v3.partmakeup;

import com.renvozo.makeup.parse.MakeupData;

public class MakeupResult {
    /**
     * Starts as an empty object, but setMakeupData may replace it with null.
     */
    private MakeupData makeupData = new MakeupData();
    private boolean valid;

    public MakeupData getMakeupData() {
        return makeupData;
    }

    public void setMakeupData(MakeupData makeupData) {
        this.makeupData = makeupData;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public boolean has3DFitFace() {
        // Null data gives false instead of throwing.
        return makeupData == null ? false : makeupData.isHave3DFitFaceEffectType();
    }
}
