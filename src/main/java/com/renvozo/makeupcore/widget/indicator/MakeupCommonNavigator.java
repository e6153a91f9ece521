package com.renvozo.makeupcore.widget.indicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling row of titles with an indicator drawn over them, built from a
 * CommonNavigatorAdapter (again whenever the adapter says its data changed). In adjust mode the
 * titles share the width equally; otherwise each takes its own width and the row scrolls. A
 * selected title is scrolled into view: with previewAdjacentTitle together with its neighbours,
 * otherwise centred. With followTouch the row also follows the pager while it is dragged.
 */
public class MakeupCommonNavigator extends FrameLayout implements IPagerNavigator {
    private CommonNavigatorAdapter adapter;
    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<Rect> titleBounds = new ArrayList<>();
    private boolean followTouch = true;
    private boolean previewAdjacentTitle;
    private boolean adjustMode;
    private int selectedIndex;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            build();
        }
    };

    public MakeupCommonNavigator(Context context) {
        super(context);
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setPreviewAdjacentTitle(boolean previewAdjacentTitle) {
        this.previewAdjacentTitle = previewAdjacentTitle;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        build();
    }

    /** The title at index, null when there is none (yet). */
    public IPagerTitleView getPagerTitleView(int index) {
        if (titleContainer == null || index < 0 || index >= titleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) titleContainer.getChildAt(index);
    }

    private int count() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private void build() {
        removeAllViews();
        titleBounds.clear();
        indicator = null;
        scrollView = new HorizontalScrollView(getContext());
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(adjustMode);
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        content.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View title = (View) adapter.getTitleView(getContext(), i);
                titleContainer.addView(title, adjustMode
                        ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                        : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            }
            indicator = adapter.getIndicator(getContext());
            if (indicator instanceof View) {
                content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
        scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (count() > 0) {
            selectedIndex = Math.min(selectedIndex, count() - 1);
            markSelected(selectedIndex);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) {
            return;
        }
        titleBounds.clear();
        for (int i = 0; i < count(); i++) {
            View title = titleContainer.getChildAt(i);
            titleBounds.add(new Rect(title.getLeft(), title.getTop(), title.getRight(), title.getBottom()));
        }
        if (indicator != null) {
            indicator.onPositionDataProvide(titleBounds);
            indicator.onPageScrolled(selectedIndex, 0, 0);
        }
    }

    private void markSelected(int index) {
        for (int i = 0; i < count(); i++) {
            if (i == index) {
                getPagerTitleView(i).onSelected(i, count());
            } else {
                getPagerTitleView(i).onDeselected(i, count());
            }
        }
    }

    private void scrollTo(int index, float offset) {
        if (scrollView == null || index < 0 || index >= titleBounds.size()) {
            return;
        }
        Rect bounds = titleBounds.get(index);
        if (previewAdjacentTitle) {
            int start = index > 0 ? titleBounds.get(index - 1).left : bounds.left;
            int end = index < titleBounds.size() - 1 ? titleBounds.get(index + 1).right : bounds.right;
            if (start < scrollView.getScrollX()) {
                scrollView.smoothScrollTo(start, 0);
            } else if (end > scrollView.getScrollX() + scrollView.getWidth()) {
                scrollView.smoothScrollTo(end - scrollView.getWidth(), 0);
            }
        } else {
            float center = bounds.centerX();
            if (offset > 0 && index + 1 < titleBounds.size()) {
                center += (titleBounds.get(index + 1).centerX() - center) * offset;
            }
            scrollView.smoothScrollTo((int) (center - scrollView.getWidth() / 2f), 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) {
            indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (position >= 0 && position < count()) {
            getPagerTitleView(position).onLeave(position, count(), positionOffset, true);
            if (position + 1 < count()) {
                getPagerTitleView(position + 1).onEnter(position + 1, count(), positionOffset, true);
            }
            if (followTouch) {
                scrollTo(position, positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        selectedIndex = position;
        markSelected(position);
        if (indicator != null) {
            indicator.onPageSelected(position);
        }
        scrollTo(position, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (indicator != null) {
            indicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onAttachToMagicIndicator() {
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
    }

    @Override
    public void notifyDataSetChanged() {
        build();
    }
}
