/*
 * Drop-down panel of camera options shown below an anchor: timer mode, fill light, flash,
 * touch-to-shoot and a settings entry. showAtAnchor positions the arrow and content, chooses
 * between the flash and fill-light buttons from the flags passed in, and records whether AR mode
 * is active. onClick updates the icon and saves the new value to CameraPreferences,
 * MakeupPreferences or ArCameraSettings, and reports most changes to the MoreSettingListener.
 * Flash state is kept in two stores, one for AR and one for the normal camera. The arMode value
 * from the last show decides which store a flash click changes.
 */
package com.renvozo.makeup.camera.common.popup;

import android.hardware.Camera;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.widget.ToastHelper;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.settings.MakeupPreferences;

/**
 * 更多设置引导框
 */
public class MoreSettingPopup extends PopupWindow implements View.OnClickListener {

    private View topArrowView;
    private View contentLayout;
    /**
     * Looked up by the same id the beauty popup uses for its message view.
     */
    private TextView toastView;

    private ToastHelper toastHelper;

    private ImageButton laterButton;
    private ImageButton lightButton;
    private ImageButton flashButton;
    private ImageButton touchButton;
    private ImageButton settingsButton;
    private View dividerView;
    private FrameLayout flashLayout;

    private View anchorView;

    private MoreSettingListener listener;
    /**
     * Set only by showAtAnchor, so it is false until the first show.
     */
    private boolean arMode;

    public MoreSettingPopup(MoreSettingListener listener, View anchor) {
        this.anchorView = anchor;
        this.listener = listener;
        LayoutInflater inflater = LayoutInflater.from(anchor.getContext());

        View view = inflater.inflate(R.layout.camera_more_setting_popup, null);

        // 三角区域
        topArrowView = view.findViewById(R.id.popup_top_iv);
        contentLayout = view.findViewById(R.id.popup_content_ll);
        // toast
        toastView = (TextView) view.findViewById(R.id.camera_beauty_setting_popup_toast_tv);

        flashLayout = (FrameLayout) view.findViewById(R.id.camera_light_flash_fl);
        dividerView = view.findViewById(R.id.line_v);

        // 更多设置
        settingsButton = (ImageButton) view.findViewById(R.id.camera_more_setting_setting_ibtn);
        settingsButton.setOnClickListener(this);

        // 稍后拍摄
        laterButton = (ImageButton) view.findViewById(R.id.camera_later_ibtn);
        laterButton.setOnClickListener(this);
        // 补光
        lightButton = (ImageButton) view.findViewById(R.id.camera_light_ibtn);
        lightButton.setOnClickListener(this);
        // 闪光灯
        flashButton = (ImageButton) view.findViewById(R.id.camera_flash_ibtn);
        flashButton.setOnClickListener(this);
        // 触摸拍照
        touchButton = (ImageButton) view.findViewById(R.id.camera_touch_ibtn);
        // From here on the touch state lives in the button's selected flag; clicks toggle that
        // flag rather than re-reading the preference.
        touchButton.setSelected(CameraPreferences.isSelfTouchPhoto());
        touchButton.setOnClickListener(this);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Animation is skipped for one device model.
        if (!Build.MODEL.equals("LT22i")) {
            setAnimationStyle(R.style.AnimationCameraSettingPopup);
        }

        setContentView(view);
        setFocusable(true);
        setBackgroundDrawable(MakeupApplication.getCurrentApplication().getResources().getDrawable(R.drawable.translate));
    }

    private CamProperty.FlashMode flashModeFor(boolean arMode) {
        // Reads the store matching the mode, so the icon shows the AR flash mode in AR and the
        // normal camera mode otherwise.
        return arMode ? ArCameraSettings.getFlashMode() : CameraPreferences.getSelfFlashMode();
    }

    private void applyFlashMode(CamProperty.FlashMode mode) {
        flashButton.setImageResource(mode.resId);
    }

    private void applyTakePhotoType(CamProperty.TakePhotoType type) {
        laterButton.setImageResource(type.resId);
    }

