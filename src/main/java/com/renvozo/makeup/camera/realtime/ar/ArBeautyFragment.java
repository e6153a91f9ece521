/*
 * A beauty panel for the AR camera that lets the user pick a face part with a radio group and set
 * its strength with a seek bar. State lives in a RealTimeMakeupState that onCreateView seeds from
 * ArCameraSettings, and onViewCreated then binds the views. Each seek-bar change is sent to the
 * BeautyCallback as progress divided by 100, and onPause writes the enabled part values back to
 * ArCameraSettings. The host calls updateMakeup when a makeup concrete is applied, which locks or
 * unlocks every part except skin and re-sends the values. Because updateMakeup and the listeners
 * use both beautyParams and the bound views, they must only run after the view exists.
 */
package com.renvozo.makeup.camera.realtime.ar;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager.FaceLiftPart;
import com.renvozo.makeup.camera.realtime.RealTimeMakeupState;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeupcore.widget.radiobutton.LockedRadioButton;
import com.renvozo.makeupcore.widget.seekbar.MTSeekBar;

/**
 * AR相机美颜
 */
public class ArBeautyFragment extends BaseFragment {

    /**
     * Set by updateMakeup. While true, only skin can be adjusted, and getFaceLiftValues reports
     * just the skin value.
     */
    private boolean locked;
    private BeautyCallback callback;
    /**
     * Created in onCreateView; it holds the selected part and the per-part values and flags.
     */
    private RealTimeMakeupState beautyParams;

    private LockedRadioButton skinButton;
    private LockedRadioButton faceButton;
    private LockedRadioButton eyesButton;
    private LockedRadioButton chinButton;
    private LockedRadioButton noseButton;
    private TextView notAdjustableText;
    private MTSeekBar seekBar;
    private TextView progressText;

