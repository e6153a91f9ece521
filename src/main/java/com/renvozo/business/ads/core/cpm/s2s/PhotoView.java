/*
 * An ImageView that swallows touches in one corner when it serves as the main ad image, so a tap
 * aimed at an adjacent close button does not trigger a click on the image. It also holds a
 * BitmapLoadable callback that is dropped when the view leaves the window.
 */
package com.renvozo.business.ads.core.cpm.s2s;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.net.URL;

/**
 * 自定义PhotoView,主要用来避免 图片和关闭按钮布局中间有空白的地方 意外引起的点击跳转。
 * 比如,<ul><li>点击关闭按钮的左侧边上意外点击到图片 </li></ul>
 */
public class PhotoView extends ImageView implements BitmapLoadable {
    private static final boolean DEBUG = LogUtils.enabled;

    @Nullable
    private URL url;
    private BitmapLoadCallback loadBitmapCallback;
    private boolean clickDisabled = false;

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getState() {
        return -1;
    }

    public int getTargetHeight() {
        return getHeight();
    }

    public int getTargetWidth() {
        return getWidth();
    }

    public URL getUrl() {
        return url;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the callback on detach stops a view that is off the window from keeping a
        // reference to it.
        loadBitmapCallback = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN events on the view whose id is mtb_main_image_icon, and lying within
        // 30dp of the left and 15dp of the top, are consumed without reaching ImageView. At
        // density 2.0 that is x below 60px and y below 30px. Every other event, including later
        // MOVE and UP events in that area, takes the normal path.
        boolean consumed;
        // 稳妥起见，以关闭按钮为基准，写死x,y参数值，单位:dp
        if (AdContext.Id.mtb_main_image_icon == getId() &&
                event.getAction() == MotionEvent.ACTION_DOWN &&
                (event.getX() < UIUtils.dp2px(getContext(), 30f)) &&
                (event.getY() < UIUtils.dp2px(getContext(), 15f))) {
            if (DEBUG) {
                LogUtils.logInfo("PhotoView", "you disable click.");
            }
            consumed = true;
        } else {
            if (DEBUG) {
                LogUtils.logInfo("PhotoView", "you enable click.");
            }
            // Normal path: ImageView's own handling decides whether the event is consumed and
            // whether a click fires.
            consumed = super.onTouchEvent(event);
        }
        return consumed;
    }

    public void setLoadBitmapCallback(BitmapLoadCallback callback) {
        this.loadBitmapCallback = callback;
    }

    public void setState(int state) {
        throw new RuntimeException();
    }
}
