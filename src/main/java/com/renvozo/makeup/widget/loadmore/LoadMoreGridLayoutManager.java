package com.renvozo.makeup.widget.loadmore;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Grid whose header and footer rows of a {@link HeaderFooterRecyclerView} take the whole width.
 */
public class LoadMoreGridLayoutManager extends GridLayoutManager {

    public LoadMoreGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        final SpanSizeLookup lookup = getSpanSizeLookup();
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                RecyclerView.Adapter adapter = view.getAdapter();
                if (adapter instanceof HeaderFooterRecyclerView.HeaderFooterAdapter
                        && ((HeaderFooterRecyclerView.HeaderFooterAdapter) adapter).isHeaderOrFooter(position)) {
                    return getSpanCount();
                }
                return lookup.getSpanSize(position);
            }
        });
    }
}
