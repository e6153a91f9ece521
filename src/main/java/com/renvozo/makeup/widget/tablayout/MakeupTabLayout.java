/*
 * A horizontally scrolling tab bar kept in step with a ViewPager. setViewPager rebuilds one tab
 * per adapter page inside a LinearLayout strip and registers a page listener. As pages scroll, the
 * strip's onDraw slides the indicator between the text bounds of neighbouring tabs. When a page is
 * selected, the titles are restyled and an OverScroller, advanced in computeScroll, brings the
 * tab's neighbours into view. A tab click selects its page, or only scrolls if it is already
 * current. Touch dispatch stops the parent from intercepting horizontal drags.
 */
package com.renvozo.makeup.widget.tablayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 美颜 Tab Layout
 */

public class MakeupTabLayout extends HorizontalScrollView {

    /**
     * Visible width from onSizeChanged, used by scrollToTab as the right edge of the viewport; it
     * is 0 before the first layout.
     */
    private int viewWidth;
    private final TabStrip tabStrip;

    private ViewPager viewPager;
    /**
     * Set from the adapter in populateTabs; the styling loops index tabTitles up to this count.
     */
    private int tabCount;
    private float selectedTextSize, unselectedTextSize;
    private int selectedTextColor, unselectedTextColor;
    /**
     * Chosen from styled attribute index 4 in the constructor and handed to the strip, which calls
     * prepare() on it right away.
     */
    private TabIndicator indicator;
    /**
     * Holds the animated scroll position; computeScroll copies it to the view each frame.
     */
    private OverScroller scroller;
    /**
     * Set in the constructor to 16 dp and 7 dp in pixels. At density 3 they are 48 px and 21 px.
     */
    private int tabHorizontalPadding ,tabEdgeMargin;
    private ViewParent parent;
    private boolean autoScroll = true;
    /**
     * One title view per page, in adapter order, so list index equals page position.
     */
    private List<TextView> tabTitles = new ArrayList<>();

    /**
     * While tabLayoutResId is 0, populateTabs builds each tab with createTabView instead of
     * inflating a layout.
     */
    private int tabLayoutResId, tabTextViewId;

    private final PageChangeListener pageChangeListener = new PageChangeListener();

    /**
     * Coordinates of the previous touch event, used to get move deltas in dispatchTouchEvent.
     */
    private int lastTouchX = 0;
    private int lastTouchY = 0;

    public MakeupTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakeupTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            TypedArray ta = context
                    .obtainStyledAttributes(attrs, R.styleable.MakeupTabLayout);
            // The two sizes default to 14 dp and the two colours to the tab_select and
            // tab_unselect title colours.
            selectedTextSize = ta.getDimensionPixelSize(
                    0, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
            unselectedTextSize = ta.getDimensionPixelSize(
                    1, (int) TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics()));
            selectedTextColor = ta.getColor(2,
                    ContextCompat.getColor(context, R.color.tab_select_title_color));
            unselectedTextColor = ta.getColor(3,
                    ContextCompat.getColor(context, R.color.tab_unselect_title_color));
            indicator = createIndicator(ta.getInt(4, 0));

