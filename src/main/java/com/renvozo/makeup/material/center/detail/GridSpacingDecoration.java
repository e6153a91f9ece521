/*
 * Adds horizontal and bottom gaps between grid cells so each column ends up the same width, and
 * leaves the footer of a header/footer adapter without gaps.
 */
package com.renvozo.makeup.material.center.detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.makeup.widget.loadmore.HeaderFooterRecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int spacing;
    private int bottomSpacing;

    public GridSpacingDecoration(int spanCount, int spacing, int bottomSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // Falls back to the layout position while the adapter position is unknown, for example
        // during a removal. If both are unknown, no offsets are set.
        if (pos == RecyclerView.NO_POSITION) {
            pos = parent.getChildLayoutPosition(view);
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
        }
        int column = pos % spanCount; // item column
        // the last item of a header/footer adapter is the footer and gets no spacing
        if (parent.getAdapter() instanceof HeaderFooterRecyclerView.HeaderFooterAdapter) {
            if (pos == parent.getAdapter().getItemCount() - 1) {
                return;
            }
        }

        // With spanCount 2 and spacing 20, column 0 gets left 0 and right 10, and column 1 gets
        // left 10 and right 0. Each cell gives up 10 in total.
        outRect.left = spacing * column / spanCount;
        outRect.right = spacing - (spacing * (column + 1) / spanCount);
        outRect.bottom = bottomSpacing;
    }
}
