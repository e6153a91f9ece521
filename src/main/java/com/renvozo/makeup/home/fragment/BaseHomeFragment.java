/*
 * Base fragment for the home screen: it implements the view contract and owns the HomePresenter,
 * two ad layouts, a Handler for delayed work, and navigation to camera, album, try-on and user
 * center. onCreateView inflates getLayoutId(), builds the presenter and calls initViews.
 * onViewCreated then binds the ad layouts, sets the background and logo, applies an initial tab
 * state and syncs it with the try-on flag, so the presenter must exist before it runs. onResume
 * reports the page view, resets the tab animations and recomputes the settings dot; onStop closes
 * the icon ad, and onDestroy clears pending Handler work and destroys both ad layouts.
 */
package com.renvozo.makeup.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.ad.AdPreloader;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.analytics.AppsFlyerHelper;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupHomeActivity;
import com.renvozo.makeup.beauty.trymakeup.download.TryMakeupManager;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.beauty.v3.material.FacebookLogger;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.home.HomeContract;
import com.renvozo.makeup.home.HomePresenter;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.home.statistics.HomeAnalytics;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.setting.activity.UserCenterActivity;
import com.renvozo.makeupcore.util.ActivityTransitions;

/**
 * 首页基类 Fragment
 */
public abstract class BaseHomeFragment extends BaseFragment implements HomeContract.ContractView {
    /**
     * Shared with subclasses for delayed UI work; everything posted here is dropped in onDestroy.
     */
    protected Handler handler = new Handler();
    protected View rootView;
    protected Listener callback;
    private HomePresenter presenter;
    private MtbBaseLayout topAdLayout;
    private MtbBaseLayout iconAdLayout;
    /**
     * Defaults to true. While the guide page is shown, HomeFragment refuses tab clicks with a
     * toast when this is false.
     */
    protected boolean isAgreementChecked = true;

    public void setCallback(Listener callback) {
        this.callback = callback;
    }

    /**
     * No-op here; HomeFragment overrides it to hide its top background image.
     */
    @Override
    public void onTopAdStateChanged(boolean isSdk) {
    }

    /**
     * isArMode picks the AR camera with the last used AR makeup id, otherwise the real-time
     * camera. isFromHome only sets mIsHomeSlide2Camera and gates analytics. With isFromHome true
     * nothing is logged; with false the camera makeup or AR event is logged, and for the non-AR
     * camera a banner is also preloaded.
     */
    public void openCamera(boolean isArMode, boolean isFromHome) {
        CameraExtra cameraExtra = new CameraExtra();
        if (isArMode) {
            cameraExtra.mWhat = CameraExtra.AR;
            String arPackId = ArCameraSettings.getLastUsedMakeupId();
            cameraExtra.mThemeMakeupExtra.mMakeupId = arPackId;
        } else {
            cameraExtra.mWhat = CameraExtra.REAL_TIME;
        }
        cameraExtra.mIsHomeSlide2Camera = isFromHome;
        cameraExtra.isFromHome = true;
        CameraLauncher.startCameraAdjustWithHome(getActivity(), cameraExtra, -1);
        ActivityTransitions.disableTransition(getActivity());

        if (!isArMode && !isFromHome) {
            HomeAnalytics.logCameraMakeup();
            AdPreloader.preloadBanner();
        }
        if (isArMode && !isFromHome) {
            HomeAnalytics.logArCamera();
        }
    }

    public void onVisibleChanged(boolean visible) {
    }

    /**
     * Layout Id
     *
     * @return Layout id
     */
    protected abstract int getLayoutId();

    /**
     * Initialize the view to show
     *
     * @param root The root view object
     */
    protected abstract void initViews(View root);

    /**
     * 获取顶部广告的布局对象
     *
     * @return 广告布局对象
     */
    protected abstract MtbBaseLayout getTopAdLayout();

    /**
     * 获取推荐广告位的布局对象
     *
     * @return 广告布局对象
     */
    protected abstract MtbBaseLayout getIconAdLayout();

    /**
     * HomeFragment returns false, which makes the presenter's preset logo theme and the first logo
     * applied in onViewCreated black.
     */
    protected abstract boolean isAdEnabled();

    /**
     * 重置所有 Tab 的动画效果
     */
    public abstract void resetAnimations();

    /**
     * Passes the flag straight to applyLogoTheme as its light-logo choice. The presenter must
     * already exist, so call this only after onCreateView.
     */
    public void applyPresenterLogo(boolean isAdEnabled) {
        presenter.applyLogoTheme(isAdEnabled);
    }

    public void setAgreementChecked(boolean checked) {
        isAgreementChecked = checked;
    }

    protected void openAlbum() {
        AlbumExtra albumExtra = new AlbumExtra();
        albumExtra.mBeautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_HOME;
        AlbumActivity.start(getActivity(), albumExtra, -1);
        ActivityTransitions.fadeIn(getActivity());
        HomeAnalytics.logEditorMakeup();
        AnalyticsEvents.logHomeEditorEnter();
        AdPreloader.preloadBanner();
    }

