package com.renvozo.makeupcore.widget.recyclerview.snap;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Snaps the item nearest the start of a horizontal list to the start when scrolling settles.
 * With snapLastItem false, once the last item is fully shown the list stays where it is, so the
 * end of the list can be reached.
 */
public class StartSnapHelper extends LinearSnapHelper {
    private final boolean snapLastItem;
    private OrientationHelper helper;

    public StartSnapHelper(boolean snapLastItem) {
        this.snapLastItem = snapLastItem;
    }

    private OrientationHelper helper(RecyclerView.LayoutManager layoutManager) {
        if (helper == null || helper.getLayoutManager() != layoutManager) {
            helper = OrientationHelper.createHorizontalHelper(layoutManager);
        }
        return helper;
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        OrientationHelper h = helper(layoutManager);
        return new int[]{h.getDecoratedStart(targetView) - h.getStartAfterPadding(), 0};
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getChildCount() == 0) {
            return null;
        }
        LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
        if (!snapLastItem && lm.findLastCompletelyVisibleItemPosition() == lm.getItemCount() - 1) {
            return null;
        }
        int first = lm.findFirstVisibleItemPosition();
        View firstView = lm.findViewByPosition(first);
        if (firstView == null) {
            return null;
        }
        OrientationHelper h = helper(layoutManager);
        // More than half of the first item hidden: the next one goes to the start.
        if (h.getDecoratedEnd(firstView) >= h.getDecoratedMeasurement(firstView) / 2) {
            return firstView;
        }
        return lm.findViewByPosition(first + 1);
    }
}
