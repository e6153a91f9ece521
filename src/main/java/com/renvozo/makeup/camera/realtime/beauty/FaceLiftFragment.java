/*
 * Holds one adjustable value per face-lift part (skin, big eye, thin face, nose, chin) and lets
 * the user pick which part the shared slider edits. onCreate loads every part's stored value from
 * CameraPreferences into a RealTimeMakeupState, and onViewCreated restores the last selected part
 * and pushes each part's value out through the FaceLiftListener so rendering starts from the saved
 * settings. Slider moves arrive through setPartAlpha, radio-button picks through
 * partChangeListener, and onPause writes values back to preferences. The state object is created
 * in onCreate, so the getters must not be called before it (hasFaceLiftData checks this).
 */
package com.renvozo.makeup.camera.realtime.beauty;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics;
import com.renvozo.makeup.camera.realtime.RealTimeMakeupState;
import com.renvozo.makeup.common.fragment.BaseFragment;

public class FaceLiftFragment extends BaseFragment {
    private FaceLiftListener listener;
    private RealTimeMakeupState faceLiftData;
    private boolean suppressStats;
    /**
     * Maps the checked radio id to a part, and any id not listed falls back to SKIN. It then
     * stores the part as the last selection, makes it current in the state, and sends that part's
     * value to the listener so the slider and label switch to it.
     */
    private RadioGroup.OnCheckedChangeListener partChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
            CameraRealTimeMakeupManager.FaceLiftPart part;
            switch (i) {
                case R.id.real_time_beauty_eyes_rbtn:
                    part = CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE;
                    break;
                case R.id.real_time_beauty_face_rbtn:
                    part = CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE;
                    break;
                case R.id.real_time_beauty_nose_rbtn:
                    part = CameraRealTimeMakeupManager.FaceLiftPart.NOSE;
                    break;
                case R.id.real_time_beauty_chin_rbtn:
                    part = CameraRealTimeMakeupManager.FaceLiftPart.CHIN;
                    break;
                case R.id.real_time_beauty_skin_rbtn:
                default:
                    part = CameraRealTimeMakeupManager.FaceLiftPart.SKIN;
                    break;
            }
            CameraPreferences.setBeautyPanelFaceLiftPart(part);
            faceLiftData.setPart(part);
            if (listener != null) {
                int value = faceLiftData.getPartValue(part);
                listener.onPartValueChanged(value);
            }
            // The flag is cleared after one use, so only the single selection change that follows
            // onViewCreated goes unlogged; later changes are all logged.
            if (suppressStats) {
                suppressStats = false;
            } else {
                MakeupCameraStatistics.BeautyUseStatistics.logBeautyUse(part);
            }
        }
    };

    public static FaceLiftFragment newInstance() {
        Bundle args = new Bundle();
        FaceLiftFragment fragment = new FaceLiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Turns a 0–100 value into a 0–1 alpha, so 75 becomes 0.75f. Skin goes through onAlphaChanged
     * and the other parts through onPartAlphaChanged. The label is updated only for the current
     * part, so the loop in onViewCreated over all parts does not leave the label showing the last
     * part's value.
     */
    private void applyPartValue(CameraRealTimeMakeupManager.FaceLiftPart part, int value) {
        if (listener != null) {
            float alpha = value / 100f;
            if (part == CameraRealTimeMakeupManager.FaceLiftPart.SKIN) {
                listener.onAlphaChanged(value, alpha);
            } else {
                listener.onPartAlphaChanged(part, value, alpha);
            }
            if (part == faceLiftData.getPart()) {
                listener.onPartValueChanged(value);
            }
        }
    }

    /**
     * The values and flags arrays are indexed by FaceLiftPart ordinal, the same order
     * initFaceLiftData fills them in. Only parts whose flag is true are written back, and all
     * other parts keep their stored preference.
     */
    private void savePartValues() {
        int[] values = faceLiftData.getValues();
        boolean[] partFlags = faceLiftData.getPartFlags();
        for (int i = 0; i < values.length; i++) {
            boolean flag = partFlags[i];
            if (flag) {
                int value = values[i];
                CameraRealTimeMakeupManager.FaceLiftPart part = CameraRealTimeMakeupManager.FaceLiftPart.values()[i];
                switch (part) {
                    case SKIN:
                        CameraPreferences.setBeautySkinValue(value);
                        break;
                    case BIG_EYE:
                        CameraPreferences.setBeautyBigEyesValue(value);
                        break;
                    case THIN_FACE:
                        CameraPreferences.setBeautyThinFaceValue(value);
                        break;
                    case CHIN:
                        CameraPreferences.setBeautyChinValue(value);
                        break;
                    case NOSE:
                        CameraPreferences.setBeautyNoseValue(value);
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * The state is updated for every progress change, including those caused by setProgress in
     * code, but the effect is re-applied only when the user drags. Otherwise a label refresh would
     * feed back into rendering.
     */
    public void setPartAlpha(int progress, boolean fromUser) {
        faceLiftData.updateValue(progress, fromUser);
        if (fromUser) {
            applyPartValue(faceLiftData.getPart(), progress);
        }
    }

    public void setListener(FaceLiftListener listener) {
        this.listener = listener;
    }

    /**
     * Each slot is filled at its enum's ordinal, so an enum constant not set here would stay 0.
     */
    public void initFaceLiftData() {
        int[] values = new int[CameraRealTimeMakeupManager.FaceLiftPart.values().length];
        values[CameraRealTimeMakeupManager.FaceLiftPart.SKIN.ordinal()] = CameraPreferences.getBeautySkinValue();
        values[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()] = CameraPreferences.getBeautyBigEyesValue();
        values[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()] = CameraPreferences.getBeautyThinFaceValue();
        values[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()] = CameraPreferences.getBeautyChinValue();
        values[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()] = CameraPreferences.getBeautyNoseValue();
        faceLiftData = new RealTimeMakeupState(values);
    }

    /**
     * Needs faceLiftData, which exists only after onCreate has run.
     */
    public int getCurrentPartValue() {
        return faceLiftData.getPartValue(faceLiftData.getPart());
    }

    public CameraRealTimeMakeupManager.FaceLiftPart getCurrentPart() {
        return faceLiftData.getPart();
    }

    public boolean hasFaceLiftData() {
        return faceLiftData != null;
    }

    public int[] getFaceLiftValues() {
        return faceLiftData.getResolvedValues();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFaceLiftData();
    }

    @Nullable
    @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.camera_bottom_beauty_fragment, container, false);
    }

    @Override public void onPause() {
        super.onPause();
        savePartValues();
    }

    /**
     * The listener is attached before the saved button is checked, so that check runs through
     * partChangeListener and selects the part in the state. suppressStats is raised first so that
     * this restore is not logged as a user action.
     */
    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        suppressStats = true;
        RadioGroup rg = (RadioGroup) view.findViewById(R.id.real_time_beauty_rg);
        rg.setOnCheckedChangeListener(partChangeListener);
        CameraRealTimeMakeupManager.FaceLiftPart part = CameraPreferences.getBeautyPanelFaceLiftPart();
        switch (part) {
            case BIG_EYE:
                RadioButton eyesRb = (RadioButton) view.findViewById(R.id.real_time_beauty_eyes_rbtn);
                eyesRb.setChecked(true);
                break;
            case THIN_FACE:
                RadioButton faceRb = (RadioButton) view.findViewById(R.id.real_time_beauty_face_rbtn);
                faceRb.setChecked(true);
                break;
            case NOSE:
                RadioButton noseRb = (RadioButton) view.findViewById(R.id.real_time_beauty_nose_rbtn);
                noseRb.setChecked(true);
                break;
            case CHIN:
                RadioButton chinRb = (RadioButton) view.findViewById(R.id.real_time_beauty_chin_rbtn);
                chinRb.setChecked(true);
                break;
            case SKIN:
                RadioButton skinRb = (RadioButton) view.findViewById(R.id.real_time_beauty_skin_rbtn);
                skinRb.setChecked(true);
                break;
            default:
                break;
        }
        CameraRealTimeMakeupManager.FaceLiftPart[] parts = CameraRealTimeMakeupManager.FaceLiftPart.values();
        // Sends every part's stored value, not just the current one, so the renderer receives the
        // full saved setup whenever the view is created.
        for (CameraRealTimeMakeupManager.FaceLiftPart value : parts) {
            applyPartValue(value, faceLiftData.getPartValue(value));
        }
    }

    /**
     * onPartValueChanged carries the slider value for the current part. onAlphaChanged carries the
     * skin value with its 0–1 alpha. onPartAlphaChanged carries any other part with its value and
     * alpha.
     */
    public interface FaceLiftListener {
        void onPartValueChanged(int value);

        void onAlphaChanged(int value, float alpha);

        void onPartAlphaChanged(CameraRealTimeMakeupManager.FaceLiftPart part, int value, float alpha);
    }
}
