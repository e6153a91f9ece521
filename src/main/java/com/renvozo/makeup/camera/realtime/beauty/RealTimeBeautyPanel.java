/*
 * Controls the camera's bottom beauty/filter panel. A toggle button slides the panel in, and a tab
 * group switches one shared container between FaceLiftFragment (beauty mode) and
 * MakeupFilterFragment (filter mode). A single alpha seek bar edits either the current face-lift
 * part or the current filter's strength. The class owns a CameraRealTimeMakeupManager that renders
 * makeup and face lift, and it passes loading, alpha, makeup and toggle events to a PanelCallback.
 * The constructor runs first, then bindViews sets up views and fragments and restores the saved
 * mode. adjustHeight and applyRatio then size and style the panel. The listeners share beautyMode,
 * currentFilter and autoHideEnabled.
 */
package com.renvozo.makeup.camera.realtime.beauty;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.component.ar.ArComponent;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.res.ResourcesUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.MakeupFilterRepository;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.component.FilterComponent;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics;
import com.renvozo.makeup.camera.realtime.RealtimeMakeupParser;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.filter.FilterViewListener;
import com.renvozo.makeup.filter.MakeupFilterFragment;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.seekbar.MTSeekBar;
import com.renvozo.makeupcore.widget.text.MagicTextView;

import java.util.List;

