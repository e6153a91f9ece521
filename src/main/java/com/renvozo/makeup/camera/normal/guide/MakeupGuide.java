/*
 * Describes the makeup guide bubble: it inflates camera_guide_makeup and uses a fixed gravity
 * constant. A negative 16dp right margin is its only nonzero margin, and its highlight is a circle
 * of 23dp radius with zero offset around the targetId view.
 */
package com.renvozo.makeup.camera.normal.guide;

import android.view.LayoutInflater;
import android.view.View;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeupcore.userguide.model.GuideItem;
import com.renvozo.makeupcore.userguide.model.GuideShape;
import com.renvozo.makeupcore.userguide.controller.CircleGuideShape;

/*
 * 妆容功能引导气泡
 */

public class MakeupGuide extends GuideItem {
    public MakeupGuide(int targetId) {
        super(targetId);
    }

    @Override
    public int getGravity() {
        return 66;
    }

    @Override
    public View inflateContent(LayoutInflater inflater) {
        return inflater.inflate(R.layout.camera_guide_makeup, null);
    }

    @Override
    public int getLeftMargin() {
        return 0;
    }

    @Override
    public int getTopMargin() {
        return 0;
    }

    @Override
    public int getRightMargin() {
        // The only nonzero margin here, negative and converted from dp on each call.
        return -ScreenUtil.dpToPx(16.0f);
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public GuideShape getShape() {
        // 23dp is 2dp more than the album and beauty bubbles; it is converted to pixels on each
        // call.
        int radius = ScreenUtil.dpToPx(23.0f);
        return new CircleGuideShape(0, 0, radius);
    }

}
