package com.renvozo.makeup.widget.banner;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager that pages round: with cycling on and more than one page, the pages repeat many times
 * over and the pager starts in the middle, so it can move on in either direction. The adapter
 * given and the loop page listener only ever see real positions (0..count-1).
 */
public class LoopViewPager extends ViewPager {

    /** How many times the pages repeat while cycling. */
    private static final int LOOP_FACTOR = 1000;

    private PagerAdapter realAdapter;
    private LoopAdapter loopAdapter;
    private boolean cycleable = true;
    private OnPageChangeListener loopListener;

    public LoopViewPager(Context context) {
        this(context, null);
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (loopListener != null) {
                    loopListener.onPageScrolled(toReal(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (loopListener != null) {
                    loopListener.onPageSelected(toReal(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (loopListener != null) {
                    loopListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    private int realCount() {
        return realAdapter == null ? 0 : realAdapter.getCount();
    }

    private boolean looping() {
        return cycleable && realCount() > 1;
    }

    private int toReal(int position) {
        int count = realCount();
        return count == 0 ? 0 : position % count;
    }

    public void setLoopPageChangeListener(OnPageChangeListener listener) {
        this.loopListener = listener;
    }

    public void setCycleable(boolean cycleable) {
        if (this.cycleable != cycleable) {
            int real = toReal(getCurrentItem());
            this.cycleable = cycleable;
            if (loopAdapter != null) {
                loopAdapter.notifyDataSetChanged();
                if (looping()) {
                    super.setCurrentItem(middle(real), false);
                } else {
                    setCurrentItem(real);
                }
            }
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (loopAdapter != null) {
            loopAdapter.release();
        }
        realAdapter = adapter;
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (looping()) {
            super.setCurrentItem(middle(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return realAdapter;
    }

    private int middle(int real) {
        int count = realCount();
        return count * (LOOP_FACTOR / 2) + real;
    }

    /** Real position of the page shown. */
    @Override
    public int getCurrentItem() {
        return toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (looping()) {
            int current = super.getCurrentItem();
            super.setCurrentItem(current - toReal(current) + item, smoothScroll);
        } else {
            super.setCurrentItem(item, smoothScroll);
        }
    }

    /** Moves on one page; without cycling the last page goes back to the first. */
    public void showNextPage() {
        int count = realCount();
        if (count <= 1) {
            return;
        }
        if (looping()) {
            int next = super.getCurrentItem() + 1;
            if (next >= loopAdapter.getCount()) {
                super.setCurrentItem(middle(0), false);
            } else {
                super.setCurrentItem(next, true);
            }
        } else {
            super.setCurrentItem((getCurrentItem() + 1) % count, true);
        }
    }

    /**
     * After the pager is attached again (e.g. inside a recycled list), lays its pages out afresh
     * at the page it showed.
     */
    public void refreshOnAttach() {
        if (loopAdapter != null) {
            loopAdapter.notifyDataSetChanged();
            super.setCurrentItem(super.getCurrentItem(), false);
        }
    }

    private class LoopAdapter extends PagerAdapter {
        private final PagerAdapter inner;

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        LoopAdapter(PagerAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
        }

        private void release() {
            inner.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return looping() ? inner.getCount() * LOOP_FACTOR : inner.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return inner.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            inner.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return inner.isViewFromObject(view, object);
        }

        @Override
        public float getPageWidth(int position) {
            return inner.getPageWidth(toReal(position));
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            inner.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            inner.finishUpdate(container);
        }

        @Override
        public Parcelable saveState() {
            return inner.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            inner.restoreState(state, loader);
        }
    }
}
