/*
 * Sizes and rotates a TextureView that shows video so the frame keeps its aspect ratio inside the
 * view. fitVideo sets a letterboxing transform matrix directly. rotateTo animates the view's
 * rotation and scale together over 500 ms, using three property animators that the constructor
 * builds once and each new AnimatorSet reuses. The animating flag, set by the set's start and end
 * callbacks, works with the stored targetRotation: rotateTo drops a request while a turn is
 * running, or when the target matches the last one accepted.
 */
package com.renvozo.makeup.share.ar.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Matrix;
import android.support.annotation.Nullable;
import android.view.TextureView;

import com.renvozo.library.util.Debug.Debug;

/**
 * 对TextureView进行动画操作的封装类
 * 
 */
public class TextureViewAnimator {

    private TextureView textureView;
    private AnimatorSet animatorSet;
    private boolean animating = false;
    private ObjectAnimator rotationAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;
    /**
     * Holds the last angle accepted by rotateTo, stored before the animation runs. It starts at 0,
     * so a first call asking for 0 does nothing.
     */
    private int targetRotation = 0;

    public TextureViewAnimator(@Nullable TextureView textureView) {
        this.textureView = textureView;

        rotationAnimator = new ObjectAnimator();
        rotationAnimator.setTarget(textureView);
        rotationAnimator.setPropertyName("rotation");

        scaleXAnimator = new ObjectAnimator();
        scaleXAnimator.setTarget(textureView);
        scaleXAnimator.setPropertyName("scaleX");

        scaleYAnimator = new ObjectAnimator();
        scaleYAnimator.setTarget(textureView);
        scaleYAnimator.setPropertyName("scaleY");
    }

    /**
     * Cancelling an AnimatorSet also delivers onAnimationEnd, which clears animating so that the
     * next rotateTo is accepted.
     */
    public void cancelAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    public void fitVideo(int videoWidth, int videoHeight) { // 调整视频比例
        final int width = textureView.getWidth();
        final int height = textureView.getHeight();
        final float videoRatio = videoHeight * 1.0f / videoWidth;

        float newWidth;
        float newHeight;
        // Fits the video inside the view: if the view is taller than the video would be at full
        // width, the width is kept and the height shrinks; otherwise the height is kept. For
        // example, a 1080x1080 view with 1280x720 video gives a ratio of 0.5625; 1080 > 607.5, so
        // the frame is 1080x607.5 with yOff 236.25.
        if (height > width * videoRatio) {
            newWidth = width;
            newHeight = width * videoRatio;
        } else {
            newWidth = height / videoRatio;
            newHeight = height;
        }
        float xOff = (width - newWidth) / 2;
        float yOff = (height - newHeight) / 2;
        Debug.a("XJQ", "video=" + videoWidth + "x" + videoHeight + " view=" + width + "x" + height + " newView=" + newWidth + "x" + newHeight
                + " off=" + xOff + "," + yOff);

        //计算matrix
        Matrix matrix = new Matrix();
        textureView.getTransform(matrix);
        // setScale replaces whatever getTransform loaded, so the matrix never accumulates over
        // calls. The scale is relative to the view size because a TextureView stretches its
        // content to fill its bounds.
        matrix.setScale(newWidth / width, newHeight / height);
        matrix.postTranslate(xOff, yOff);
        textureView.setTransform(matrix);
    }

    public void rotateTo(int targetRotation, int videoWidth, int videoHeight) {
        if (this.targetRotation != targetRotation) {
            if (!animating) {
                this.targetRotation = targetRotation;
                //根据目标角度、真实尺寸和父容器尺寸来调整videoView的尺寸缩放、旋转
                if (textureView.getRotation() % 360 == 0) {
                    rotationAnimator.setFloatValues(0.0f, this.targetRotation);
                } else {
                    if (textureView.getRotation() < 0.0f) {
                        //一开始就是负数角度，直接把目标角度设为负数即可
                        if (textureView.getRotation() <= -270.0f) {
                            rotationAnimator.setFloatValues(textureView.getRotation(), this.targetRotation < 0 ? this.targetRotation
                                    : this.targetRotation - 360);
                        } else {
                            rotationAnimator.setFloatValues(textureView.getRotation(), this.targetRotation <= 0 ? this.targetRotation
                                    : this.targetRotation - 360);
                        }

                    } else {
                        //一开始就是正数
                        if (textureView.getRotation() >= 270.0f) {
                            //            init角度大于等于270度
                            rotationAnimator.setFloatValues(textureView.getRotation(), this.targetRotation > 0 ? this.targetRotation
                                    : this.targetRotation + 360);
                        } else {
                            rotationAnimator.setFloatValues(textureView.getRotation(), this.targetRotation >= 0 ? this.targetRotation
                                    : this.targetRotation + 360);
                        }
                    }
                }

                float scale = 1.0f;
                // Odd quarter turns (90, 270, -90) put the video on its side, so it is scaled to
                // fit the swapped dimensions; even turns go back to scale 1. The division is
                // integer, so 45 counts as zero quarters. For example, a 1080x1920 view with
                // 1080x1920 video gives a first ratio of 1 and a fitted height of 1920, then
                // min(1080/1920, 1920/1080) gives 0.5625.
                int quarters = this.targetRotation / 90;
                if (Math.abs(quarters) % 2 == 1) {
                    //竖屏,90、270度
                    //比较视频与视频view的宽高比例,取小的比例,例如宽度比例缩放视频，计算出缩放后视频高度，再对比高度缩放视频
                    float widthRatio = textureView.getWidth() * 1.0f / videoWidth;
                    float heightRatio = textureView.getHeight() * 1.0f / videoHeight;
                    float ratio = Math.min(widthRatio, heightRatio);
                    float videoViewHeight = ratio * videoHeight;
                    ratio = Math.min((textureView.getWidth() * 1.0f) / videoViewHeight, (textureView.getHeight() * 1.0f)
                            / (videoWidth * ratio));
                    scale = ratio;
                }
                scaleXAnimator.setFloatValues(textureView.getScaleX(), scale);
                scaleYAnimator.setFloatValues(textureView.getScaleY(), scale);

                animatorSet = new AnimatorSet();
                animatorSet.setDuration(500);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        animating = false;
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        animating = true;
                    }


                });
                animatorSet.play(rotationAnimator).with(scaleXAnimator).with(scaleYAnimator);
                animatorSet.start();
            }
        }
    }
}
