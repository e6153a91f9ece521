/*
 * Concrete home screen with a height-scaled top banner, a logo that crossfades between two stacked
 * images, a settings dot, a selfie button and a horizontally scrollable row of tabs. The tabs are
 * for the AR camera, the album editor, try-on and a recommend slot. A click passes the guide and
 * first-launch checks, then plays a tab or bubble animation on an overlay added to the activity's
 * content frame. Each animation's finish callback opens the matching screen through the base
 * class. setTabLayoutState picks a layout mode from the try-on and recommend flags and resizes the
 * padding and spacers; resetAnimations hides the built animators when the fragment resumes.
 */
package com.renvozo.makeup.home.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Space;

import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.home.util.AirBubbleAnimator;
import com.renvozo.makeup.home.util.AirBubblesUtil;
import com.renvozo.makeup.home.util.HomeTabAnimator;
import com.renvozo.makeup.home.util.StorageSpaceChecker;
import com.renvozo.makeup.home.widget.HomeTabLayout;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeupcore.widget.scroll.ScrollEffectHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

/**
 * 首页 Fragment
 */
public class HomeFragment extends BaseHomeFragment implements View.OnClickListener {
    /**
     * Overlay inflated into the activity's content frame that holds the views the click animations
     * run on; it is removed in onDestroyView.
     */
    private View animLayout;
    private View recommendLayout;
    private View recommendBg;
    private HomeTabLayout cameraTab;
    private HomeTabLayout seniorTab;
    private HomeTabLayout tryMakeupTab;
    private ImageView topBgImage;
    /**
     * Stays true until the first onTopAdStateChanged call, and that first call never hides the top
     * background.
     */
    private boolean isFirstTopBg = true;

    /**
     * Built on first click and then reused. They stay null until then, which resetAnimations
     * checks.
     */
    private HomeTabAnimator arAnimation;
    private HomeTabAnimator seniorAnimation;
    private HomeTabAnimator tryMakeupAnimation;
    private AirBubbleAnimator selfieAnimation;
    private HorizontalScrollView centerScrollView;
    private ViewGroup centerIconContainer;

    private ImageView logoImageFront;
    private ImageView logoImageBack;

    private ImageView settingDotView;

    /**
     * -1 means no logo has been shown yet; in that state setLogoResource sets the image without a
     * crossfade.
     */
    private int currentLogoResId = -1;
    /**
     * 0 matches no mode, so the first setTabLayoutState always recomputes the layout.
     */
    private int currentTabMode = 0;
    /**
     * Set once the hint scroll has been scheduled, so the scroll-and-return hint runs at most once
     * per fragment instance.
     */
    private boolean isCenterScrolled = false;
    private AirBubblesUtil airBubbles;

    @Override
    public void showAirBubbles() {
        // AirBubblesUtil is created lazily with the application context and reused. The selfie
        // bubble is placed relative to its own root container, while the AR, senior and try-on
        // bubbles use the center icon row.
        if (airBubbles == null) {
            airBubbles = new AirBubblesUtil(MakeupApplication.getCurrentApplication());
        }
        RelativeLayout mHomeCenterIconRl = rootView.findViewById(R.id.home_center_icon_rl);
        RelativeLayout mHomeIconSelfieContainerRootRl = rootView.findViewById(R.id.home_icon_selfie_container_rooter_rl);
        View mHomeSelfieContainerRl = rootView.findViewById(R.id.home_icon_selfie_container_rl);

        View mHomeCameraFl = rootView.findViewById(R.id.home_makeup_camera_fl);
        View mHomeSeniorFl = rootView.findViewById(R.id.home_makeup_senior_fl);
        View mHomeTipFl = rootView.findViewById(R.id.home_makeup_tip_fl);
        airBubbles.updateBubble(AirBubblesUtil.AirBubble.SELFIE, mHomeSelfieContainerRl, mHomeIconSelfieContainerRootRl);

        airBubbles.updateBubble(AirBubblesUtil.AirBubble.AR, mHomeCameraFl, mHomeCenterIconRl);

        airBubbles.updateBubble(AirBubblesUtil.AirBubble.V3_SENIOR, mHomeSeniorFl, mHomeCenterIconRl);

        airBubbles.updateBubble(AirBubblesUtil.AirBubble.V3_TRY, mHomeTipFl, mHomeCenterIconRl);
    }

