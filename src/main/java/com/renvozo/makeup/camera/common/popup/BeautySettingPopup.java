/*
 * Shows a drop-down panel of three beauty toggles below an anchor view. Each checkbox reads its
 * start value from CameraPreferences and writes it back on change. The constructor builds the
 * panel, and showAtAnchor positions its arrow under the anchor and shows it. onCheckedChanged
 * saves the choice and shows a short in-panel message through a lazily created ToastHelper. Both
 * showing and checkbox handling read the anchor, so clearAnchor must only follow the last use.
 */
package com.renvozo.makeup.camera.common.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.widget.ToastHelper;

/**
 * 美颜相关设置弹出框。美肤、美型、大眼
 */
public class BeautySettingPopup extends PopupWindow implements CompoundButton.OnCheckedChangeListener {

    private View topArrowView;
    private TextView toastView;

    private ToastHelper toastHelper;

    private View anchorView;

    public BeautySettingPopup(Activity activity, View anchor) {
        super(activity);
        this.anchorView = anchor;
        LayoutInflater inflater = activity.getLayoutInflater();

        View view = inflater.inflate(R.layout.camera_beauty_setting_popup, null);

        // 三角区域
        topArrowView = view.findViewById(R.id.popup_top_iv);
        // toast
        toastView = (TextView) view.findViewById(R.id.camera_beauty_setting_popup_toast_tv);

        // 美肤
        CheckBox skinCb = (CheckBox) view.findViewById(R.id.camera_beauty_setting_popup_skin_cb);
        // The checked state is set before the listener is attached, so restoring saved values
        // neither rewrites preferences nor shows a message; the other two boxes follow the same
        // order.
        skinCb.setChecked(CameraPreferences.isBeautySkin());
        skinCb.setOnCheckedChangeListener(this);

        // 美型
        CheckBox shapeCb = (CheckBox) view.findViewById(R.id.camera_beauty_setting_popup_face_cb);
        shapeCb.setChecked(CameraPreferences.isSmartBeauty());
        shapeCb.setOnCheckedChangeListener(this);

        // 大眼
        CheckBox eyesCb = (CheckBox) view.findViewById(R.id.camera_beauty_setting_popup_eyes_cb);
        eyesCb.setChecked(CameraPreferences.isBeautyEnlargeEyes());
        eyesCb.setOnCheckedChangeListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // One device model gets no show/hide animation.
        if (!Build.MODEL.equals("LT22i")) {
            setAnimationStyle(R.style.AnimationCameraSettingPopup);
        }

        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.translate));
    }

    private void showToast(String msg) {
        // Created on the first message, so showAtAnchor restarts the timer only after a message
        // has been shown once.
        if (toastHelper == null) {
            toastHelper = new ToastHelper(toastView);
        }
        toastHelper.show(msg);
    }

    public void clearAnchor() {
        anchorView = null;
    }

    public void dismissSafely() {
        // Any exception from dismissing is caught and handed to the reporting call instead of
        // propagating.
        try {
            super.dismiss();
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    public void showAtAnchor() {
        int[] location = new int[2];
        // Fails if clearAnchor has already run.
        anchorView.getLocationOnScreen(location);
        int x = location[0];
        int anchorW = anchorView.getWidth();

        // The arrow is measured here because it has not been laid out when its margin is computed.
        topArrowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the arrow under the anchor: an anchor at x=600 that is 100 wide, with a 40-wide
        // arrow, gives a left margin of 600 + 50 - 20 = 630.
        int deltaX = x + anchorW / 2 - topArrowView.getMeasuredWidth() / 2;
        RelativeLayout.LayoutParams topIVLP = (RelativeLayout.LayoutParams) topArrowView.getLayoutParams();
        topIVLP.leftMargin = deltaX;

        super.showAsDropDown(anchorView);
        // Refreshes the now visible window after the margin change.
        update();

        if (toastHelper != null) {
            toastHelper.restartTimer();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The context comes from the anchor, so this also depends on clearAnchor not having run.
        Context context = anchorView.getContext();

        // The open or close word is inserted into the message for the toggled option, and the
        // switch on the checkbox id picks which preference to save.
        String strOpen = b ? context.getString(R.string.camera_beauty_setting_popup_tip_open) : context.getString(R.string.camera_beauty_setting_popup_tip_close);
        switch (compoundButton.getId()) {
            case R.id.camera_beauty_setting_popup_skin_cb:
                CameraPreferences.setBeautySkin(b);
                showToast(context.getString(R.string.camera_beauty_setting_popup_tip_skin, strOpen));
                break;
            case R.id.camera_beauty_setting_popup_face_cb:
                CameraPreferences.setSmartBeauty(b);
                showToast(context.getString(R.string.camera_beauty_setting_popup_tip_face, strOpen));
                break;
            case R.id.camera_beauty_setting_popup_eyes_cb:
                CameraPreferences.setBeautyEnlargeEyes(b);
                showToast(context.getString(R.string.camera_beauty_setting_popup_tip_eyes, strOpen));
                break;
            default:
                break;
        }
    }

}
