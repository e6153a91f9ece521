/*
 * Builds a TitleBar for a screen. It picks the material or default style from MtbAdSetting, then
 * finds the bar view by id. When that view is a ViewStub, it is inflated with the chosen style's
 * layout before binding. A null activity or root view yields null.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewStub;

import com.renvozo.business.ads.meitu.MtbAdSetting;

public final class TitleBarFactory {
    /**
     * A non-stub view is returned as found and the layout is ignored. A stub with layout 0 yields
     * null. An id not found also yields null.
     */
    private static View findOrInflateView(View root, @IdRes int targetId, @LayoutRes int layoutId) {
        View rootView = root.findViewById(targetId);

        // Unfold viewStub if had
        if (rootView instanceof ViewStub) {
            if (layoutId != 0) {
                ((ViewStub) rootView).setLayoutResource(layoutId);
                rootView = ((ViewStub) rootView).inflate();
            } else {
                rootView = null;
            }
        }
        return rootView;
    }

    /**
     * viewId is the id of the stub or bar view to look up.
     */
    public static TitleBar create(Activity activity, @IdRes int rootId, @IdRes int viewId){
        return activity != null ? create(activity.findViewById(rootId), viewId) : null;
    }

    public static TitleBar create(View rootView, @IdRes int viewId){
        return rootView != null ? chooseAndBind(rootView, viewId) : null;
    }

    @NonNull
    private static TitleBar chooseAndBind(View root, int viewId) {
        TitleBar titleBar;

        if (MtbAdSetting.getInstance().isMaterialDesignTitleBar()) {
            titleBar = new MaterialTitleBarStyle();
        } else {
            titleBar = new DefaultTitleBarStyle();
        }

        titleBar.bindViews(findOrInflateView(root, viewId, titleBar.getLayoutRes()));
        return titleBar;
    }
}
