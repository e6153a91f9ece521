/*
 * Keeps the home screen's tab and logo state and pushes it to the attached view, skipping each
 * push while getView() returns null. Two ad layouts drive it through their default-UI callbacks.
 * The top ad either starts a delayed screenshot whose logo area is tested for darkness, or applies
 * the preset logo theme. The icon ad flips isAdHidden and redraws the tabs, while
 * checkRegionChanged mirrors TryMakeupManager's show flag into isCameraMode.
 */
package com.renvozo.makeup.home;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.support.annotation.DrawableRes;
import android.view.View;

import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.trymakeup.download.TryMakeupManager;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.home.util.ColorPaletteUtil;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeupcore.util.ScreenshotUtil;

/**
 * Presenter
 */
public class HomePresenter extends MvpPresenter<HomeContract.ContractView> {
    /**
     * {@code true} 时显示试妆 tab
     */
    private boolean isCameraMode = true;

    /**
     * Area of the captured top view that is tested for darkness. It is created once in prepareBlur
     * from left 45, top 15, right 124 and bottom 33 dip, which is 79 wide and 18 high before
     * conversion.
     */
    private Rect blurArea;
    /**
     * 顶部广告为 SDK 广告时使用的 Logo 主题，{@code true}为白色，{@code false}为黑色
     */
    private boolean isLogoLight;

    /**
     * 由推荐位广告的回调更新
     */
    private boolean isAdHidden = false;

    /**
     * Initialize a new instance of this class.
     *
     * @param view The view object.
     */
    public HomePresenter(HomeContract.ContractView view) {
        super(view);
    }

    /**
     * Captures the view after the delay on the view's own message queue, and a null bitmap ends
     * the chain with no theme change. A dark result selects the white logo, and each onRetry
     * schedules another capture 100 ms later. blurArea must already be set, which prepareBlur does
     * before its first call.
     */
    private void blurViewAfterDelay(final View view, int delay) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ScreenshotUtil.captureView(view);
                if (bitmap != null) {
                    ColorPaletteUtil.checkDarkRegion(bitmap, blurArea, new ColorPaletteUtil.DarkColorCallback() {
                        @Override
                        public void onResult(boolean isDark) {
                            applyLogoTheme(isDark);
                        }

                        @Override
                        public void onRetry(int retry) {
                            blurViewAfterDelay(view, 100);
                        }
                    });
                }
            }
        }, delay);
    }

    /**
     * 更新首页状态
     */
    public void updateHomeState() {
        HomeContract.ContractView ui = getView();
        if (ui != null) {
            ui.setTabLayoutState(isCameraMode, isAdHidden);
        }
    }

    public void setLogoResource(@DrawableRes int resId) {
        HomeContract.ContractView ui = getView();
        if (ui != null) {
            ui.setLogoResource(resId);
        }
    }

    public void prepareBlur(View bgImageView) {
        if (blurArea == null) {
            int left = ScreenUtil.dipToPx(45);
            int right = ScreenUtil.dipToPx(124);
            int top = ScreenUtil.dipToPx(15);
            int bottom = ScreenUtil.dipToPx(33);
            blurArea = new Rect(left, top, right, bottom);
        }
        // Resets the static retryCount on ColorPaletteUtil to 3 before each new capture chain
        // starts.
        ColorPaletteUtil.retryCount = 3;
        blurViewAfterDelay(bgImageView, 600);
    }

    public void bindTopAdLayout(final MtbBaseLayout layout) {
        layout.setActivityCallback(new DefaultUiCallback() {

            @Override
            public void showDefaultUi(String adPositionId, boolean isSdk, int flowId, int sspFlowId) {
                // Non-SDK top ads get the screenshot darkness test, and SDK ads use the fixed
                // isLogoLight theme from setLogoLight. The view is told the ad type in both cases.
                if (!isSdk) {
                    prepareBlur((View) layout);
                } else {
                    applyLogoTheme(isLogoLight);
                }
                HomeContract.ContractView ui = getView();
                if (ui != null) {
                    ui.onTopAdStateChanged(isSdk);
                }
            }
        });
    }

    public void setLogoLight(boolean isLogoLight) {
        this.isLogoLight = isLogoLight;
    }

    public void updateTopAdVisibility() {
        HomeContract.ContractView ui = getView();
        if (ui != null) {
            // The settings dot shows only when there is new feedback or a new version and the user
            // center has not been opened. For example, new version true with clicked false gives a
            // visible dot, while clicked true always hides it.
            boolean isNewSetting = MakeupPreferences.isNewFeedbackUpdate() ||
                    MakeupPreferences.isHasNewVersion();
            boolean isNewAccount = MakeupPreferences.isNewUserCenterClicked();
            ui.setSettingDotVisible(isNewSetting && !isNewAccount);
        }
    }

    public void bindIconAdLayout(MtbBaseLayout layout) {
        // 首页 icon 的广告部分不显示 adLogo
        layout.setIsDfpIconShowAdLogo(false);
        layout.setActivityCallback(new DefaultUiCallback() {
            @Override
            public void showDefaultUi(String adPositionId, boolean isSdk, int flowId, int sspFlowId) {
                // An SDK icon ad makes isAdHidden false, which hides the recommend layout in the
                // view; any other ad type shows it.
                isAdHidden = !isSdk;
                updateHomeState();
            }
        });
    }

    /**
     * 根据屏幕的颜色主题更换 Logo 图片的主题
     *
     * @param isLight {@code true} 表示使用白色 Logo
     */
    public void applyLogoTheme(boolean isLight) {
        int resId;
        // true selects the white text logo and false the black one. The id then goes through
        // setLogoResource, so nothing happens when no view is attached.
        if (RegionUtils.isChina()) {
            resId = isLight ? R.drawable.home_icon_logo_text_white : R.drawable.home_icon_logo_text_black;
        } else {
            resId = isLight ? R.drawable.home_icon_logo_text_white : R.drawable.home_icon_logo_text_black;
        }
        setLogoResource(resId);
    }

    public void checkRegionChanged() {
        // isCameraMode starts true, so the first call redraws the tabs only if the manager's flag
        // is false. Equal values cause no UI work.
        if (TryMakeupManager.getShowFlag() != isCameraMode)
        {
            isCameraMode = TryMakeupManager.getShowFlag();
            updateHomeState();
        }
    }
}
