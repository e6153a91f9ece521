/*
 * Container that reports closing through an OnCloseListener in two ways: from a close icon
 * appended after inflation, or, while canFlingDownClose is true, from a downward fling anywhere on
 * it. onInterceptTouchEvent takes over vertical drags from children and routes events to
 * onTouchEvent. There, a GestureDetector with FlingCloseListener decides whether the fling counts.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeupcore.R;

public class CommonCloseLinerLayout extends LinearLayout {
    private float downX;
    private float downY;

    private float touchSlop;
    private GestureDetector gestureDetector;

    private boolean canFlingDownClose = true;// 是否可以向下滑关闭弹框

    /**
     * Also set through setOnCloseListener; with a null listener, neither close path does anything.
     */
    public OnCloseListener closeListener;

    public CommonCloseLinerLayout(Context context) {
        super(context);
        init(context);
    }

    public CommonCloseLinerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommonCloseLinerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new FlingCloseListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Replaces any padding from the layout with a 40dp top padding. The icon is added after
        // the inflated children, so it comes last.
        setPadding(0, ScreenUtil.dipToPx(40f), 0, 0);

        ImageView closeIv = new ImageView(getContext());
        closeIv.setId(R.id.common_dialog_close_btn_id);
        closeIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        closeIv.setBackgroundResource(R.drawable.common_dialog_close_ic);
        LinearLayout.LayoutParams ivParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        ivParams.topMargin = ScreenUtil.dipToPx(35f);

        closeIv.setLayoutParams(ivParams);

        addView(closeIv);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (canFlingDownClose) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    // The down is fed to the detector here because a child may consume it, and the
                    // detector needs the down to report a later fling.
                    onTouchEvent(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                float moveX = ev.getX();
                float moveY = ev.getY();

                float disX = Math.abs(moveX - downX);
                float disY = Math.abs(moveY - downY);

                // Only a mostly vertical move past the touch slop is intercepted, whether up or
                // down; after that, events go to onTouchEvent. With a slop of 8, a move of 3
                // across and 20 down is taken, but 20 across and 10 down is not.
                if (disY > touchSlop && disY > disX) {
                    downX = ev.getX();
                    downY = ev.getY();
                    return true;
                }
                break;
            }
            // While fling-closing is enabled, every path that does not intercept returns false
            // instead of the superclass result.
            return false;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canFlingDownClose) {
            return gestureDetector.onTouchEvent(event);
        }

        return super.onTouchEvent(event);
    }

    public void setCanFlingDownClose(boolean canFlingDownClose) {
        this.canFlingDownClose = canFlingDownClose;
    }

    public void setOnCloseListener(OnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public interface OnCloseListener {
        void onClose();
    }

    private class FlingCloseListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming every down lets the rest of the gesture reach the detector.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A missing event counts as y 0. Only a net downward movement of more than 5dp closes,
            // so upward flings are ignored.
            float disY = (e2 != null ? e2.getY() : 0) - (e1 != null ? e1.getY() : 0);
            if (disY > ScreenUtil.dipToPxFloat(5f)) {
                if (closeListener != null) {
                    closeListener.onClose();
                }
                return true;
            }
            return false;
        }
    }
}
