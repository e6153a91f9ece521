/*
 * Lets a vertical LinearLayout be dragged down by touch, moving its content through a negative
 * scrollY, and then settles it. onInterceptTouchEvent takes downward drags from children, and
 * onTouchEvent moves the content and on release calls settleScroll. settleScroll animates through
 * the OverScroller that computeScroll steps each frame. A pull past a quarter of the height
 * animates to -height and then reports onScrollSettled, while a shorter pull springs back to 0.
 */
package com.renvozo.makeup.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

public class HomeContainerLayout extends LinearLayout {

    private static final String TAG = HomeContainerLayout.class.getSimpleName();
    private boolean scrolling = false;
    /**
     * Marks a settle heading for the closed position. computeScroll clears it once the scroller is
     * idle, and only then may onScrollSettled fire.
     */
    private boolean closing = true;
    private boolean locked;

    private float lastY;
    private float lastX;
    private float deltaY;
    private float touchSlop;

    private OverScroller scroller;
    private int layoutHeight = 0;

    private HomeContainerLayout.ScrollListener scrollListener;

    public HomeContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeContainerLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Clearing closing before the jump to 0 means no settle callback follows the reset.
     */
    public void reset() {
        if (scrolling && scroller != null) {
            scroller.forceFinished(true);
        }
        closing = false;
        scrollTo(0, 0);
    }

    /**
     * invalidate leads to computeScroll, which moves scrollY from start by distance over time
     * milliseconds.
     */
    public void animateScroll(int start, int distance, int time) {
        scrolling = true;
        scroller.startScroll(0, start, 0, distance, time);
        invalidate();
    }

    public void settleScroll() {
        final int scrollY = getScrollY();
        if (scrollY < 0) {
            // With layoutHeight 800, scrollY -300 exceeds 200, so the layout animates by -500 to
            // -800 and is marked closing. At -150 it animates by 150 back to 0. A scrollY of 0 or
            // more is left as it is.
            if (-scrollY > layoutHeight / 4) {
                animateScroll(scrollY, -layoutHeight - scrollY, 500);
                closing = true;

            } else {
                animateScroll(scrollY, -scrollY, 500);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each frame scrolls to the scroller's position and invalidates again, which requests the
        // next frame until the animation ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
            scrolling = true;
        } else {
            scrolling = false;
            if (closing) {
                closing = false;
                // Fires only while still pulled down, so a reset to 0 in between suppresses the
                // callback.
                if (null != scrollListener && getScrollY() < 0) {
                    scrollListener.onScrollSettled();
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        boolean toInterceptTouch = false;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A touch during a settle stops it and claims the gesture, so the drag continues
                // from where the animation stopped.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrolling = false;
                    toInterceptTouch = true;
                } else {
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - lastY;
                float deltaX = ev.getX() - lastX;
                // Intercepts only a move past the touch slop that is more vertical than horizontal
                // and downward. Saving the point here starts onTouchEvent's first delta at the
                // interception point.
                if (Math.abs(deltaY) > touchSlop && Math.abs(deltaY) > Math.abs(deltaX)) {
                    if (deltaY > 0) {
                        lastY = ev.getY();
                        lastX = ev.getX();
                        toInterceptTouch = true;
                    }
                }
                break;
            default:
                break;
        }
        if (toInterceptTouch) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutHeight = getHeight();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            if (layoutHeight < 0) {
                animateScroll(getScrollY(), -getScrollY(), 1);
            } else {
                // Reports the pulled distance as a positive number together with the cached
                // height.
                scrollListener.onScroll(-t, layoutHeight);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked) {
            return false;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    scrolling = false;
                    return true;
                } else if (scrolling) {
                    return false;
                } else if (!closing) {
                    lastY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                // Aborting first lets settleScroll start a fresh animation from the current
                // offset.
                settleScroll();
                break;
            case MotionEvent.ACTION_MOVE:
                // Positive when the finger moves up. Upward movement stops at scrollY 0: from -50,
                // an 80 px move is clamped to 50. Downward movement has no limit.
                deltaY = lastY - ev.getY();
                if (deltaY > 0) {
                    if (getScrollY() > 0) {
                        return false;
                    }
                    if (getScrollY() + deltaY >= 0) {
                        deltaY = -getScrollY();
                    }
                }
                scrollBy(0, (int) deltaY);
                lastY = ev.getY();
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    public void setLayoutScrollListener(HomeContainerLayout.ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setLock(boolean lock) {
        locked = lock;
    }

    public interface ScrollListener {
        void onScroll(int scrollY, int maxValue);

        void onScrollSettled();
    }
}
