/*
 * Scales a single media view uniformly until it covers the whole container, centers it there and
 * drops the content group around it. apply takes the content's first child and resolves its
 * MATCH_PARENT sizes against the content's params. It then picks the larger axis ratio and moves
 * the media view directly into the container.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;

/**
 * 适配策略：Ad_Adjustment = 7，单资源等比缩放至铺满容器，居中展示
 * （入口广告 adjustment = 7的适配方案）
 *
 */
public class RatioMatchParentPolicy extends BasePolicy {
    private static final boolean logEnabled = LogUtils.enabled;

    @Override
    public void apply(SparseArray<View> viewArray) {
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgCustomBaseView = (ViewGroup) viewArray.get(1);

        if (logEnabled) {
            LogUtils.logInfo("RatioMatchParentPolicy", "adjustmentForEntranceAdSingleMedia");
        }
        // The first child has to be a PlayerBaseView; any other children are dropped by
        // removeAllViews below.
        PlayerBaseView mediaView = (PlayerBaseView) vgElementContent.getChildAt(0);
        //总高度
        int baseHeight = vgCustomBaseView.getHeight();
        //总宽度
        int baseWidth = vgCustomBaseView.getWidth();
        if (baseHeight == 0 || baseWidth == 0) {
            baseHeight = vgCustomBaseView.getLayoutParams().height;
            baseWidth = vgCustomBaseView.getLayoutParams().width;
            if (logEnabled) {
                LogUtils.logInfo("RatioMatchParentPolicy", "adjustmentForEntranceAdSingleMedia: 获取不到宽高时，使用params的宽高渲染, 使用params baseHeight : " + baseHeight + ", baseWidth : " + baseWidth);
            }
        }
        if (logEnabled) {
            LogUtils.logInfo("RatioMatchParentPolicy", "adjustmentCallback base padding width:" + baseWidth + " height:" + baseHeight);
        }
        FrameLayout.LayoutParams mediaViewLp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
        FrameLayout.LayoutParams vgElementContentLp =
                new FrameLayout.LayoutParams(resolveLayoutParams(vgCustomBaseView, vgElementContent));

        // Sentinel sizes are swapped for the content's pixel size first, because the ratios below
        // divide by these values.
        if (mediaViewLp.height == FrameLayout.LayoutParams.MATCH_PARENT) {
            mediaViewLp.height = vgElementContentLp.height;
        }
        if (mediaViewLp.width == FrameLayout.LayoutParams.MATCH_PARENT) {
            mediaViewLp.width = vgElementContentLp.width;
        }
        float scaleHeight = (float) baseHeight / mediaViewLp.height;
        float scaleWidth = (float) baseWidth / mediaViewLp.width;
        // The larger ratio covers the container. Example: container 1080x1920 and media 1920x1080
        // give scaleHeight 1.78 and scaleWidth 0.56, so the media becomes 3413x1920 and overflows
        // sideways.
        float scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
        mediaViewLp.height = Math.round(mediaViewLp.height * scale);
        mediaViewLp.width = Math.round(scale * mediaViewLp.width);

        // Template margins would push the view off center, so they are cleared before gravity
        // centers it.
        mediaViewLp.topMargin = 0;
        mediaViewLp.leftMargin = 0;
        mediaViewLp.gravity = Gravity.CENTER;
        mediaView.setLayoutParams(mediaViewLp);
        // Detaching the media first is required, since addView rejects a view that still has a
        // parent.
        vgElementContent.removeAllViews();
        vgCustomBaseView.addView(mediaView);
    }
}
