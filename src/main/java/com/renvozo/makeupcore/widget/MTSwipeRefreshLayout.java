/*
 * SwipeRefreshLayout that stops intercepting once a gesture turns out to be mainly horizontal. The
 * child then keeps the gesture, so a sideways scroll does not start a refresh.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MTSwipeRefreshLayout extends SwipeRefreshLayout {
    private float downX;
    private float downY;

    private int touchSlop;

    /**
     * True from a horizontal move past the slop until the gesture ends; reset on down, up and
     * cancel.
     */
    private boolean beingDragged;

    public MTSwipeRefreshLayout(Context context) {
        super(context);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    public MTSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!beingDragged) {
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float disX = Math.abs(moveX - downX);
                    float disY = Math.abs(moveY - downY);
                    // With a slop of 8, moving 20 across and 5 down marks a drag and returns
                    // false. Moving 5 across and 20 down falls through to the superclass, which
                    // may start the pull.
                    if (disX > touchSlop && disX > disY) {
                        beingDragged = true;
                        return false;
                    }
                } else {
                    // Skipping the superclass for the rest of the gesture keeps the refresh logic
                    // from seeing these moves.
                    return false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                beingDragged = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
