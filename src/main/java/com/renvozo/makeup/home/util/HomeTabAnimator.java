/*
 * Animates an overlay copy of a HomeTabLayout so a tab seems to press in and then burst open. For
 * firstDuration ms the icon background, tab background and icon shrink to 0.8. After that, both
 * backgrounds grow to cover the screen's far top corner, while the icon doubles and moves to the
 * visible frame's centre. prepareAnimations measures positions on the real tab layout and applies
 * the sets to the matching views of the overlay. start() hides the real views until the icon set
 * ends and then calls the finish listener; hide() clears the held final frames.
 */
package com.renvozo.makeup.home.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.home.widget.HomeTabLayout;
import com.renvozo.makeup.util.NetworkInfoUtil;
import com.renvozo.makeupcore.animation.AnimationListenerAdapter;

public class HomeTabAnimator {
    public static int firstDuration = 150;
    public static int secondDuration = 200;

    private AnimationSet tabBgAnimation;
    private AnimationSet iconBgAnimation;
    private AnimationSet iconAnimation;
    private HomeTabLayout tabLayout;
    private HomeTabLayout tabOverlay;

    public interface OnTabFinishListener {
        void onFinish();
    }

    private OnTabFinishListener finishListener;

    public HomeTabAnimator(HomeTabLayout tabLayout, HomeTabLayout tabOverlay) {
        this.tabLayout = tabLayout;
        this.tabOverlay = tabOverlay;

    }

    private void prepareAnimations() {
        int[] array = new int[2];
        tabLayout.getTabBgIV().getLocationOnScreen(array);
        // Positions the overlay at the real tab background's screen coordinates through
        // RelativeLayout margins. The overlay's params must be RelativeLayout.LayoutParams or this
        // cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tabOverlay.getLayoutParams();
        lp.leftMargin = array[0];
        lp.topMargin = array[1];
        tabOverlay.setLayoutParams(lp);

        int screenWidth = ScreenUtil.getScreenWidth();
        int contentHeight = NetworkInfoUtil.getVisibleFrameHeight(tabLayout);
        float scaleValue = 0;

        // Half the icon background's width serves as both its radius and its centre offset on each
        // axis. The view must already be laid out, otherwise the width is 0.
        float bgCenterX = (float) tabLayout.getIconBgCIV().getWidth() / 2;

        int bgLeft = 0;
        int bgTop = 0;

        tabLayout.getIconBgCIV().getLocationOnScreen(array);
        // The array is reused, so bgLeft and bgTop come from the icon background, not the tab
        // background positioned above.
        bgLeft = array[0];
        bgTop = array[1];

        double distance;
        // grow the background far enough to reach the top corner on the opposite side
        if (bgLeft + bgCenterX <= screenWidth / 2) {
            distance = Math.pow(screenWidth - bgLeft - bgCenterX, 2) + Math.pow(bgTop + bgCenterX, 2);
        } else {
            distance = Math.pow(bgLeft + bgCenterX, 2) + Math.pow(bgTop + bgCenterX, 2);
        }
        // Example: a 100 px icon background at (900, 1700) on a 1080 px screen has its centre at x
        // 950, past the middle. Its distance to the top-left corner is √(950² + 1750²) ≈ 1991 px,
        // and the scale is 1991 / 50 / 0.8 ≈ 49.8. Composed with the held 0.8 shrink, the radius
        // ends near 1991 px.
        scaleValue = (float) (Math.sqrt(distance) / bgCenterX / 0.8f);

        Animation iconBgShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        iconBgShrink.setDuration(firstDuration);
        Animation iconBgExpand = new ScaleAnimation(1, scaleValue, 1, scaleValue, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        iconBgExpand.setStartOffset(firstDuration);
        iconBgExpand.setDuration(secondDuration);
        iconBgAnimation = new AnimationSet(false);
        iconBgAnimation.addAnimation(iconBgShrink);
        iconBgAnimation.addAnimation(iconBgExpand);
        iconBgAnimation.setFillAfter(true);

        Animation tabBgShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        tabBgShrink.setDuration(firstDuration);
        // The tab background uses the factor computed from the icon background's radius.
        Animation tabBgExpand = new ScaleAnimation(1, scaleValue, 1, scaleValue, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        tabBgExpand.setStartOffset(firstDuration);
        tabBgExpand.setDuration(secondDuration);
        tabBgAnimation = new AnimationSet(false);
        tabBgAnimation.addAnimation(tabBgShrink);
        tabBgAnimation.addAnimation(tabBgExpand);
        tabBgAnimation.setFillAfter(true);

        Animation iconShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        iconShrink.setDuration(firstDuration);
        // Composed with the held 0.8 shrink, the icon ends at 1.6 times its size.
        Animation iconExpand = new ScaleAnimation(1, 2.0f, 1, 2.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        iconExpand.setStartOffset(firstDuration);
        iconExpand.setDuration(secondDuration);

        array = new int[2];
        tabLayout.getIconIV().getLocationOnScreen(array);
        // Shifts the icon by the screen's half width minus its own left minus bgCenterX, and
        // likewise against half the getVisibleFrameHeight height. For example, screen 1080, icon x
        // 900 and bgCenterX 50 give 540 - 900 - 50 = -410 px.
        Animation iconMove = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, screenWidth
                / 2 - array[0] - bgCenterX, Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, contentHeight
                / 2 - array[1] - bgCenterX);
        iconMove.setStartOffset(firstDuration);
        iconMove.setDuration(secondDuration);
        iconAnimation = new AnimationSet(false);
        iconAnimation.addAnimation(iconShrink);
        iconAnimation.addAnimation(iconExpand);
        iconAnimation.addAnimation(iconMove);
        iconAnimation.setFillAfter(true);
    }

    public void start() {
        prepareAnimations();

        tabOverlay.setVisibility(View.VISIBLE);
        // The listener is on the icon set, which lasts firstDuration + secondDuration like both
        // background sets. Hiding the real tab's three views leaves only the animated copy
        // visible, and they are restored before the finish listener runs.
        iconAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                tabLayout.getIconIV().setVisibility(View.INVISIBLE);
                tabLayout.getIconBgCIV().setVisibility(View.INVISIBLE);
                tabLayout.getTabBgIV().setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tabLayout.getIconIV().setVisibility(View.VISIBLE);
                tabLayout.getIconBgCIV().setVisibility(View.VISIBLE);
                tabLayout.getTabBgIV().setVisibility(View.VISIBLE);
                iconAnimation.setAnimationListener(null);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });

        tabOverlay.getIconIV().startAnimation(iconAnimation);
        tabOverlay.getIconBgCIV().startAnimation(iconBgAnimation);
        tabOverlay.getTabBgIV().startAnimation(tabBgAnimation);
    }

    public void setFinishListener(OnTabFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void hide() {
        // Does nothing once the overlay is GONE. Clearing the animations drops the fillAfter
        // frames, so the next start() begins from unscaled views.
        if (tabOverlay.getVisibility() != View.GONE) {
            tabOverlay.getIconIV().clearAnimation();
            tabOverlay.getIconBgCIV().clearAnimation();
            tabOverlay.getTabBgIV().clearAnimation();
            tabOverlay.setVisibility(View.GONE);
        }

    }
}
