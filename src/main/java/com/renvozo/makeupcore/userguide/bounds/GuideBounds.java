/*
 * Geometry helpers for the user guide: one turns a view's window position into a Rect of its
 * measured size, and one checks that a bitmap is non-null and not recycled.
 */
package com.renvozo.makeupcore.userguide.bounds;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import com.renvozo.makeupcore.util.StatusBarUtil;

public class GuideBounds {

    public static Rect getViewRect(View view, boolean isGetStatusBarHeight) {
        if (view == null) {
            return null;
        }

        int[] location = new int[2];
        view.getLocationInWindow(location);
        // A false flag moves the top up by the status bar height, so window y 300 with a 72px bar
        // gives 228.
        if (!isGetStatusBarHeight) {
            int statusBarHeight = StatusBarUtil.getStatusBarHeight(view.getContext());
            location[1] -= statusBarHeight;
        }

        return new Rect(location[0], location[1], location[0] + view.getMeasuredWidth(),
                location[1] + view.getMeasuredHeight());
    }

    public static boolean isBitmapValid(Bitmap bitmap) {
        return bitmap != null && !bitmap.isRecycled();
    }
}
