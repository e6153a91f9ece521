package com.renvozo.library.camera;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The page a camera lives in: a fragment or an activity.
 */
public class CameraSession {
    @Nullable
    private final Fragment fragment;
    @Nullable
    private final Activity activity;
    @Nullable
    private View rootView;

    CameraSession(@Nullable Fragment fragment, @Nullable Activity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    void setRootView(@Nullable View rootView) {
        this.rootView = rootView;
    }

    @Nullable
    public Context getContext() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        return activity;
    }

    @Nullable
    public Activity getActivity() {
        return fragment != null ? fragment.getActivity() : activity;
    }

    @Nullable
    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Finds a view of the page, null before the page's view exists.
     */
    @Nullable
    public View findViewById(@IdRes int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        if (fragment != null) {
            View view = fragment.getView();
            return view != null ? view.findViewById(id) : null;
        }
        return activity != null ? activity.findViewById(id) : null;
    }
}