public class RealTimeBeautyPanel {
    private static final String TAG = "Debug_" + RealTimeBeautyPanel.class.getSimpleName();
    private ViewGroup bottomPanel, filterFrameLayout;
    private View maskView;
    private ImageView toggleImage;
    private MagicTextView toggleText;
    private MTSeekBar alphaSeekBar;
    private TextView alphaText;
    private FaceLiftFragment faceLiftFragment;
    private MakeupFilterFragment filterFragment;
    private FragmentManager fragmentManager;
    private boolean beautyMode, darkTheme, autoHideEnabled;
    private MakeupFilter currentFilter;
    private Animation showAnimation, hideAnimation;
    private PanelCallback callback;
    private FilterComponent filterMakeupManager;
    private CameraRealTimeMakeupManager realTimeMakeupManager;
    /**
     * Clicks less than 300 ms after the previous one, or while the callback reports busy, are
     * dropped. Only the toggle image opens the panel.
     */
    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (MTBaseActivity.isRapidClick(300L) || callback.isBusy()) {
                return;
            }
            switch (view.getId()) {
                case R.id.camera_beauty_toggle_iv:
                    show();
                    MakeupCameraStatistics.BeautyClickStatistics.logBeautyClick();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Saves the chosen mode before refreshPanels swaps the fragments, so the tab opens in this
     * mode next time. bindViews's restoring setChecked also comes through here.
     */
    private RadioGroup.OnCheckedChangeListener modeCheckListener = new RadioGroup.OnCheckedChangeListener() {
        @Override public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
            switch (i) {
                case R.id.camera_beauty_rbtn:
                    beautyMode = true;
                    MakeupCameraStatistics.InBeautyClickStatistics.logInBeautyClick();
                    break;
                case R.id.camera_filter_rbtn:
                    beautyMode = false;
                    MakeupCameraStatistics.FilterClickStatistics.logFilterClick();
                    break;
                default:
                    break;
            }
            CameraPreferences.setBeautyPanelBeautyChecked(beautyMode);
            refreshPanels();
        }
    };
    /**
     * In beauty mode the progress goes to the fragment, whose listener then updates the label. In
     * filter mode the label is updated here, and on a user drag the alpha is applied, stored on
     * the filter and saved through the repository. updateAlphaLabel's own setProgress re-enters
     * here with fromUser false, so it only relabels and never saves.
     */
    private SeekBar.OnSeekBarChangeListener alphaSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (isBeautyMode()) {
                faceLiftFragment.setPartAlpha(seekBar.getProgress(), fromUser);
            } else {
                updateAlphaLabel(progress);
                if (fromUser) {
                    filterMakeupManager.adjustFilterAlpha(progress);
                    currentFilter.setUserAlpha(progress);
                    MakeupFilterRepository.update(currentFilter);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };
    /**
     * The label follows part values only in beauty mode. A skin alpha goes to the panel callback,
     * and every other part's alpha goes straight to the makeup manager's face lift.
     */
    private FaceLiftFragment.FaceLiftListener faceLiftListener = new FaceLiftFragment.FaceLiftListener() {
        @Override
        public void onPartValueChanged(int value) {
            if (isBeautyMode()) {
                updateAlphaLabel(value);
            }
        }

        @Override
        public void onAlphaChanged(int value, float alpha) {
            callback.onAlphaChanged(alpha);
        }

        @Override
        public void onPartAlphaChanged(CameraRealTimeMakeupManager.FaceLiftPart part, int value, float alpha) {
            realTimeMakeupManager.adjustFaceLift(part, alpha);
        }
    };
    private FilterViewListener filterListener = new FilterViewListener() {
        @Override public void onLoadStart() {
            callback.showLoading();
        }

        // The manager's inner filter is disabled while any non-original filter is active. In
        // filter mode the seek bar shows only for a non-original filter and only if auto-hide is
        // off. The filter is rendered only once the callback reports face lift ready, and
        // otherwise currentFilter stays stored for applyCurrentFilter.
        @Override public void onFilterApplied(@NonNull MakeupFilter selectedFilter) {
            currentFilter = selectedFilter;
            boolean original = FilterManager.isOriginal(currentFilter);
            realTimeMakeupManager.disableInnerFilter(!original);
            if (!isBeautyMode()) {
                boolean visible = !original && !autoHideEnabled;
                setPanelVisible(visible);
                if (!original) {
                    updateAlphaLabel(filterMakeupManager.getFilterAlpha(selectedFilter));
                }
            }
            if (callback.isFaceLiftReady()) {
                filterMakeupManager.renderFilter(currentFilter);
            }
        }

        @Override public void onLoadEnd() {
            callback.hideLoading();
        }

        // Only with feature A enabled and a non-original filter, a reset flips the seek bar. If it
        // was visible, autoHideEnabled becomes true, the bar hides, the choice is saved and the
        // hide is logged. If it was hidden, autoHideEnabled becomes false and the bar shows again.
        @Override public void onFilterReset(@NonNull MakeupFilter original) {
            if (AbTestManager.isFeatureAEnabled()) {
                if (!FilterManager.isOriginal(original)) {
                    autoHideEnabled = isSeekBarVisible();
                    setPanelVisible(!autoHideEnabled);
                    CameraPreferences.setFilterAlphaSeekBarHidden(autoHideEnabled);
                    if (autoHideEnabled) {
                        MakeupCameraStatistics.SlideBarStatistics.logSlideBarOffFilter();
                    }
                }
            }
        }
    };

    /**
     * A result that is not cancelled turns the makeup's 0–100 alpha into a fraction, so 60 gives
     * 0.6f, and applies it as the static effect alpha before the callback is told. A null makeup
     * skips the alpha but is still passed on. Auto-hide is read from preferences only under
     * feature A, and otherwise it stays false.
     */
    public RealTimeBeautyPanel(@NonNull Activity activity
            , @NonNull MTCamera.Builder builder
            , @NonNull FilterComponent filterComponent
            , @NonNull PanelCallback panelCallback) {
        this.callback = panelCallback;
        this.filterMakeupManager = filterComponent;
        realTimeMakeupManager = new CameraRealTimeMakeupManager(builder, new ArComponent.ResultCallback() {
            @Override
            public void onResult(@Nullable Object params, boolean isCancelled) {
                if (!isCancelled) {
                    ThemeMakeupConcrete makeup = (ThemeMakeupConcrete) params;

                    if (makeup != null) {
                        float alpha = makeup.getAlphaForRealTimeMakeup() / 100f;
                        setAlpha(alpha);
                    }
                    callback.onMakeupChanged(makeup);
                }
            }
        });
        realTimeMakeupManager.toggleSound(false);
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
        if (AbTestManager.isFeatureAEnabled()) {
            autoHideEnabled = CameraPreferences.isFilterAlphaSeekBarHidden();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the bar's layout space, so the panel does not jump when the
     * bar toggles.
     */
    private void setPanelVisible(boolean visible) {
        int vis = visible ? View.VISIBLE : View.INVISIBLE;
        alphaSeekBar.setVisibility(vis);
        alphaText.setVisibility(vis);
    }

    /**
     * For the chin part in beauty mode the label is shifted by 50 and the bar fills from its
     * centre. Progress 50 shows "0", 20 shows "-30" and 80 shows "30". Every other case shows the
     * raw progress with a normal fill.
     */
    private void updateAlphaLabel(int alpha) {
        alphaSeekBar.setProgress(alpha);
        String alphaStr = String.valueOf(alpha);
        if (isBeautyMode() && faceLiftFragment.getCurrentPart() == CameraRealTimeMakeupManager.FaceLiftPart.CHIN) {
            alphaStr = String.valueOf(alpha - 50);
            alphaSeekBar.setCenterStartProgress(true);
        } else {
            alphaSeekBar.setCenterStartProgress(false);
        }
        alphaText.setText(alphaStr);
    }

    /**
     * The black style is used only when adjustHeight has set darkTheme and the preview is 1:1.
     * Every other case gets the white style.
     */
    private void applyRatioStyle(CamProperty.PreviewRatio previewRatio) {
        if (darkTheme && previewRatio == CamProperty.PreviewRatio._1_1) {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources()
                    .getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_black_with_tick_mark_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources()
                    .getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_thumb_black_sel));
            alphaSeekBar.setCenterStartProgressDrawable(R.color.black);
            alphaText.setTextColor(Color.BLACK);
        } else {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources()
                    .getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_with_tick_mark_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources()
                    .getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_thumb_sel));
            alphaSeekBar.setCenterStartProgressDrawable(R.drawable.camera_real_time_makeup_alpha_sb_progress_shape);
            alphaText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Fragments found by their class-name tag are reused, so rebuilding the panel does not add a
     * second copy. The listeners are attached again each time because they belong to this panel
     * instance. Both fragments share one container, and refreshPanels hides one of them.
     */
    private void setupFragments() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        String faceliftTag = FaceLiftFragment.class.getName();
        faceLiftFragment = (FaceLiftFragment) fragmentManager.findFragmentByTag(faceliftTag);
        if (faceLiftFragment == null) {
            faceLiftFragment = FaceLiftFragment.newInstance();
            ft.add(R.id.camera_beauty_filter_frag_fl, faceLiftFragment, faceliftTag);
        }
        faceLiftFragment.setListener(faceLiftListener);

        String filterTag = MakeupFilterFragment.class.getName();
        filterFragment = (MakeupFilterFragment) fragmentManager.findFragmentByTag(filterTag);
        if (filterFragment == null) {
            filterFragment = MakeupFilterFragment.newInstance();
            ft.add(R.id.camera_beauty_filter_frag_fl, filterFragment, filterTag);
        }
        filterFragment.setListener(filterListener);
        ft.commitAllowingStateLoss();
    }

