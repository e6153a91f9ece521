/*
 * Stretches the content group to exactly the container's size, using a separate scale factor for
 * each axis, so the aspect ratio is not kept. apply computes one ratio per axis from the container
 * and content sizes and applies them to every child's margins and explicit sizes. It then adds the
 * content to the container at the container's size.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 适配策略：Ad_Adjustment = 1，资源拉伸至容器大小
 *
 */
public class ForceScalePolicy extends BasePolicy {
    private static final boolean logEnabled = LogUtils.enabled;

    @Override
    public void apply(SparseArray<View> viewArray) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgCustomBaseView = (ViewGroup) viewArray.get(1);
        FrameLayout.LayoutParams vgElementContentLp =
                new FrameLayout.LayoutParams(resolveLayoutParams(vgCustomBaseView, vgElementContent));
        //总高度
        int baseHeight = vgCustomBaseView.getHeight();
        //总宽度
        int baseWidth = vgCustomBaseView.getWidth();
        if (logEnabled) {
            LogUtils.logInfo("ForceScalePolicy", "padding content width:" + baseWidth + " height:" + baseHeight);
        }
        // An unmeasured container reports 0, so its declared params size stands in.
        if (baseHeight == 0 || baseWidth == 0) {
            baseHeight = vgCustomBaseView.getLayoutParams().height;
            baseWidth = vgCustomBaseView.getLayoutParams().width;
            if (logEnabled) {
                LogUtils.logInfo("ForceScalePolicy", "adjustment style 1: 获取不到宽高时，使用params的宽高渲染, 使用params baseHeight : " + baseHeight + ", baseWidth : " + baseWidth);
            }
        }
        //缩放因子
        float scaleX = (float) baseWidth / vgElementContentLp.width;
        float scaleY = (float) baseHeight / vgElementContentLp.height;
        if (logEnabled) {
            LogUtils.logInfo("ForceScalePolicy", "scaleX:" + scaleX + " scaleY:" + scaleY);
        }
        // Example: container 1080x1920 and content 540x1280 give scaleX 2.0 and scaleY 1.5; the
        // content becomes 1080x1920, and a child at margins 10,20 moves to 20,30.
        vgElementContentLp.width = baseWidth;
        vgElementContentLp.height = baseHeight;
        for (int i = 0; i < vgElementContent.getChildCount(); ++i) {
            View child = vgElementContent.getChildAt(i);
            FrameLayout.LayoutParams childParams =
                    (FrameLayout.LayoutParams) child.getLayoutParams();
            childParams.leftMargin = Math.round(childParams.leftMargin * scaleX);
            childParams.topMargin = Math.round(childParams.topMargin * scaleY);
            //控件未指定宽高，不需要缩放
            if (childParams.height > 0) {
                // The > 0 test skips MATCH_PARENT and WRAP_CONTENT, which are negative, and also
                // leaves zero sizes unchanged.
                childParams.height = Math.round(childParams.height * scaleY);
            }
            if (childParams.width > 0) {
                childParams.width = Math.round(childParams.width * scaleX);
            }
            child.setLayoutParams(childParams);
        }
        vgCustomBaseView.addView(vgElementContent, vgElementContentLp);
    }
}
