/*
 * Plays a two-phase press-then-burst animation on an overlay copy of a source view. For
 * firstDuration ms the background, icon and tab shrink to 0.8. For secondDuration ms after that,
 * the tab grows until it covers the screen's far top corner, while the icon enlarges and slides
 * vertically. start() builds the sets from current on-screen positions, shows the overlay, hides
 * the source until the tab set ends, then calls the finish listener. Because of fillAfter, the
 * overlay holds its last frame until hide() clears it.
 */
package com.renvozo.makeup.home.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.util.NetworkInfoUtil;
import com.renvozo.makeupcore.animation.AnimationListenerAdapter;

public class AirBubbleAnimator {
    public static int firstDuration = 150;
    public static int secondDuration = 200;

    private AnimationSet tabAnimation;
    private AnimationSet bgAnimation;
    private AnimationSet iconAnimation;
    private View overlayView;
    private View sourceView;

    private View bgView;
    private View iconView;
    private View tabView;
    private int viewSize = 0;
    private int bgSize;

    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener finishListener;

    public AirBubbleAnimator(View overlayView, View sourceView, View bgView, View iconView, View tabView, int viewSize,
                             int bgSize) {
        this.sourceView = sourceView;
        this.overlayView = overlayView;
        this.bgView = bgView;
        this.iconView = iconView;
        this.tabView = tabView;
        this.viewSize = viewSize;
        this.bgSize = bgSize;
    }

    private void prepareAnimations() {
        int[] array = new int[2];

        sourceView.getLocationOnScreen(array);
        // Puts the overlay over the source by setting its RelativeLayout margins to the source's
        // screen coordinates. The overlay's params must be RelativeLayout.LayoutParams or this
        // cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) overlayView.getLayoutParams();
        lp.leftMargin = array[0];
        lp.topMargin = array[1];
        overlayView.setLayoutParams(lp);

        int screenWidth = ScreenUtil.getScreenWidth();
        int contentHeight = NetworkInfoUtil.getVisibleFrameHeight(sourceView);

        float scaleValue = 0;

        float viewCenterX = (float) viewSize / 2;

        float bgCenterX = (float) bgSize / 2;

        // Centres the background inside the source, which is treated as square. With viewSize 120
        // and bgSize 80, the background starts 60 - 40 = 20 px right of and below the source's
        // corner.
        int bgLeft = (int) (array[0] + (viewCenterX - bgCenterX));
        int bgTop = (int) (array[1] + (viewCenterX - bgCenterX));

        double distance;

        // grow the background far enough to reach the top corner on the opposite side
        if (bgLeft + bgCenterX <= screenWidth / 2) {
            // Left half: distance from the circle centre to the screen's top-right corner. Right
            // half: distance from the circle centre to the top-left corner.
            distance = Math.pow(screenWidth - bgLeft - bgCenterX, 2) + Math.pow(bgTop + bgCenterX, 2);
        } else {
            distance = Math.pow(bgLeft + bgCenterX, 2) + Math.pow(bgTop + bgCenterX, 2);
        }
        // Example: a 1080 px screen, bgLeft 100, bgTop 1800 and bgSize 80 put the centre at x 140,
        // so the left branch gives √(940² + 1840²) ≈ 2066 px and 2066 / 40 / 0.8 ≈ 64.6. The held
        // 0.8 shrink composes with it, so the radius ends near 40 × 0.8 × 64.6 ≈ 2066 px.
        scaleValue = (float) (Math.sqrt(distance) / bgCenterX / 0.8f);

        Animation tabShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        tabShrink.setDuration(firstDuration);
        Animation tabExpand = new ScaleAnimation(1, scaleValue, 1, scaleValue, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        tabExpand.setStartOffset(firstDuration);
        tabExpand.setDuration(secondDuration);

        tabAnimation = new AnimationSet(false);
        tabAnimation.addAnimation(tabShrink);
        tabAnimation.addAnimation(tabExpand);
        tabAnimation.setFillAfter(true);

        Animation bgShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        bgShrink.setDuration(firstDuration);
        bgAnimation = new AnimationSet(false);
        bgAnimation.addAnimation(bgShrink);
        bgAnimation.setFillAfter(true);

        Animation iconShrink = new ScaleAnimation(1, 0.8f, 1, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        iconShrink.setDuration(firstDuration);
        // Composed with the held 0.8 shrink, the icon ends at 0.8 × 1.875 = 1.5 times its size.
        Animation iconExpand = new ScaleAnimation(1, 1.875f, 1, 1.875f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        iconExpand.setStartOffset(firstDuration);
        iconExpand.setDuration(secondDuration);
        // Only the y axis moves, by half the getVisibleFrameHeight height minus the source's
        // centre row. For example, height 2000, top 1500 and viewSize 120 give 1000 - 1500 - 60 =
        // -560 px, upward.
        Animation iconMove = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, contentHeight / 2 - array[1] - viewCenterX);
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

        overlayView.setVisibility(View.VISIBLE);
        // The listener sits on the tab set, which lasts firstDuration + secondDuration, as long as
        // the icon set. Hiding the source while the overlay plays leaves only the copy visible. At
        // the end the source is restored and the listener removed before the finish listener runs.
        tabAnimation.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationStart(Animation animation) {
                sourceView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sourceView.setVisibility(View.VISIBLE);
                tabAnimation.setAnimationListener(null);
                if (finishListener != null) {
                    finishListener.onFinish();
                }
            }
        });

        iconView.startAnimation(iconAnimation);
        tabView.startAnimation(tabAnimation);
        bgView.startAnimation(bgAnimation);
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void hide() {
        // Does nothing once the overlay is GONE. Clearing the animations drops the held frames, so
        // the next start() begins from unscaled views.
        if (overlayView.getVisibility() != View.GONE) {
            iconView.clearAnimation();
            tabView.clearAnimation();
            bgView.clearAnimation();
            overlayView.setVisibility(View.GONE);
        }
    }
}
