/*
 * Describes the beauty guide bubble: it inflates camera_guide_beauty and uses a fixed gravity
 * constant. Its highlight is a circle of 21dp radius with zero offset around the targetId view,
 * and a negative 25.5dp left margin is its only nonzero margin.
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
 * 美颜功能引导气泡
 */

public class BeautyGuide extends GuideItem {
    public BeautyGuide(int targetId) {
        super(targetId);
    }

    @Override
    public int getGravity() {
        return 34;
    }

    @Override
    public View inflateContent(LayoutInflater inflater) {
        return inflater.inflate(R.layout.camera_guide_beauty, null);
    }

    @Override
    public int getLeftMargin() {
        // Negative and converted from dp on each call; this offset is what sets it apart from the
        // album bubble.
        return -ScreenUtil.dpToPx(25.5f);
    }

    @Override
    public int getTopMargin() {
        return 0;
    }

    @Override
    public int getRightMargin() {
        return 0;
    }

    @Override
    public int getBottomMargin() {
        return 0;
    }

    @Override
    public GuideShape getShape() {
        // Same 21dp radius as the album bubble, converted to pixels on each call.
        int radius = ScreenUtil.dpToPx(21.0f);
        return new CircleGuideShape(0, 0, radius);
    }

}
