/*
 * Shows a full-width tip popup under an anchor view, and its tip element moves up and down until
 * the popup is tapped. The constructor inflates the layout, starts the bounce animation at once
 * and sets size, background, focus and content. showAtOffset then places the popup below the
 * anchor. Tapping anywhere on the content calls dismissTip, which closes the popup and cancels the
 * animation.
 */
package com.renvozo.makeup.setting.tip;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;

public class BeautyTipPopup extends PopupWindow {
    private View anchorView;

    private RelativeLayout tipView;

    private ObjectAnimator animator;

    public BeautyTipPopup(Activity context, View anchor) {

        super(context);
        anchorView = anchor;

        LayoutInflater inflater = context.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.beauty_setting_anim, null);
        tipView = (RelativeLayout) popupView.findViewById(R.id.tv_beauty_tips);
        // Moves the tip from 0 to 8 dp down over 500 ms; with infinite repeats in REVERSE mode it
        // then moves back up, and it starts here, before the popup is shown.
        animator = ObjectAnimator.ofFloat(tipView, "translationY", 0, ScreenUtil.dipToPx(8.0F));
        animator.setDuration(500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();

        popupView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (isShowing()) {
                    dismissTip();
                }
            }
        });

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        // As a non-focusable popup it does not take key input from the activity beneath it.
        this.setFocusable(false);
        this.setContentView(popupView);
    }

    public void dismissTip() {
        try {
            dismiss();
            // Cancels the endless animator, if it is still running, after the popup is dismissed.
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    public void showAtOffset(int offset) {
        // An x offset of 0 aligns the popup with the anchor's left edge, and offset shifts it
        // vertically from the anchor's bottom; update() then re-applies the popup's current
        // settings.
        super.showAsDropDown(anchorView, 0, offset);
        update();
    }
}
