/*
 * Horizontal button row that, when allowStacking is set, switches to a vertical stack once its
 * children no longer fit the available width. It switches back when the width grows again.
 * onMeasure first measures horizontally with an at-most width to detect overflow, then flips
 * orientation through setStacked and measures again with the original spec. lastWidth holds the
 * previous width so that a wider pass can retry the horizontal layout.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.renvozo.makeupcore.R;

public class ButtonBarLayout extends LinearLayout {
    private boolean allowStacking;
    /**
     * The initial value of -1 makes the first measured width count as larger than any remembered
     * one.
     */
    private int lastWidth = -1;

    public ButtonBarLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        TypedArray al = context.obtainStyledAttributes(attrs, R.styleable.ButtonBarLayout);
        this.allowStacking = al.getBoolean(R.styleable.ButtonBarLayout_allowStacking, false);
        al.recycle();
    }

    private boolean isVertical() {
        return this.getOrientation() == LinearLayout.VERTICAL;
    }

    private void setStacked(final boolean stacked) {
        // Stacked rows are right-aligned and the spacer is removed from layout. Side by side, the
        // spacer is invisible but still takes up space.
        this.setOrientation(stacked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        this.setGravity(stacked ? Gravity.RIGHT : Gravity.BOTTOM);
        final View spacer = this.findViewById(R.id.spacer);
        if (spacer != null) {
            spacer.setVisibility(stacked ? View.GONE : View.INVISIBLE);
        }
        // Moving each child from the second-last down to the first to the front reverses their
        // order: A, B, C becomes A, C, B and then C, B, A. A second call restores the original
        // order.
        for (int i = this.getChildCount() - 2; i >= 0; --i) {
            this.bringChildToFront(this.getChildAt(i));
        }
    }

    /**
     * Test whether the children width exceed our own, and therefore we should switch to the vertical
     * mode. Conditionally re-call the measure if we do change orientation.
     */
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean measure = false;
        if (this.allowStacking) {
            // A wider spec than last time may now fit the buttons side by side, so stacking is
            // undone before measuring.
            if (maxWidth > this.lastWidth && this.isVertical()) {
                this.setStacked(false);
            }
            this.lastWidth = maxWidth;
        }
        int widthMeasureSpecRevised = widthMeasureSpec;
        // An exact width is relaxed to at-most so the horizontal pass reports overflow instead of
        // squeezing the children. The measure flag then forces a final pass with the real spec.
        if (!this.isVertical() && MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            widthMeasureSpecRevised = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
            measure = true;
        }
        super.onMeasure(widthMeasureSpecRevised, heightMeasureSpec);
        if (this.allowStacking && !this.isVertical()) {
            boolean needsStacking = false;
            if (Build.VERSION.SDK_INT >= 11) {
                // Here the too-small flag in the measured state bits signals overflow. Older
                // versions instead compare the sum of child widths plus padding against maxWidth.
                final int childWidthSum = ViewCompat.getMeasuredWidthAndState(this) & ViewCompat.MEASURED_STATE_MASK;
                if (childWidthSum == ViewCompat.MEASURED_STATE_TOO_SMALL) {
                    needsStacking = true;
                }
            } else {
                int childWidthSum = 0;
                final int childCount = this.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    childWidthSum += this.getChildAt(i).getMeasuredWidth();
                }
                final int desiredWidth = childWidthSum + this.getPaddingLeft() + this.getPaddingRight();
                if (desiredWidth > maxWidth) {
                    needsStacking = true;
                }
            }
            if (needsStacking) {
                this.setStacked(true);
                measure = true;
            }
        }
        if (measure) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setAllowStacking(final boolean allowStacking) {
        if (this.allowStacking != allowStacking) {
            this.allowStacking = allowStacking;
            if (!this.allowStacking && this.getOrientation() == LinearLayout.VERTICAL) {
                this.setStacked(false);
            }
            this.requestLayout();
        }
    }
}
