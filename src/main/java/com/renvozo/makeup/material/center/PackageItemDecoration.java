/*
 * Spaces items in a two-column grid: each item gets 16 dp below it and 8 dp on its inner side, so
 * the two halves make a 16 dp gap between columns. When the adapter is a HeaderFooterAdapter, its
 * last position gets no offset.
 */
package com.renvozo.makeup.material.center;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.widget.loadmore.HeaderFooterRecyclerView;

public class PackageItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing = ScreenUtil.dpToPx(16.0F);
    private int halfSpacing = spacing / 2;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int childPosition = parent.getChildAdapterPosition(view);
        if (!(parent.getAdapter() instanceof HeaderFooterRecyclerView.HeaderFooterAdapter) || (childPosition != parent.getAdapter().getItemCount() - 1)) {
            // Even positions are the left column; for example, position 4 gets (0, 0, 8 dp, 16 dp)
            // and position 5 gets (8 dp, 0, 0, 16 dp).
            final boolean left = childPosition % 2 == 0;
            if (left) {
                outRect.set(0, 0, halfSpacing, spacing);
            } else {
                outRect.set(halfSpacing, 0, 0, spacing);
            }
        }
    }
}
