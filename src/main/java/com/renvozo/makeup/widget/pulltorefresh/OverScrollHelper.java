/*
 * Turns an overScrollBy-style callback into header-layout scrolling and state changes on a
 * PullToRefreshBase. It picks the delta and scroll values for the view's scroll axis. It returns
 * early when overscroll is disabled or a refresh is running. For a non-touch overscroll past
 * either edge by more than x, it enters OVERSCROLLING and scrolls the loading layout by the
 * overshoot times scale. It resets the state when the scroll comes back within x of an edge, or
 * when a touch event arrives mid-overscroll. The shorter overloads pass x = 0 and scale = 1, and
 * the shortest also passes maximumPullScroll = 0.
 */
package com.renvozo.makeup.widget.pulltorefresh;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class OverScrollHelper {

    /**
     * x is the tolerance around the start and end edges within which the state is reset.
     */
    public static void applyOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX,
                                int deltaY, int scrollY, int maximumPullScroll, int x, float scale,
                                boolean isTouchEvent) {
        final int deltaValue;
        final int newScrollValue;
        final int oldScrollValue;

        // HORIZONTAL reads the X values; every other orientation falls through to the Y values.
        switch (view.getPullToRefreshScrollDirection()) {
            case HORIZONTAL:
                deltaValue = deltaX;
                oldScrollValue = view.getScrollX();
                newScrollValue = scrollX;
                break;
            default:
                deltaValue = deltaY;
                oldScrollValue = view.getScrollY();
                newScrollValue = scrollY;
                break;
        }

        // Check that Over Scrolling is enabled.
        if (!view.isOverScrollEnabled() || view.isRefreshing()) {
            return;
        }

        final PullToRefreshBase.Mode mode = view.getMode();

        // Only flings and other non-touch overscrolls move the header; a touch-driven call can
        // only end an overscroll, in the last branch.
        if (mode.permitsPullToRefresh() && !isTouchEvent && deltaValue != 0) {
            // newY is where the content would end up. For example, deltaY -30 with scrollY 0 gives
            // newY -30, which is below 0 - x when x is 0.
            final int newY = (deltaValue + newScrollValue);

            if (newY < (0 - x)) {
                // Check the mode supports the overscroll direction, and then move scroll
                if (mode.showHeaderLoadingLayout()) {
                    // State changes to OVERSCROLLING only while the view itself is unscrolled,
                    // which is the first overscroll step.
                    if (oldScrollValue == 0) {
                        view.setState(PullToRefreshBase.State.OVERSCROLLING);
                    }
                    // With scale 1 and old scroll 0, newY -30 gives a header scroll of -30.
                    view.setHeaderScroll((int) (scale * (oldScrollValue + newY)));
                }
            } else if (newY > (maximumPullScroll + x)) {
                if (mode.showFooterLoadingLayout()) {
                    if (oldScrollValue == 0) {
                        view.setState(PullToRefreshBase.State.OVERSCROLLING);
                    }
                    // maximumPullScroll is subtracted so only the distance past the far end is
                    // applied. With max 500, newY 540 and old scroll 0, the scroll is 40.
                    view.setHeaderScroll((int) (scale * (oldScrollValue + newY - maximumPullScroll)));
                }
            } else if (Math.abs(newY) <= x || Math.abs(newY - maximumPullScroll) <= x) {
                view.setState(PullToRefreshBase.State.RESET);
            }
        } else if (isTouchEvent && PullToRefreshBase.State.OVERSCROLLING == view.getState()) {
            view.setState(PullToRefreshBase.State.RESET);
        }
    }

    public static void applyOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX,
                                int deltaY, int scrollY, int maximumPullScroll, boolean isTouchEvent) {
        applyOverScroll(view, deltaX, scrollX, deltaY, scrollY, maximumPullScroll, 0, 1.0f,
                isTouchEvent);
    }

    public static void applyOverScroll(PullToRefreshBase<?> view, int deltaX, int scrollX,
                                int deltaY, int scrollY, boolean isTouchEvent) {
        applyOverScroll(view, deltaX, scrollX, deltaY, scrollY, 0, isTouchEvent);
    }

    /**
     * True for OVER_SCROLL_ALWAYS and OVER_SCROLL_IF_CONTENT_SCROLLS.
     */
    static boolean isOverScrollAllowed(View view) {
        return view.getOverScrollMode() != View.OVER_SCROLL_NEVER;
    }

}
