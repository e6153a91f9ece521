/*
 * Frame layout that stores the single pre-draw and scroll-changed listener it registers on its
 * view tree observer, so each can later be removed and its field cleared.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class PaddingFrameLayout extends FrameLayout {

    ViewTreeObserver.OnScrollChangedListener scrollChangedListener;
    ViewTreeObserver.OnPreDrawListener preDrawListener;

    public PaddingFrameLayout(Context context) {
        super(context);
    }

    public PaddingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaddingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void clearScrollChangedListener() {
        // Removal is skipped once the observer is no longer alive, since a dead observer throws on
        // use; the field is cleared either way.
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
        }
        scrollChangedListener = null;
    }

    /**
     * 设置 ViewTreeObserver.OnPreDrawListener 监听
     *
     * @param preDrawListener
     */
    public void setPreDrawListener(ViewTreeObserver.OnPreDrawListener preDrawListener) {
        this.preDrawListener = preDrawListener;
        // Calling this again without clearPreDrawListener first leaves the earlier listener
        // registered with no reference kept here to remove it.
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
    }

    /**
     * 设置 ViewTreeObserver.OnScrollChangedListener 监听
     *
     * @param onScrollChangedListener
     */
    public void setScrollChangedListener(ViewTreeObserver.OnScrollChangedListener onScrollChangedListener) {
        this.scrollChangedListener = onScrollChangedListener;
        // The same applies to the scroll listener: clear before setting a new one, or the earlier
        // listener stays registered.
        getViewTreeObserver().addOnScrollChangedListener(scrollChangedListener);
    }

    /**
     * 移除 ViewTreeObserver.OnPreDrawListener 监听
     */
    public void clearPreDrawListener() {
        if (getViewTreeObserver().isAlive()) {
            getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        preDrawListener = null;
    }
}
