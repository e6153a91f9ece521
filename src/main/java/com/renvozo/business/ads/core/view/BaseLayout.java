/*
 * A FrameLayout used as the ad root that reports qualifying touch releases to a TouchListener and
 * back key presses to a BackKeyListener, consuming neither. It also forwards lifecycle calls to an
 * attached WindowAttachPresenter. A release qualifies when it lands inside the large interstitial
 * image and outside the ad-signal view, whose hit area is widened 20 px to the right and below;
 * either check is dropped when its view is absent. Each forwarding method does nothing when no
 * presenter is set.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.utils.LogUtils;

/**
 * 负责整个广告父布局，接收一些基本事件的传递：按键，触摸
 * 可拓展其他基类接口
 */
public class BaseLayout extends FrameLayout {
    private final static boolean DEBUG = LogUtils.isEnabled;
    private TouchListener touchListener; /*触摸事件监听，上抛广告view的父视图*/
    private BackKeyListener backListener; /*后退按键监听*/
    public static final int adSignalViewId = AdContext.Id.txt_ad_signal; /* 广告视图中会出现的跟小蓝标排斥的视图id */
    /**
     * CountDownView implements this interface, and its onDetach ends the countdown; close and
     * detaching from the window both trigger that call.
     */
    private WindowAttachPresenter presenter;

    public BaseLayout(Context context) {
        super(context);
    }

    public BaseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 判断用户点击的位置是否在子view 的视域内，在左上右下四条边之内
     *
     * @return true 子view包含坐标
     */
    private boolean isTouchInView(MotionEvent event, View child, int exWidth, int exHeight) {
        // Compares the child's screen position with the raw screen position of the touch. Extra
        // width and height only widen the right and bottom edges: a 100x40 child at (10,10) with
        // 20,20 covers x 10-130 and y 10-70, edges inclusive.
        int[] location = new int[2];
        child.getLocationOnScreen(location);
        float l = location[0];
        float t = location[1];
        float r = l + child.getWidth() + exWidth;
        float b = t + child.getHeight() + exHeight;
        // Raw coordinates are screen-based, matching getLocationOnScreen, so the test holds
        // wherever this layout sits on screen.
        float tx = event.getRawX();
        float ty = event.getRawY();
        if (DEBUG) {
            LogUtils.d("BaseLayout", "r= " + r + " b= " + b + " l= " + l + " t= " + t + " tx= " + tx + " ty= " + ty + " exW= " + exWidth + " exH=" + exHeight);
        }
        boolean isScope = tx <= r && tx >= l && ty <= b && ty >= t;
        if (DEBUG) {
            LogUtils.d("BaseLayout", "isScope = " + isScope + " in view " + child);
        }
        return isScope;
    }

    public void show() {
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void setWindowAttachPresenter(WindowAttachPresenter presenter) {
        this.presenter = presenter;
    }

    public void hide() {
        if (presenter != null) {
            presenter.onAttach();
        }
    }

    public void close() {
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    public WindowAttachPresenter getWindowAttachPresenter() {
        return presenter;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching from the window reaches the presenter's onDetach, the same call that close
        // makes.
        super.onDetachedFromWindow();
        if (presenter != null) {
            presenter.onDetach();
        }
    }

    /*
     * 接收广告view触摸事件，如果是小蓝标按下，则不触发分发事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /*左上右下四条边*/
        boolean isMatch = true;
        // Only the release is examined; down and move events pass through without any listener
        // call.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            View adSignalView = findViewById(adSignalViewId);
            View imgView = findViewById(AdContext.Id.mtb_interstitial_img_large_picture);
           /*小蓝标and图片都不为空的时候，小蓝标在判断范围内，否则不在判断范围内*/
            if (imgView == null || adSignalView == null) {
                if (imgView != null) {
                    isMatch = isTouchInView(event, imgView, 0, 0);
                } else if (adSignalView != null) {
                    isMatch = !isTouchInView(event, adSignalView, 20, 20);
                }
            } else {
                // With both present, the touch must be inside the image and outside the widened
                // signal area, so a tap on the signal never reaches the listener.
                isMatch = isTouchInView(event, imgView, 0, 0) && !isTouchInView(event, adSignalView, 20, 20);
            }
            if (touchListener != null && isMatch) {
                touchListener.onTouch(BaseLayout.this, event);
            }
        }
        // The result is the superclass's, so reporting never changes whether children receive the
        // event.
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (DEBUG) {
            LogUtils.d("BaseLayout", "onKeyDown " + keyCode);
        }
        // The back key is reported on key down and then still handed to the superclass, so the
        // listener does not consume it.
        if (backListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
            backListener.onBack(BaseLayout.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 触摸事件监听器
     */
    public interface TouchListener {
        void onTouch(View v, MotionEvent event);
    }

    /**
     * 空返回监听
     */
    public interface BackKeyListener {
        void onBack(View v);
    }
}
