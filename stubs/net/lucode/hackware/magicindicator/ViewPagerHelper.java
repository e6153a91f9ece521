/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), a JitPack-hosted tab indicator
 * library not served by Maven Central: only the members the app calls, written from its callers.
 */
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

/** Passes a ViewPager's page events to a MagicIndicator. */
public class ViewPagerHelper {

    public static void bind(final MagicIndicator magicIndicator, ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                magicIndicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                magicIndicator.onPageScrollStateChanged(state);
            }
        });
    }
}