    /**
     * The commit is asynchronous, so the face-lift fragment may not have run onCreate yet.
     * hasFaceLiftData guards that case, and the label is left untouched until it has. In filter
     * mode the bar is hidden when there is no filter or the original one, and also for a real
     * filter while auto-hide is on. The label is still updated in that case so it is right when
     * the bar reappears.
     */
    private void refreshPanels() {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        BaseFragment show = isBeautyMode() ? faceLiftFragment : filterFragment;
        BaseFragment hide = isBeautyMode() ? filterFragment : faceLiftFragment;
        if (hide != null) {
            ft.hide(hide);
        }
        if (show != null) {
            ft.show(show);
        }
        ft.commitAllowingStateLoss();
        if (isBeautyMode()) {
            if (faceLiftFragment.hasFaceLiftData()) {
                setPanelVisible(true);
                updateAlphaLabel(faceLiftFragment.getCurrentPartValue());
            }
        } else {
            if (currentFilter != null && !FilterManager.isOriginal(currentFilter)) {
                updateAlphaLabel(filterMakeupManager.getFilterAlpha(currentFilter));
                if (autoHideEnabled) {
                    setPanelVisible(false);
                }
            } else {
                setPanelVisible(false);
            }
        }
    }

    private boolean isSeekBarVisible() {
        return alphaSeekBar.getVisibility() == View.VISIBLE;
    }

    private boolean isBeautyMode() {
        return beautyMode;
    }

    /**
     * Renders face lift alone. applyMakeup swaps the null face data for the parser's face-lift
     * list, and no theme makeup is passed.
     */
    public void renderFaceLift() {
        Debug.log(TAG, "tryToRenderFaceLift()...");
        if (callback.isFaceLiftReady()) {
            applyMakeup((List<ParsedMakeupCache>) null, null);
        }
    }

