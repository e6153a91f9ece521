package com.renvozo.library.camera;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the preview views of the camera. The display area is the part of the layout that shows
 * the preview in the chosen aspect ratio; the preview surface is laid out to cover it.
 */
public class MTCameraLayout extends FrameLayout {

    interface Callback {
        void onLayoutChanged(MTCameraLayout cameraLayout, Rect previewRect, Rect displayRect);

        boolean onLayoutTouchEvent(MotionEvent event);
    }

    private final List<View> previewViews = new ArrayList<>();
    private final Rect previewRect = new Rect();
    private final Rect displayRect = new Rect();
    private MTCamera.PreviewParams previewParams = new MTCamera.PreviewParams();
    @Nullable
    private MTCamera.CameraSize previewSize;
    @Nullable
    private Callback callback;

    public MTCameraLayout(Context context) {
        super(context);
    }

    public MTCameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MTCameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }

    /**
     * Adds a view that shows the preview; it is laid out over the preview surface, below the
     * other children.
     */
    public void addPreviewView(@NonNull View view, @NonNull ViewGroup.LayoutParams params) {
        previewViews.add(view);
        addView(view, previewViews.size() - 1, params);
    }

    void setPreviewParams(@NonNull MTCamera.PreviewParams params) {
        this.previewParams = params.copy();
        updateRects();
    }

    /**
     * The preview size as shown, that is with width and height in the display's orientation.
     */
    void setPreviewSize(@Nullable MTCamera.CameraSize size) {
        this.previewSize = size;
        updateRects();
    }

    @NonNull
    public Rect getPreviewRect() {
        return new Rect(previewRect);
    }

    @NonNull
    public Rect getDisplayRect() {
        return new Rect(displayRect);
    }

    public int getMarginTopOfDisplayArea() {
        return displayRect.top;
    }

    public int getMarginBottomOfDisplayArea() {
        return Math.max(0, getHeight() - displayRect.bottom);
    }

    /**
     * The display area as fractions of the preview surface.
     */
    @NonNull
    public RectF getDisplayRectOnSurface() {
        float w = previewRect.width();
        float h = previewRect.height();
        if (w <= 0 || h <= 0) {
            return new RectF(0, 0, 1, 1);
        }
        return new RectF((displayRect.left - previewRect.left) / w,
                (displayRect.top - previewRect.top) / h,
                (displayRect.right - previewRect.left) / w,
                (displayRect.bottom - previewRect.top) / h);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateRects();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (previewRect.isEmpty()) {
            return;
        }
        for (View view : previewViews) {
            view.layout(previewRect.left, previewRect.top, previewRect.right, previewRect.bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (callback != null) {
            handled |= callback.onLayoutTouchEvent(ev);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    private void updateRects() {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        Rect newDisplay = new Rect(0, 0, width, height);
        MTCamera.AspectRatio ratio = previewParams.aspectRatio;
        if (ratio != null && ratio != MTCamera.AspectRatio.FULL_SCREEN) {
            int displayHeight = Math.min(height, Math.round(width * ratio.value));
            int top = previewParams.previewAlign == MTCamera.PreviewParams.ALIGN_TOP
                    ? previewParams.marginTop : (height - displayHeight) / 2;
            top = Math.max(0, Math.min(top, height - displayHeight));
            newDisplay.set(0, top, width, top + displayHeight);
        }

        Rect newPreview = new Rect(newDisplay);
        if (previewSize != null && previewSize.width > 0 && previewSize.height > 0) {
            // The surface keeps the preview's ratio and covers the display area, centred on it.
            float scale = Math.max((float) newDisplay.width() / previewSize.width,
                    (float) newDisplay.height() / previewSize.height);
            int surfaceWidth = Math.round(previewSize.width * scale);
            int surfaceHeight = Math.round(previewSize.height * scale);
            int left = newDisplay.centerX() - surfaceWidth / 2;
            int top = newDisplay.centerY() - surfaceHeight / 2;
            newPreview.set(left, top, left + surfaceWidth, top + surfaceHeight);
        }

        if (!newDisplay.equals(displayRect) || !newPreview.equals(previewRect)) {
            displayRect.set(newDisplay);
            previewRect.set(newPreview);
            requestLayout();
            if (callback != null) {
                callback.onLayoutChanged(this, new Rect(previewRect), new Rect(displayRect));
            }
        }
    }
}
