package com.renvozo.library.camera.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Turns the touch events of the camera layout into taps, presses, scrolls, flings and two-finger
 * scales, and reports them to one {@link Listener}.
 */
public class MTGestureDetector {

    public interface Listener {
        boolean onDownEvent(MotionEvent e);

        boolean onShowPress(MotionEvent e);

        boolean onSingleTap(MotionEvent e);

        boolean onDoubleTap(MotionEvent e);

        void onLongPress(MotionEvent e);

        boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        boolean onScaleBegin(MTGestureDetector detector);

        boolean onScale(MTGestureDetector detector);

        void onScaleEnd(MTGestureDetector detector);
    }

    private final Listener listener;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private float scaleFactor = 1f;

    public MTGestureDetector(Context context, Listener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return MTGestureDetector.this.listener.onDownEvent(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                MTGestureDetector.this.listener.onShowPress(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return MTGestureDetector.this.listener.onSingleTap(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return MTGestureDetector.this.listener.onDoubleTap(e);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                MTGestureDetector.this.listener.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return MTGestureDetector.this.listener.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return MTGestureDetector.this.listener.onFling(e1, e2, velocityX, velocityY);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                scaleFactor = 1f;
                return MTGestureDetector.this.listener.onScaleBegin(MTGestureDetector.this);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleFactor = detector.getScaleFactor();
                return MTGestureDetector.this.listener.onScale(MTGestureDetector.this);
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                MTGestureDetector.this.listener.onScaleEnd(MTGestureDetector.this);
            }
        });
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // While two fingers scale, taps and flings are not reported.
        if (!scaleDetector.isInProgress()) {
            handled |= gestureDetector.onTouchEvent(event);
        }
        return handled;
    }

    /**
     * The scale factor of the last scale step, 1 when none.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }
}
