/*
 * Shows a dialog with a looping guide animation in which a hand image slides down and back over a
 * PathRubberView while its positions are traced into a Path passed to that view as its mask.
 * onCreateView inflates the layout, and initViews measures the rubber view, derives a scale from
 * its width and builds the animator. onViewCreated then starts the animation and sizes the window,
 * and onDestroyView stops it and releases the rubber view. maskPath and needMoveTo are shared by
 * the animator listeners, startAnimation and stopAnimation, and each of these clears the path so
 * the next traced point opens a new subpath.
 */
package com.renvozo.makeup.beauty.v3.haircolor.activity;

import android.animation.Animator;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Path;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.common.widget.PathRubberView;
import com.renvozo.makeupcore.widget.CommonCloseLinerLayout;

public class HairColorGuideDialog extends DialogFragment {
    private PathRubberView rubberView;
    private ImageView handImage;
    private ObjectAnimator guideAnimator;
    private int viewWidth;
    private int viewHeight;
    /**
     * Keyframe offsets are written for a 590-wide view and multiplied by this; a measured width of
     * 295 px gives 0.5, so the 130 offset becomes 65 px.
     */
    private float scale;//相对590宽度的缩放比例

    public HairColorGuideDialog() {

    }

    /**
     * Accumulates the hand's translation points one frame at a time; it is cleared on every
     * repeat, start and stop.
     */
    private Path maskPath = new Path();
    /**
     * When true, the next recorded point begins a subpath with moveTo instead of joining the
     * previous point with lineTo.
     */
    private boolean needMoveTo = true;


    private void initViews(View view) {

        rubberView = (PathRubberView) view.findViewById(R.id.beauty_adjust_rubber_v);

        rubberView.setBackgroundResource(R.drawable.v3_beauty_hair_color_guide_after_ic);
        Bitmap needResultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.v3_beauty_hair_color_guide_before_ic);
        rubberView.setResultBitmap(needResultBitmap);


        handImage = (ImageView) view.findViewById(R.id.beauty_adjust_rubber_iv_hand);

        // UNSPECIFIED specs let the rubber view report its natural size before any layout pass, so
        // scale is known while the view is still being created.
        int mwt = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int mht = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        rubberView.measure(mwt, mht);
        viewHeight = rubberView.getMeasuredHeight();
        viewWidth = rubberView.getMeasuredWidth();

        scale = viewWidth / 590f;

        buildAnimator();
    }


    private void buildAnimator() {
        // Over the 2400 ms cycle the hand fades in during the first 10% (240 ms), stays opaque
        // until 50%, fades out by 80% and stays hidden to the end.
        PropertyValuesHolder alphaKeyFrame = PropertyValuesHolder.ofKeyframe("alpha",
                Keyframe.ofFloat(0, 0),Keyframe.ofFloat(0.1f, 1), Keyframe.ofFloat(0.5f, 1),
                Keyframe.ofFloat(0.8f, 0), Keyframe.ofFloat(1, 0));

        // Y holds at 130 while fading in, slides to 475 by 50% (1200 ms), holds while fading out,
        // and returns to 130 in the final 20% while invisible, all multiplied by scale.
        PropertyValuesHolder positionKeyFrame = PropertyValuesHolder.ofKeyframe("translationY",
                Keyframe.ofFloat(0,130f * scale), Keyframe.ofFloat(0.1f, 130f * scale),
                Keyframe.ofFloat(0.5f, 475f * scale), Keyframe.ofFloat(0.8f, 475f * scale),
                Keyframe.ofFloat(1,130f * scale));

        guideAnimator =
                ObjectAnimator.ofPropertyValuesHolder(handImage, alphaKeyFrame,
                        positionKeyFrame);
        guideAnimator.setDuration(2400);
        guideAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        guideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                handImage.setVisibility(View.VISIBLE);
                // Only Y is animated, so X is pinned at 400 scaled and the traced stroke is a
                // vertical line.
                handImage.setTranslationX(400f * scale);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                // Each new cycle clears the trace so the stroke is drawn again from the top rather
                // than piling on the previous one.
                needMoveTo = true;
                if (maskPath != null) {
                    maskPath.reset();
                    rubberView.setMaskPath(maskPath);
                }
            }
        });

        guideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float currentX = handImage.getTranslationX();
                float currentY = handImage.getTranslationY();
                // Skips the zeroed position left by startAnimation and stopAnimation, so the path
                // never begins at the view's origin.
                if (currentX == 0 || currentY == 0) return;

                if (needMoveTo) {
                    needMoveTo = false;
                    maskPath.moveTo(currentX, currentY);
                } else {
                    maskPath.lineTo(currentX, currentY);
                }

                rubberView.setMaskPath(maskPath);
            }
        });
        // The delay applies to the first start; later repeats follow each other without it.
        guideAnimator.setStartDelay(500);
    }

    /**
     * Resets the hand to the origin and clears the trace before starting, and rebuilds the
     * animator if none exists; it relies on initViews having set handImage and rubberView.
     */
    public void startAnimation() {

        needMoveTo = true;
        if (maskPath != null) {
            maskPath.reset();
            handImage.setTranslationX(0);
            handImage.setTranslationY(0);
            rubberView.setMaskPath(maskPath);
        }
        if (guideAnimator != null) {
            guideAnimator.start();
        } else {
            buildAnimator();
            guideAnimator.start();
        }
    }

    /**
     * Does nothing if the animator was never built; otherwise it cancels the loop, hides the hand
     * and clears the mask.
     */
    public void stopAnimation() {
        if (guideAnimator != null) {
            guideAnimator.cancel();
            needMoveTo = true;
            handImage.setTranslationX(0);
            handImage.setTranslationY(0);
            handImage.setVisibility(View.GONE);
            if (maskPath != null) {
                maskPath.reset();
                rubberView.setMaskPath(maskPath);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BeautyCommonDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.beauty_help_adjust_hair_layout, container, false);
        // Must run here, before onViewCreated calls startAnimation, because it creates the views
        // and the animator that call uses.
        initViews(view);
        ((CommonCloseLinerLayout) view.findViewById(R.id.common_dialog_close_ll))
                .setOnCloseListener(new CommonCloseLinerLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                        HairColorGuideDialog.this.dismiss();
                    }
                });
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the loop before release so the update listener no longer feeds paths to the rubber
        // view.
        stopAnimation();
        if (rubberView != null) {
            rubberView.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startAnimation();

        Window window = getDialog().getWindow();
        window.setWindowAnimations(R.style.MakeupDialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is fixed at 295 by 437 dp rather than wrapping its content.
        lp.width = ScreenUtil.dipToPx(295f);
        lp.height = ScreenUtil.dipToPx(437f);
        window.setAttributes(lp);
        getDialog().setCancelable(true);
        getDialog().setCanceledOnTouchOutside(true);
    }
}
