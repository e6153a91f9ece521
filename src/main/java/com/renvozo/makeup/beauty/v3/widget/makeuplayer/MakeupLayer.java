package com.renvozo.makeup.beauty.v3.widget.makeuplayer;

import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * A layer drawn over a BeautyMakeupBaseView's picture; it gets the view's touch events through
 * the view's LayerManager.
 */
public abstract class MakeupLayer<V extends BeautyMakeupBaseView> {
    private final V parentView;

    public MakeupLayer(V parentView) {
        this.parentView = parentView;
    }

    public V getParentView() {
        return parentView;
    }

    public abstract void onDraw(Canvas canvas);

    public abstract void onTouchEvent(MotionEvent event);
}
