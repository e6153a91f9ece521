package com.renvozo.makeupcore.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * A line along the bottom under the selected title, sliding between titles as the pager moves.
 * In MODE_MATCH_EDGE it spans the title; in MODE_INSET (3, what the app uses) the title less
 * xOffset on each side (a negative offset makes it wider). It is painted in the indicator colour,
 * or drawn with the indicator drawable when one is set. Subclasses may adjust each frame's rect
 * in adjustIndicatorRect. The adjacent gap is kept as given; the line does not use it.
 */
public class MakeupLinePagerIndicator extends View implements IPagerIndicator {
    public static final int MODE_MATCH_EDGE = 0;
    public static final int MODE_INSET = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Rect> titleBounds = new ArrayList<>();
    private final Rect lineRect = new Rect();
    private int mode = MODE_MATCH_EDGE;
    private float xOffset;
    private float indicatorHeight;
    private int adjacentGap;
    private Drawable indicatorDrawable;

    public MakeupLinePagerIndicator(Context context) {
        super(context);
        indicatorHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setXOffset(float xOffset) {
        this.xOffset = xOffset;
    }

    public void setIndicatorHeight(float indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
    }

    public void setAdjacentGap(int adjacentGap) {
        this.adjacentGap = adjacentGap;
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
    }

    public Drawable getIndicatorDrawable() {
        return indicatorDrawable;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
    }

    /**
     * Called for every frame with the line's rect, which may be changed. index/p: the title the
     * pager leaves and how much of it is still shown (1 at rest); nextIndex/nextP: the title it
     * moves to and how much of that is shown. shouldBeInnerClipPosition: index is still the
     * nearer one.
     */
    public void adjustIndicatorRect(int index, float p, int nextIndex, float nextP, Rect targetRect,
                                    boolean shouldBeInnerClipPosition) {
    }

    private int edge(Rect bounds, boolean left) {
        float inset = mode == MODE_INSET ? xOffset : 0;
        return Math.round(left ? bounds.left + inset : bounds.right - inset);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (titleBounds.isEmpty() || position < 0) {
            return;
        }
        Rect current = titleBounds.get(Math.min(position, titleBounds.size() - 1));
        Rect next = titleBounds.get(Math.min(position + 1, titleBounds.size() - 1));
        int left = edge(current, true) + Math.round((edge(next, true) - edge(current, true)) * positionOffset);
        int right = edge(current, false) + Math.round((edge(next, false) - edge(current, false)) * positionOffset);
        lineRect.set(left, Math.round(getHeight() - indicatorHeight), right, getHeight());
        adjustIndicatorRect(position, 1 - positionOffset, position + 1, positionOffset, lineRect, positionOffset < 0.5f);
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<Rect> bounds) {
        titleBounds.clear();
        titleBounds.addAll(bounds);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lineRect.isEmpty()) {
            return;
        }
        if (indicatorDrawable != null) {
            indicatorDrawable.setBounds(lineRect);
            indicatorDrawable.draw(canvas);
        } else {
            canvas.drawRect(lineRect, paint);
        }
    }
}
