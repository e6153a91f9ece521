/*
 * Fits a single media view inside the container with its aspect ratio kept, so one side fills it
 * and the black background shows along the other. apply sizes the container to its parent's
 * measured size and resolves MATCH_PARENT media sizes. It scales by the smaller axis ratio,
 * centers the media and moves it out of the content group into the container. Without a ViewGroup
 * parent, it only sets the background and logs.
 */
package com.renvozo.business.ads.meitu.ui.generator.layout;

import android.graphics.Color;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;

/**
 * 适配策略：Ad_Adjustment = 6，单资源展示在容器中，等比缩放至宽高任意一边撑满，居中展示
 * （自定义页单资源广告 adjustment = 6 的适配方案）
 *
 */
public class SingleMatchParentPolicy extends BasePolicy {
    private static final boolean logEnabled = LogUtils.enabled;

    @Override
    public void apply(SparseArray<View> viewArray) {
        if (logEnabled) {
            LogUtils.logInfo("SingleMatchParentPolicy", "adjustmentForCustomPageSingleMedia");
        }
        ViewGroup vgElementContent = (ViewGroup) viewArray.get(2);
        ViewGroup vgCustomBaseView = (ViewGroup) viewArray.get(1);
        vgCustomBaseView.setBackgroundColor(Color.BLACK);
        PlayerBaseView mediaView = (PlayerBaseView) vgElementContent.getChildAt(0);

        //容器实际大小
        ViewParent parent = vgCustomBaseView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ViewGroup parentViewGroup = (ViewGroup) vgCustomBaseView.getParent();
            //总高度
            int baseHeight = parentViewGroup.getHeight();
            //总宽度
            int baseWidth = parentViewGroup.getWidth();
            if (logEnabled) {
                LogUtils.logInfo("SingleMatchParentPolicy", "adjustmentCallback base container width:" + baseWidth + " height:" + baseHeight);
            }
            // The container is forced to the parent's current size; a parent not yet laid out
            // reports 0x0 here.
            FrameLayout.LayoutParams vgCustomBaseViewLP = new FrameLayout.LayoutParams(baseWidth, baseHeight);
            vgCustomBaseView.setLayoutParams(vgCustomBaseViewLP);
            FrameLayout.LayoutParams mediaViewLp = (FrameLayout.LayoutParams) mediaView.getLayoutParams();
            // The content uses its own params, or inherits the container's new size through
            // resolveLayoutParams when it has none.
            FrameLayout.LayoutParams vgElementContentLp =
                    new FrameLayout.LayoutParams(resolveLayoutParams(vgCustomBaseView, vgElementContent));

            if (mediaViewLp.height == FrameLayout.LayoutParams.MATCH_PARENT) {
                mediaViewLp.height = vgElementContentLp.height;
            }
            if (mediaViewLp.width == FrameLayout.LayoutParams.MATCH_PARENT) {
                mediaViewLp.width = vgElementContentLp.width;
            }
            float scaleWidth = vgCustomBaseViewLP.width / (float) mediaViewLp.width;
            float scaleHeight = vgCustomBaseViewLP.height / (float) mediaViewLp.height;
            // The smaller ratio keeps the whole media visible. Example: parent 1080x1920 and media
            // 1920x1080 give scaleWidth 0.5625 and scaleHeight 1.78, so the media becomes
            // 1080x608, centered with bars above and below.
            float scale = scaleHeight < scaleWidth ? scaleHeight : scaleWidth;
            mediaViewLp.height = Math.round(mediaViewLp.height * scale);
            mediaViewLp.width = Math.round(scale * mediaViewLp.width);

            mediaViewLp.topMargin = 0;
            mediaViewLp.leftMargin = 0;
            mediaViewLp.gravity = Gravity.CENTER;
            mediaView.setLayoutParams(mediaViewLp);
            // Detaching first lets the media be added to the container; the content group is left
            // empty and is not attached.
            vgElementContent.removeAllViews();
            vgCustomBaseView.addView(mediaView);
        } else {
            if (logEnabled) {
                LogUtils.logError("SingleMatchParentPolicy", "padding content parent null, adjustment fail");
            }
        }
    }
}
