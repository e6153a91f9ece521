package com.renvozo.makeupcore.widget.recyclerview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scrolling a linear list to an item.
 */
public class LayoutScrollUtil {
    /**
     * Scrolls smoothly just enough to show the item with its neighbour: an item at or before the
     * first visible one brings the one before it into view, an item at or after the last visible
     * one the one after it. An item well inside the visible range does not scroll.
     */
    public static void scrollToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        int first = layoutManager.findFirstCompletelyVisibleItemPosition();
        int last = layoutManager.findLastCompletelyVisibleItemPosition();
        if (position <= first) {
            recyclerView.smoothScrollToPosition(Math.max(position - 1, 0));
        } else if (position >= last) {
            recyclerView.smoothScrollToPosition(Math.min(position + 1, layoutManager.getItemCount() - 1));
        }
    }

    public static void smoothScrollToPosition(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        layoutManager.smoothScrollToPosition(recyclerView, null, position);
    }

    /**
     * Puts the item in the middle of the list (as far as the list can scroll). The item's size is
     * taken from its view, or from the first child when it is not laid out.
     */
    public static void scrollToCenter(LinearLayoutManager layoutManager, RecyclerView recyclerView, int position) {
        View item = layoutManager.findViewByPosition(position);
        if (item == null) {
            item = recyclerView.getChildAt(0);
        }
        boolean horizontal = layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL;
        int itemSize = item == null ? 0 : (horizontal ? item.getWidth() : item.getHeight());
        int listSize = horizontal ? recyclerView.getWidth() : recyclerView.getHeight();
        layoutManager.scrollToPositionWithOffset(position, (listSize - itemSize) / 2);
    }
}
