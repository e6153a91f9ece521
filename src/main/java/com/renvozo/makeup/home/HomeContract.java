package com.renvozo.makeup.home;

import android.support.annotation.DrawableRes;

/**
 * MVP 使用约定
 */
public interface HomeContract {

    /**
     * View
     */
    interface ContractView {
        /**
         * 设置中心小图标的显示与消失
         *
         * @param isCameraMode {@code true} 时显示试妆 tab
         * @param isAdHidden   {@code true} 时显示推荐位
         */
        void setTabLayoutState(boolean isCameraMode, boolean isAdHidden);

        /**
         * 设置 Logo 的资源值
         *
         * @param resId 图片的资源值
         */
        void setLogoResource(@DrawableRes int resId);

        /**
         * 设置按钮上提示点的可见性
         * @param visible {@code true} 表示可见
         */
        void setSettingDotVisible(boolean visible);

        /**
         * Updates the bubble over each entry button. HomeFragment attaches one each to the selfie,
         * AR, senior and try-makeup entries.
         */
        void showAirBubbles();

        /**
         * 首页顶部广告状态的回调
         */
        void onTopAdStateChanged(boolean isSdk);
    }
}
