/*
 * Shows a guide overlay over a container view, one step group at a time. show() defers the attach
 * through container.post and then adds a UserGuideLayout, either directly into a FrameLayout
 * container or by wrapping the container in a new FrameLayout. showSteps() takes the next group
 * from the GuideSequence, measures each item's target views and adds its content view to the
 * layout. It dismisses when the sequence is missing, exhausted or returns an empty group. Mask
 * clicks either dismiss or advance, depending on MaskStyle, and instances are put together by
 * Builder.
 */
package com.renvozo.makeupcore.userguide.controller;

import android.app.Activity;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.userguide.bounds.GuideBounds;
import com.renvozo.makeupcore.userguide.layout.GuideOverlayInfo;
import com.renvozo.makeupcore.userguide.layout.UserGuideLayout;
import com.renvozo.makeupcore.userguide.model.GuideCallback;
import com.renvozo.makeupcore.userguide.model.GuideDisplay;
import com.renvozo.makeupcore.userguide.model.GuideItem;
import com.renvozo.makeupcore.userguide.model.GuideSequence;
import com.renvozo.makeupcore.userguide.model.GuideStepGroup;
import com.renvozo.makeupcore.userguide.model.StepChangeListener;

public class UserGuide implements GuideDisplay {
    private GuideCallback dismissCallback;
    private StepChangeListener stepChangeListener;
    private ViewGroup container;
    private GuideSequence sequence;
    private MaskStyle style;

    private UserGuideLayout guideLayout;
    /**
     * Set before the post and checked again inside it, so a dismiss() in between cancels the
     * pending attach without firing the callback.
     */
    private boolean showing;
    private boolean useWindowBounds = true;

    /**
     * The listener, the callback and the bounds mode are not constructor arguments; only
     * Builder.build sets them.
     */
    public UserGuide(ViewGroup container, MaskStyle shape, GuideSequence sequence) {
        this.container = container;
        this.style = shape;
        this.sequence = sequence;
    }

    /**
     * Removes the previous group's guide views so that groups do not stack on screen.
     */
    private void clearLayout() {
        if (guideLayout != null) {
            guideLayout.removeAllViews();
        }
    }

    private UserGuideLayout createLayout() {
        if (container == null) {
            return null;
        }

        UserGuideLayout layout;
        // Reuses a layout that already carries the user_guide_layout ID inside the container,
        // otherwise creates one. In both cases its ID, mask color and click handler are set again.
        View v = container.findViewById(R.id.user_guide_layout);
        if (v instanceof UserGuideLayout) {
            layout = (UserGuideLayout) v;
        } else {
            layout = new UserGuideLayout(container.getContext());
        }
        layout.setId(R.id.user_guide_layout);
        // style is non-null here because createLayout is only reached after the null check in
        // show's runnable.
        layout.setMaskColor(style.maskColor);
        layout.setOnClickListener(new MaskClickListener());
        return layout;
    }