    @Override
    public void setLogoResource(@DrawableRes final int resId) {
        // The same id is a no-op. On the first call the front image gets the id directly, and the
        // animators below are built but not started.
        if (currentLogoResId != resId) {
            if (currentLogoResId == -1) {
                logoImageFront.setImageResource(resId);
            }
            // Crossfade over 500 ms: the back image takes the new logo and fades in while the
            // front fades out. When the front fade ends, the front takes the new logo. When the
            // back fade ends, the alphas swap back so the front shows the new logo fully and the
            // back is hidden again.
            ObjectAnimator frontToBack = ObjectAnimator.ofFloat(logoImageFront, "alpha", 1f, 0f);
            frontToBack.setDuration(500);
            frontToBack.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    logoImageFront.setImageResource(resId);
                }
            });

            logoImageBack.setImageResource(resId);
            ObjectAnimator backToFront = ObjectAnimator.ofFloat(logoImageBack, "alpha", 0f, 1f);
            backToFront.setDuration(500);
            backToFront.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    logoImageBack.setAlpha(0f);
                    logoImageFront.setAlpha(1f);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(frontToBack).with(backToFront);
            if (currentLogoResId != -1) {
                animatorSet.start();
            }
            // Recorded even on the first call, so later calls with a different id animate.
            currentLogoResId = resId;
        }
    }

    @Override
    protected void initViews(View root) {
        // The overlay goes into the activity's content frame rather than this fragment's root, so
        // it sits above the whole activity content. getActivity() must be non-null here.
        FrameLayout content = getActivity().findViewById(android.R.id.content);
        animLayout = View.inflate(getActivity(), R.layout.home_anim_layout, null);
        content.addView(animLayout);
        cameraTab = root.findViewById(R.id.home_makeup_camera_fl);
        seniorTab = root.findViewById(R.id.home_makeup_senior_fl);
        tryMakeupTab = root.findViewById(R.id.home_makeup_tip_fl);
        recommendBg = root.findViewById(R.id.home_tab_recommend_bg_iv);
        topBgImage = root.findViewById(R.id.home_top_ad_bg_iv);
        // Banner height keeps a 660:750 ratio to screen width, and multiplying first keeps
        // precision. For example, a width of 1080 gives 712800 / 750 = 950.
        int bannerHeight = 660 * ScreenUtil.getScreenWidth() / 750;
        View bannerContainer = root.findViewById(R.id.home_top_ad_container);
        ViewGroup.LayoutParams bannerParams = bannerContainer.getLayoutParams();
        bannerParams.height = bannerHeight;
        bannerContainer.setLayoutParams(bannerParams);

        // Mask setup happens only when the guide is shown at view creation.
        if (MakeupPreferences.isShowGuidePage()) {
            View bannerMask = root.findViewById(R.id.home_top_banner_mask);
            // The mask consumes touches while the guide flag is true. The flag is read on every
            // touch, so touches pass through once the guide ends.
            bannerMask.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return MakeupPreferences.isShowGuidePage();
                }
            });

            ViewGroup.LayoutParams maskParams = bannerMask.getLayoutParams();
            maskParams.height = bannerHeight;
            bannerMask.setLayoutParams(maskParams);
        }

        logoImageFront = root.findViewById(R.id.home_icon_logo_text_iv1);
        logoImageBack = root.findViewById(R.id.home_icon_logo_text_iv2);

        settingDotView = root.findViewById(R.id.home_setting_new_iv);

        centerScrollView = root.findViewById(R.id.home_center_icon_hsl);
        centerScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_ALWAYS);

        centerIconContainer = root.findViewById(R.id.home_center_icon_rl);
        recommendLayout = root.findViewById(R.id.home_makeup_recommend_ll);

        root.findViewById(R.id.home_setting_rl).setOnClickListener(this);
        root.findViewById(R.id.home_icon_selfie_container_rl).setOnClickListener(this);
        root.findViewById(R.id.home_makeup_camera_fl).setOnClickListener(this);
        root.findViewById(R.id.home_makeup_senior_fl).setOnClickListener(this);
        root.findViewById(R.id.home_makeup_tip_fl).setOnClickListener(this);
    }

    @Override
    public void setSettingDotVisible(boolean visible) {
        settingDotView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTabLayoutState(boolean isCameraMode, boolean isAdHidden) {
        int tabMode;
        // Try-on shown and recommend shown gives mode 4, both off gives mode 2, and exactly one of
        // them gives mode 3.
        if (isAdHidden && isCameraMode) {
            tabMode = 4;
        } else if (!isAdHidden && !isCameraMode) {
            tabMode = 2;
        } else {
            tabMode = 3;
        }

        // The layout is recomputed only when the mode changes; the visibility below is applied on
        // every call.
        if (currentTabMode != tabMode) {
            int padding;
            int tabWidth;
            currentTabMode = tabMode;
            switch (currentTabMode) {
                // Three tabs fill the width. For example, a 1080 px screen with 25 px padding
                // gives (1080 - 50) / 3 = 343 px per tab.
                case 3:
                    padding = ScreenUtil.dipToPx(8.25f);
                    tabWidth = (ScreenUtil.getScreenWidth() - (padding * 2)) / 3;
                    break;
                // Four tabs are sized at 3.5 per screen width after one padding, so the last tab
                // is partly off screen. For example, 1080 and 24 px give 1056 / 3.5 = 301 px. The
                // row then gets the scroll effect and the one-time hint scroll by one tab width.
                case 4:
                    padding = ScreenUtil.dipToPx(8.0f);
                    tabWidth = (int) (1.0f * (ScreenUtil.getScreenWidth() - padding) / 3.5f);
                    ScrollEffectHelper.attach(centerScrollView);
                    scrollCenterIcons(tabWidth);
                    break;
                default:
                    // Two tabs with the wider padding on each side. For example, with 84 px
                    // padding, (1080 - 168) / 2 = 456 px.
                    padding = ScreenUtil.dipToPx(28.0f);
                    tabWidth = (ScreenUtil.getScreenWidth() - (padding * 2)) / 2;
                    break;
            }
            centerIconContainer.setPadding(padding, 0, padding, 0);

            // resize space
            int btnWidth = getResources().getDimensionPixelSize(R.dimen.home_main_btn_size);
            // Each tab's spare width is split around its button. Spacers with ids ar_space_left
            // and tip_space_right get one share and every other Space gets two. For example, a 343
            // px tab and a 200 px button give 71 and 142 px.
            int space = (tabWidth - btnWidth) / 2;
            for (int i = 0; i < centerIconContainer.getChildCount(); i++) {
                View child = centerIconContainer.getChildAt(i);
                if (child instanceof Space) {
                    child.getLayoutParams().width = space;
                    if (child.getId() == R.id.ar_space_left ||
                            child.getId() == R.id.tip_space_right) {
                        child.getLayoutParams().width = space;
                    } else {
                        child.getLayoutParams().width = space * 2;
                    }
                }
            }
        }

        // The try-on tab and its left spacer follow isCameraMode; the recommend layout and its
        // spacer follow isAdHidden.
        tryMakeupTab.setVisibility(isCameraMode ? View.VISIBLE : View.GONE);
        centerIconContainer.findViewById(R.id.tip_space_left).setVisibility(isCameraMode ? View.VISIBLE : View.GONE);

        recommendLayout.setVisibility(isAdHidden ? View.VISIBLE : View.GONE);
        centerIconContainer.findViewById(R.id.recommend_space_left).setVisibility(isAdHidden ? View.VISIBLE : View.GONE);
        // Showing the recommend slot fades its background in over 500 ms, starting 1100 ms later.
        // Hiding it sets the alpha to 0 at once.
        if (isAdHidden) {
            recommendBg.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ObjectAnimator recommendAnimation = ObjectAnimator.ofFloat(recommendBg, "alpha", 0, 1f);
                    recommendAnimation.setDuration(500);
                    recommendAnimation.start();
                }
            }, 1100);
        } else {
            recommendBg.setAlpha(0);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.home_common_fragment;
    }

    /**
     * Waits 2000 ms, scrolls the center row right by offset, then scrolls back to 0 after another
     * 800 ms. Both steps go through handler, so onDestroy cancels them.
     */
    public void scrollCenterIcons(final int offset) {
        if (isCenterScrolled) {
            return;
        }
        isCenterScrolled = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                centerScrollView.smoothScrollTo(offset, 0);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        centerScrollView.smoothScrollTo(0, 0);
                    }
                }, 800);
            }
        }, 2000);
    }

    @Override
    public void onTopAdStateChanged(boolean isSdk) {
        // The first callback only clears isFirstTopBg. Later non-SDK top ads hide the default
        // background 500 ms after the callback, and onResume makes it visible again.
        if (!isSdk && null != topBgImage && !isFirstTopBg) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    topBgImage.setVisibility(View.GONE);
                }
            }, 500);
        }
        isFirstTopBg = false;
    }

    @Override
    protected MtbBaseLayout getTopAdLayout() {
        return rootView.findViewById(R.id.home_top_banner);
    }

    @Override
    protected MtbBaseLayout getIconAdLayout() {
        return rootView.findViewById(R.id.home_recommend_icon_banner);
    }

    @Override
    protected boolean isAdEnabled() {
        return false;
    }

    @Override
    public void resetAnimations() {
        // Calls hide() on each animator built so far; the base onResume calls this on every
        // resume.
        if (null != arAnimation) {
            arAnimation.hide();
        }
        if (null != seniorAnimation) {
            seniorAnimation.hide();
        }
        if (null != tryMakeupAnimation) {
            tryMakeupAnimation.hide();
        }
        if (null != selfieAnimation) {
            selfieAnimation.hide();
        }
    }

    @Override
    public void updateTopBackground() {
        // Asia locations get their own top background, and every other location gets the Europe
        // one.
        if (RegionUtils.isAsiaLocation()) {
            topBgImage.setImageResource(R.drawable.home_bg_top_asia);
        } else {
            topBgImage.setImageResource(R.drawable.home_bg_top_europe);
        }
    }

    @Override
    public void onClick(View v) {
        // Returns early whenever isDoubleClick(500) reports true.
        if (isDoubleClick(500)) {
            return;
        }
        // While the guide page is shown, an unchecked agreement stops the click with a toast.
        // Otherwise the listener is notified and the click continues.
        if (MakeupPreferences.isShowGuidePage()) {
            if (!isAgreementChecked) {// 未同意协议
                ToastHelper.show(getString(R.string.guide_notice_click_agreement));
                return;
            }
            if (callback != null) {
                callback.onItemClicked();
            }
        }

        // Until first-launch handling is done, any click only shows the agreement dialog. After
        // that, clicks dispatch only when the storage check passes.
        if (!AppUtils.isFirstLaunchHandled) {
            ((MakeupMainActivity) getActivity()).showAgreementDialog();
        } else if (StorageSpaceChecker.checkStorageSpace(true)) {
            switch (v.getId()) {
                case R.id.home_setting_rl:
                    openUserCenter();
                    break;
                case R.id.home_icon_selfie_container_rl:
                    playSelfieAnimation();
                    break;
                case R.id.home_makeup_camera_fl:
                    playArAnimation();
                    break;
                case R.id.home_makeup_senior_fl:
                    playSeniorAnimation();
                    break;
                case R.id.home_makeup_tip_fl:
                    playTryMakeupAnimation();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        // The top background is made visible again before super.onResume reports the page view and
        // refreshes the ads.
        if (topBgImage != null) {
            topBgImage.setVisibility(View.VISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The overlay lives in the activity's content frame, so it has to be removed from there
        // explicitly or it stays after the fragment view is gone.
        if (animLayout != null && animLayout.getParent() instanceof ViewGroup) {
            ((ViewGroup) animLayout.getParent()).removeView(animLayout);
        }
        super.onDestroyView();
    }

    public void playSelfieAnimation() {
        // The bubble animator is built once from the selfie button, the overlay views and two
        // diameters from dimens. When it finishes, it opens the real-time camera as a non-home
        // launch, which also logs the event and preloads a banner.
        if (null == selfieAnimation) {
            final View srcBgView = rootView.findViewById(R.id.home_icon_selfie_container_rl);
            View destBgView = animLayout.findViewById(R.id.home_selfie_anim_rl);

            ImageView srcIconView = animLayout.findViewById(R.id.home_selfie_icon_anim_iv);
            final View destCircleView = animLayout.findViewById(R.id.home_selfie_bg_anim_civ);
            View destIconView = animLayout.findViewById(R.id.home_icon_selfie_bg_anim_iv);

            int srcIconViewBgDiameter = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_bg_size);
            int destIconViewBgDiameter = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size);
            selfieAnimation = new AirBubbleAnimator(destBgView, srcBgView, destIconView, srcIconView, destCircleView, srcIconViewBgDiameter, destIconViewBgDiameter);
            selfieAnimation.setFinishListener(new AirBubbleAnimator.OnFinishListener() {
                @Override
                public void onFinish() {
                    openCamera(false, false);
                }
            });
        }
        selfieAnimation.start();
    }

    public void playArAnimation() {
        // Scrolls the row back to the start, then builds or reuses the animator 100 ms later. The
        // finish callback posts openCamera(true, false) to handler, so the AR camera opens on a
        // later message rather than inside the animator callback.
        centerScrollView.smoothScrollTo(0, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == arAnimation) {
                    HomeTabLayout arAnimTab = animLayout.findViewById(R.id.home_tab_anim_ar);
                    arAnimation = new HomeTabAnimator(cameraTab, arAnimTab);
                    arAnimation.setFinishListener(new HomeTabAnimator.OnTabFinishListener() {
                        @Override
                        public void onFinish() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openCamera(true, false);
                                }
                            });
                        }
                    });
                }
                arAnimation.start();
            }
        }, 100);
    }

    public void playSeniorAnimation() {
        // Same pattern as the AR tab without a scroll or delay; on finish, openAlbum is posted to
        // handler.
        if (null == seniorAnimation) {
            HomeTabLayout hMakeupAnimTab = animLayout.findViewById(R.id.home_tab_anim_senior);
            seniorAnimation = new HomeTabAnimator(seniorTab, hMakeupAnimTab);
            seniorAnimation.setFinishListener(new HomeTabAnimator.OnTabFinishListener() {
                @Override
                public void onFinish() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            openAlbum();
                        }
                    });
                }
            });
        }
        seniorAnimation.start();
    }

    public void playTryMakeupAnimation() {
        // Scrolls the row 200 px right before the 100 ms delayed start; on finish, openTryMakeup
        // is posted to handler.
        centerScrollView.smoothScrollTo(200, 0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == tryMakeupAnimation) {
                    HomeTabLayout tryMakeupAnimTab = animLayout.findViewById(R.id.home_tab_anim_trymakeup);
                    tryMakeupAnimation = new HomeTabAnimator(tryMakeupTab, tryMakeupAnimTab);
                    tryMakeupAnimation.setFinishListener(new HomeTabAnimator.OnTabFinishListener() {
                        @Override
                        public void onFinish() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    openTryMakeup();
                                }
                            });
                        }
                    });
                }
                tryMakeupAnimation.start();
            }
        }, 100);
    }
}
