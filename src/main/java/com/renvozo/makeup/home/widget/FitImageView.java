/*
 * Draws an ImageView's drawable by its own fit rule once a FitScaleType other than UNDEFINED is
 * set, either from the layout attribute read in the constructor or through setFitScaleType. When a
 * type is set, onDraw skips ImageView's drawing and fitDrawable sizes the drawable against the
 * view minus padding, anchored at the top-left padding corner. For the two fit-width types under
 * an AT_MOST height, onMeasure makes the view exactly as tall as the drawable scaled to the width.
 * With no type set, or no drawable, plain ImageView behaviour applies.
 */
package com.renvozo.makeup.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.makeup.R;

public class FitImageView extends ImageView {

    public enum FitScaleType {
        UNDEFINED(-1),
        FIT_WIDTH_START(0),
        FIT_WIDTH_END_IF_INNER(2),
        FIT_CROP_START(1);

        private int mType;

        FitScaleType(int type) {
            mType = type;
        }

        /**
         * Matches by the stored number, not declaration order, so 1 gives FIT_CROP_START and 2
         * gives FIT_WIDTH_END_IF_INNER. Any number not listed, such as 5, yields UNDEFINED rather
         * than null.
         */
        public static FitScaleType setType(int type) {
            for (FitScaleType to : FitScaleType.values()) {
                if (to.mType == type) {
                    return to;
                }
            }
            return UNDEFINED;
        }

        public int getType() {
            return mType;
        }
    }

    private FitImageView.FitScaleType scaleType;

    public FitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads index 0 of the styleable array with a default of -1, which maps to UNDEFINED.
        // Without attrs the field stays null, which isScaleTypeSet treats as unset too.
        if (attrs != null) { // get user setting fit type.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FitImageView);
            scaleType = FitImageView.FitScaleType.setType(ta.getInt(0, FitImageView.FitScaleType.UNDEFINED.getType()));
            ta.recycle();
        }
    }

    /**
     * Rewrites the drawable's bounds for the current view size and returns it ready to draw. Each
     * ratio is the available size over the intrinsic size.
     */
    private Drawable fitDrawable() {
        Drawable drawable = getDrawable();
        Rect bounds = drawable.getBounds();
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        int validWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int validHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        double widthRatio = validWidth * 1.0 / intrinsicWidth;
        double heightRatio = validHeight * 1.0 / intrinsicHeight;
        double scale;
        switch (scaleType) {
            // The larger ratio makes the drawable cover both directions and overflow in one. For
            // 300x400 space and a 100x50 drawable the ratios are 3 and 8, giving 800x400 bounds
            // from the top-left.
            case FIT_CROP_START:
                scale = Math.max(widthRatio, heightRatio);
                bounds.left = getPaddingLeft();
                bounds.right = (int) (bounds.left + scale * intrinsicWidth);
                bounds.top = getPaddingTop();
                bounds.bottom = (int) (bounds.top + scale * intrinsicHeight);
                break;

            case FIT_WIDTH_END_IF_INNER:
                bounds.left = getPaddingLeft();
                bounds.right = bounds.left + validWidth;
                // The space left below the width-fitted drawable. With 300x400 space and a 100x50
                // drawable the scaled height is 150 and the gap is 250, so the drawable sits at
                // the bottom. A zero or negative gap pins it to the top.
                double gap = validHeight - intrinsicHeight * widthRatio;
                if (gap <= 0) {
                    bounds.top = getPaddingTop();
                } else {
                    bounds.top = (int) Math.ceil(gap + getPaddingTop());
                }
                bounds.bottom = (int) (bounds.top + intrinsicHeight * widthRatio);
                break;

            // Also covers any other constant that reaches this switch. Width fills the space and
            // height follows the width ratio: 300 wide gives 150 for a 100x50 drawable.
            case FIT_WIDTH_START:
            default:
                bounds.left = getPaddingLeft();
                bounds.right = bounds.left + validWidth;
                bounds.top = getPaddingTop();
                bounds.bottom = (int) (bounds.top + widthRatio * intrinsicHeight);
                break;
        }
        drawable.setBounds(bounds);
        return drawable;
    }

    private boolean isScaleTypeSet() {
        return scaleType != null && scaleType != FitImageView.FitScaleType.UNDEFINED;
    }

    public FitScaleType getFitScaleType() {
        return scaleType;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isScaleTypeSet() && getDrawable() != null) {
            fitDrawable().draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an AT_MOST height, fit-width types size the view exactly to the drawable
        // scaled to the available width.
        if (isScaleTypeSet() && getDrawable() != null) {
            // Example: 300 available and a 100x50 drawable give an exact 300x150 measure. EXACTLY
            // or UNSPECIFIED heights, and FIT_CROP_START, go to ImageView's measuring unchanged.
            int usableWidth = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            if (heightMode == MeasureSpec.AT_MOST) {
                if (scaleType == FitImageView.FitScaleType.FIT_WIDTH_START
                        || scaleType == FitImageView.FitScaleType.FIT_WIDTH_END_IF_INNER) {
                    int intrinsicWidth = getDrawable().getIntrinsicWidth();
                    int intrinsicHeight = getDrawable().getIntrinsicHeight();
                    double widthRatio = 1.0 * usableWidth / intrinsicWidth;
                    int usableHeight = (int) (widthRatio * intrinsicHeight);

                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(usableWidth, MeasureSpec.EXACTLY);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(usableHeight, MeasureSpec.EXACTLY);
                    setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setFitScaleType(FitImageView.FitScaleType scaleType) {
        // Only a redraw is requested; the height from onMeasure is recomputed on the next layout
        // pass.
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            invalidate();
        }
    }
}
