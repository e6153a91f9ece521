/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a JitPack-hosted tab indicator
 * library not served by Maven Central: only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/**
 * Drives MagicIndicators without a ViewPager (e.g. over swapped fragments): a selected page is
 * reported as selected and scrolled to, the transition taking the set duration.
 */
public class FragmentContainerHelper {
    private final MagicIndicator[] indicators;
    private int duration = 150;
    private int lastSelectedIndex = -1;

    public FragmentContainerHelper(MagicIndicator... indicators) {
        this.indicators = indicators;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }

    /** Selects index; with smooth false it is reported as an immediate change. */
    public void handlePageSelected(int index, boolean smooth) {
        if (lastSelectedIndex == index) {
            return;
        }
        lastSelectedIndex = index;
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(smooth ? ViewPager.SCROLL_STATE_SETTLING : ViewPager.SCROLL_STATE_IDLE);
            indicator.onPageSelected(index);
            indicator.onPageScrolled(index, 0f, 0);
            indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        }
    }

    public void handlePageSelected(int index) {
        handlePageSelected(index, true);
    }
}
