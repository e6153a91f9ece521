/*
 * A RecyclerView that pads its content so the first and last items can reach the centered
 * position. On every layout and scroll it recomputes child scale ratios through ChildScaleHelper,
 * which reports them to the listener set with setOnChildrenScaleChangedListener.
 */
package com.renvozo.makeup.camera.common.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.library.util.c.a_2;
import com.renvozo.makeup.R;

public class ScaleRecyclerView extends RecyclerView {
    private static final String TAG = "Debug_" + ScaleRecyclerView.class.getSimpleName();

    private ChildScaleHelper scaleHelper;

    public ScaleRecyclerView(Context context) {
        this(context, null);
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        scaleHelper = new ChildScaleHelper(getContext());
        final int concreteSize = getResources().getDimensionPixelSize(R.dimen.ar_camera_concrete_size);
        final int margin = a_2.b(getContext(), 7.0F);
        //true center offset
        final int centerOffset = (a_2.c(getContext()) - concreteSize) / 2;
        //including the margin gap
        final int innerPadding = centerOffset - margin;
        // Lets items draw inside the padding while scrolling instead of being clipped at its edge.
        setClipToPadding(false);
        // The padding plus the decoration's left margin puts the first item's left edge at
        // centerOffset. For example, centerOffset 300 and margin 20 give padding 280, so the item
        // starts at 300; the last item mirrors this on the right.
        setPadding(innerPadding, 0, innerPadding, 0);
        setItemAnimator(null);
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
                // Every item gets the same margin on both sides, so neighbouring items sit 2 *
                // margin apart.
                outRect.left = outRect.right = margin;
            }
        });
    }

    private void applyScale() {
        scaleHelper.scaleChildren(this);
    }


    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        // Scaling reads child positions, so it must run after super has laid the children out.
        super.onLayout(changed, l, t, r, b);
        applyScale();
    }


    @Override
    public void onScrolled(final int dx, final int dy) {
        // Recomputed on each scroll step, because every child's distance to the center changes
        // with dx.
        super.onScrolled(dx, dy);
        applyScale();
    }

    /**
     * The helper is created in the constructor, so the listener can be set before the first
     * layout.
     */
    public void setOnChildrenScaleChangedListener(ChildScaleHelper.ChildScaleListener listener) {
        scaleHelper.setListener(listener);
    }


}
