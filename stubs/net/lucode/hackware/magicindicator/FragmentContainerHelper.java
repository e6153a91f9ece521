package net.lucode.hackware.magicindicator;

import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;

/**
 * Stand-in for the MagicIndicator library (not served): drives an indicator without a ViewPager.
 * handlePageSelected(index, true) moves the indicator over `duration` ms, false jumps.
 */
public class FragmentContainerHelper {
    private final MagicIndicator magicIndicator;
    private int duration = 150;
    private int lastIndex = -1;
    private ValueAnimator animator;

    public FragmentContainerHelper(MagicIndicator magicIndicator) {
        this.magicIndicator = magicIndicator;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void handlePageSelected(final int index, boolean smooth) {
        if (animator != null) {
            animator.cancel();
        }
        final int from = lastIndex;
        lastIndex = index;
        magicIndicator.onPageSelected(index);
        if (!smooth || from < 0 || from == index) {
            magicIndicator.onPageScrolled(index, 0, 0);
            return;
        }
        animator = ValueAnimator.ofFloat(from, index);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float position = (Float) animation.getAnimatedValue();
                int whole = (int) Math.floor(position);
                magicIndicator.onPageScrolled(whole, position - whole, 0);
            }
        });
        magicIndicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
        animator.start();
    }
}
