package com.renvozo.business.ads.core.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades the target out: alpha from 1 to 0 over the configured duration.
 */
final class FadeOutAnimator extends BaseAnimator {

    @Override
    protected ObjectAnimator createAnimator(final View target) {
        return ObjectAnimator.ofFloat(target, "alpha", 1f, 0f);
    }
}
