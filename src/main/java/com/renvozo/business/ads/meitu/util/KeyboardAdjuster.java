/*
 * Resizes an activity's first content child when the on-screen keyboard hides part of the window.
 * A global layout listener compares the window's visible height with the root view height. It sets
 * the child's height to the visible part when more than a quarter is covered, and to the full
 * height otherwise.
 */
package com.renvozo.business.ads.meitu.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class KeyboardAdjuster {

    private KeyboardAdjuster() {
    }

    /**
     * First child of android.R.id.content. Fixed at construction and read on every layout pass.
     */
    private View contentView;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always triggers an
     * adjustment.
     */
    private int lastVisibleHeight;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The new instance is kept reachable only through the listener it registers on the view tree,
     * so it lives as long as that view tree does.
     */
    public static void attach(Activity activity) {
        if(activity != null) {
            new KeyboardAdjuster(activity);
        }
    }

    private KeyboardAdjuster(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // Without a content child nothing is registered and the activity is left unchanged.
        if (content != null && content.getChildCount() > 0) {
            contentView = content.getChildAt(0);

            if (contentView == null)
                return;

            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    adjustContentHeight();
                }
            });

            // Cast to FrameLayout.LayoutParams because the child sits directly in the content
            // FrameLayout; changing height on this object and requesting layout resizes it.
            contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        }
    }

    private void adjustContentHeight() {
        int visibleHeight = getVisibleHeight();
        // Recomputes only when the visible height changed, which keeps the requestLayout call
        // below from retriggering work on every layout pass.
        if (visibleHeight != lastVisibleHeight) {
            int totalHeight = contentView.getRootView().getHeight();
            int invisibleHeight = totalHeight - visibleHeight;
            // Example: total 2000 px and visible 1200 px give 800 px covered, which is more than
            // 500 px, so the height becomes 1200. With 1950 px visible only 50 px is covered, so
            // the height returns to 2000.
            if (invisibleHeight > (totalHeight / 4)) {
                // covered part > 1/4, keyboard shown
                contentParams.height = totalHeight - invisibleHeight;
            } else {
                // covered part <= 1/4, keyboard hidden
                contentParams.height = totalHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect visiblePart = new Rect();
        contentView.getWindowVisibleDisplayFrame(visiblePart);
        // Height of the window's visible frame, which shrinks when the keyboard covers part of the
        // window.
        return visiblePart.bottom - visiblePart.top;
    }
}
