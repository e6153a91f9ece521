/*
 * Resizes the activity's first content child to the visible window area while the keyboard is up.
 * A global layout listener records the child's first height. On each layout it compares the
 * visible height with the root view height, and a gap above a quarter of the root counts as an
 * open keyboard.
 */
package com.renvozo.makeupcore.util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 修复键盘弹出后输入框被遮挡问题 调整内容区域高度
 */
public class SoftInputAdjuster {

    private FrameLayout.LayoutParams contentLayoutParams;
    private View contentView;
    private int statusBarHeight;
    private int fullHeight;
    private int lastVisibleHeight;
    private boolean firstLayout = true;

    private SoftInputAdjuster(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(firstLayout){
                    fullHeight = contentView.getHeight();
                    firstLayout = false;
                }
                adjustContentHeight();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        statusBarHeight = com.renvozo.library.util.c.a_2.d(activity);
    }

    private void adjustContentHeight() {
        int visibleHeight = computeVisibleHeight();
        // Acting only when the visible height changes keeps the requestLayout below from
        // re-triggering a resize on every layout pass.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int diff = rootViewHeight - visibleHeight;
            // Root 1920 and visible 1000 give diff 920, which is above 480, so the keyboard counts
            // as open.
            int softInputHeight = rootViewHeight / 4;
            //键盘弹出
            if (diff > softInputHeight) {
                if (Build.VERSION.SDK_INT >= 21) {
                    contentLayoutParams.height = visibleHeight + statusBarHeight;
                } else {
                    contentLayoutParams.height = visibleHeight;
                }
            }
            //键盘收回来
            else {
                contentLayoutParams.height = fullHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    /**
     * Nothing holds the instance but the listener on the content child, and that child must exist,
     * so call this after setContentView.
     */
    public static void assistActivity(Activity activity) {
        new SoftInputAdjuster(activity);
    }

    private int computeVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }
}
