package com.renvozo.makeup.material.center.detail;

import android.view.View;
import android.view.ViewGroup;

/**
 * Gives a view "width" as an animatable property: ObjectAnimator sets its layout width.
 */
public class AnimatorViewWrapper {
    private final View view;

    public AnimatorViewWrapper(View view) {
        this.view = view;
    }

    public int getWidth() {
        return view.getWidth();
    }

    public void setWidth(int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        view.setLayoutParams(params);
    }
}
