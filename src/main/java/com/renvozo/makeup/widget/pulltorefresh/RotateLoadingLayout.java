/*
 * Rotates the loading image by an angle tied to pull progress and spins it continuously while
 * loading. The constructor switches the ImageView to MATRIX scale type so the image matrix takes
 * effect. onLoadingDrawableSet stores the drawable's centre as the pivot that onPull rotates
 * about. startLoading runs a repeating view animation. stopLoading clears that animation and
 * returns the matrix to identity, so the next pull starts unrotated.
 */
package com.renvozo.makeup.widget.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.renvozo.makeup.R;

public class RotateLoadingLayout extends LoadingLayout {

    private final boolean useSimpleRotation;

    private final Matrix matrix;
    private final Animation rotateAnimation;

    private float pivotX, pivotY;

    public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);

        // Styled attribute index 15 chooses between the two rotation curves in onPull; when it is
        // missing, the simple one is used.
        useSimpleRotation = attrs.getBoolean(15, true);

        // Load all of the animations we need now
        imageView.setScaleType(ImageView.ScaleType.MATRIX);

        matrix = new Matrix();
        imageView.setImageMatrix(matrix);

        // Two full turns around the view's own centre, using the 0.5 relative pivots rather than
        // the matrix pivot, every 1200 ms, restarting indefinitely.
        rotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        rotateAnimation.setDuration(1200);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
    }

    @Override
    protected void onReset() {
    }

    @Override
    protected void onPull(float scaleOfLayout) {
        final float rotation;

        if (useSimpleRotation) {
            // A linear curve: a scale of 0.5 gives 45 degrees.
            rotation = 90f * scaleOfLayout;
        } else {
            // Stays at 0 until half the pull, then rises to 180 at a full pull and clamps there.
            // For example, 0.75 gives 90 degrees and 1.2 gives 180.
            rotation = Math.max(0f, Math.min(180f, (360f * scaleOfLayout) - 180f));
        }

        matrix.setRotate(rotation, pivotX, pivotY);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            // The pivot is in drawable coordinates; a 48x48 drawable gives (24, 24). A null
            // drawable keeps the previous pivot.
            pivotX = Math.round(imageDrawable.getIntrinsicWidth() / 2f);
            pivotY = Math.round(imageDrawable.getIntrinsicHeight() / 2f);
        }
    }

    @Override
    protected void startLoading() {

        imageView.startAnimation(rotateAnimation);
    }

    @Override
    protected void onRelease() {
    }

    @Override
    protected void stopLoading() {
        imageView.clearAnimation();
        resetMatrix();
    }

    private void resetMatrix() {
        if (null != matrix) {
            matrix.reset();
            imageView.setImageMatrix(matrix);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.pull_to_refresh_progress_loading;
    }

}