    public void setAlpha(float alpha) {
        realTimeMakeupManager.adjustStaticEffectAlpha(alpha);
    }

    /**
     * realTimeMakeupLeft is measured against a 3:4 preview of height width×4/3. faceLiftTop is the
     * space below that preview, and top is the space below a square preview centred in it. For
     * example, with width 1080 and realTimeMakeupLeft 1920: height is 1440, faceLiftTop 480 and
     * top 1920−180−1080 = 660. If minTabTop were 600, the middle branch picks 660. The tab and
     * shutter heights are then taken off to size the fragment container.
     */
    public void adjustHeight(int realTimeMakeupLeft) {
        int screenWidth = DeviceUtils.getScreenWidth();
        int height = screenWidth * 4 / 3;
        int faceLiftTop = realTimeMakeupLeft - height;
        int takePhotoButtonHeight = ResourcesUtils.getResources()
                .getDimensionPixelSize(R.dimen.camera_bottom_take_photo_ibtn_container_height);
        int tabHeight = ResourcesUtils.getResources()
                .getDimensionPixelSize(R.dimen.camera_bottom_beauty_filter_tab_height);
        int minTabTop = ResourcesUtils.getResources()
                .getDimensionPixelSize(R.dimen.camera_bottom_beauty_filter_height) + takePhotoButtonHeight + tabHeight;
        Debug.log(TAG, "adjustThemeMakeupFragHeight()" + "...remainingHeight=" +
                faceLiftTop +
                ",panelTop=" + minTabTop);
        int top = realTimeMakeupLeft - (height - screenWidth) / 2 - screenWidth;
        darkTheme = false;
        // Enough room below the 3:4 preview switches to the dark style. Otherwise the
        // square-preview space is used if it clears the minimum, and failing that the minimum
        // itself.
        if (faceLiftTop > minTabTop) {
            darkTheme = true;
        } else if (faceLiftTop < minTabTop && minTabTop < top) {
            faceLiftTop = top;
        } else {
            faceLiftTop = minTabTop;
        }
        faceLiftTop -= tabHeight + takePhotoButtonHeight;
        ViewGroup.LayoutParams lp = filterFrameLayout.getLayoutParams();
        lp.height = faceLiftTop;
        filterFrameLayout.setLayoutParams(lp);
        applyRatioStyle(CameraPreferences.getPreviewRatio());
    }

