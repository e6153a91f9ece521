package com.renvozo.makeup.widget.loadmore;

/**
 * Called when the list is scrolled to its end and more items may be loaded.
 */
public interface OnLoadMoreListener {
    void onLoadMore();
}
