/*
 * Drives the camera's real-time theme makeup panel: it wires the panel views, hosts a
 * ThemeMakeupFragment that lists looks, and routes the fragment's selection callbacks to an
 * ArMakeupPresenter and to a PanelHost that owns loading, component application and alpha. Picking
 * a supported look asks the presenter to load it, and its onLoaded result goes to the host
 * together with the selected concrete; lost material instead raises a toast and an event. init
 * must run before any call that touches views or the fragment, and adjustThemeMakeupHeight sets
 * the layout state that the ratio colours and title padding read. release undoes the native error
 * listener registration made in the constructor.
 */
package com.renvozo.makeup.camera.realtime.beauty;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.beauty.trymakeup.widget.AutofitTextView;
import com.renvozo.makeup.beauty.v3.material.AnimationHelper;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics;
import com.renvozo.makeup.camera.realtime.ar.ArMakeupPresenter;
import com.renvozo.makeup.camera.realtime.ar.ArRenderCallbacks;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.core.NativeListener;
import com.renvozo.makeup.parse.MakeupWatermark;
import com.renvozo.makeup.thememakeup.ThemeMakeupAnalytics;
import com.renvozo.makeup.thememakeup.ThemeMakeupExtra;
import com.renvozo.makeup.thememakeup.ThemeMakeupFragment;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupCallback;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeupcore.widget.CroutonHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.text.MagicTextView;
import com.renvozo.library.util.app.ResourceUtils;
import com.renvozo.library.util.device.ScreenUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ThemeMakeupPanel implements ArRenderCallbacks.ArRenderView,
        NativeListener.MakeupListenerErrorCallback {

    private static final String TAG = "Debug_" + ThemeMakeupPanel.class.getSimpleName();
    private PanelHost host;
    private Activity activity;
    private ViewGroup panelLayout;
    private ViewGroup categoryLayout;
    private SeekBar alphaSeekBar;
    private TextView alphaText;
    private MagicTextView toggleText;
    private ImageView toggleIcon;
    private AutofitTextView titleText;
    private ThemeMakeupFragment themeFragment;
    private ArMakeupPresenter arController;
    /**
     * The look last picked in the fragment; it is null until the first pick and is read by
     * analytics, alpha saving, title display and extra building.
     */
    private ThemeMakeupConcrete selectedConcrete;
    private ThemeMakeupCategory selectedCategory;
    private Animation showAnimation, hideAnimation;
    private ObjectAnimator titleAnimator;
    /**
     * Height given to the panel by adjustThemeMakeupHeight; it is also the title padding while the
     * panel is visible.
     */
    private int panelHeight;
    /**
     * Parent height left below a 4:3 preview, as computed in adjustThemeMakeupHeight.
     */
    private int remainingHeight;
    /**
     * True only when the remaining space under the preview exceeds the list's required height, so
     * the panel fills exactly that space.
     */
    private boolean fillRemaining;
    /**
     * Holds the saved "alpha seek bar hidden" preference when feature A is on; while true, picking
     * a look does not show the seek bar again.
     */
    private boolean realTimeEnabled;

    public ThemeMakeupPanel(@NonNull Activity activity, @NonNull PanelHost host) {
        this.activity = activity;
        this.host = host;
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_in);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.slide_bottom_out);
        // This panel is passed as the presenter's render view, so its onLoaded, showLoading and
        // hideLoading implementations are driven by the presenter.
        arController = new ArMakeupPresenter(this);
        if (AbTestManager.isFeatureAEnabled()) {
            realTimeEnabled = CameraPreferences.isMakeupAlphaSeekBarHidden();
        }
        // Registered here and cleared in release; until release, native makeup errors reach
        // makeupListenerErrorCall.
        NativeListener.instance().setMakeupErrorListenerCallback(this);
    }

    private void applyComponents(List<ParsedMakeupCache> components) {
        host.applyComponents(components, selectedConcrete);
    }

    private void applyRatioColors(CamProperty.PreviewRatio ratio) {
        // The black seek bar and text are used only for the combination of a panel filling the
        // remaining space and a 1:1 preview; every other case gets the white variant.
        if (fillRemaining && ratio == CamProperty.PreviewRatio._1_1) {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_black_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_thumb_black_sel));
            alphaText.setTextColor(Color.BLACK);
        } else {
            alphaSeekBar.setProgressDrawable(alphaSeekBar.getResources().getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_bg));
            alphaSeekBar.setThumb(alphaSeekBar.getResources().getDrawable(R.drawable.camera_real_time_makeup_alpha_sb_thumb_sel));
            alphaText.setTextColor(Color.WHITE);
        }
    }

    private ThemeMakeupCallback createMakeupCallback() {
        return new ThemeMakeupCallback() {
            @Override
            public void onDataChanged() {
                showLoading();
            }

            // Updates the category only when no real look is chosen or the look belongs to this
            // category, so browsing other tabs keeps the category paired with the picked look.
            @Override
            public void onCategorySelected(@NonNull ThemeMakeupCategory category) {
                if (ThemeMakeupManager.isNoneConcrete(selectedConcrete)
                        || category.getConcreteList().contains(selectedConcrete)) {
                    selectedCategory = category;
                }
            }

            @Override
            public void onConcreteSelected(@NonNull ThemeMakeupCategory category, @NonNull ThemeMakeupConcrete concrete) {
                selectedCategory = category;
                selectedConcrete = concrete;
                AnalyticsEvents.logCameraLookPick(concrete.getMakeupId());
                ThemeMakeupAnalytics.logCameraImpress(concrete, true);
                // When the host has real-time off, only the selection fields and analytics change;
                // nothing is applied.
                if (host.isRealTimeEnabled()) {
                    // The "none" look and looks without real-time support both clear the
                    // components and hide the seek bar; the unsupported case also shows a tip
                    // first.
                    if (ThemeMakeupManager.isNoneConcrete(concrete)) {
                        applyComponents(null);
                        setSeekBarVisible(false);
                    } else if (!concrete.getIsSupportReal()){
                        showUnsupportedTip();
                        applyComponents(null);
                        setSeekBarVisible(false);
                    } else {
                        arController.applyMakeup(concrete);
                        if (!realTimeEnabled) {
                            setSeekBarVisible(true);
                        }
                        // The programmatic progress only updates the label, because the listener
                        // pushes alpha to the host just for user changes.
                        alphaSeekBar.setProgress(concrete.getAlphaForRealTimeMakeup());
                    }
                }
            }

            @Override
            public void onConcreteDownloaded(@NonNull ThemeMakeupConcrete concrete) {
                // Toggles the seek bar: a visible bar is hidden and the flag becomes true, a
                // hidden bar is shown and the flag becomes false. The new state is saved so the
                // constructor restores it next time, and only hiding is logged.
                if (AbTestManager.isFeatureAEnabled() && concrete.getIsSupportReal()) {
                    realTimeEnabled = isSeekBarVisible();
                    setSeekBarVisible(!realTimeEnabled);
                    CameraPreferences.setMakeupAlphaSeekBarHidden(realTimeEnabled);
                    if (realTimeEnabled) {//滑条隐藏上报
                        MakeupCameraStatistics.SlideBarStatistics.logSlideBarOffMakeup();
                    }
                }
            }

            @Override
            public void onRefresh() {
                hideLoading();
            }

            private void setSeekBarVisible(boolean visible) {
                int visibility = visible ? View.VISIBLE : View.GONE;
                alphaText.setVisibility(visibility);
                alphaSeekBar.setVisibility(visibility);
            }

            private boolean isSeekBarVisible() {
                return alphaSeekBar.getVisibility() == View.VISIBLE;
            }
        };
    }

    private void showUnsupportedTip() {
        if (selectedConcrete != null) {
            CroutonHelper.show(activity, R.string.theme_makeup_unsupported_real_tip, R.id.camera_crouton_rl);
        }
    }

    public void dismissPanel() {
        // A GONE panel becomes INVISIBLE, which still counts as not visible for isPanelVisible.
        if (panelLayout.getVisibility() == View.GONE) {
            panelLayout.setVisibility(View.INVISIBLE);
        }
        themeFragment.loadCategory();
    }

    /**
     * Splits the parent height between preview and panel. Example with screen width 1080 (preview
     * 1440), list height 500 (category 100, toggle 200, list 200): parent 2160 leaves 720 > 500,
     * so the panel is 720 and fills the rest; list height 720-100-200 = 420. Parent 1700 leaves
     * 260 and gives 1700-1260 = 440, below 500, so the panel uses 500. Parent 1900 gives 640,
     * which is kept since 500 < 640.
     */
    public void adjustThemeMakeupHeight(int parentHeight) {
        int screenWidth = ScreenUtil.getScreenWidth();
        int previewHeight = screenWidth * 4 / 3;
        remainingHeight = parentHeight - previewHeight;
        int toggleHeight = ResourceUtils.getResources().getDimensionPixelSize(R.dimen.camera_bottom_take_photo_ibtn_container_height);
        int categoryHeight = ResourceUtils.getResources().getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_category_height);
        int categoryRvHeight = ResourceUtils.getResources().getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_concrete_height);
        int categoryRvTop = categoryRvHeight + toggleHeight + categoryHeight;
        Debug.c(TAG, "adjustThemeMakeupFragHeight()...remainingHeight=" + remainingHeight + ",categoryRvTop=" + categoryRvTop);
        // Height of a 4:3 preview reduced to a centred square, i.e. the preview top margin plus
        // the square side.
        int minPanelHeight = (previewHeight - screenWidth) / 2 + screenWidth;
        int panelHeight = parentHeight - minPanelHeight;
        fillRemaining = false;
        if (remainingHeight > categoryRvTop) {
            panelHeight = remainingHeight;
            fillRemaining = true;
        } else if (remainingHeight >= categoryRvTop || categoryRvTop >= panelHeight) {//剩余空间不足时使用列表所需高度
            panelHeight = categoryRvTop;
        }
        int rvHeight = panelHeight - categoryHeight - toggleHeight;
        themeFragment.setRvHeight(rvHeight);
        this.panelHeight = panelHeight;
        // Colours depend on fillRemaining, so they are refreshed here after it changes.
        applyRatioColors(CameraPreferences.getPreviewRatio());
    }

    /**
     * Must be called before the other public methods, which dereference the views and the fragment
     * set up here.
     */
    public void init(View root, FragmentManager fm, ThemeMakeupExtra extra) {
        ((ViewStub) root.findViewById(R.id.camera_real_time_panel_vs)).setVisibility(View.VISIBLE);
        panelLayout = root.findViewById(R.id.camera_real_time_panel_rl);
        categoryLayout = root.findViewById(R.id.camera_theme_makeup_ll);
        titleText = root.findViewById(R.id.v3_beauty_title_anim_tv);
        titleText.setVisibility(View.VISIBLE);
        titleAnimator = AnimationHelper.createAlphaScaleAnimator(titleText);
        toggleIcon = root.findViewById(R.id.camera_real_time_toggle_iv);
        toggleIcon.setVisibility(View.VISIBLE);
        toggleIcon.setOnClickListener(toggleClickListener);
        toggleText = root.findViewById(R.id.camera_real_time_toggle_tv);
        toggleText.setVisibility(View.VISIBLE);
        alphaSeekBar = root.findViewById(R.id.camera_theme_makeup_alpha_sb);
        alphaSeekBar.setOnSeekBarChangeListener(alphaChangeListener);
        alphaText = root.findViewById(R.id.camera_theme_makeup_alpha_tv);
        String tag = ThemeMakeupFragment.class.getName();
        // Reusing a fragment found by tag keeps a restored activity from adding a second copy.
        themeFragment = (ThemeMakeupFragment) fm.findFragmentByTag(tag);
        if (themeFragment == null) {
            themeFragment = ThemeMakeupFragment.newInstance(extra);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.camera_real_time_frag_fl, themeFragment, tag);
            // Committing while allowing state loss lets init run even after the activity has saved
            // its state.
            ft.commitAllowingStateLoss();
        }
        // The callback and parent view are set on both new and reused fragments, since a restored
        // fragment carries neither.
        themeFragment.setMakeupCallback(createMakeupCallback());
        themeFragment.setParentView((ViewGroup) root.findViewById(R.id.camera_root_rl));
        // As the editor's theme panel does: the fragment defers the load until its views exist.
        themeFragment.loadCategory();
    }

    /**
     * Only the currently selected real look shows its name; null, the "none" look and stale looks
     * are ignored.
     */
    public void showConcreteTitle(ThemeMakeupConcrete concrete) {
        if (concrete == null || (ThemeMakeupManager.isNoneConcrete(concrete))) {
            return;
        }
        if (concrete == selectedConcrete) {
            // The same padding at top and bottom keeps the text centred while clearing the panel
            // or the space under the preview; it is reset only when it differs, avoiding needless
            // relayouts.
            int padding = isPanelVisible() ? panelHeight : remainingHeight;
            if (titleText.getPaddingBottom() != padding) {
                titleText.setPadding(0, padding, 0, padding);
            }
            titleText.setText(concrete.getName());
            titleAnimator.start();
        }
    }

    public void applyPreviewRatio(CamProperty.PreviewRatio ratio) {
        // Full screen gets the white stroked toggle and a translucent black category bar; every
        // other ratio gets black text without stroke on a grey bar.
        switch (ratio) {
            case FULL_SCREEN:
                toggleIcon.setImageResource(R.drawable.camera_fullscreen_real_time_ibtn_sel);
                toggleText.setTextColor(Color.WHITE);
                toggleText.setShowStroke(true);
                categoryLayout.setBackgroundResource(R.color.black45);
                break;
            default:
                toggleIcon.setImageResource(R.drawable.camera_real_time_ibtn_sel);
                toggleText.setTextColor(Color.BLACK);
                toggleText.setShowStroke(false);
                categoryLayout.setBackgroundResource(R.color.color_8c8c8c);
                break;
        }
        themeFragment.setCleanMakeupSelected(true);
        // Seek bar colours also depend on fillRemaining from adjustThemeMakeupHeight.
        applyRatioColors(ratio);
    }

    private View.OnClickListener toggleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks within 300 ms of the last one, or while the host reports a panel open, are
            // dropped.
            if (MTBaseActivity.isRapidClick(300L) || host.isPanelOpen()) {
                return;
            }
            switch (v.getId()) {
                case R.id.camera_real_time_toggle_iv:
                    showPanel();
                    MakeupCameraStatistics.ThemeMakeupStatistics.logThemeMakeupClick();
                    break;
                default:
                    break;
            }
        }
    };

    private SeekBar.OnSeekBarChangeListener alphaChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            alphaText.setText("" + progress);
            if (fromUser) {
                // Progress is mapped to a 0-1 alpha, e.g. 75 becomes 0.75.
                host.setAlpha(progress / 100f);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Saves the user's value on the look and persists it once per drag rather than on
            // every step.
            selectedConcrete.setUserRealTimeAlpha(seekBar.getProgress());
            ThemeMakeupConcreteQuery.updateConcrete(selectedConcrete);
        }
    };

    public void updateExtra(ThemeMakeupExtra makeupExtra) {
        if (themeFragment != null) {
            themeFragment.setExtra(makeupExtra);
        }
    }

    @Override
    public void onLoaded(List<ParsedMakeupCache> components,
                         @Nullable MakeupWatermark watermark,
                         boolean isMaterialLost) {
        // On lost material the user is told, an event carries the selected look, and the fragment
        // is asked to clean up instead of applying anything.
        if (isMaterialLost) {
            ToastHelper.show(R.string.v3_beauty_material_lost);
            EventBus.getDefault().post(new ThemeMakeupConcreteEvent(selectedConcrete));
            themeFragment.cleanMakeupIfNeeded(false);
        } else {
            applyComponents(components);
        }
    }

    /**
     * Moves to the next (or previous) look of the list.
     */
    public void switchMakeup(boolean next) {
        // The fragment performs the move and reports the result through onConcreteSelected.
        themeFragment.selectAdjacentMakeup(next);
    }

    /**
     * Looks can be switched by swiping once the materials are ready and the list is loaded.
     */
    public boolean canSwitchMakeup() {
        return host.isRealTimeEnabled() && themeFragment.hasCategoryData();
    }

    public void showMakeupName() {
        showConcreteTitle(selectedConcrete);
    }

    public void refreshMakeup() {
        // The fragment's pick comes back through onConcreteSelected like any other selection.
        themeFragment.randomMakeup();
    }

    public void showPanel() {
        panelLayout.setVisibility(View.VISIBLE);
        panelLayout.startAnimation(showAnimation);
        host.setPanelVisible(true);
        // The guide is requested each time the panel is opened.
        themeFragment.showMaterialCenterGuide();
    }

    public void hidePanel() {
        // Visibility changes before the hide animation starts, so isPanelVisible is already false
        // during it.
        panelLayout.setVisibility(View.GONE);
        panelLayout.startAnimation(hideAnimation);
        host.setPanelVisible(false);
    }

    public boolean isPanelVisible() {
        return panelLayout.getVisibility() == View.VISIBLE;
    }

    public boolean hasSelectedConcrete() {
        return selectedConcrete != null && !ThemeMakeupManager.isNoneConcrete(selectedConcrete);
    }

    @Nullable
    public String getSelectedMakeupId() {
        // "-1" is returned when no look has been picked; a picked "none" look returns its own id.
        return selectedConcrete == null ? "-1" : selectedConcrete.getMakeupId();
    }

    @Override
    public Context getContext() {
        return activity;
    }

    public ThemeMakeupExtra buildExtra() {
        ThemeMakeupExtra result = new ThemeMakeupExtra();
        // With no category, -1002 is used; with category -1001 and a real, non-favourite look, the
        // look's own category id replaces it.
        result.mCategoryId = selectedCategory == null ? -1002L : selectedCategory.getCategoryId();
        result.mMakeupId = getSelectedMakeupId();
        if (result.mCategoryId == -1001L && hasSelectedConcrete() && !selectedConcrete.getIsFavorite()) {
            result.mCategoryId = selectedConcrete.getCategoryId();
        }
        return result;
    }

    /**
     * Implemented by the owning screen; the panel sends it loading state, parsed components with
     * the selected look, panel visibility and user alpha, and reads real-time and panel-open state
     * from it.
     */
    public interface PanelHost {
        void showLoading();

        void hideLoading();

        void applyComponents(@Nullable List<ParsedMakeupCache> components,
                             ThemeMakeupConcrete selectedConcrete);

        boolean isRealTimeEnabled();

        void setPanelVisible(boolean visible);

        boolean isPanelOpen();

        /**
         * Receives the seek bar progress scaled to 0-1.
         */
        void setAlpha(float i);
    }

    /**
     * After this, getContext returns null and native errors are no longer delivered here.
     */
    public void release() {
        if (activity != null) {
            CroutonHelper.hide(activity);
        }
        activity = null;
        NativeListener.instance().setMakeupErrorListenerCallback(null);
    }

    /**
     * Re-applies the current look to the presenter; returns false and does nothing when no look or
     * the "none" look is selected.
     */
    public boolean applySelectedToArController() {
        if (hasSelectedConcrete()) {
            arController.applyMakeup(selectedConcrete);
            return true;
        }
        return false;
    }

    @Override
    public void showLoading() {
        host.showLoading();
    }

    @Override
    public void hideLoading() {
        host.hideLoading();
    }

    @Override
    public void makeupListenerErrorCall(int errorType, int errorCode, String errorDesc) {
        // Only error codes that map to a MaterialErrorType are reported; the material id is empty
        // when no look is selected.
        MaterialErrorType materialErrorType = MaterialErrorType.getErrorType(errorCode);
        if (materialErrorType != null) {
            String materialId = selectedConcrete == null ? "" : selectedConcrete.getMakeupId();
            MaterialErrorReporter.report(materialErrorType, String.valueOf(errorType), materialId, errorDesc, "");
        }
    }
}
