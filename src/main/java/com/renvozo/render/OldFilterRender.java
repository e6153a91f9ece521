/*
 * Wraps the old-photo filter and keeps filterAlpha in step with both setOldAlpha and each filter
 * data load. setDarkCornerRender stores a DarkCornerHost reference.
 */
package com.renvozo.render;

import android.support.annotation.FloatRange;

import com.renvozo.core.MTFilterGLRender;
import com.renvozo.core.MTFilterType;
import com.renvozo.parse.FilterData;

public class OldFilterRender extends MTFilterGLRender {
    private float filterAlpha = 1.0f;
    private DarkCornerHost darkCornerRender;

    public void setOldAlpha(@FloatRange(from = 0, to = 1.0) float oldAlpha) {
        changeUniformValue(MTFilterType.Filter_Old, "alpha", oldAlpha, MTFilterType.uvt_FLOAT);
        this.filterAlpha = oldAlpha;
    }

    public void setDarkCornerRender(DarkCornerHost darkCornerRender) {
        this.darkCornerRender = darkCornerRender;
    }

    @Override
    public boolean setFilterData(FilterData data) {
        boolean onUsed = super.setFilterData(data);
        // Null data or data without a native instance (0) leaves filterAlpha at its previous
        // value; super's result is returned either way.
        if (data != null && data.nativeInstance != 0) {
            this.filterAlpha = data.getFilterAlpha();
        }
        return onUsed;
    }

    public interface DarkCornerHost {
    }


}
