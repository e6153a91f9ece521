/*
 * Shows a wrap-content guide popup above an anchor view while its tips view bobs up and down. It
 * closes when the animation ends or the content is tapped. The animation starts in the
 * constructor, so it runs from creation rather than from showAnchored.
 */
package com.renvozo.makeup.thememakeup.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;

public class CleanMakeupGuidePopup extends PopupWindow {
    private final ObjectAnimator animator;

    public CleanMakeupGuidePopup(Activity activity) {
        super(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.theme_makeup_clean_makeup_guide_popup, null);

        View tipsView = view.findViewById(R.id.tips_root);
        // Moves 8 dp down and back. With 500 ms per run and 5 reverse repeats there are 6 runs, so
        // the popup closes itself about 3 seconds after the 100 ms delay.
        animator = ObjectAnimator.ofFloat(tipsView, "translationY", 0, ScreenUtil.dpToPx(8));
        animator.setDuration(500l);
        animator.setRepeatCount(5);
        animator.setStartDelay(100l);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        animator.start();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background plus focusability lets outside touches and the back key close the
        // popup.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setContentView(view);
    }

    public void showAnchored(final View anchor) {
        // Posting waits until the anchor has been laid out, so getHeight returns its measured
        // height.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                // A drop-down sits below the anchor, so subtracting the anchor height and 120 dp
                // lifts it above. With a 150 px anchor and a 360 px offset, y is -510 and the
                // popup top lands 360 px above the anchor's top.
                int y = -anchor.getHeight() - ScreenUtil.dpToPxOffset(120);
                showAsDropDown(anchor, 0, y);
            }
        });
    }

    @Override
    public void dismiss() {
        // The animator is cancelled first; any exception from cancelling or from the window
        // dismissal is printed instead of thrown.
        try {
            animator.cancel();
            super.dismiss();
        } catch (Exception ex) {
            ThrowableExtension.printStackTrace(ex);
        }
    }
}
