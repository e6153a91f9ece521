/*
 * A focusable popup that bobs its content 8 dp up and down. It dismisses itself when the animation
 * ends or when tapped. The constructor starts the animation before the content is set, and dismiss
 * cancels the animation first.
 */
package com.renvozo.makeup.album.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;

public class BucketGuidePopup extends PopupWindow {
    private final ObjectAnimator translationAnimator;

    public BucketGuidePopup(Activity activity) {
        super(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View rootView = inflater.inflate(R.layout.album_select_bucket_guide_popup, null);
        translationAnimator = ObjectAnimator.ofFloat(rootView.findViewById(R.id.album_select_bucket_guide_ll), "translationY", 0, ScreenUtil.dpToPxFloat(8f));
        translationAnimator.setDuration(500);
        // Five repeats in reverse mode give six 500 ms passes. So after the 100 ms delay, the
        // popup closes on its own about 3.1 s later.
        translationAnimator.setRepeatCount(5);
        translationAnimator.setStartDelay(100);
        translationAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        translationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dismiss();
            }
        });
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShowing()) {
                    dismiss();
                }
            }
        });
        translationAnimator.start();
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background together with setFocusable(true) lets a touch outside close the window.
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setContentView(rootView);
    }

    @Override
    public void dismiss() {
        // Errors from cancelling or closing are printed rather than thrown.
        try {
            translationAnimator.cancel();
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
