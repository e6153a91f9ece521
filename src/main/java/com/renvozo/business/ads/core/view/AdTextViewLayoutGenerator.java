/*
 * Inflates the ad-text container from its layout resource and gives it fixed, small FrameLayout
 * params with a top-left offset. The returned view is not attached to any parent, so the caller
 * must add it, normally to the FrameLayout passed in.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

/**
 * 广告文案类布局生成类
 */

public class AdTextViewLayoutGenerator {

    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 创建广告文案类布局
     *
     * @param mtbBaseLayout 父容器布局
     * @param parent        父布局
     * @return 广告文案类外层布局
     */
    public LinearLayout generateAdTextLayout(MtbBaseLayout mtbBaseLayout, FrameLayout parent) {
        Context context = mtbBaseLayout.getContext();
        LayoutInflater layoutInflater = (LayoutInflater) mtbBaseLayout.getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only so the inflater can build the root's layout params;
        // attachToRoot is false, so the view is not added to the parent here.
        LinearLayout adTextLayout = (LinearLayout) layoutInflater.inflate(AdContext.Layout.mtb_main_ad_text_view_layout,
                parent, false);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.LEFT;
        // The WRAP_CONTENT sizes given to the constructor are overwritten here with 30dp by 15dp,
        // converted to pixels for the current screen density.
        textParams.width = UIUtils.dp2px(context, 30.0F);
        textParams.height = UIUtils.dp2px(context, 15.0F);
        // These margins are raw pixels, not dp, so the 10px offset looks smaller on denser screens
        // than the dp-based width and height.
        textParams.setMargins(10, 10, 0, 0);
        if (DEBUG) {
            LogUtils.e("AdTextViewLayoutGenerator", "[generatorAdTextLayout]" +
                    " ad text layout generator success. textParams height : " + textParams.height);
        }
        adTextLayout.setLayoutParams(textParams);
        return adTextLayout;
    }
}
