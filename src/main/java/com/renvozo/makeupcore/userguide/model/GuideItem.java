package com.renvozo.makeupcore.userguide.model;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 引导项类.
 */
public abstract class GuideItem {
    private int targetId;
    private int secondaryId;

    private View targetView;
    private View secondaryView;

    /**
     * 创建引导项.
     *
     * @param viewId 引导View的id
     */
    public GuideItem(int viewId) {
        // Using one id for both makes hasSecondaryRect false while both views are unset.
        this(viewId, viewId);
    }

    /**
     * 创建引导项.
     *
     * @param targetId    主要引导View的id
     * @param secondaryId 次要引导View的id
     */
    public GuideItem(int targetId, int secondaryId) {
        this.targetId = targetId;
        this.secondaryId = secondaryId;
    }

    /**
     * 引导对话框内容View的gravity.
     *
     * @return android {@code Gravity} 的值
     */
    public abstract int getGravity();

    /**
     * 引导对话框的左外边距.
     *
     * @return 引导对话框的左外边距
     */
    public abstract int getLeftMargin();

    /**
     * 引导对话框的上外边距.
     *
     * @return 引导对话框的上外边距
     */
    public abstract int getTopMargin();

    /**
     * 引导对话框的右外边距.
     *
     * @return 引导对话框的右外边距
     */
    public abstract int getRightMargin();

    /**
     * 引导对话框的下外边距.
     *
     * @return 引导对话框的下外边距
     */
    public abstract int getBottomMargin();

    /**
     * 创建引导对话框的内容View.
     *
     * @param inflater LayoutInflater instance
     * @return 引导对话框的内容View
     */
    public abstract View inflateContent(LayoutInflater inflater);

    /**
     * @return 主要引导View的Id
     */
    public int getTargetId() {
        return targetId;
    }

    /**
     * @return 次要引导View的Id
     */
    public int getSecondaryId() {
        return secondaryId;
    }

    /**
     * 引导覆盖层的形状.
     *
     * @return 引导覆盖层的形状 {@link GuideShape}
     * @see GuideShape
     */
    public abstract GuideShape getShape();

    /**
     * @return 主要引导的View
     */
    public View getTargetView() {
        // May be null. UserGuide then looks the view up by getTargetId in its container.
        return targetView;
    }

    /**
     * @return 次要引导的View
     */
    public View getSecondaryView() {
        return secondaryView;
    }

    /**
     * 判断是否有次要引导的View.
     *
     * @return 如果有次要引导View返回true，否则返回false
     */
    public boolean hasSecondaryRect() {
        // Compares the views by reference as well as by id. Two null views with equal ids mean
        // there is no secondary rect.
        return targetView != secondaryView || targetId != secondaryId;
    }
}
