/*
 * Puts an ad view into its container and, depending on the render's animator type, either swaps it
 * in at once or plays one of the Animators entrance animations. Afterwards it tells the render's
 * MtbBaseLayout refresh callback that the refresh is done. playAnimator picks the path, while
 * replaceView and addViewToGroup make the view-tree changes, detaching the ad view from any
 * earlier parent first. For "fade_in" the old children stay under the new view until the fade
 * ends, giving a cross-fade. Other types clear the container first and start the animation on the
 * view's next message-queue turn.
 */
package com.renvozo.business.ads.core.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

/**
 * 动画代理
 */
public final class AdsAnimatorAgent {
    private static final boolean DEBUG = LogUtils.isEnabled;

    /**
     * 替换子视图
     *
     * @param layout   父布局
     * @param adAnimView 要添加进去的视图
     */
    private static void replaceView(final ViewGroup layout, final View adAnimView) {
        if (DEBUG) {
            LogUtils.i("AdsAnimatorAgent", "replaceView");
        }
        // Clearing first leaves the ad view as the container's only child.
        layout.removeAllViews();
        addViewToGroup(layout, adAnimView);
    }

    /**
     * 播放动画
     *
     * @param layout   待添加的视图父容器
     * @param animView 带动画的视图
     * @param render   广告信息
     */
    public static void playAnimator(final ViewGroup layout,
                                    final View animView,
                                    final DspRender render) {
        if (DEBUG) {
            LogUtils.i("AdsAnimatorAgent", "addAdViewAndPlayAnimator");
        }
        // Without a container or a view, nothing happens and no refresh notification is sent.
        if (layout == null || animView == null) {
            return;
        }
        // With no render info, the view is swapped in without animation and without notifying any
        // refresh callback.
        if (render == null) {
            replaceView(layout, animView);
            return;
        }
        final String animType = render.getAnimatorType();
        if (DEBUG) {
            LogUtils.d("AdsAnimatorAgent", "The type of animator==========" + animType);
        }
        // A type of "none", or a render flagged as not needing render, is shown at once. The flag
        // is set back to true afterwards, so the next ad played with this render is animated
        // again.
        if ("none".equals(animType) || !render.isNeedRender()) {
            if (DEBUG) {
                LogUtils.d("AdsAnimatorAgent", "Not run animator");
            }
            replaceView(layout, animView);
            notifyRefreshSuccess(render);

            // 将渲染状态复位
            render.setNeedRender(true);
            return;
        }
        if (DEBUG) {
            LogUtils.i("AdsAnimatorAgent", "view visible " + animView.getVisibility());
        }
        // 动画执行前默认隐藏视图
        animView.setVisibility(View.INVISIBLE);

        if (DEBUG) {
            LogUtils.d("AdsAnimatorAgent", "loadAnimator animator : " + animType);
        }

        // The view was just made INVISIBLE, and update listeners make it visible on the first
        // frames: for fade_in both the one passed below and the animator's own, otherwise the
        // animator's own. animType must be non-null here.
        if (animType.equals("fade_in")) {// fadeIn 动画 特殊处理
            if (DEBUG) {
                LogUtils.d("AdsAnimatorAgent", "loadAnimator animator DEF_ANIMATOR");
            }

            // The existing children are captured before the new view is added, so the removal at
            // the end takes out only the previous content. Example: with one old ad view present,
            // views holds it, the new view goes above it, and after the fade only the new view
            // remains.
            final int childCount = layout.getChildCount();
            final View[] views = new View[childCount];
            for (int i = 0; i < childCount; i++) {
                views[i] = layout.getChildAt(i);
            }

            // addView appends, so the new view is drawn above the old children while its alpha
            // rises.
            addViewToGroup(layout, animView);

            Animators.playDefault(animView, animType, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(final Animator animation) {
                    super.onAnimationCancel(animation);
                    if (DEBUG) {
                        LogUtils.d("AdsAnimatorAgent", "DEF_ANIMATOR onAnimationCancel");
                    }
                    for (final View v : views) {
                        layout.removeView(v);
                    }
                    notifyRefreshSuccess(render);
                }

                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    if (DEBUG) {
                        LogUtils.d("AdsAnimatorAgent", "DEF_ANIMATOR onAnimationEnd");
                    }
                    for (final View v : views) {
                        layout.removeView(v);
                    }
                    notifyRefreshSuccess(render);
                }
            }, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(final ValueAnimator animation) {
                    // The alpha is also set here from the animated value, alongside the
                    // ObjectAnimator's own alpha property, and visibility is restored on the first
                    // frame.
                    final float cVal = (Float) animation.getAnimatedValue();
                    // 更新值
                    animView.setAlpha(cVal);
                    // 限制可见性
                    if (animView.getVisibility() != View.VISIBLE) {
                        if (DEBUG) {
                            LogUtils.d("AdsAnimatorAgent", "DEF_ANIMATOR adView.setVisibility(View.VISIBLE)");
                        }
                        animView.setVisibility(View.VISIBLE);
                    }
                }
            });

        } else {
            if (DEBUG) {
                LogUtils.d("AdsAnimatorAgent", "loadAnimator animator : " + animType);
            }
            // Other types start from a container holding only the new view.
            replaceView(layout, animView);
            // Posting delays building the animator, which reads the view's or parent's width or
            // height, until the view's message queue runs the task. This gives the newly added
            // view a chance to be laid out; a size still 0 then means no slide.
            animView.post(new Runnable() {
                @Override
                public void run() { // post到View的消息队列后再播放动画
                    Animators.playDefault(animView, animType, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationCancel(final Animator animation) {
                            super.onAnimationCancel(animation);
                            if (DEBUG) {
                                LogUtils.d("AdsAnimatorAgent", "FadeInAnimator onAnimationCancel, refreshSuccess");
                            }
                            notifyRefreshSuccess(render);
                        }

                        @Override
                        public void onAnimationEnd(final Animator animation) {
                            super.onAnimationEnd(animation);
                            if (DEBUG) {
                                LogUtils.d("AdsAnimatorAgent", "FadeInAnimator onAnimationEnd, refreshSuccess");
                            }
                            notifyRefreshSuccess(render);
                        }
                    }, null);
                }
            });
        }
    }

    /**
     * 方法说明：添加子视图
     *
     * @param layout   父容器
     * @param animView 带动画效果的子视图
     */
    private static void addViewToGroup(final ViewGroup layout, final View animView) {
        // A View can have only one parent, and ViewGroup.addView throws IllegalStateException for
        // a child that already has one. So the view is detached first, even when its old parent is
        // layout itself, in which case it comes back as the last child.
        final ViewParent viewParent = animView.getParent();
        if (DEBUG) {
            LogUtils.i("AdsAnimatorAgent", "adView.getHeight()" + animView.getHeight());
        }
        if (viewParent != null) {
            // 父容器不为空的话
            ((ViewGroup) viewParent).removeView(animView);
        }
        layout.addView(animView);
    }

    /**
     * 通知父容器刷新成功
     *
     * @param render 信息
     */
    private static void notifyRefreshSuccess(final DspRender render) {
        // Completion is reported by calling onClose on the layout's refresh callback; nothing
        // happens if either the layout or the callback is missing.
        final MtbBaseLayout mtbBaseLayout = render.getMtbBaseLayout();
        if (DEBUG) {
            LogUtils.d("AdsAnimatorAgent", "refreshSuccess mtbBaseLayout is null : " + (mtbBaseLayout == null));
        }
        if (mtbBaseLayout != null && mtbBaseLayout.getRefreshCallback() != null) {
            if (DEBUG) {
                LogUtils.d("AdsAnimatorAgent", "refreshSuccess mtbBaseLayout is null, call refreshSuccess().");
            }
            mtbBaseLayout.getRefreshCallback().onClose();
        }
    }
}