            ta.recycle();
        }

        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setHorizontalFadingEdgeEnabled(false);
        // Fill-viewport stretches the strip to the full width, so the weighted tabs set in
        // populateTabs can share it.
        setFillViewport(true);

        scroller = new OverScroller(context, new AccelerateInterpolator());

        tabStrip = new TabStrip(context);
        tabStrip.setIndicator(indicator);
        addView(tabStrip, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Both margins come from density; for example density 2.75 gives 44 px of padding and 19
        // px of margin after truncation.
        tabHorizontalPadding = (int) (16 * getResources().getDisplayMetrics().density);
        tabEdgeMargin = (int) (7 * getResources().getDisplayMetrics().density);
    }

    /**
     * Value 1 selects the triangle; every other value, including the default 0, selects the line.
     */
    private TabIndicator createIndicator(int indicatorMode) {
        TabIndicator indicator;
        switch (indicatorMode) {
            case 1:
                indicator = new TriangleIndicator();
                break;
            default:
                indicator = new LineIndicator();
                break;
        }
        return indicator;
    }

    /**
     * Needs viewPager and its adapter to be non-null, and adds tabs without clearing the strip;
     * setViewPager clears it first. Each tab is sized to its title's measured width plus padding
     * on both sides. If every tab fits within an even share of the screen and the total is
     * narrower than the screen, the tabs are switched to equal weights.
     */
    private void populateTabs() {
        final PagerAdapter adapter = viewPager.getAdapter();

        tabCount = adapter.getCount();
        TabClickListener tabClickListener = new TabClickListener();
        tabTitles.clear();
        int screenWidth = ScreenUtil.getScreenWidth();
        // The even share of the screen width for each tab; for example, 1080 px across 4 tabs is
        // 270. It is 0 when there are no pages.
        int triggerNum = tabCount > 0 ? screenWidth / tabCount : 0;
        int totalTabWidth = 0;
        boolean isAutoFitTabWidth = true;
        for (int i = 0; i < tabCount; i++) {
            View tabView = null;
            TextView tabTitleView = null;

            if (tabLayoutResId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                tabTitleView = (TextView) tabView.findViewById(tabTextViewId);
            }

            if (tabView == null) {
                tabView = createTabView(getContext());
            }

            tabView.setOnClickListener(tabClickListener);
            // Default tabs are TextViews, so the tab itself becomes the title view.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            // Page titles must be non-null, because the title is measured through toString().
            tabTitleView.setText(adapter.getPageTitle(i));
            float len = tabTitleView.getPaint().measureText(adapter.getPageTitle(i).toString());
            // The measured text width is stored as a Float tag. TabStrip.onDraw reads it from the
            // strip child, which is this same view for default tabs.
            tabTitleView.setTag(len);
            // For example, a 90 px title with 48 px padding gives a 186 px tab.
            int width = tabHorizontalPadding * 2 +(int) len;
            // The cast requires LinearLayout params; createTabView sets them, and inflating with
            // tabStrip as parent also produces them.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
            lp.width = width;
            // The first tab gets the left edge margin and the last the right one; a single tab
            // matches i == 0 and gets only the left margin.
            if (i == 0) {
                lp.leftMargin = tabEdgeMargin;
            } else if (i == tabCount - 1) {
                lp.rightMargin = tabEdgeMargin;
            }
            totalTabWidth += width;
            // One tab wider than its even share turns off equal widths for the whole strip.
            if (isAutoFitTabWidth && triggerNum < width) {
                isAutoFitTabWidth = false;
            }

            tabStrip.addView(tabView);
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
            tabTitles.add(tabTitleView);
        }
        // For example, four 186 px tabs total 744, which is under 1080, and each is under 270, so
        // each is given width 0 and weight 1 and the tabs split the strip evenly.
        if (isAutoFitTabWidth&& totalTabWidth < screenWidth) {
            int size = tabTitles.size();
            for (int i = 0; i < size; i++) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabTitles.get(i).getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
        }

        // The current page's tab is styled as selected and the rest as unselected; onPageSelected
        // restyles them when the page changes.
        int currentItem = viewPager.getCurrentItem();
        // The range check skips styling when the current item has no tab, as with an empty
        // adapter.
        if (tabTitles != null && currentItem < tabTitles.size()) {
            tabTitles.get(currentItem).setTextColor(selectedTextColor);
            tabTitles.get(currentItem).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            tabTitles.get(currentItem).setTypeface(Typeface.DEFAULT_BOLD);
        }

        for (int i = 0; i < tabCount; i++) {
            if (i == currentItem) {
                continue;
            }
            tabTitles.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
            tabTitles.get(i).setTextColor(unselectedTextColor);
            tabTitles.get(i).setTypeface(Typeface.DEFAULT);
        }
    }

    private void scrollToTab(View view) {
        // deltaX is the tab's left edge, less its padding, measured from the visible left edge.
        // deltaX2 is its right edge, plus padding, measured the same way.
        int deltaX = view.getLeft() - getScrollX() - view.getPaddingLeft();
        int deltaX2 = view.getRight() - getScrollX() + view.getPaddingRight();
        // With scroll 400, tab left 300 and padding 48, deltaX is -148, so the strip scrolls 148
        // px left. With scroll 0, width 1080, right edge 1200 and padding 48, deltaX2 is 1248, so
        // it scrolls 168 px right.
        if (deltaX < 0) {
            scroller.startScroll(getScrollX(), 0, deltaX, 0, 500);
        } else if (deltaX2 > viewWidth) {
            scroller.startScroll(getScrollX(), 0, deltaX2 - viewWidth, 0, 500);
        }
        // Invalidating triggers computeScroll, which advances the scroller.
        invalidate();
    }

    private void scrollToTabPosition(int position) {

        // For a middle tab, the tabs on both sides are brought into view; if both calls start a
        // scroll, the second startScroll replaces the first. The first and last tabs scroll only
        // to themselves.
        if (position > 0 && position < tabCount - 1) {

            scrollToTab(tabStrip.getChildAt(position - 1));
            scrollToTab(tabStrip.getChildAt(position + 1));
        } else {
            scrollToTab(tabStrip.getChildAt(position));
        }
    }

    /**
     * Subclasses may override this, but the view must carry LinearLayout.LayoutParams for the cast
     * in populateTabs. Its size and typeface are replaced by the selection styling afterwards.
     */
    protected TextView createTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setSingleLine(true);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        textView.setLayoutParams(layoutParams);
        textView.setBackgroundResource(R.drawable.common_ripple_bound_sel);
        textView.setPadding(tabHorizontalPadding, 0, tabHorizontalPadding, 0);
        return textView;
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, each frame jumps to its current position and schedules
        // another draw, until the scroll finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(),scroller.getCurrY());
            postInvalidate();
        }

        super.computeScroll();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastTouchX;
                int deltaY = y - lastTouchY;
                if (Math.abs(deltaX) < Math.abs(deltaY)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                parent = getParent();
                parent.requestDisallowInterceptTouchEvent(true);
                break;
        }
        lastTouchX = x;
        lastTouchY = y;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Stores the width scrollToTab uses as the visible viewport.
        viewWidth = w;
    }

    public void setViewPager(ViewPager viewPager) {
        // Removing the listener from the previous pager stops it from driving this strip after the
        // switch.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        tabStrip.removeAllViews();
        this.viewPager = viewPager;
        if (viewPager != null) {
            populateTabs();
            viewPager.addOnPageChangeListener(pageChangeListener);
            // Places the indicator on the current page with no swipe offset before any page event
            // arrives.
            tabStrip.updateSelection(viewPager.getCurrentItem(), 0f);
        }
    }

    //线性布局
    static class TabStrip extends LinearLayout {
        /**
         * Shared with the outer layout's indicator and drawn in onDraw below the selected tab's
         * text.
         */
        private TabIndicator indicator;
        /**
         * Starts at 5 and is converted to pixels in the constructor, truncated to a whole number;
         * at density 3 it is 15.
         */
        private float indicatorPadding = 5f;
        /**
         * selectedPosition and selectionOffset are the page and the fraction of the swipe toward
         * the next page, set by updateSelection.
         */
        private int selectedPosition;
        private float selectionOffset;
        private final Paint dividerPaint;
        private RectF indicatorRect;

        TabStrip(Context context) {
            this(context, null);
        }

        TabStrip(Context context, AttributeSet attrs) {
            super(context, attrs);
            // LinearLayout skips onDraw by default; this turns it on so the divider and indicator
            // are painted.
            setWillNotDraw(false);
            indicatorPadding = (int) (indicatorPadding * getResources().getDisplayMetrics().density);
            dividerPaint = new Paint();
            dividerPaint.setStrokeWidth(ScreenUtil.dp2px(1.0F));
            dividerPaint.setColor(ContextCompat.getColor(context, R.color.miji_page_item_divide_color));
            setGravity(Gravity.CENTER_VERTICAL);
            indicatorRect = new RectF();
        }

        void updateSelection(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        /**
         * prepare() runs immediately, so the indicator must not be null.
         */
        public void setIndicator(TabIndicator indicator) {
            this.indicator = indicator;
            this.indicator.prepare();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int height = getHeight();

            if (getChildCount() > 0) {
                View selectedTitle = getChildAt(selectedPosition);
                // The tag must be the Float set in populateTabs; a missing tag fails the cast.
                float selectedTitleSize = ((float) selectedTitle.getTag());
                float left = selectedTitle.getLeft() + ((selectedTitle.getWidth() - selectedTitleSize) * 0.5f);
                float right = selectedTitle.getRight() - ((selectedTitle.getWidth() - selectedTitleSize) * 0.5f);
                if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                    View nextTitle = getChildAt(selectedPosition + 1);
                    float nextTitleSize = ((float) nextTitle.getTag());
                    float next = nextTitle.getLeft() + ((nextTitle.getWidth() - nextTitleSize) * 0.5f);

                    left = (int) ((selectionOffset * (next)) + ((1.0f - selectionOffset) * left));
                    right = (int) ((selectionOffset * (nextTitle.getRight() - ((nextTitle.getWidth() - nextTitleSize) * 0.5f))) + ((1.0f - selectionOffset) *
                            right));
                }
                // A 1 dp divider along the full bottom edge, drawn under the indicator.
                canvas.drawLine(0, height, getWidth(), height, dividerPaint);
                if (indicator != null) {
                    // The span is widened by indicatorPadding on each side. Top and bottom are
                    // both the strip height, so each indicator positions itself relative to the
                    // bottom edge.
                    indicatorRect.left = left - indicatorPadding;
                    indicatorRect.top = height;
                    indicatorRect.right = right + indicatorPadding;
                    indicatorRect.bottom = height;
                    indicator.draw(indicatorRect, canvas);
                }
            }
        }
    }

    /**
     * Finds the clicked tab's index by identity. A new index goes through setCurrentItem, whose
     * onPageSelected restyles the tabs and scrolls the strip. The current tab only scrolls.
     */
    private class TabClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    if (viewPager.getCurrentItem() == i) {
                        scrollToTabPosition(i);
                    } else {
                        viewPager.setCurrentItem(i);
                    }
                    return;
                }
            }
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last pager scroll state, read by onPageSelected.
         */
        private int scrollState;

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Ignores positions the strip has no tab for, such as events before tabs exist.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.updateSelection(position, positionOffset);
        }

        @Override
        public void onPageSelected(int position) {

            for (int i = 0; i < tabCount; i++) {
                if (position == i) {
                    tabTitles.get(i).setTextColor(selectedTextColor);
                    tabTitles.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                    tabTitles.get(i).setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    tabTitles.get(i).setTextColor(unselectedTextColor);
                    tabTitles.get(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
                    tabTitles.get(i).setTypeface(Typeface.DEFAULT);
                }
            }

            // The strip does not scroll while the pager is in SCROLL_STATE_DRAGGING.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE || scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                scrollToTabPosition(position);
            }
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
        }
    }
}
