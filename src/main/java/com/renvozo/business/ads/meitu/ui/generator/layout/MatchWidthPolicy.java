/*
 * Scales the content group so its width matches the container's width, keeping its aspect ratio,
 * and lets it scroll vertically when that makes it tall. apply derives one factor from the two
 * widths and applies it to the content and to every child's margins and explicit sizes. It turns
 * MATCH_PARENT children into fixed sizes, then wraps the content in a full-size ScrollView added
 * to the container. Last, it paints the container white.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 适配策略：Ad_Adjustment = 5，自适应屏幕宽
 *
 */
public class MatchWidthPolicy extends BasePolicy {
    private static final boolean logEnabled = LogUtils.enabled;

    @Override
    public void apply(SparseArray<View> viewArray) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgCustomBaseView = (ViewGroup) viewArray.get(1);
        Context context = vgCustomBaseView.getContext();

        //总高度
        int baseHeight = vgCustomBaseView.getHeight();
        //总宽度
        int baseWidth = vgCustomBaseView.getWidth();
        // The fallback covers an unmeasured container; only baseWidth feeds the scale, and
        // baseHeight is just logged.
        if (baseHeight == 0 || baseWidth == 0) {
            baseHeight = vgCustomBaseView.getLayoutParams().height;
            baseWidth = vgCustomBaseView.getLayoutParams().width;
            if (logEnabled) {
                LogUtils.logInfo("MatchWidthPolicy", "adjustment style 5: 获取不到宽高时，使用params的宽高渲染, 使用params outWidth : " + baseWidth + ", outHeight : " + baseHeight);
            }
        }
        if (logEnabled) {
            LogUtils.logDebug("MatchWidthPolicy", "适配方案5");
        }
        if (logEnabled) {
            LogUtils.logInfo("MatchWidthPolicy", "outWidth: " + baseWidth + " outHeight : " + baseHeight);
        }
        FrameLayout.LayoutParams vgElementContentLp =
                new FrameLayout.LayoutParams(resolveLayoutParams(vgCustomBaseView, vgElementContent));
        // Example: container width 1080 and content 360x1500 give scale 3.0, so the content
        // becomes 1080x4500, far taller than it is wide.
        float scale = baseWidth / (float) vgElementContentLp.width;

        if (logEnabled) {
            LogUtils.logDebug("MatchWidthPolicy", "before outWidth : " + baseWidth + "\nvgElementContentLp.width : " + vgElementContentLp.width + "\nscale : " + scale);
        }
        vgElementContentLp.height = Math.round(vgElementContentLp.height * scale);
        vgElementContentLp.width = Math.round(vgElementContentLp.width * scale);
        if (logEnabled) {
            LogUtils.logDebug("MatchWidthPolicy", "after outWidth : " + baseWidth + "\nvgElementContentLp.height : " + vgElementContentLp.height + "\nvgElementContentLp.width : " + vgElementContentLp.width);
        }
        final int childCount = vgElementContent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            //循环等比放大
            View child = vgElementContent.getChildAt(i);
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) child.getLayoutParams();
            childParams.leftMargin = Math.round(childParams.leftMargin * scale);
            childParams.topMargin = Math.round(childParams.topMargin * scale);
            // Only positive sizes are real pixels; MATCH_PARENT and WRAP_CONTENT keep their values
            // at this step.
            if (childParams.height > 0) {
                childParams.height = Math.round(childParams.height * scale);
            }
            if (childParams.width > 0) {
                childParams.width = Math.round(childParams.width * scale);
            }
            //控件未指定宽高，需要和父View一样高
            if (childParams.height == FrameLayout.LayoutParams.MATCH_PARENT) {
                // This runs after the scaling step, so the child takes the already scaled content
                // size and is not multiplied a second time.
                childParams.height = vgElementContentLp.height;
            }
            if (childParams.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                childParams.width = vgElementContentLp.width;
            }
            child.setLayoutParams(childParams);
        }
        //ScrollView用于解决自适应屏幕宽时，长基放不下的情况
        if (vgElementContent.getParent() == null) {
            // When the content already has a parent, no ScrollView is made and nothing is added to
            // the container, though the children were still rescaled.
            ScrollView scrollView = new ScrollView(context);
            // addView(child) without params uses the child's own params, so the scaled params are
            // set on the content first.
            vgElementContent.setLayoutParams(vgElementContentLp);
            // The ScrollView fills the container, so content taller than the container can be
            // scrolled.
            scrollView.setLayoutParams(
                    new ViewGroup.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT
                    )
            );
            scrollView.addView(vgElementContent);
            vgCustomBaseView.addView(scrollView);
        }
        //默认白色背景
        vgCustomBaseView.setBackgroundColor(Color.WHITE);
    }
}
