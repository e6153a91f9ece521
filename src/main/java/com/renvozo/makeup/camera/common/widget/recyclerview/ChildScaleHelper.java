/*
 * Computes a size ratio for each child of a horizontal RecyclerView from its distance to the
 * list's horizontal center, and reports it through ChildScaleListener. The constructor reads the
 * dimension resources once. The owning view then calls scaleChildren after layout and scrolling,
 * and scaleChild blends linearly from the enlarged ratio at the center to the shrunk ratio one
 * child width away.
 */
package com.renvozo.makeup.camera.common.widget.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeup.R;

public class ChildScaleHelper {
    private static final String TAG = "Debug_" + ChildScaleHelper.class.getSimpleName();

    private float shrinkRatio;
    private float enlargeRatio;
    private int centerOffset;
    private ChildScaleListener listener;

    /**
     * Called with each child, its computed ratio and both bounds on every scaling pass.
     */
    public interface ChildScaleListener {
        void onScaleChanged(View child, float ratio, float enlargeRatio, float shrinkRatio);
    }

    public ChildScaleHelper(Context context) {
        initSizes(context);
    }

    private void initSizes(Context context) {
        final int btnSize = context.getResources().getDimensionPixelSize(R.dimen.camera_take_photo_ibtn_size);
        final int concreteSize = context.getResources().getDimensionPixelSize(R.dimen.ar_camera_concrete_size);
        final int concreteShrinkSize = context.getResources().getDimensionPixelSize(R.dimen.ar_camera_concrete_shrink_size);
        final int concreteEnlargeSize = context.getResources().getDimensionPixelSize(R.dimen.ar_camera_concrete_enlarge_size);
        // This is float division, so a zero concrete size gives non-finite ratios rather than an
        // exception.
        shrinkRatio = concreteShrinkSize * 1f / concreteSize;
        enlargeRatio = concreteEnlargeSize * 1f / concreteSize;
        centerOffset = (btnSize - concreteSize) / 2 + (concreteSize - concreteShrinkSize) / 2;
    }

    /**
     * Visits the attached children in child index order and stops at the first one for which
     * scaleChild returns false.
     */
    public void scaleChildren(RecyclerView parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            final View child = parent.getChildAt(i);
            if (!scaleChild(parent, child)) {
                break;
            }
        }
    }

    public void setListener(ChildScaleListener listener) {
        this.listener = listener;
    }

    public boolean scaleChild(RecyclerView parent, View child) {
        // Children farther than one child width from the center keep the shrunk ratio.
        float ratio = shrinkRatio;

        float childCenterX = (child.getLeft() + child.getRight()) / 2.0F;
        float listCenterX = parent.getWidth() / 2.0F;
        float offset = Math.abs(childCenterX - listCenterX);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        // only children within one child width of the center are scaled up
        if (offset <= child.getWidth()) {
            // Say enlargeRatio is 1.2 and shrinkRatio is 0.8. An offset of half a child width
            // gives offsetRatio 0.5 and ratio 1.2 - 0.4 * 0.5 = 1.0, while the exact center gives
            // 1.2 and one full width away gives 0.8.
            float offsetRatio = offset / child.getWidth();
            ratio = enlargeRatio - (enlargeRatio - shrinkRatio) * offsetRatio;

            int move = (int) ((1f - offsetRatio) * centerOffset);
        }
        // Only reports the ratio and changes no view property here, so without a listener the call
        // has no visible effect.
        if (listener != null) {
            listener.onScaleChanged(child, ratio, enlargeRatio, shrinkRatio);
        }
        return true;
    }
}
