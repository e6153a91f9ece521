package com.renvozo.makeup.beauty.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.renvozo.makeup.beauty.common.bean.TaggedPoint;

/**
 * The photo view's gesture state shared by the single- and multi-face photo views: where a press
 * started and is now, the two-finger midpoint and distance at a zoom's start, whether the
 * original is being shown, and whether dragging is off.
 */
public class MakeupPhotoFocusView extends MakeupPhotoBaseView {
    public boolean showOriginal = false;
    public boolean dragDisabled = false;
    public TaggedPoint downPoint = new TaggedPoint();
    public TaggedPoint currentPoint = new TaggedPoint();
    public PointF midPoint = new PointF();
    public float oldDistance = 1f;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MakeupPhotoFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Brings the image position and scale up to date with the matrix before drawing. */
    public void prepareDraw() {
        syncFromMatrix();
    }

    /** A two-finger zoom starts: it scales from the current distance around the midpoint. */
    public void onZoomStart() {
        scaleBase = oldDistance;
        pivot.set(midPoint);
    }
}
