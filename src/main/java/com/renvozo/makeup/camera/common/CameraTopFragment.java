/*
 * Top bar of the camera screen. It inflates its layout, binds seven image buttons and sends their
 * clicks to a TopBarListener. Home and album clicks are only debounced for 300 ms. The other
 * buttons are also blocked while listener.isProcessing() is true. The sound setting lives in a
 * static field shared across instances, and setListener reports it at once. setPreviewRatio swaps
 * button icons to suit the preview ratio.
 */
package com.renvozo.makeup.camera.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.compat.DeviceCompat;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.fragment.BaseFragment;

public class CameraTopFragment extends BaseFragment {
    /**
     * All buttons are null until onViewCreated, which is why most public methods check for null
     * first.
     */
    private ImageButton homeButton,
        albumButton,
        ratioButton,
        moreButton,
        beautyButton,
        switchCameraButton,
        soundButton;

    private TopBarListener listener;

    /**
     * Static, so the setting outlives this fragment and is shared by every instance in the
     * process.
     */
    public static boolean soundEnabled = true; // 开启拍照声音

    public void hideRatioButton() {
        if (ratioButton != null) {
            ratioButton.setVisibility(View.GONE);
        }
    }

    public interface TopBarListener {
        void onHomeClicked();

        void onAlbumClicked();

        void onRatioClicked();

        void onMoreClicked();

        void onBeautyClicked();

        void onSwitchCameraClicked();

        /**
         * Called with the current sound setting.
         * @param needTrackFeatureUsed true when the user toggled the sound button
         */
        void onSoundToggled(boolean enabled, boolean needTrackFeatureUsed);

        /**
         * While this returns true, every button except home and album ignores clicks.
         */
        boolean isProcessing();
    }

    public void setListener(@NonNull TopBarListener listener) {
        this.listener = listener;
        // Reports the current setting right away so the listener starts in sync; false marks it as
        // not a user action.
        listener.onSoundToggled(soundEnabled, false);
    }

    /**
     * Unlike the other setters, there is no null check, so this must run after onViewCreated.
     */
    public void setPreviewRatio(CamProperty.PreviewRatio previewRatio) {
        switch (previewRatio) {
            case _1_1:
                ratioButton.setImageResource(R.drawable.camera_ratio_1_1_ibtn_sel);
                homeButton.setImageResource(R.drawable.camera_1_1_back_ibtn_sel);
                albumButton.setImageResource(R.drawable.camera_1_1_album_ibtn_sel);
                beautyButton.setImageResource(R.drawable.camera_1_1_beauty_ibtn_sel);
                moreButton.setImageResource(R.drawable.camera_1_1_more_ibtn_sel);
                switchCameraButton.setImageResource(R.drawable.camera_1_1_switch_camera_ibtn_sel);
                break;
            case FULL_SCREEN:
                ratioButton.setImageResource(R.drawable.camera_ratio_full_ibtn_sel);

                homeButton.setImageResource(R.drawable.camera_back_ibtn_sel);
                albumButton.setImageResource(R.drawable.camera_top_album_ibtn_sel);
                beautyButton.setImageResource(R.drawable.camera_beauty_ibtn_sel);
                moreButton.setImageResource(R.drawable.camera_more_ibtn_sel);
                switchCameraButton.setImageResource(R.drawable.camera_switch_camera_ibtn_sel);
                break;
            // 4:3 changes only the ratio icon. The other buttons keep whatever icons an earlier
            // call set.
            case _4_3:
                ratioButton.setImageResource(R.drawable.camera_ratio_3_4_ibtn_sel);
                break;
        }
    }

    public void setSoundButtonVisible(boolean canUse) {
        if (soundButton != null) {
            soundButton.setVisibility(canUse ? View.VISIBLE : View.GONE);
        }
    }

    public void showAlbumButton() {
        if (albumButton != null) {
            albumButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides or shows the whole bar. It is a no-op before the view exists.
     */
    public void setViewVisible(boolean visible) {
        if (getView() != null) {
            getView().setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showBeautyButton() {
        if (beautyButton != null) {
            beautyButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both getters return null before onViewCreated.
     */
    public View getBeautyButton() {
        return beautyButton;
    }

    public View getMoreButton() {
        return moreButton;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle saveInstance) {
        return inflater.inflate(R.layout.camera_top_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        homeButton = (ImageButton) view.findViewById(R.id.camera_home_ibtn);
        homeButton.setOnClickListener(homeAlbumClickListener);
        albumButton = (ImageButton) view.findViewById(R.id.camera_album_ibtn);
        albumButton.setOnClickListener(homeAlbumClickListener);
        ratioButton = (ImageButton) view.findViewById(R.id.camera_ratio_ibtn);
        ratioButton.setOnClickListener(topBarClickListener);
        moreButton = (ImageButton) view.findViewById(R.id.camera_more_ibtn);
        moreButton.setOnClickListener(topBarClickListener);
        beautyButton = (ImageButton) view.findViewById(R.id.camera_beauty_ibtn);
        beautyButton.setOnClickListener(topBarClickListener);
        switchCameraButton = (ImageButton) view.findViewById(R.id.camera_switch_camera_ibtn);
        // The switch button gets a listener only when Camera2 is supported; otherwise it is
        // hidden.
        if (DeviceCompat.isCamera2Supported()) {
            switchCameraButton.setOnClickListener(topBarClickListener);
        } else {
            switchCameraButton.setVisibility(View.GONE);
        }
        soundButton = (ImageButton) view.findViewById(R.id.camera_toggle_sound_ibtn);
        // Selected means sound on. Image level 0 shows enabled and 1 shows disabled, matching the
        // click handler below.
        soundButton.setSelected(soundEnabled);
        soundButton.setImageLevel(soundEnabled ? 0 : 1);
        soundButton.setOnClickListener(topBarClickListener);

    }

    private View.OnClickListener topBarClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Clicks within 300 ms of the previous one, with no listener, or while processing, are
            // dropped.
            if (MTBaseActivity.isRapidClick(300) || listener == null || listener.isProcessing()) {
                return;
            }

            switch (v.getId()) {
                case R.id.camera_toggle_sound_ibtn:
                    // The new state is the opposite of the button's selection. If it was selected,
                    // soundEnabled becomes false, level 1 is shown and the listener gets (false,
                    // true).
                    boolean nowEnabled = !soundButton.isSelected();
                    soundEnabled = nowEnabled;
                    soundButton.setSelected(soundEnabled);
                    soundButton.setImageLevel(soundEnabled ? 0 : 1);
                    listener.onSoundToggled(soundEnabled, true);
                    break;
                case R.id.camera_ratio_ibtn:
                    listener.onRatioClicked();
                    break;
                case R.id.camera_more_ibtn:
                    listener.onMoreClicked();
                    break;
                case R.id.camera_beauty_ibtn:
                    listener.onBeautyClicked();
                    break;
                case R.id.camera_switch_camera_ibtn:
                    listener.onSwitchCameraClicked();
                    break;
                default:
                    break;
            }
        }
    };
    private View.OnClickListener homeAlbumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Home and album are not blocked by isProcessing, so they still respond while the
            // camera is busy.
            if (!MTBaseActivity.isRapidClick(300) && listener != null) {
                switch (v.getId()) {
                    case R.id.camera_home_ibtn:
                        listener.onHomeClicked();
                        break;
                    case R.id.camera_album_ibtn:
                        listener.onAlbumClicked();
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