    private void showToast(String msg) {
        if (toastHelper == null) {
            toastHelper = new ToastHelper(toastView);
        }
        toastHelper.show(msg);
    }

    private void updateLightButton(boolean needLight) {
        lightButton.setImageResource(needLight ? R.drawable.camera_light_on_ibtn_sel : R.drawable.camera_light_off_ibtn_sel);
    }

    /**
     * Advances the flash mode one step and saves both the mode and the matching Camera.Parameters
     * flash string. It then updates the icon and notifies the listener. AR mode only toggles
     * between off and torch.
     */
    private void cycleFlashMode() {
        CamProperty.FlashMode cur;
        String flashModeParam;
        if (arMode) {
            cur = ArCameraSettings.getFlashMode();
            flashModeParam = ArCameraSettings.getFlashModeParam();
            // An AR value of OPEN or AUTO hits default and is saved back unchanged with no
            // message.
            switch (cur) {
                case CLOSE:
                    cur = CamProperty.FlashMode.LIGHT;
                    flashModeParam = Camera.Parameters.FLASH_MODE_TORCH;
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.camera_tip_flash_torch));
                    break;
                case LIGHT:
                    cur = CamProperty.FlashMode.CLOSE;
                    flashModeParam = Camera.Parameters.FLASH_MODE_OFF;
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.camera_tip_flash_close));
                    break;
                default:
                    break;
            }
            ArCameraSettings.setFlashMode(cur);
            ArCameraSettings.setFlashModeParam(flashModeParam);
        } else {
            cur = CameraPreferences.getSelfFlashMode();
            flashModeParam = CameraPreferences.getFlashMode();
            // The normal order is CLOSE, OPEN, AUTO, LIGHT (torch), then back to CLOSE, and each
            // step shows its own message.
            switch (cur) {
                case CLOSE:
                    cur = CamProperty.FlashMode.OPEN;
                    flashModeParam = Camera.Parameters.FLASH_MODE_ON;
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.camera_tip_flash_on));
                    break;
                case OPEN:
                    cur = CamProperty.FlashMode.AUTO;
                    flashModeParam = Camera.Parameters.FLASH_MODE_AUTO;
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.camera_tip_flash_auto));
                    break;
                case LIGHT:
                    cur = CamProperty.FlashMode.CLOSE;
                    flashModeParam = Camera.Parameters.FLASH_MODE_OFF;
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.camera_tip_flash_close));
                    break;
                case AUTO:
                    cur = CamProperty.FlashMode.LIGHT;
                    flashModeParam = Camera.Parameters.FLASH_MODE_TORCH;
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.camera_tip_flash_torch));
                    break;
                default:
                    break;
            }
            CameraPreferences.setSelfFlashMode(cur);
            CameraPreferences.setFlashMode(flashModeParam);
        }
        // The icon and listener get the new mode after it is saved, so a listener reading the
        // store sees the new value.
        applyFlashMode(cur);
        listener.onFlashModeChanged(cur);
    }

    public void clearAnchor() {
        anchorView = null;
    }

    /**
     * Must be called while the anchor is still set. The two flags decide which flash controls
     * appear, and arMode is stored for later flash clicks.
     */
    public void showAtAnchor(boolean isSupportFlashMode, boolean isSupportFlashOn, boolean arMode) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        int anchorW = anchorView.getWidth();

        topArrowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The arrow is centred as in the beauty popup: an anchor at x=40 that is 120 wide, with a
        // 30-wide arrow, gives 40 + 60 - 15 = 85.
        int deltaX = location[0] + anchorW / 2 - topArrowView.getMeasuredWidth() / 2;
        ViewGroup.MarginLayoutParams topIVLP = (ViewGroup.MarginLayoutParams) topArrowView.getLayoutParams();
        topIVLP.leftMargin = deltaX;

        ViewGroup.MarginLayoutParams contentLP = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        // Half the space right of the anchor becomes the content's right margin: a 1080 screen
        // with an anchor at x=900 that is 120 wide leaves 60, so the margin is 30.
        int deltaWidth = (ScreenUtil.getScreenWidth() - (location[0] + anchorW)) / 2;
        contentLP.rightMargin = deltaWidth;

        showAsDropDown(anchorView);

        // Reset to visible on each show, since an earlier show may have hidden it.
        flashLayout.setVisibility(View.VISIBLE);
        // With an on mode, flash support shows the flash button alone. Flash support without an on
        // mode hides the whole flash area. Without flash support only the fill-light button shows.
        if (isSupportFlashMode) {
            if (isSupportFlashOn) {
                flashButton.setVisibility(View.VISIBLE);
                lightButton.setVisibility(View.GONE);
            } else {
                flashLayout.setVisibility(View.GONE);
            }
        } else {
            flashButton.setVisibility(View.GONE);
            lightButton.setVisibility(View.VISIBLE);
        }

        // Icons are refreshed from the stored values on every show, since the stores may have
        // changed while the panel was hidden.
        updateLightButton(MakeupPreferences.isNeedFillLight());

        this.arMode = arMode;
        applyFlashMode(flashModeFor(arMode));
        applyTakePhotoType(CameraPreferences.getSelfPhotoType());

        // Hidden in AR mode, and shown again on a later non-AR show.
        if (arMode) {
            dividerView.setVisibility(View.GONE);
            settingsButton.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
            settingsButton.setVisibility(View.VISIBLE);
        }

        // Applies the margin and visibility changes to the window already shown above.
        update();

        if (toastHelper != null) {
            toastHelper.restartTimer();
        }
    }

    /**
     * Any exception from dismissing is caught and handed to the reporting call.
     */
    public void dismissSafely() {
        try {
            super.dismiss();
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_later_ibtn:
                // The timer cycles NORMAL, TIMING_3, TIMING_6 and back to NORMAL; any other stored
                // value is kept as it is.
                CamProperty.TakePhotoType type = CameraPreferences.getSelfPhotoType();
                switch (type) {
                    case NORMAL:
                        type = CamProperty.TakePhotoType.TIMING_3;
                        break;
                    case TIMING_3:
                        type = CamProperty.TakePhotoType.TIMING_6;
                        break;
                    case TIMING_6:
                        type = CamProperty.TakePhotoType.NORMAL;
                        break;
                    default:
                        break;
                }
                applyTakePhotoType(type);
                CameraPreferences.setSelfPhotoType(type);

                listener.onTakePhotoTypeChanged(type);
                break;
            case R.id.camera_light_ibtn:
                // Fill light only toggles the stored preference and is not reported to the
                // listener.
                boolean needFillLight = !MakeupPreferences.isNeedFillLight();
                updateLightButton(needFillLight);
                MakeupPreferences.setNeedFillLight(needFillLight);
                if (needFillLight) {
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.light_open));
                } else {
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.light_close));
                }
                break;
            case R.id.camera_flash_ibtn:
                cycleFlashMode();
                break;
            case R.id.camera_touch_ibtn:
                // A message appears only when touch shooting is turned on, but the listener hears
                // both directions.
                boolean isTouch = !touchButton.isSelected();
                touchButton.setSelected(isTouch);
                CameraPreferences.setSelfTouchPhoto(isTouch);
                if (isTouch) {
                    showToast(MakeupApplication.getCurrentApplication().getString(R.string.camera_more_setting_popup_touch_msg_toast));
                }
                listener.onTouchChanged(isTouch);
                break;
            case R.id.camera_more_setting_setting_ibtn:
                // The popup does not dismiss itself here.
                listener.onSettingsClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks for changes the popup makes; fill light has no callback.
     */
    public interface MoreSettingListener {
        void onTakePhotoTypeChanged(CamProperty.TakePhotoType type);

        void onFlashModeChanged(CamProperty.FlashMode type);

        void onTouchChanged(boolean isTouchPhoto);

        void onSettingsClicked();
    }

}