    /**
     * Marks the user center as opened and clears the new-version flag before hiding the dot. The
     * next updateTopAdVisibility therefore keeps the dot hidden while the clicked flag stays true.
     */
    public void openUserCenter() {
        Intent intent = new Intent(getActivity(), UserCenterActivity.class);
        startActivity(intent);
        MakeupPreferences.setNewUserCenterClicked(true);
        MakeupPreferences.setHasNewVersion(false);
        setSettingDotVisible(false);
        HomeAnalytics.logProfile();
    }

    public void refreshPresenter() {
        presenter.checkRegionChanged();
    }

    /**
     * Setting the show flag to false before refreshPresenter makes checkRegionChanged see a change
     * when camera mode was on, which hides the try-on tab at once. The pull time is reset and the
     * flag fetched again afterwards.
     */
    public void resetAfterTryMakeup() {
        updateTopBackground();
        TryMakeupManager.setShowFlag(false);
        refreshPresenter();
        TryMakeupManager.resetPullTime();
        TryMakeupManager.fetchShowFlag(true);
    }

    /**
     * 更新首页的背景
     */
    public abstract void updateTopBackground();

    public void openTryMakeup() {
        TryMakeupHomeActivity.start(getActivity());
        ActivityTransitions.fadeIn(getActivity());

        TryOnStats.EnterEvent.logEnter("\u9996\u9875\u70b9\u51fb");
        AnalyticsEvents.logTestCosmeticEnter(true);

        FacebookLogger.logEvent(getActivity(), "Makeup Try-on");
        HomeAnalytics.logTryOn();
        AppsFlyerHelper.afLogEvent("Makeup Try-on");
    }

    /**
     * Stores the subclass layouts so reportPageView, onStop and onDestroy can reach them. A
     * missing layout is only logged and left unbound.
     */
    public void bindAdLayouts() {
        topAdLayout = getTopAdLayout();
        iconAdLayout = getIconAdLayout();
        if (topAdLayout == null) {
            Debug.log("mHomeBgAdView is null");
        } else {
            presenter.bindTopAdLayout(topAdLayout);
        }
        if (iconAdLayout == null) {
            Debug.log("mHomeIconAdView is null");
        } else {
            presenter.bindIconAdLayout(iconAdLayout);
        }
    }

    /**
     * 页面统计
     */
    public void reportPageView() {
        // Resumes caused by a hot startup of MakeupMainActivity skip both the ad refresh and the
        // page-view report.
        if (!DataManager.HotStartup.isHotStartupCausedResume(MakeupMainActivity.class.getSimpleName())) {
            if (topAdLayout != null) {
                topAdLayout.refresh();
            }
            if (iconAdLayout != null) {
                iconAdLayout.refresh();
            }

            PVEntity pv = new PVEntity();
            pv.page_type = "1";
            pv.page_id = "MainActivity";
            pv.launch_type = -1;
            ReportCollector.collectPv(pv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = getLayoutId();
        // Negative ids are rejected. rootView is assigned before the presenter and initViews,
        // because subclasses look up views through it.
        if (layoutId < 0) {
            throw new IllegalArgumentException("please set a correct layoutId");
        } else {
            rootView = inflater.inflate(layoutId, container, false);
        }
        presenter = new HomePresenter(this);
        // The presenter's preset SDK logo theme comes from isAdEnabled() and is fixed at view
        // creation.
        presenter.setLogoLight(isAdEnabled());
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes every pending callback on handler, including the delayed hint scroll and tab
        // animation starts, so none of them run after destroy.
        handler.removeCallbacksAndMessages(null);
        if (topAdLayout != null) {
            topAdLayout.destroy();
        }
        if (iconAdLayout != null) {
            iconAdLayout.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        reportPageView();// 统计pv事件
        resetAnimations();
        presenter.updateTopAdVisibility();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Skipped when the stop comes from a hot startup. Otherwise the tab row is reset to the
        // current try-on flag with the recommend layout hidden, and then the icon ad closes. This
        // call goes straight to the view, so the presenter's isAdHidden keeps its value until the
        // next icon ad callback.
        if (iconAdLayout != null && !DataManager.HotStartup.isHotStartupCausedStop(MakeupMainActivity.class.getSimpleName())) {
            setTabLayoutState(TryMakeupManager.getShowFlag(), false);
            iconAdLayout.close();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Relies on the presenter created in onCreateView, which runs before this method.
        bindAdLayouts();

        updateTopBackground(); //更新首页的背景

        applyPresenterLogo(isAdEnabled());

        // Starts with the try-on tab shown and the recommend layout hidden. checkRegionChanged
        // then hides the try-on tab if TryMakeupManager's flag is false.
        setTabLayoutState(true, false);

        presenter.checkRegionChanged();
    }


    public interface Listener {
        void onItemClicked();
    }

}
