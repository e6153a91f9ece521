package com.renvozo.makeupcore.widget.scroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Elastic edges for a HorizontalScrollView: dragging past either end pulls the content along at
 * half the finger's distance, and on release it springs back.
 */
public class ScrollEffectHelper {
    private static final float DRAG_RATIO = 0.5f;
    private static final long SPRING_BACK_MS = 250;

    public static void attach(final HorizontalScrollView scrollView) {
        scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            private float lastX;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                View content = scrollView.getChildAt(0);
                if (content == null) {
                    return false;
                }
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = event.getX();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - lastX;
                        lastX = event.getX();
                        float translation = content.getTranslationX();
                        boolean pullingStart = dx > 0 && !scrollView.canScrollHorizontally(-1);
                        boolean pullingEnd = dx < 0 && !scrollView.canScrollHorizontally(1);
                        // Once pulled, moving back first undoes the pull before the view scrolls.
                        if (pullingStart || pullingEnd || translation != 0) {
                            float next = translation + dx * DRAG_RATIO;
                            if (translation != 0 && Math.signum(next) != Math.signum(translation)) {
                                next = 0;
                            }
                            content.setTranslationX(next);
                            dragging = next != 0;
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging || content.getTranslationX() != 0) {
                            dragging = false;
                            content.animate().translationX(0).setDuration(SPRING_BACK_MS).start();
                            return true;
                        }
                        break;
                }
                return false;
            }
        });
    }
}
