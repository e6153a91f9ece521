/*
 * Scales the content group uniformly so it covers the container on both axes, then centers it so
 * any overflow falls past the container's edges. apply reads the container at key 1 and the
 * content at key 2. It picks the larger of the two axis ratios and scales the content and every
 * child's margins and explicit sizes by it. It then shifts any AdImageVIew child back toward the
 * visible area and adds the content to the container, centered.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.AdImageVIew;

/**
 * 适配策略：Ad_Adjustment = 4，资源等比缩放居中裁剪
 *
 */
public class CenterCropPolicy extends BasePolicy {
    private static final boolean logEnabled = LogUtils.enabled;

    @Override
    public void apply(SparseArray<View> viewArray) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgCustomBaseView = (ViewGroup) viewArray.get(1);
        //总高度
        int baseHeight = vgCustomBaseView.getHeight();
        //总宽度
        int baseWidth = vgCustomBaseView.getWidth();
        int childCount = vgElementContent.getChildCount();
        float scale;
        if (logEnabled) {
            LogUtils.logInfo("CenterCropPolicy", "adjustment style 4: outWidth:" + baseWidth + " outHeight:" + baseHeight);
        }
        // A fresh FrameLayout params object built from the resolved params; its width and height
        // are divided into below, so they need to be concrete pixel values.
        FrameLayout.LayoutParams vgElementContentLp =
                new FrameLayout.LayoutParams(resolveLayoutParams(vgCustomBaseView, vgElementContent));

        // Before the container has been laid out, getWidth and getHeight return 0, so its declared
        // layout-param size is used instead.
        if (baseHeight == 0 || baseWidth == 0) {
            baseHeight = vgCustomBaseView.getLayoutParams().height;
            baseWidth = vgCustomBaseView.getLayoutParams().width;
            if (logEnabled) {
                LogUtils.logInfo("CenterCropPolicy", "adjustment style 4: 获取不到宽高时，使用params的宽高渲染, 使用params outWidth : " + baseWidth + ", outHeight : " + baseHeight);
            }
        }
        float scaleHeight = (float) baseHeight / vgElementContentLp.height;
        float scaleWidth = (float) baseWidth / vgElementContentLp.width;

