package com.renvozo.hwbusinesskit.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The cover image of an HW ad. With a minimum aspect (width / height) set, its height never goes
 * above width / minAspect.
 */
public class AdvertCoverView extends ImageView {
    private float mMinAspect = 0;

    public AdvertCoverView(Context context) {
        super(context);
    }

    public AdvertCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMinAspect(float minAspect) {
        mMinAspect = minAspect;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mMinAspect > 0) {
            int width = getMeasuredWidth();
            int maxHeight = (int) (width / mMinAspect);
            if (getMeasuredHeight() > maxHeight) {
                setMeasuredDimension(width, maxHeight);
            }
        }
    }
}
