/*
 * Shows a fixed frame, R.drawable.v3_r01, while the user pulls, and swaps in a frame animation
 * while loading. startLoading loads the v3_referesh_progress resource and starts it as an
 * AnimationDrawable. stopLoading puts the fixed frame back. The reset, release and drawable-set
 * hooks do nothing here.
 */
package com.renvozo.makeup.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.renvozo.makeup.R;

public class AnimationLoadingLayout extends LoadingLayout {


    private AnimationDrawable animationDrawable;


    public AnimationLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection,
                                  TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onPull(float scaleOfLayout) {
        // scaleOfLayout is ignored, so every pull callback sets the same fixed frame.
        imageView.setImageResource(R.drawable.v3_r01);
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void startLoading() {
        imageView.setImageResource(R.drawable.v3_referesh_progress);
        // The cast needs the resource to inflate to an AnimationDrawable; any other drawable type
        // throws ClassCastException here.
        animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void stopLoading() {
        // Setting the fixed frame replaces the running animation drawable in the ImageView.
        imageView.setVisibility(View.VISIBLE);
        imageView.clearAnimation();
        imageView.setImageResource(R.drawable.v3_r01);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.v3_r01;
    }

}