    /**
     * Must run before any method that touches the panel views, because it inflates the stub and
     * finds them all. The mode is restored only after setupFragments so that the tab listener's
     * refreshPanels has both fragments.
     */
    public void bindViews(View ll_filter, FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        ViewStub viewStub = (ViewStub) ll_filter.findViewById(R.id.camera_beauty_panel_vs);
        viewStub.setVisibility(View.VISIBLE);
        bottomPanel = (ViewGroup) ll_filter.findViewById(R.id.camera_beauty_filter_panel_cl);
        maskView = ll_filter.findViewById(R.id.camera_beauty_filter_mask_view);
        filterFrameLayout =
                (ViewGroup) ll_filter.findViewById(R.id.camera_beauty_filter_frag_fl);

        toggleImage = (ImageView) ll_filter.findViewById(R.id.camera_beauty_toggle_iv);
        toggleImage.setVisibility(View.VISIBLE);
        toggleImage.setOnClickListener(toggleClickListener);
        toggleText = (MagicTextView) ll_filter.findViewById(R.id.camera_beauty_toggle_tv);
        toggleText.setVisibility(View.VISIBLE);

        alphaSeekBar = (MTSeekBar) ll_filter.findViewById(R.id.camera_beauty_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(alphaSeekListener);
        alphaText = (TextView) ll_filter.findViewById(R.id.camera_beauty_alpha_tv);

        RadioGroup tabGroup = (RadioGroup) ll_filter.findViewById(R.id.camera_beauty_filter_rg);
        tabGroup.setOnCheckedChangeListener(modeCheckListener);

        setupFragments();

        beautyMode = CameraPreferences.isBeautyPanelBeautyChecked();
        if (isBeautyMode()) {
            RadioButton beautyRb = (RadioButton) ll_filter.findViewById(R.id.camera_beauty_rbtn);
            beautyRb.setChecked(true);
        } else {
            RadioButton filterRb =
                    (RadioButton) ll_filter.findViewById(R.id.camera_filter_rbtn);
            filterRb.setChecked(true);
        }
    }

    /**
     * Full screen uses white, stroked toggle text on a dark mask, and every other ratio uses black
     * text without a stroke. The seek bar style is then reapplied for the ratio.
     */
    public void applyRatio(CamProperty.PreviewRatio previewRatio) {
        switch (previewRatio) {
            case FULL_SCREEN:
                toggleImage.setImageResource(R.drawable.camera_fullscreen_real_time_beauty_ibtn_sel);
                toggleText.setTextColor(Color.WHITE);
                toggleText.setShowStroke(true);
                maskView.setBackgroundResource(R.color.black45);
                break;
            default:
                toggleImage.setImageResource(R.drawable.camera_real_time_beauty_ibtn_sel);
                toggleText.setTextColor(Color.BLACK);
                toggleText.setShowStroke(false);
                maskView.setBackgroundResource(R.color.color_8c8c8c);
                break;
        }
        applyRatioStyle(previewRatio);
    }

    /**
     * Acts only when the error concerns the currently selected filter. The materials are copied
     * again on a background executor with the loading indicator shown. The user is then notified
     * and the filter fragment restores its selection.
     */
    public void onFilterMaterialError(String filterId) {
        Debug.log(TAG, "onFilterMaterialError()...filterId=" + filterId);
        if (currentFilter != null && filterId != null && filterId.equals(currentFilter.getFilterId())) {
            Debug.log(TAG, "onFilterMaterialError()...current filter material lost,waiting copy.");
            new AsyncTask<Void, Void, Void>() {

                @Override protected Void doInBackground(Void... params) {
                    MaterialCopyManager.copyMaterialsSilently();
                    return null;
                }

                @Override protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Debug.log(TAG, "onFilterMaterialError()...copy finish.");
                    callback.hideLoading();
                    ToastHelper.show(R.string.v3_beauty_data_lost);
                    filterFragment.restoreSelection();
                }

                @Override protected void onPreExecute() {
                    callback.showLoading();
                }
            }.executeOnExecutor(ExecutorUtil.getExecutor());
        }
    }

    /**
     * The face-lift caches are inserted at the front of the caller's list, so they come before the
     * theme's entries. When faceData is null the parser's list itself is rendered.
     */
    public void applyMakeup(@Nullable List<ParsedMakeupCache> faceData, ThemeMakeupConcrete themeMakeupConcrete) {
        List<ParsedMakeupCache> faceLift = RealtimeMakeupParser.getInstance().getFaceLift();
        if (faceLift != null) {
            if (faceData == null) {
                faceData = faceLift;
            } else {
                faceData.addAll(0, faceLift);
            }
        }
        realTimeMakeupManager.renderMakeup(faceData, 1, themeMakeupConcrete);
    }

    public void show() {
        bottomPanel.setVisibility(View.VISIBLE);
        bottomPanel.startAnimation(showAnimation);
        callback.onPanelToggled(true);
    }

    /**
     * The animation is started before the panel is set GONE. The callback is told of the change in
     * both show and hide.
     */
    public void hide() {
        bottomPanel.startAnimation(hideAnimation);
        bottomPanel.setVisibility(View.GONE);
        callback.onPanelToggled(false);
    }

    public boolean isShowing() {
        return bottomPanel.getVisibility() == View.VISIBLE;
    }

    public int[] getFaceLiftValues() {
        return faceLiftFragment.getFaceLiftValues();
    }

    public void applyCurrentFilter() {
        filterMakeupManager.renderFilter(currentFilter);
    }

    /**
     * Returns "original" when no filter has been applied yet.
     */
    public String getCurrentFilterId() {
        return currentFilter == null ? "original" : currentFilter.getFilterId();
    }

    public MTYuvViewAgent.Renderer getYuvViewAgent() {
        return realTimeMakeupManager.getYuvViewListener();
    }

    /**
     * The host receives loading, makeup, alpha and panel-toggle events through this callback.
     * isFaceLiftReady gates rendering, and isBusy blocks the toggle button.
     */
    public interface PanelCallback {
        void showLoading();

        void onMakeupChanged(ThemeMakeupConcrete themeMakeupConcrete);

        void onPanelToggled(boolean show);

        void onAlphaChanged(float alpha);

        void hideLoading();

        boolean isFaceLiftReady();

        boolean isBusy();
    }
}