    @Override
    public void show() {
        if (container != null) {
            showing = true;
            container.post(new Runnable() {
                @Override
                public void run() {
                    // A null style, or a dismiss() that ran before this point, aborts the attach.
                    if (style == null || !showing) {
                        showing = false;
                        return;
                    }

                    guideLayout = createLayout();
                    // A FrameLayout stacks its children, so the MATCH_PARENT guide layout added
                    // last covers the whole container.
                    if (container instanceof FrameLayout) {
                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        container.addView(guideLayout, layoutParams);
                    } else {
                        FrameLayout frameLayout = new FrameLayout(container.getContext());
                        // Requires the container to already have a ViewGroup parent. The wrapper
                        // takes the container's index and layout params so that its siblings keep
                        // their places.
                        ViewGroup parent = (ViewGroup) container.getParent();
                        int index = parent.indexOfChild(container);
                        parent.removeView(container);
                        parent.addView(frameLayout, index, container.getLayoutParams());

                        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT);
                        // The container now fills the wrapper, and the guide layout, added second,
                        // draws above it.
                        frameLayout.addView(container, layoutParams);
                        frameLayout.addView(guideLayout, layoutParams);
                    }
                    showSteps();
                }
            });
        }
    }

    @Override
    public void dismiss() {
        // Does nothing unless showing. The sequence is reset so that a later show() starts from
        // the first group, and the callback fires only if a layout had been attached.
        if (showing) {
            showing = false;
            if (guideLayout != null) {
                ((ViewGroup) (guideLayout.getParent())).removeView(guideLayout);
                guideLayout = null;
                if (sequence != null) {
                    sequence.reset();
                }
                if (dismissCallback != null) {
                    dismissCallback.onDismiss();
                }
            }
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    /**
     * Runs at the end of show's runnable and again on each mask click when dismissOnClick is
     * false; each call uses up one group.
     */
    public void showSteps() {
        if (sequence == null) {
            dismiss();
            return;
        }
        if (!sequence.hasNext()) {
            dismiss();
            return;
        }

        GuideStepGroup group = sequence.next();
        // An empty or null group ends the whole guide, even if later groups exist.
        if (group == null || group.getSteps() == null || group.getSteps().size() <= 0) {
            dismiss();
            return;
        }

        clearLayout();
        for (GuideItem guide : group.getSteps()) {
            if (guide == null) {
                continue;
            }
            View targetView = guide.getTargetView();
            // A view set on the item takes priority, and otherwise the ID is looked up inside the
            // container only.
            if (targetView == null) {
                targetView = container.findViewById(guide.getTargetId());
            }
            Rect target = GuideBounds.getViewRect(targetView, useWindowBounds);

            Rect secondary;
            // Without a distinct secondary view, the secondary rectangle is the same Rect object
            // as the target.
            if (guide.hasSecondaryRect()) {
                View secondaryView = guide.getSecondaryView();
                if (secondaryView == null) {
                    secondaryView = container.findViewById(guide.getSecondaryId());
                }
                secondary = GuideBounds.getViewRect(secondaryView, useWindowBounds);
            } else {
                secondary = target;
            }

            GuideOverlayInfo info = new GuideOverlayInfo();
            info.targetRect = target;
            info.secondaryRect = secondary;
            info.shape = guide.getShape();
            if (info.shape == null) {
                // Items without a shape get the default rounded rectangle, which with all-zero
                // settings fills the full rectangle.
                info.shape = new RoundRectGuideShape();
            }

            UserGuideLayout.LayoutParams params = new UserGuideLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Gravity and margins from the item place its content view inside the guide layout.
            params.gravity = guide.getGravity();
            params.leftMargin = guide.getLeftMargin();
            params.topMargin = guide.getTopMargin();
            params.rightMargin = guide.getRightMargin();
            params.bottomMargin = guide.getBottomMargin();

            View guideView = guide.inflateContent(LayoutInflater.from(container.getContext()));

            guideLayout.addGuideView(guideView, params, info);
        }

        if (stepChangeListener != null) {
            // Reports the index after next(), so the first group reports 0.
            stepChangeListener.onStepChanged(sequence.getIndex());
        }
    }

    /**
     * With dismissOnClick false, each click shows the next group, and after the last group
     * showSteps finds no next group and dismisses.
     */
    private class MaskClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (style.dismissOnClick) {
                dismiss();
            } else {
                showSteps();
            }
        }
    }

    /**
     * maskColor and dismissOnClick keep their defaults and are copied into MaskStyle by build.
     */
    public static class Builder {
        private int maskColor = 0xB2000000;
        private boolean dismissOnClick = true;

        private ViewGroup container;
        private GuideCallback dismissCallback;
        private StepChangeListener stepChangeListener;
        private GuideSequence sequence;
        private Activity activity;
        private boolean useWindowBounds = true;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContainerId(int viewId) {
            if (activity != null) {
                // An ID of 0 or below falls back to android.R.id.content. Call this before
                // addSteps, because addSteps drops groups while container is null.
                viewId = viewId <= 0 ? android.R.id.content : viewId;
                container = (ViewGroup) activity.findViewById(viewId);
            }
            return this;
        }

        public Builder setDismissCallback(GuideCallback callback) {
            this.dismissCallback = callback;
            return this;
        }

        public Builder setUseWindowBounds(boolean useWindowBounds) {
            this.useWindowBounds = useWindowBounds;
            return this;
        }

        /**
         * Each call adds one group shown at the same time. An array holding only nulls still adds
         * an empty group, and showSteps dismisses when it reaches that group.
         */
        public Builder addSteps(GuideItem... guides) {
            if (activity != null
                    && container != null
                    && guides != null
                    && guides.length > 0) {
                GuideStepGroup group = new StepGroup();
                for (GuideItem g : guides) {
                    if (g != null) {
                        group.addStep(g);
                    }
                }
                if (sequence == null) {
                    sequence = new GuideSequenceImpl();
                }
                sequence.addGroup(group);
            }

            return this;
        }

        /**
         * With no steps added the sequence is null, so show() attaches the layout and then
         * dismisses at once, firing the callback.
         */
        public UserGuide build() {
            MaskStyle shape = new MaskStyle(maskColor, dismissOnClick);
            UserGuide guide = new UserGuide(container, shape, sequence);
            guide.stepChangeListener = stepChangeListener;
            guide.dismissCallback = dismissCallback;
            guide.useWindowBounds = useWindowBounds;
            return guide;
        }
    }
}
