package com.renvozo.makeupcore.widget.ratio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout kept at a width:height ratio. With the width as the depending side (0, the
 * default) the height follows the measured width; with the height (1) the width follows the
 * height. No ratio set: measured as a plain RelativeLayout.
 */
public class RatioRelativeLayout extends RelativeLayout {
    public static final int DEPEND_WIDTH = 0;
    public static final int DEPEND_HEIGHT = 1;

    private int ratioWidth;
    private int ratioHeight;
    private int dependSide = DEPEND_WIDTH;

    public RatioRelativeLayout(Context context) {
        super(context);
    }

    public RatioRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    public void setDependSide(int dependSide) {
        this.dependSide = dependSide;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth <= 0 || ratioHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        if (dependSide == DEPEND_HEIGHT) {
            int height = View.MeasureSpec.getSize(heightMeasureSpec);
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(height * ratioWidth / ratioHeight, View.MeasureSpec.EXACTLY);
        } else {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(width * ratioHeight / ratioWidth, View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