    public static ArBeautyFragment newInstance() {
        Bundle args = new Bundle();
        ArBeautyFragment fragment = new ArBeautyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that isDoubleClick(300) reports are dropped before any action runs.
            if (isDoubleClick(300)) {
                return;
            }
            switch (v.getId()) {
                case R.id.real_time_beauty_close_ibtn:
                    if (callback != null) {
                        callback.onClose();
                    }
                    break;
                case R.id.real_time_beauty_face_rbtn:
                case R.id.real_time_beauty_eyes_rbtn:
                case R.id.real_time_beauty_chin_rbtn:
                case R.id.real_time_beauty_nose_rbtn:
                    // Only the four non-skin buttons are routed here, so the tip can only come
                    // from a locked part.
                    if (locked) {
                        notAdjustableText.setVisibility(View.VISIBLE);
                        // 2秒后消失提示
                        notAdjustableText.removeCallbacks(hideTipRunnable);
                        // The old callback is removed before posting, so repeated taps restart the
                        // two-second timer rather than hiding the tip early.
                        notAdjustableText.postDelayed(hideTipRunnable, 2000);
                    }
                    break;
            }
        }
    };

    //<editor-fold desc="美颜调节相关">

    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            notAdjustableText.setVisibility(View.GONE);
        }
    };

    private RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
            // Any id not listed below falls back to SKIN.
            FaceLiftPart part = FaceLiftPart.SKIN;
            switch (checkedId) {
                case R.id.real_time_beauty_skin_rbtn:
                    part = FaceLiftPart.SKIN;
                    break;
                case R.id.real_time_beauty_face_rbtn:
                    part = FaceLiftPart.THIN_FACE;
                    break;
                case R.id.real_time_beauty_eyes_rbtn:
                    part = FaceLiftPart.BIG_EYE;
                    break;
                case R.id.real_time_beauty_chin_rbtn:
                    part = FaceLiftPart.CHIN;
                    break;
                case R.id.real_time_beauty_nose_rbtn:
                    part = FaceLiftPart.NOSE;
                    break;
            }

            // Only the chin slider starts from the centre, matching the -50 offset in
            // updateProgressText.
            seekBar.setCenterStartProgress(part == FaceLiftPart.CHIN);

            // The part must be set before setProgress, because onProgressChanged reads
            // beautyParams.getPart() to decide where the value goes.
            beautyParams.setPart(part);
            int value = beautyParams.getPartValue(part);
            seekBar.setProgress(value);
            updateProgressText(value);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            updateProgressText(progress);
            // The seek-bar value is scaled to a fraction, so 75 is sent as 0.75.
            dispatchValue(beautyParams.getPart(), progress / 100.f);
            beautyParams.updateValue(progress, fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    /**
     * Chin is shown relative to the middle: progress 50 displays "0", 30 displays "-20" and 80
     * displays "30". Other parts show the raw progress.
     */
    private void updateProgressText(int value) {
        String progress;
        if (beautyParams.getPart() == FaceLiftPart.CHIN) {
            progress = String.valueOf(value - 50);
        } else {
            progress = String.valueOf(value);
        }
        progressText.setText(progress);
    }

    /**
     * Skin goes to its own callback and every other part goes to onPartChanged. With no callback
     * set, the value is dropped.
     */
    private void dispatchValue(FaceLiftPart part, float value) {
        if (callback != null) {
            if (part == FaceLiftPart.SKIN) {
                callback.onSkinChanged(value);
            } else {
                callback.onPartChanged(part, value);
            }
        }
    }

    /**
     * Arrays are matched by index, so index i in values and flags must be the part with ordinal i.
     * Parts whose flag is false are not saved.
     */
    private void applyEnabledBeauty() {
        int[] values = beautyParams.getValues();
        boolean[] flags = beautyParams.getPartFlags();
        FaceLiftPart[] parts = FaceLiftPart.values();

        for (int i = 0; i < values.length; i++) {
            if (!flags[i]) {
                continue;
            }
            int value = values[i];
            FaceLiftPart part = parts[i];
            switch (part) {
                case SKIN:
                    ArCameraSettings.setBeautySkinValue(value);
                    break;
                case BIG_EYE:
                    ArCameraSettings.setBeautyBigEyesValue(value);
                    break;
                case THIN_FACE:
                    ArCameraSettings.setBeautyThinFaceValue(value);
                    break;
                case CHIN:
                    ArCameraSettings.setBeautyChinValue(value);
                    break;
                case NOSE:
                    ArCameraSettings.setBeautyNoseValue(value);
                    break;
            }
        }
    }

    //</editor-fold>

    public void updateMakeup(ThemeMakeupConcrete concrete, boolean isLocked) {
        // The concrete is applied to the state first, so the part values read below come from the
        // new makeup.
        beautyParams.setConcrete(concrete);
        locked = isLocked;
        FaceLiftPart part = beautyParams.getPart();

        if (isLocked) {
            if (part != FaceLiftPart.SKIN) {
                // Checking skin fires checkedListener, which moves the seek bar and dispatches the
                // skin value through onProgressChanged.
                skinButton.setChecked(true);
            } else {
                int value = beautyParams.getPartValue(FaceLiftPart.SKIN);
                // The seek bar does not notify its listener when the progress stays the same, so
                // an equal value has to be dispatched directly.
                if (value == seekBar.getProgress()) {
                    dispatchValue(part, value / 100.f);
                } else {
                    // 在onProgressChanged中执行dispatchValue
                    seekBar.setProgress(value);
                }
            }
            // While locked, the non-skin parts are not re-sent here; only skin is pushed.
            faceButton.setLocked(true);
            eyesButton.setLocked(true);
            chinButton.setLocked(true);
            noseButton.setLocked(true);
        } else {
            faceButton.setLocked(false);
            eyesButton.setLocked(false);
            chinButton.setLocked(false);
            noseButton.setLocked(false);

            // When unlocked, every part is re-sent. The selected one goes through the seek bar so
            // that the text and slider follow, and the others are dispatched directly.
            for (FaceLiftPart defaultPart : FaceLiftPart.values()) {
                int value = beautyParams.getPartValue(defaultPart);
                if (part == defaultPart) {
                    if (value == seekBar.getProgress()) {
                        dispatchValue(part, value / 100.f);
                    } else {
                        seekBar.setProgress(value);
                    }
                } else {
                    // 设置默认的美颜
                    dispatchValue(defaultPart, value / 100.f);
                }
            }
        }
    }

    public void setCallback(BeautyCallback callback) {
        this.callback = callback;
    }

    /**
     * While locked, a one-element array holding only skin is returned, which putFaceLiftValues in
     * ARCameraStatistics recognises by its length.
     */
    public int[] getFaceLiftValues() {
        int[] values = beautyParams.getResolvedValues();
        // 锁定时只取美肤数据
        if (locked) {
            return new int[]{ values[FaceLiftPart.SKIN.ordinal()] };
        }
        return values;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The values are placed by FaceLiftPart ordinal, which is the layout that
        // applyEnabledBeauty and getFaceLiftValues rely on.
        int[] values = new int[FaceLiftPart.values().length];
        values[FaceLiftPart.SKIN.ordinal()] = ArCameraSettings.getBeautySkinValue();
        values[FaceLiftPart.BIG_EYE.ordinal()] = ArCameraSettings.getBeautyBigEyesValue();
        values[FaceLiftPart.THIN_FACE.ordinal()] = ArCameraSettings.getBeautyThinFaceValue();
        values[FaceLiftPart.CHIN.ordinal()] = ArCameraSettings.getBeautyChinValue();
        values[FaceLiftPart.NOSE.ordinal()] = ArCameraSettings.getBeautyNoseValue();

        beautyParams = new RealTimeMakeupState(values);
        return inflater.inflate(R.layout.ar_camera_real_time_beauty_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a pending hide so that it does not run against a view that has been destroyed.
        notAdjustableText.removeCallbacks(hideTipRunnable);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saves the current enabled values to settings each time the fragment pauses.
        applyEnabledBeauty();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RadioGroup radioGroup = view.findViewById(R.id.real_time_beauty_rg);
        // Skin is checked before the listener is attached, so this initial selection does not fire
        // checkedListener.
        radioGroup.check(R.id.real_time_beauty_skin_rbtn);
        radioGroup.setOnCheckedChangeListener(checkedListener);
        skinButton = view.findViewById(R.id.real_time_beauty_skin_rbtn);
        faceButton = view.findViewById(R.id.real_time_beauty_face_rbtn);
        eyesButton = view.findViewById(R.id.real_time_beauty_eyes_rbtn);
        chinButton = view.findViewById(R.id.real_time_beauty_chin_rbtn);
        noseButton = view.findViewById(R.id.real_time_beauty_nose_rbtn);
        // The skin button gets no click listener, so it never shows the not-adjustable tip.
        faceButton.setOnClickListener(clickListener);
        eyesButton.setOnClickListener(clickListener);
        chinButton.setOnClickListener(clickListener);
        noseButton.setOnClickListener(clickListener);
        notAdjustableText = view.findViewById(R.id.real_time_beauty_not_adjustable_tv);

        seekBar = view.findViewById(R.id.real_time_beauty_sb);
        seekBar.setOnSeekBarChangeListener(seekBarListener);
        progressText = view.findViewById(R.id.real_time_beauty_progress_tv);
        view.findViewById(R.id.real_time_beauty_close_ibtn).setOnClickListener(clickListener);
    }

    /**
     * 美妆变化回调类型
     */
    public interface BeautyCallback {

        /**
         * Raised by the close button, after the double-tap guard.
         */
        void onClose();

        /**
         * progress is the seek-bar value divided by 100.
         */
        void onSkinChanged(float progress);

        /**
         * Raised for every part except skin, with the same scaling as onSkinChanged.
         */
        void onPartChanged(FaceLiftPart part, float progress);
    }
}
