package com.renvozo.makeupcore.widget.recyclerview.layoutmanager;

import android.content.Context;

/**
 * An MTLinearLayoutManager whose list the user can lock: while scrolling is disabled it does not
 * scroll in either direction.
 */
public class LockedLinearLayoutManager extends MTLinearLayoutManager {
    private boolean scrollEnabled = true;

    public LockedLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    @Override
    public boolean canScrollHorizontally() {
        return scrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return scrollEnabled && super.canScrollVertically();
    }
}