        // The larger ratio makes both scaled sides at least the container's size. Example:
        // container 1080x1920 and content 720x1080 give scaleHeight 1.78 and scaleWidth 1.5, so
        // scale is 1.78 and the content becomes 1280x1920.
        if (scaleHeight > scaleWidth) {
            // 以较大的一方为基准
            scale = scaleHeight;
        } else {
            scale = scaleWidth;
        }
        if (logEnabled) {
            LogUtils.logInfo("CenterCropPolicy", "adjustment scale: :" + scale);
        }
        if (logEnabled) {
            LogUtils.logInfo("CenterCropPolicy", "elementContent pre width:" + vgElementContentLp.width
                    + " height:" + vgElementContentLp.height);
        }
        vgElementContentLp.height = Math.round(vgElementContentLp.height * scale);
        vgElementContentLp.width = Math.round(vgElementContentLp.width * scale);
        if (logEnabled) {
            LogUtils.logInfo("CenterCropPolicy", "elementContent scaled width:" + vgElementContentLp.width + " height:" + vgElementContentLp.height);
        }
        // Children are placed by margins inside the content, so scaling margins and sizes by one
        // factor keeps the layout proportional.
        for (int i = 0; i < childCount; ++i) {
            //循环等比放大
            View child = vgElementContent.getChildAt(i);
            FrameLayout.LayoutParams childParams = (FrameLayout.LayoutParams) child.getLayoutParams();
            if (logEnabled) {
                LogUtils.logInfo("CenterCropPolicy", "elementContent pre leftMargin:" + childParams.leftMargin
                        + "\nelementContent pre topMargin:" + childParams.topMargin + "\nelementContent pre childParams.width:" + childParams.width
                        + "\nelementContent pre childParams.height:" + childParams.height);
            }

            childParams.leftMargin = Math.round(childParams.leftMargin * scale);
            childParams.topMargin = Math.round(childParams.topMargin * scale);
            //控件未指定宽高，不需要缩放
            if (childParams.height != FrameLayout.LayoutParams.MATCH_PARENT && childParams.height != FrameLayout.LayoutParams.WRAP_CONTENT) {
                // The negative sentinel constants would turn into meaningless sizes if multiplied,
                // so only explicit pixel sizes are scaled.
                childParams.height = Math.round(childParams.height * scale);
            }
            if (childParams.width != FrameLayout.LayoutParams.MATCH_PARENT && childParams.width != FrameLayout.LayoutParams.WRAP_CONTENT) {
                childParams.width = Math.round(childParams.width * scale);
            }
            // 对广告标识进行中心补偿
            if (child instanceof AdImageVIew) {
                if (logEnabled) {
                    LogUtils.logInfo("CenterCropPolicy", "适配策略4：是广告标识view");
                }
                // These are how far the scaled content overshoots the container on each axis;
                // centering cuts half of each overshoot off either side. In the example,
                // offsetWidth is 1280-1080=200 and offsetHeight is 0.
                int offsetWidth = vgElementContentLp.width - baseWidth;
                int offsetHeight = vgElementContentLp.height - baseHeight;
                if (logEnabled) {
                    LogUtils.logInfo("CenterCropPolicy", "适配策略4：是广告标识view \noffsetWidth : " + offsetWidth + "\noffsetHeight : " + offsetHeight);
                }
                if (logEnabled) {
                    LogUtils.logInfo("CenterCropPolicy", "适配策略4：是广告标识view \nMath.round(offsetWidth / 2) : " + Math.round(offsetWidth / 2)
                            + "\nMath.round(offsetHeight / 2) : " + Math.round(offsetHeight / 2));
                }
                // 宽度一致，只补偿高
                if (offsetWidth == 0) {
                    // offsetHeight / 2 is integer division, so Math.round gets an already
                    // truncated int; an overshoot of 201 adds 100.
                    childParams.topMargin += Math.round(offsetHeight / 2);

                } else {
                    // With offsetWidth 200 the mark's leftMargin grows by 100, cancelling the 100
                    // pixels hidden past the left edge, so it sits at its scaled margin from the
                    // visible edge.
                    childParams.leftMargin = childParams.leftMargin + Math.round(offsetWidth / 2);
                }
                if (logEnabled) {
                    LogUtils.logInfo("CenterCropPolicy", "适配策略4：是广告标识view 补偿后的Margin距离 \nchildParams.topMargin : "
                            + childParams.topMargin + "\nchildParams.leftMargin : " + childParams.leftMargin);
                }

            }
            if (logEnabled) {
                LogUtils.logInfo("CenterCropPolicy", "elementContent scaled leftMargin:" + childParams.leftMargin
                        + "\nelementContent scaled topMargin:" + childParams.topMargin + "\nelementContent scaled childParams.width:" + childParams.width
                        + "\nelementContent scaled childParams.height:" + childParams.height);
            }
            child.setLayoutParams(childParams);
        }
        //与容器大小一致的一边改为 match_parent
        if (baseHeight == vgElementContentLp.height) {
            // The side that exactly matches the container follows it from now on; in the example,
            // height 1920 becomes MATCH_PARENT while width stays 1280.
            vgElementContentLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        if (baseWidth == vgElementContentLp.width) {
            vgElementContentLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        // Centering splits the overshoot equally between both sides, which the ad-mark shift above
        // relies on.
        vgElementContentLp.gravity = Gravity.CENTER;
        // vgElementContent must have no parent yet, because ViewGroup.addView rejects a child that
        // already has one.
        vgCustomBaseView.addView(vgElementContent, vgElementContentLp);

    }
}
