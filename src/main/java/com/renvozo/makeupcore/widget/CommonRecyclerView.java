/*
 * RecyclerView with a horizontal spacing decoration and a helper for detecting rapid repeated
 * clicks.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;

public class CommonRecyclerView extends RecyclerView {
    public CommonRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This is an inner class, so it is created from a list instance, e.g. list.new
     * SpacingItemDecoration(8, 16).
     */
    public class SpacingItemDecoration extends ItemDecoration {

        private int spacing;
        private int firstItemLeftSpacing;

        public SpacingItemDecoration(int spacing, int firstItemLeftSpacing) {
            this.spacing = spacing;
            this.firstItemLeftSpacing = firstItemLeftSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int itemPosition = parent.getChildAdapterPosition(view);

            // Position 0 gets its own left inset, and every item gets spacing on the right, so
            // neighbours sit 2 × spacing apart. With spacing 8 and first inset 16, gaps are 16. A
            // position of -1 takes the normal spacing.
            if (itemPosition == 0) {
                outRect.left = firstItemLeftSpacing;
            }else {
                outRect.left = spacing;
            }
            outRect.right = spacing;
        }
    }

    protected BindingRecyclerAdapter adapter;

    private long lastClickTime;

    /**
     * 当前点击是否为快速连击
     * @param timeInterval 判定时间间隔 毫秒
     * @return 距上次点击不足 timeInterval 时返回 true
     */
    public synchronized boolean isRapidClick(long timeInterval) {
        long currentClickTime = System.currentTimeMillis();
        // lastClickTime starts at 0, so the first call is not rapid. It updates on every call, so
        // taps kept closer together than timeInterval stay rapid indefinitely.
        boolean isRapid = ((currentClickTime - lastClickTime) < timeInterval);
        lastClickTime = System.currentTimeMillis();
        return isRapid;
    }
}
