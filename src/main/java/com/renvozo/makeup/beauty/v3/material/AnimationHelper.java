/*
 * Builds two reusable view animations: a one-shot pop-in that shrinks a view from 2.5x to normal
 * size while fading it in, then fades it out, and a LayoutTransition that fades children in and
 * out as they are added to or removed from a ViewGroup. Neither method starts anything: the caller
 * starts the returned animator, and the transition runs by itself once it is installed.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.animation.Keyframe;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.ViewGroup;

public class AnimationHelper {

    public static ObjectAnimator createAlphaScaleAnimator(View target) {
        // Over the 800 ms duration the view reaches full opacity at 12.5% (100 ms) and stays
        // opaque until 62.5% (500 ms). It then fades out over the last 300 ms.
        PropertyValuesHolder alphaFrames = PropertyValuesHolder.ofKeyframe("alpha", new Keyframe[]{Keyframe.ofFloat(0.0f, 0.0f), Keyframe.ofFloat(0.125f, 1.0f), Keyframe.ofFloat(0.625f, 1.0f), Keyframe.ofFloat(1.0f, 0.0f)});

        PropertyValuesHolder xFrames = PropertyValuesHolder.ofKeyframe("scaleX", new Keyframe[]{Keyframe.ofFloat(0.0f, 2.5f), Keyframe.ofFloat(0.125f, 1.0f), Keyframe.ofFloat(1.0f, 1.0f)});
        PropertyValuesHolder yFrames = PropertyValuesHolder.ofKeyframe("scaleY", new Keyframe[]{Keyframe.ofFloat(0.0f, 2.5f), Keyframe.ofFloat(0.125f, 1.0f), Keyframe.ofFloat(1.0f, 1.0f)});
        ObjectAnimator alphaScaleAnimation = ObjectAnimator.ofPropertyValuesHolder(target, new PropertyValuesHolder[]{alphaFrames, xFrames, yFrames});
        alphaScaleAnimation.setDuration(800);
        return alphaScaleAnimation;
    }

    public static void setupLayoutTransition(ViewGroup target) {
        LayoutTransition transition = new LayoutTransition();

        // The null target is allowed because LayoutTransition sets each added or removed child as
        // the target; index 3 is DISAPPEARING and index 2 is APPEARING.
        ObjectAnimator disappearingAnim = ObjectAnimator.ofFloat(null, "alpha", new float[]{1.0f, 0.0f});
        disappearingAnim.setDuration(200);
        transition.setAnimator(3, disappearingAnim);

        ObjectAnimator addingAnim = ObjectAnimator.ofFloat(null, "alpha", new float[]{0.0f, 1.0f});
        addingAnim.setDuration(200);
        transition.setAnimator(2, addingAnim);

        target.setLayoutTransition(transition);
    }
}
