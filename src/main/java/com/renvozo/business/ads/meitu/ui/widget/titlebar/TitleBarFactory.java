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
     * A missing targetId gives null. A ViewStub is inflated with the style's layout, but with
     * layoutId 0 the result is null. Any other view is used as found.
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
     * Despite its name, layoutId is the id of the stub or bar view to look up, not a layout.
     */
    public static TitleBar create(Activity activity, @IdRes int rootId, @IdRes int layoutId){
        return activity != null ? create(activity.findViewById(rootId), layoutId) : null;
    }

    public static TitleBar create(View rootView, @IdRes int layoutId){
        return rootView != null ? chooseAndBind(rootView, layoutId) : null;
    }

    @NonNull
    private static TitleBar chooseAndBind(View root, int layoutId) {
        TitleBar titleBar;

        // The style is read from the global setting at creation time. Changing the setting later
        // does not alter an existing bar.
        if (MtbAdSetting.getInstance().isMaterialDesignTitleBar()) {
            titleBar = new MaterialTitleBarStyle();
        } else {
            titleBar = new DefaultTitleBarStyle();
        }

        titleBar.bindViews(findOrInflateView(root, layoutId, titleBar.getLayoutRes()));
        return titleBar;
    }
}
