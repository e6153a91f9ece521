package com.renvozo.makeup.setting.account.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.renvozo.makeup.setting.account.countrycode.IndexScroller;

/**
 * Expandable list with a letter index on its right edge (an {@link IndexScroller} over the
 * adapter's sections) once fast scroll is enabled. In search mode the index is left out.
 */
public class IndexableExpandListView extends ExpandableListView {

    public IndexScroller indexScroller;
    private boolean searchMode;

    public IndexableExpandListView(Context context) {
        super(context);
    }

    public IndexableExpandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndexableExpandListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Turns the letter index on or off (the platform's own fast scroller stays off). */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        if (enabled) {
            if (indexScroller == null) {
                indexScroller = new IndexScroller(getContext(), this, true);
                indexScroller.onSizeChanged(getWidth(), getHeight(), 0, 0);
            }
        } else {
            indexScroller = null;
        }
    }

    public void setSearchMode() {
        searchMode = true;
    }

    private boolean hasIndex() {
        return indexScroller != null && !searchMode;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        if (indexScroller != null) {
            indexScroller.setAdapter(adapter);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (indexScroller != null) {
            indexScroller.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (hasIndex()) {
            indexScroller.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (hasIndex() && indexScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
