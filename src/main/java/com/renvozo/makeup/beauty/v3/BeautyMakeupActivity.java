/*
 * Drives the makeup editing screen: it shows the photo in a BeautyMakeupView and hosts a theme
 * fragment and a per-part ("senior") fragment that share one container and are swapped with
 * hide/show. An adjust fragment opens in a separate container. Image work is delegated to
 * BeautyMakeupPresenter, which calls back through the BeautyHost.BeautyView and
 * MakeupActionListener methods, often from a worker thread, so UI changes are posted to the
 * inherited handler. The face count reported by onFaceCountChanged picks the flow: none, one face
 * rendered directly, or a face picker for several. Setup runs in order: readExtra, super.onCreate,
 * views, presenter, then event-bus registration and the load task on first window focus.
 */
package com.renvozo.makeup.beauty.v3;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.hwbusinesskit.mix.MTHWBusinessSDK;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.MaskBean;
import com.renvozo.makeup.bean.MaterialCourseAd;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.common.activity.MakeupAdjustActivity;
import com.renvozo.makeup.beauty.common.event.MakeupDeleteEvent;
import com.renvozo.makeup.beauty.common.event.MakeupProgressEvent;
import com.renvozo.makeup.beauty.common.event.MakeupResultEvent;
import com.renvozo.makeup.beauty.common.event.MaterialCopyEvent;
import com.renvozo.makeup.beauty.common.event.MaterialUpdateEvent;
import com.renvozo.makeup.beauty.common.tips.TipsPreferences;
import com.renvozo.makeup.beauty.trymakeup.widget.AutofitTextView;
import com.renvozo.makeup.beauty.v3.adjust.BeautyAdjustFragment;
import com.renvozo.makeup.beauty.v3.adjust.BeautyThemeMakeupFragment;
import com.renvozo.makeup.beauty.v3.adjust.MakeupActionListener;
import com.renvozo.makeup.beauty.v3.adjust.SeniorMakeupFragment;
import com.renvozo.makeup.beauty.v3.bean.PartEntity;
import com.renvozo.makeup.beauty.v3.haircolor.HairColorEvent;
import com.renvozo.makeup.beauty.v3.haircolor.activity.HairColorExtra;
import com.renvozo.makeup.beauty.v3.haircolor.activity.MakeupHairColorActivity;
import com.renvozo.makeup.beauty.v3.haircolor.event.HairMaskEvent;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairBitmapHolder;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairMaskDetector;
import com.renvozo.makeup.beauty.v3.material.AnimationHelper;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.MakeupStatistics;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.beauty.v3.material.ColorDrawableCache;
import com.renvozo.makeup.beauty.v3.model.BeautyFaceLiftManager;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.beauty.v3.model.CourseAdManager;
import com.renvozo.makeup.beauty.v3.model.PartOrderManager;
import com.renvozo.makeup.beauty.v3.model.ThemeMakeupMaterialManager;
import com.renvozo.makeup.beauty.v3.partmakeup.FaceLiftPart;
import com.renvozo.makeup.beauty.v3.partmakeup.PartMakeup;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;
import com.renvozo.makeup.beauty.v3.widget.BeautyTipsAnimatorView;
import com.renvozo.makeup.beauty.v3.widget.MaskFaceView;
import com.renvozo.makeup.beauty.v3.widget.PartSwitchRecyclerView;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.common.stats.PageStats;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.material.download.core.MaterialEvent;
import com.renvozo.makeup.material.manage.MaterialManageExtra;
import com.renvozo.makeup.misc.share.media.MediaScanHelper;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.activity.SaveAndShareActivity;
import com.renvozo.makeup.thememakeup.api.PartPosition;
import com.renvozo.makeup.tool.BitmapFileUtil;
import com.renvozo.makeup.tool.ModeConstants;
import com.renvozo.makeup.upload.UploadHairColorUtil;
import com.renvozo.makeup.upload.UploadPicManager;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.MakeupPartEvent;
import com.renvozo.makeup.widget.dialog.MakeupThemeEvent;
import com.renvozo.makeupcore.util.MemoryUtil;
import com.renvozo.makeupcore.widget.CroutonHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美妆编辑
 */
public class BeautyMakeupActivity extends BeautyMakeupCommonActivity implements View
        .OnClickListener, MakeupActionListener, BeautyHost.BeautyView,
        BeautyMakeupView.TouchBitmapListener, MaskFaceView.FaceSelectListener {
    /**
     * Main canvas; methods below switch its bitmap between previewBitmap and originalBitmap, and
     * it maps face rectangles into view coordinates for the face picker.
     */
    private BeautyMakeupView mFaceView;
    private AutofitTextView mTvTitle;
    /**
     * Built once in initViews from mTvTitle; setTitleText restarts it whenever an animated title
     * is requested.
     */
    private ObjectAnimator mTitleAnimator;
    /**
     * Overlay that draws the mapped face rectangles and reports taps to onFaceSelected, tagged
     * with the FaceType set before it was shown.
     */
    private MaskFaceView mMaskFaceView;
    /**
     * Face-picker container; shown by onFaceCountChanged and the two selector methods, hidden
     * again by every branch of onFaceSelected.
     */
    private RelativeLayout mRlSeniorMask;
    private TextView mTvSeniorMask;
    /**
     * Prompt shown in mTvSeniorMask when the picker opens for SELECT; mTextMutilAdjust below
     * replaces it when the picker opens for ADJUST.
     */
    private String mTextSelectFace;
    private String mTextMutilAdjust;
    /**
     * Help-tip animation; a touch hides it for good in this session and pauses the theme fragment.
     */
    private BeautyTipsAnimatorView mBtaHelpTip;
    /**
     * Created at the end of onCreate; most callbacks check it for null because they may run when
     * no presenter exists.
     */
    private BeautyMakeupPresenter mPresenter;
    private BeautyMakeupExtra mExtra;
    private SeniorMakeupFragment mSeniorFragment;
    /**
     * Theme fragment; shares the function container with mSeniorFragment, and only one of the two
     * is shown at a time.
     */
    private BeautyThemeMakeupFragment mFragment;
    /**
     * Non-null only while the adjust fragment is open; goBackToHome clears it, and onKeyDown uses
     * it to decide whether back closes the adjust page.
     */
    private BeautyAdjustFragment mAdjustFragment;
    private ViewGroup mRootView;
    private PartSwitchRecyclerView mPartSwitchView;
    private CheckedTextView mCtvTheme;
    private CommonAlertDialog mFailDialog;
    /**
     * A copy owned by this activity; the previous copy is released before each replacement and the
     * last one in onDestroy.
     */
    private Bitmap mSkinColorBitmap;
    /**
     * Loaded from TipsPreferences; when false, showHelpTip shows the tip. reportStatistic only
     * acts once it is true.
     */
    private boolean mbIsHelpTipShow = true;
    /**
     * Makes sure the presenter's load task is started at most once, whether from the first window
     * focus or from showLoadingView.
     */
    private boolean mbSetView = false;
    /**
     * Replaced only when a non-empty list arrives, so an empty update keeps the previous masks for
     * the adjust fragment.
     */
    private List<MaskBean> mMaskBeanList = new ArrayList<>();
    /**
     * Set by the no-face path so the next loadInitialData takes the restore branch instead of the
     * first-load branch.
     */
    private boolean mbIsRestored = false;
    /**
     * Set when hair color succeeds on a photo without faces; the restore branch of loadInitialData
     * then applies the saved hair mask file.
     */
    private boolean mbHairColorChanged = false;
    /**
     * Last value from MakeupProgressEvent; when non-zero, loadInitialData transforms the hair mask
     * by it before applying it.
     */
    private int mIntMakeupAlpha = 0;
    /**
     * Set when the adjust page finishes with changes; onSureClicked uploads the face picture once
     * and clears it.
     */
    private boolean mbTakePhotoSaved = false;
    /**
     * The hair mask is uploaded on confirm only when this and mbIsFragmentChanged are both true.
     */
    private boolean mbHaveHairMask = false;
    private boolean mbIsFragmentChanged = false;
    /**
     * Separate subscriber object; registered on the first window focus and unregistered in
     * onDestroy.
     */
    private BusEventHandler mEHandler = new BusEventHandler();
    /**
     * True from onCreate until the first window focus, so registration and the first load run only
     * once.
     */
    private boolean mbHasFocus = false;
    /**
     * Stays -1 until getEntryMode first runs, then holds the cached mode, 0 or 1.
     */
    private int enterMode = -1;
    /**
     * Lets updatePartAdjust resize the display only the first time it runs.
     */
    private boolean mbPartAdjuster = false;
    /**
     * Makes the first reloadOriginal fetch a fresh bitmap whatever the state of originalBitmap.
     */
    private boolean isFirstOriginalLoad = true;
    /**
     * True until the first bitmap is placed; picks the second setBitmap argument, true the first
     * time and false afterwards.
     */
    private boolean mbIsFirst = true;
    //原图
    private boolean mbIsOriginalShow = false;
    // The picture came from another app (set in onCreate).
    private boolean mbIsFromExternal = false;
    /**
     * Handles taps in the part switcher: it logs the part, clears the color drawable cache, brings
     * up the senior fragment, selects the part there and resizes the display once.
     */
    PartSwitchRecyclerView.PartSwitchListener mPartListener = new PartSwitchRecyclerView.PartSwitchListener() {
        @Override
        public void onPartSelected(final PartEntity entity, final int position) {
            try {
                // Parts with id -2 are left out of per-part logging; onAlphaChanged skips the same
                // id.
                if (entity.getId() != -2) {
                    MakeupStatistics.logPartEdit(BeautyMakeupActivity.this, entity);
                }
            } catch (final Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            MakeupAnalytics.reportFunctionPage(entity.getStatisticName());
            // Cleared before the senior fragment draws the newly selected part.
            ColorDrawableCache.clearCache();
            showSeniorFragment();
            mSeniorFragment.selectPart(entity.getId());
            updatePartAdjust();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Runs before super.onCreate so super.extra already holds the parsed extra when the
        // superclass's onCreate runs.
        readExtra();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_beauty_makeup_activity);

        initViews();

        // Stays -1 for in-app sources and becomes 0 when the picture came from another app; the
        // presenter receives it as its source type.
        int sourceType = -1;
        mbIsFromExternal = mExtra.mFromOtherAppExtra.mFromOtherApp;
        // When true, confirming saves the image with SaveImageTask and returns the path as this
        // activity's result instead of opening the share screen.
        finishOnExit = mExtra.mFromOtherAppExtra.mFromMeiOS;

        if (mbIsFromExternal) {
            sourceType = 0;
        }

        if (finishOnExit) {
            // Resets the skin value to 0 for this caller before the presenter is created.
            BeautyFaceLiftManager.getInstance().setSkinValue(0);
        }
        // Constructed after initViews, so the views and fragments already exist by this point.
        mPresenter = new BeautyMakeupPresenter(this, extra, sourceType);

        // Arms the one-time work in onWindowFocusChanged.
        mbHasFocus = true;
        initDialogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The help tip's animation is stopped only when the tip is still visible.
        if (mBtaHelpTip != null && mBtaHelpTip.getVisibility() == View.VISIBLE) {
            mBtaHelpTip.stopAnimation();
            mBtaHelpTip = null;
        }
        if (mPresenter != null) {
            mPresenter.recycle();
        }
        if (mFailDialog != null) {
            mFailDialog.dismiss();
        }
        if (mFaceView != null) {
            mFaceView.release();
        }
        // Clears croutons shown for this activity, such as the no-face message.
        CroutonHelper.clear(this);
        BitmapUtils.release(mSkinColorBitmap);
        // Pairs with the register call in onWindowFocusChanged.
        EventBus.getDefault().unregister(mEHandler);
    }

    private void readExtra() {
        // Reads the extra under the class's simple name, the same key start() writes; a missing
        // extra falls back to a default instance.
        mExtra = getIntent().getParcelableExtra(BeautyMakeupExtra.class.getSimpleName());
        if (mExtra == null) {
            mExtra = new BeautyMakeupExtra();
        }
        super.extra = mExtra;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // Back is always consumed: with the adjust fragment open it commits that fragment's
        // changes (argument true); otherwise checkUnsavedChanges decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAdjustFragment != null) {
                mAdjustFragment.commitChanges(true);
            } else {
                checkUnsavedChanges();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is resumed only when no load is in progress.
        if (!canShowLoading && mPresenter != null) {
            mPresenter.resume();
        }
    }

    public void initDialogs() {
        MTHWBusinessSDK.preloadAdvert("save_share_page_banner");
    }

    private void initViews() {
        mFaceView = (BeautyMakeupView) findViewById(R.id.v3_beauty_display_v);
        // Shows previewBitmap straight away, before the load task has produced originalBitmap.
        mFaceView.setBitmap(previewBitmap, true);
        mFaceView.setOnTouchBitmapInterface(this);

        findViewById(R.id.v3_beauty_sure_iv).setOnClickListener(this);
        findViewById(R.id.v3_beauty_back_iv).setOnClickListener(this);
        mTvTitle = (AutofitTextView) findViewById(R.id.v3_beauty_title_anim_tv);
        // The title animator is built once here and replayed by setTitleText.
        mTitleAnimator = AnimationHelper.createAlphaScaleAnimator(mTvTitle);
        loadingView = (ImageView) findViewById(R.id.v3_beauty_makeup_bling_iv);

        // The loading view is sized to a 480:640 frame across the screen width, for example 1080 *
        // 640 / 480 = 1440 pixels high.
        int iWidth = ScreenUtil.getScreenWidth();
        int iHeight = iWidth * 640 / 480;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) loadingView
                .getLayoutParams();
        params.height = iHeight;
        loadingView.setLayoutParams(params);

        mRlSeniorMask = (RelativeLayout) findViewById(R.id.v3_beauty_senior_mask_rl);
        mTvSeniorMask = (TextView) findViewById(R.id.v3_beauty_senior_mask_tv);
        mMaskFaceView = (MaskFaceView) findViewById(R.id.v3_beauty_makeup_face_mask_view);
        mMaskFaceView.setSelectFaceListener(this);
        mTextSelectFace = getResources().getString(R.string.v3_beauty_select_face_tips_tv);
        mTextMutilAdjust = getResources().getString(R.string.beauty_multi_face_fine_tuning);

        mbIsHelpTipShow = TipsPreferences.isHelpDoubleZoomTip();
        mBtaHelpTip = (BeautyTipsAnimatorView) findViewById(R.id.btav_beauty_help_tip_animator);
        // Touching the tip hides it, marks it as shown and pauses the theme fragment; returning
        // true consumes the touch.
        mBtaHelpTip.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                mBtaHelpTip.stopAnimation();
                v.setVisibility(View.GONE);
                mbIsHelpTipShow = true;
                pauseFunctionFragment();
                return true;
            }
        });

        mCtvTheme = (CheckedTextView) findViewById(R.id.v3_beauty_theme_tv);
        mCtvTheme.setOnClickListener(this);
        mRootView = (ViewGroup) findViewById(R.id.beauty_root_rl);
        AnimationHelper.setupLayoutTransition(mRootView);
        // Both function fragments are added to the same container in one transaction; the entry
        // mode below decides which one is shown.
        if (mFragment == null) {
            mFragment = BeautyThemeMakeupFragment.newInstance(mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP);
            mFragment.setContainer(mRootView);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.v3_beauty_function_fl, mFragment, BeautyThemeMakeupFragment.TAG);

        if (mSeniorFragment == null) {
            mSeniorFragment = new SeniorMakeupFragment();
        }
        ft.add(R.id.v3_beauty_function_fl, mSeniorFragment, "BeautySeniorFragment");

        // Sets the analytics page type: senior 2 and theme 1, with FROM_OTHER overriding either to
        // 3.
        if (mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
            MakeupAnalytics.pageType = 2;
        } else if (mExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
            MakeupAnalytics.pageType = 1;
        }
        if (mExtra.mStatisticsFrom == BeautyMakeupExtra.FROM_OTHER) {
            MakeupAnalytics.pageType = 3;
        }

        mPartSwitchView = (PartSwitchRecyclerView) findViewById(R.id.v3_beauty_senior_part_switch_v);
        mPartSwitchView.setPartItemClick(mPartListener);
        // The switcher lists parts in the order PartOrderManager gives.
        mPartSwitchView.setPartItemData(PartOrderManager.getInstance().getPartEntities());

        // Display height is 4:3 of the screen width, plus 0.5 to round on the int cast, for
        // example 1080 * 4 / 3 + 0.5 = 1440.5, giving 1440.
        float displayHeight = ScreenUtil.getScreenWidth() * 4.0f / 3.0f + 0.5f;
        setDisplayHeight((int) (displayHeight));
        // In part mode (1), a missing part id defaults to the mouth and both fragments stay hidden
        // until loading picks a part. In theme mode the display height is applied with false, the
        // theme tab is checked and the theme fragment is shown.
        if (getEntryMode() == 1) {
            if (mExtra.mPartMakeupExtra.mPartId == -1) {
                mExtra.mPartMakeupExtra.mPartId = PartPosition.Mouth.getValue();
            }
            ft.hide(mSeniorFragment).hide(mFragment).commitAllowingStateLoss();
        } else {
            mFaceView.updateDisplayHeight(displayHeight, false);
            mCtvTheme.setChecked(true);
            ft.hide(mSeniorFragment).show(mFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Shows the theme fragment, found by tag or created and added if missing, and sets its buttons
     * from changeCount: more than one face shows the face button, and zero or fewer hides the
     * adjust button. For example, 2 faces show both buttons and 0 faces hide the adjust button.
     * Exceptions are printed and swallowed; the tab is checked and the part selection cleared in
     * every case.
     */
    private void showFunctionFragment() {
        try {
            FragmentManager fmg = getSupportFragmentManager();
            FragmentTransaction ft = fmg.beginTransaction();
            mFragment = (BeautyThemeMakeupFragment) fmg.findFragmentByTag(BeautyThemeMakeupFragment.TAG);
            if (mFragment == null) {
                mFragment = BeautyThemeMakeupFragment.newInstance(mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP);
                mFragment.setContainer(mRootView);
                ft.add(R.id.v3_beauty_function_fl, mFragment, BeautyThemeMakeupFragment.TAG).commitAllowingStateLoss();
            }
            mFragment.refreshMakeup(false);
            if (changeCount > 1) {
                mFragment.showFaceButton();
            }
            if (changeCount <= 0) {
                mFragment.setAdjustButtonShown(false);
            } else {
                mFragment.setAdjustButtonShown(true);
            }
            ft.hide(mSeniorFragment).show(mFragment).commitAllowingStateLoss();
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        mCtvTheme.setChecked(true);
        mPartSwitchView.clearSelection();
    }

    /**
     * Mirrors showFunctionFragment for the senior fragment, but commits the hide/show only when
     * that fragment is not already visible, and then unchecks the theme tab.
     */
    private void showSeniorFragment() {
        try {
            FragmentManager fmg = getSupportFragmentManager();
            FragmentTransaction ft = fmg.beginTransaction();
            mSeniorFragment = (SeniorMakeupFragment) fmg.findFragmentByTag("BeautySeniorFragment");
            if (mSeniorFragment == null) {
                mSeniorFragment = new SeniorMakeupFragment();
                ft.add(R.id.v3_beauty_function_fl, mSeniorFragment,
                        "BeautySeniorFragment").commitAllowingStateLoss();
            }
            if (changeCount > 1) {
                mSeniorFragment.enableFaceButton();
            }
            if (changeCount <= 0) {
                mSeniorFragment.setAdjustButtonShown(false);
            } else {
                mSeniorFragment.setAdjustButtonShown(true);
            }
            if (!mSeniorFragment.isVisible()) {
                ft.hide(mFragment).show(mSeniorFragment).commitAllowingStateLoss();
            }
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        mCtvTheme.setChecked(false);
    }

    /**
     * Computes the mode once and caches it in enterMode: 0 for FROM_THEME_MAKEUP, otherwise 1.
     * Later changes to mExtra.mFrom are not reflected.
     */
    private int getEntryMode() {
        int mode;
        if (enterMode != -1) {
            mode = enterMode;
        } else if (mExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
            enterMode = 0;
            mode = enterMode;
        } else {
            enterMode = 1;
            mode = enterMode;
        }
        return mode;
    }

    /**
     * On the first showing the stored flag is set and the tip appears after 1000 ms; otherwise the
     * theme fragment is paused on the next handler turn, which is also what touching the tip does.
     */
    private void showHelpTip() {
        if (!mbIsHelpTipShow) {
            TipsPreferences.setHelpDoubleZoomTip(true);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mBtaHelpTip != null) {
                        mBtaHelpTip.setVisibility(View.VISIBLE);
                    }
                }
            }, 1000);
        } else {
            handler.post(new Runnable() {

                @Override
                public void run() {
                    pauseFunctionFragment();
                }
            });
        }
    }

    private void pauseFunctionFragment() {
        if (mFragment != null && mFragment.isVisible()) {
            mFragment.pauseThemeFragment();
        }
    }

    @Override
    public void onClick(final View v) {
        // Taps are ignored while canShowLoading is set and are debounced to one per 500 ms.
        if (canShowLoading) {
            return;
        }
        if (isRapidClick(500)) {
            return;
        }
        switch (v.getId()) {
            case R.id.v3_beauty_back_iv:
                checkUnsavedChanges();
                break;
            case R.id.v3_beauty_sure_iv:
                onSureClicked();
                break;
            case R.id.v3_beauty_theme_tv:
                // Only acts when the theme tab is not already checked, so tapping it again does
                // nothing.
                if (!mCtvTheme.isChecked()) {
                    showFunctionFragment();
                    pauseFunctionFragment();
                    MakeupStatistics.logMakeupEdit(this);
                    MakeupAnalytics.reportFunctionPage("");
                    updatePartAdjust();
                }
                break;
        }
    }

    private void onSureClicked() {
        // Uploads the face picture at most once per adjust change; setting showUnsaveTip makes
        // saveAndShare report the save analytics.
        if (mbTakePhotoSaved) {
            UploadPicManager.sendFacePicData(extra.mFromAlbum);
            mbTakePhotoSaved = false;
            showUnsaveTip = true;
        }
        // The hair mask is uploaded only when a mask was detected and a fragment enabled hair
        // color, and never for model photos.
        if (mbHaveHairMask && mbIsFragmentChanged) {
            mbHaveHairMask = false;
            if (extra != null && !extra.mIsModel) {
                UploadHairColorUtil.uploadPic(HairColorPaths.HAIR_COLOR_MASK_DIR + "" + HairColorPaths.getMaskFileName());
            }
        }
        // Commits the makeup for the current face before the face list is read.
        mPresenter.applyCurrentMakeup(pendingPartId);

        // Any entry whose id is not "-1" needs the effect overlay before saving. For example, ids
        // ["-1", "-1"] save at once, while ["-1", "12"] show progress and call applyEffectOverlay.
        // A null or empty list saves at once.
        final List<MaterialManageExtra.FaceMakeup> faceMakeups =
                BeautyMakeupState.getInstance().buildFaceMakeupList();
        boolean needRestore = false;
        if (faceMakeups != null && !faceMakeups.isEmpty()) {
            for (MaterialManageExtra.FaceMakeup makeup : faceMakeups) {
                //取消美妆
                if ("-1".equals(makeup.mMakeupId)) {
                    continue;
                }
                needRestore = true;
                break;
            }
        }

        if (needRestore) {
            setProgressVisible(true, 0);
            mPresenter.applyEffectOverlay();
        } else {
            saveAndShare();
        }
    }

    /**
     * With finishOnExit the image is saved in the background and returned to the caller. Otherwise
     * it opens SaveAndShareActivity and adds save analytics only when showUnsaveTip is set, then
     * clears it so a second confirm without changes does not report again.
     */
    private void saveAndShare() {
        if (finishOnExit) {
            new SaveImageTask().execute();
        } else {
            final ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
            MaterialCourseAd materialCourseAd = null;
            boolean canShowAd = false;
            // A course ad is looked up only when a theme concrete is selected.
            if (concrete != null) {
                materialCourseAd = CourseAdManager.getInstance().findCourseAd(concrete.getMakeupId());
            }
            if (materialCourseAd != null) {
                canShowAd = true;
            }

            final Intent intent = new Intent(BeautyMakeupActivity.this,
                    SaveAndShareActivity.class);
            intent.putExtra("FROM_SENIOR", mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP);
            if (showUnsaveTip) {
                intent.putExtra("SAVE_IMAGE", true);
                MakeupAnalytics.reportMakeupForFaces(changeCount, mExtra.mFromAlbum, isSaving);
                MakeupAnalytics.reportSmoothValue(BeautyFaceLiftManager.getInstance()
                        .getSkinValue(), BeautyFaceLiftManager.getInstance().getInitialSkinValue());
                MakeupAnalytics.reportBeautySlideBars(BeautyFaceLiftManager.getInstance()
                        .getSnapshots());
                if (mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                    AnalyticsEvents.logEditorPhotoSaved(changeCount);
                } else if (mExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
                    AnalyticsEvents.logPhotoSaved(changeCount);
                }
            }
            // Guide extras are added only when the ad has both a picture and a makeup id; a null
            // URL is sent as an empty string.
            if (canShowAd && !TextUtils.isEmpty(materialCourseAd.getPic())
                    && !TextUtils.isEmpty(materialCourseAd.getMakeupId())) {
                intent.putExtra("GUIDE_MATERIAL_ID", materialCourseAd.getMakeupId());
                intent.putExtra("GUIDE_BANNER_ID", materialCourseAd.getId());
                intent.putExtra("GUIDE_MATERIAL_URL",
                        materialCourseAd.getUrl() == null
                                ? "" : materialCourseAd.getUrl());
                intent.putExtra("GUIDE_MATERIAL_URL_PIC", materialCourseAd.getPic());
                intent.putExtra("CURRENT_HAS_GUIDE", true);
            }
            showUnsaveTip = false;
            startActivity(intent);
        }
    }

    /**
     * Only in part mode, and only once, it posts a resize of the display to the 4:3 height with
     * true as the second argument, unlike the false used for theme entry in initViews.
     */
    private void updatePartAdjust() {
        if (getEntryMode() != 0) {
            if (!mbPartAdjuster) {
                mbPartAdjuster = true;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        float displayHeight = ScreenUtil.getScreenWidth() * 4.0f / 3.0f + 0.5f;
                        mFaceView.updateDisplayHeight(displayHeight, true);
                    }
                });
            }
        }
    }

    /**
     * Passes the extra under the key readExtra reads and uses CLEAR_TOP | SINGLE_TOP. A
     * requestCode of 0 or more starts for a result, and a negative one starts plainly.
     */
    public static void start(Activity activity, final BeautyMakeupExtra extra, int requestCode) {
        final Intent intent = new Intent(activity,
                BeautyMakeupActivity.class);
        intent.putExtra(BeautyMakeupExtra.class.getSimpleName(), extra);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * The operate dialog is shown only for entries from home, and only after the help tip has been
     * shown.
     */
    private void reportStatistic(final String from) {
        if (mExtra.mStatisticsFrom == BeautyMakeupExtra.FROM_HOME) {
            if (mbIsHelpTipShow) {
                showOperateDialogFrom(from);
            }
        }
    }

    /**
     * Sets the height of the display container; initViews passes the rounded 4:3 height.
     */
    private void setDisplayHeight(final int height) {
        RelativeLayout rlDisplay = (RelativeLayout) findViewById(R.id.v3_beauty_display_rl);
        RelativeLayout.LayoutParams displayParams
                = (RelativeLayout.LayoutParams) rlDisplay.getLayoutParams();
        displayParams.height = height;
        rlDisplay.setLayoutParams(displayParams);
    }

    /**
     * Reports analytics and stores the count in changeCount, then branches: 0 takes the no-face
     * path, 1 renders face 0, and more than 1 opens the face picker in senior mode or renders face
     * 0 in theme mode. Face lift stays enabled only for 0 or 1 face.
     */
    @Override
    public void onFaceCountChanged(final int count) {

        MakeupAnalytics.reportPhotoEnter(mExtra.mFromAlbum, mExtra.mIsModel, count);
        if (mExtra.mFromAlbum) {
            AnalyticsEvents
                    .logAlbumPhotoSelected(mExtra.mFrom, false, count, mExtra.mIsModel);
        }

        if (mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
            AnalyticsEvents.logEditorPhotoEnter(mExtra.mStatisticsFrom);
            if (count > 0) {
                AnalyticsEvents.logEditorLookPick("-1");
            }
        }

        changeCount = count;
        BeautyFaceLiftManager.getInstance().setEnabled(count <= 1);
        // With no face it shows the original image, cancels a pending message 5, sends message 7
        // and sends message 8 after 600 ms. Setting canShowLoading to false re-enables taps.
        if (count == 0) {
            previewBitmap = MtImageControl.getInstance().getShowImage(0);
            originalBitmap = MtImageControl.getInstance().getShowImage(2);
            mFaceView.setBitmap(originalBitmap, true);
            mbIsRestored = true;
            canShowLoading = false;
            handler.removeMessages(5);
            handler.obtainMessage(7).sendToTarget();
            handler.sendEmptyMessageDelayed(8, 600);
            CroutonHelper.show(this,
                    getResources().getText(R.string.no_face_tip_to_adjust));
            if (mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                reportStatistic("MakeupBeautySeniorActivity");
            } else if (mExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
                reportStatistic("MakeupBeautyMainActivity");
            }
            showHelpTip();
            UploadPicManager.sendNoFacePicData(extra.mFromAlbum);
            // The theme fragment is shown only in theme entry mode.
            if (getEntryMode() == 0) {
                showFunctionFragment();
            }
            if (mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                if (mSeniorFragment != null && mPartSwitchView != null) {
                    // Maps the stored part id to its native part, with 601 shown in the switcher
                    // as 3. If the switcher has no such part, the method returns without selecting
                    // anything. The same mapping appears in loadInitialData and the
                    // MakeupPartEvent handler and must be changed together with them.
                    int persistMakeupId = mExtra.mPartMakeupExtra.mPartId;
                    MakeupLogger.log("" + persistMakeupId);
                    PartPosition position = PartPosition.get(persistMakeupId);
                    int part = position.getNativeValue();
                    // part 601 is shown in the switcher as part 3
                    if (part == 601) {
                        part = 3;
                    }
                    int findIndex = mPartSwitchView.findPositionById(part);
                    if (findIndex == -1) {
                        return;
                    }
                    showSeniorFragment(); // 先显示当前的part
                    mPartSwitchView.setPartId(part); // 让part switch也显示在对应的part上面
                    mSeniorFragment.applyPart(part, mExtra.mPartMakeupExtra.mMakeupId);
                    updatePartAdjust();
                }
            }

        } else if (count == 1) {
            // pendingPartId holds the chosen face index here, 0 for the single face.
            pendingPartId = 0;
            mPresenter.renderFace(0, finishOnExit);
        } else if (count > 1) {
            if (mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                handler.obtainMessage(6).sendToTarget();
                handler.sendEmptyMessageDelayed(8, 550);
                // Faces with a null rectangle are skipped, so the map may have gaps in its keys.
                final SparseArray<RectF> faceMap = new SparseArray<RectF>();
                for (int i = 0; i < count; i++) {
                    final RectF faceRect
                            = mPresenter.getFaceRect(i);
                    if (faceRect != null) {
                        final RectF newRect = mFaceView.mapRect(faceRect);
                        faceMap.put(i, newRect);
                    }
                }
                mMaskFaceView.setFaceMap(faceMap);
                mRlSeniorMask.setVisibility(View.VISIBLE);
            } else {
                mPresenter.renderFace(0, finishOnExit);
            }
        }
    }

    @Override
    public void onFaceSelected(final int face, final MaskFaceView.FaceType type) {
        // Taps closer than 250 ms apart are dropped.
        if (isRapidClick(250)) {
            return;
        }

        // IDENTIFY records the chosen face as the single face in FaceLandmarkCache and renders it
        // with progress shown.
        if (type == MaskFaceView.FaceType.IDENTIFY) {
            mRlSeniorMask.setVisibility(View.GONE);
            pendingPartId = face;
            setProgressVisible(true, 0);
            FaceLandmarkCache.getInstance().setSingleFaceIndex(face);
            mPresenter.renderFace(face, finishOnExit);
        } else if (type == MaskFaceView.FaceType.SELECT) {
            pendingPartId = face;
            mRlSeniorMask.setVisibility(View.GONE);
            mPresenter.removeMakeup(face);
            mFaceView.setFocusRect(FaceLandmarkCache.getInstance().getFaceRect(face));
            mFaceView.invalidate();
            if (mFragment != null && mFragment.isVisible()) {
                mFragment.refreshMakeup(true);
            }
            if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
                mSeniorFragment.switchPart(mPartSwitchView.getCurrentPartId());
            }

        } else if (type == MaskFaceView.FaceType.ADJUST) {
            pendingPartId = face;
            mRlSeniorMask.setVisibility(View.GONE);
            mPresenter.removeMakeup(face);
            if (mAdjustFragment == null) {
                mAdjustFragment = BeautyAdjustFragment.newInstance(face,
                        BeautyMakeupState.getInstance().getLongValue(7) > 0);
            }
            final FragmentManager fmg = getSupportFragmentManager();

            final FragmentTransaction ft = fmg.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_bottom_in, 0);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.v3_beauty_fragment_adjust, mAdjustFragment,
                    BeautyAdjustFragment.TAG).commitAllowingStateLoss();
        } else {
            //Back
            mRlSeniorMask.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModeChanged(final int mode, final BitmapFileUtil data) {
        // modeThree builds the hair color extra from the stored hair value, the point mask and the
        // face points, and passes originalBitmap through HairBitmapHolder rather than the intent.
        // modeOne hands the saved masks to an open adjust fragment.
        if (mode == ModeConstants.modeThree) {
            setProgressVisible(false, 0);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    HairColorExtra hairColorExtra = new HairColorExtra();
                    long pathToChange = BeautyMakeupState.getInstance().getLongValue(12);
                    hairColorExtra.mPointMask = data != null ? data.getValuesFirst() : null;
                    hairColorExtra.mEffectPlist = MaterialPaths.getMakeUpPartPlistPath("Hair", pathToChange);
                    hairColorExtra.mAlpha = BeautyMakeupState.getInstance().getIntValue(pathToChange);
                    if (data != null) {
                        hairColorExtra.mFacePoint = data.getValuesSecond();
                    }
                    EventLogger.logFinetuneClick();
                    HairBitmapHolder.getInstance().setBitmap(originalBitmap);
                    MakeupHairColorActivity.start(BeautyMakeupActivity.this, hairColorExtra);
                }
            });
        } else if (mode == ModeConstants.modeOne && mAdjustFragment != null) {
            mAdjustFragment.applyMasks(mMaskBeanList);
        }
    }

    @Override
    public void refreshMakeup(final long delayMs) {
        // With faces it asks the presenter to refresh. With none it opens MakeupAdjustActivity,
        // guarded by isAdjustPageOpen so it opens once; the MakeupResultEvent handler clears the
        // guard.
        if (changeCount > 0) {
            if (mPresenter != null) {
                mPresenter.refreshMakeup(delayMs);
            }
        } else if (!isAdjustPageOpen) {
            isAdjustPageOpen = true;
            MakeupAdjustActivity.start(BeautyMakeupActivity.this,
                    -1);
        }
    }

    @Override
    public void onBitmapChanged(final Bitmap maskedSkin) {
        // Keeps its own immutable ARGB_8888 copy of the masked skin, releasing the previous copy
        // first, and applies it only if the copy succeeded.
        if (mPresenter != null && BitmapUtils.isAvailable(maskedSkin)) {
            BitmapUtils.release(mSkinColorBitmap);
            mSkinColorBitmap = maskedSkin.copy(Bitmap.Config.ARGB_8888, false);
            if (BitmapUtils.isAvailable(mSkinColorBitmap)) {
                mPresenter.applyBitmap(mSkinColorBitmap);
            }
        }
    }

    @Override
    public void applyPartMakeup(final PartMakeup makeup) {
        if (mPresenter != null) {
            mPresenter.addPartMakeup(makeup);
        }
    }

    @Override
    public void onPartAlphasChanged(final HashMap<Long, Integer> maps) {
        // Progress is shown before the presenter recomputes the part alphas.
        if (mPresenter != null && maps != null) {
            setProgressVisible(true, 0);
            mPresenter.setPartAlphas(maps);
        }
    }

    @Override
    public void onMasksChanged(final List<MaskBean> masks) {
        // A null or empty list leaves the previous masks in place.
        if (masks != null && masks.size() > 0) {
            mMaskBeanList.clear();
            mMaskBeanList.addAll(masks);
        }
    }

    @Override
    public void setLoadingVisible(final boolean visible, final long delayMode) {
        // Showing sends message 5 now or after delayMode ms. Hiding removes any pending 5 before
        // sending 8, so a delayed show cannot fire after the hide.
        if (visible) {
            if (delayMode > 0) {
                handler.sendEmptyMessageDelayed(5, delayMode);
            } else {
                handler.obtainMessage(5).sendToTarget();
            }
        } else {
            handler.removeMessages(5);
            handler.obtainMessage(8).sendToTarget();
        }
    }

    @Override
    public void setTitleText(final boolean animator, final String text,
                             final boolean showWhenAnimEnd) {
        // With showWhenAnimEnd the title is made visible, and opaque unless the animator will run;
        // without it the title is made transparent and its visibility left as is.
        mTvTitle.setText(text);
        if (showWhenAnimEnd) {
            if (!animator) {
                mTvTitle.setAlpha(1f);
            }
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setAlpha(0f);
        }
        if (animator) {
            mTitleAnimator.start();
        }
    }

    public void goBackToHome() {
        // Removes whatever fragment sits in the adjust container and clears mAdjustFragment, so
        // the next adjust opening builds a fresh instance.
        final FragmentManager fmg = getSupportFragmentManager();
        final Fragment fragment = fmg.findFragmentById(R.id.v3_beauty_fragment_adjust);

        if (fragment != null) {
            final FragmentTransaction ft = fmg.beginTransaction();

            ft.setCustomAnimations(R.anim.fade_in_400, R.anim.slide_bottom_out);
            ft.remove(fragment).commitAllowingStateLoss();
            mAdjustFragment = null;
        }
    }

    @Override
    public void onAlphaChanged(final int alpha) {

        // Runs on the UI thread; the alpha bar is refreshed only when the senior fragment is
        // visible and the current part is not -2.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mSeniorFragment != null && mSeniorFragment.isVisible() && mPartSwitchView.getCurrentPartId() != -2) {
                    mSeniorFragment.refreshAlphaBar(alpha);
                }
            }
        });
    }

    @Override
    public void updateOriginalBitmap(Bitmap bmp) {
        // Progress is hidden even when the new bitmap is unusable, in which case the display keeps
        // its current bitmap.
        setProgressVisible(false, 0);
        if (BitmapUtils.isAvailable(bmp)) {
            originalBitmap = bmp;
            mFaceView.setBitmap(originalBitmap, false);
        }
    }

    @Override
    public void onAdjustFinished(boolean isChanged) {
        goBackToHome();
        // A changed adjustment arms the face-picture upload in onSureClicked; the visible fragment
        // is then refreshed.
        if (isChanged) {
            mbTakePhotoSaved = true;
        }
        if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
            mSeniorFragment.switchPart(mPartSwitchView.getCurrentPartId());
        }
        if (mFragment != null && mFragment.isVisible()) {
            mFragment.refreshMakeup(false);
        }
    }

    @Override
    public void setProgressVisible(boolean visible, long delayMode) {
        // Uses messages 17 and 18 the same way setLoadingVisible uses 5 and 8. For example, a show
        // with a 300 ms delay followed by a hide within 300 ms never delivers 17.
        if (visible) {
            if (delayMode > 0) {
                handler.sendEmptyMessageDelayed(17, delayMode);
            } else {
                handler.obtainMessage(17).sendToTarget();
            }
        } else {
            handler.removeMessages(17);
            handler.obtainMessage(18).sendToTarget();
        }
    }

    /**
     * Forwards the value to the presenter's removePartMakeup; the hair color failure paths pass
     * 12.
     */
    public void selectFaceIndex(final int face) {
        if (mPresenter != null) {
            mPresenter.removePartMakeup(face);
        }
    }

    @Override
    public void setFaceRenderEnabled(boolean enable) {
        if (mPresenter != null) {
            mPresenter.setFaceRenderFlag(enable);
        }
    }

    /**
     * Called after a successful material copy; it hides progress and starts the load task unless
     * one has already started.
     */
    public void showLoadingView() {
        setProgressVisible(false, 0);
        if (!mbSetView) {
            mbSetView = true;
            mPresenter.startLoadTask();
        }
    }

    @Override
    public void onBeautyLevelChanged(int level) {
        // With skin selected it sets the beauty level, showing progress after 300 ms; otherwise it
        // adds a face lift part and refreshes after 300 ms.
        if (BeautyFaceLiftManager.getInstance().isSkinSelected()) {
            if (mPresenter != null) {
                setProgressVisible(true, 300);
                mPresenter.setBeautyAlpha(level, true);
            }
        } else {
            PartMakeup partMakeup = new FaceLiftPart();
            applyPartMakeup(partMakeup);
            refreshMakeup(300);
        }

    }

    @Override
    public void setOriginalShown(boolean flag) {
        // Ignored while loading or when the flag is unchanged. True shows previewBitmap and false
        // shows originalBitmap, each reloaded from MtImageControl if it is no longer available.
        if (!canShowLoading && mbIsOriginalShow != flag) {
            mbIsOriginalShow = flag;
            if (flag) {
                if (!BitmapUtils.isAvailable(previewBitmap)) {
                    previewBitmap = MtImageControl.getInstance().getShowImage(0);
                }
                mFaceView.setBitmap(previewBitmap, false);
            } else {
                if (!BitmapUtils.isAvailable(originalBitmap)) {
                    originalBitmap = MtImageControl.getInstance().getShowImage(2);
                }
                mFaceView.setBitmap(originalBitmap, false);
            }
        }
    }

    @Override
    public void saveMakeup() {
        // Without a presenter the activity finishes at once with false.
        if (mPresenter != null) {
            mPresenter.clearTempImage();
        } else {
            finishActivity(false);
        }
    }

    @Override
    public void onRenderRequested(int flag) {
        if (mPresenter != null) {
            mPresenter.renderFaceAt(flag);
        } else {
            // Without a presenter nothing renders, so progress is simply hidden.
            setProgressVisible(false, 0);
        }
    }

    @Override
    public void showAdjustFaceSelector() {
        // One face opens the adjust fragment for face 0. Several faces reset the view transform,
        // commit the current makeup and open the picker in ADJUST mode. Zero faces do nothing.
        if (changeCount == 1) {
            if (mAdjustFragment == null) {
                mAdjustFragment = BeautyAdjustFragment.newInstance(0,
                        BeautyMakeupState.getInstance().getLongValue(7) > 0);
            }
            final FragmentManager fmg = getSupportFragmentManager();
            final FragmentTransaction ft = fmg.beginTransaction();
            ft.setCustomAnimations(R.anim.slide_bottom_in, 0);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.replace(R.id.v3_beauty_fragment_adjust, mAdjustFragment,
                    BeautyAdjustFragment.TAG).commitAllowingStateLoss();
        } else if (changeCount > 1) {
            mFaceView.applyTransform(false, true, 0f);
            mFaceView.invalidate();
            mPresenter.applyCurrentMakeup(pendingPartId);
            final SparseArray<RectF> faceMap = new SparseArray<RectF>();
            for (int i = 0; i < changeCount; i++) {
                final RectF faceRect = mPresenter.getFaceRect(i);
                if (faceRect != null) {
                    final RectF newRect = mFaceView.mapRect(faceRect);
                    faceMap.put(i, newRect);
                }
            }
            mMaskFaceView.setFaceType(MaskFaceView.FaceType.ADJUST);
            mMaskFaceView.setFaceMap(faceMap);
            mTvSeniorMask.setText(mTextMutilAdjust);
            mRlSeniorMask.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Progress is shown until the presenter delivers the bitmap for the current face index.
     */
    @Override
    public void onFaceBitmapRequested() {
        if (mPresenter != null) {
            setProgressVisible(true, 0);
            mPresenter.getMakeupBitmap(pendingPartId);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void reloadOriginal() {
        // The first call always fetches image 2. Later calls fetch it only if originalBitmap is
        // unusable; otherwise they pass the existing bitmap to fillShowImage.
        if (isFirstOriginalLoad) {
            isFirstOriginalLoad = false;
            originalBitmap = MtImageControl.getInstance().getShowImage(2);
        } else {
            if (!BitmapUtils.isAvailable(originalBitmap)) {
                originalBitmap = MtImageControl.getInstance().getShowImage(2);
            } else {
                MtImageControl.getInstance().fillShowImage(originalBitmap, 2, 1.0f);
            }
        }
        mFaceView.setBitmap(originalBitmap, false);
        setProgressVisible(false, 0);
    }

    @Override
    public void onPictureReadFailed() {
        // The dialog is built once and cannot be cancelled; dismissing it by any means finishes
        // the activity.
        setLoadingVisible(false, 0);
        if (mFailDialog == null) {
            mFailDialog = new CommonAlertDialog.Builder
                    (BeautyMakeupActivity.this)
                    .setMessage(R.string.picture_read_fail).
                            setPositiveButton(R.string.alert_know, null)
                    .setCancelable(false).create();
            mFailDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    BeautyMakeupActivity.this.finish();
                }
            });
        }
        mFailDialog.show();
    }

    /**
     * Runs on a worker thread, so every view change goes through the handler. It takes the restore
     * branch after the no-face path and the first-load branch otherwise.
     */
    @WorkerThread
    @Override
    public void loadInitialData() {
        previewBitmap = MtImageControl.getInstance().getShowImage(0);
        originalBitmap = MtImageControl.getInstance().getShowImage(2);

        setProgressVisible(false, 0);

        // Sends message 6 now and message 8 after 550 ms; message 9 follows only when the progress
        // animation was loaded, which is skipped on small-memory devices.
        handler.obtainMessage(6).sendToTarget();
        handler.sendEmptyMessageDelayed(8, 550);
        if (!MemoryUtil.isSmallMemory(MemoryUtil.getTotalMemory())) {
            loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable
                    .beauty_progress);
            handler.obtainMessage(9).sendToTarget();
        }

        if (mbIsRestored) {
            // A restore after hair color needs the mask file. If it is missing, progress is hidden
            // and the part deselected. If it exists and mIntMakeupAlpha is non-zero, the mask is
            // transformed and written back as JPEG before applyFilter. mbIsRestored stays set in
            // this branch.
            if (mbHairColorChanged) {
                final String hairMaskPath = HairColorPaths.HAIR_COLOR_MASK_DIR + "/" + HairColorPaths.getMaskFileName();
                if (!FileUtil.exists(hairMaskPath)) {
                    setProgressVisible(false, 0);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.show(getResources().getString(R.string
                                    .material_download_failed));
                            if (mSeniorFragment != null) {
                                mSeniorFragment.setPartMakeupSelected(false);
                            }
                        }
                    });
                } else {
                    if (mIntMakeupAlpha != 0) {
                        Bitmap maskBitmap = BitmapUtils.transform(BitmapUtils.loadBitmap(hairMaskPath),
                                (float) mIntMakeupAlpha, true);
                        if (BitmapUtils.isAvailable(maskBitmap)) {
                            BitmapUtils.saveBitmap(maskBitmap, hairMaskPath, Bitmap
                                    .CompressFormat.JPEG);
                        }
                    }
                    mPresenter.applyFilter(hairMaskPath);
                }
            } else {
                // A plain restore refreshes the makeup now and clears the restore flag.
                mPresenter.refreshMakeup(0);
                mbIsRestored = false;
            }
        } else {
            if (mPresenter != null) {
                // Face lift is disabled for pictures from other apps.
                mPresenter.setFaceLiftEnabled(!mbIsFromExternal);
            }
            showHelpTip();
            // After 800 ms the original is shown, camera bitmaps are released and the entry
            // fragment and part are chosen. canShowLoading is cleared last, so taps stay ignored
            // until then.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mbIsFirst = false;
                    if (mFaceView != null) {
                        mFaceView.setBitmap(originalBitmap, true);
                    }
                    releaseCameraBitmaps();
                    if (getEntryMode() == 0) {
                        showFunctionFragment();
                    }
                    if (mExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                        if (mSeniorFragment != null && mPartSwitchView != null) {
                            int persistMakeupId = mExtra.mPartMakeupExtra.mPartId;
                            MakeupLogger.log("" + persistMakeupId);
                            PartPosition position = PartPosition.get(persistMakeupId);
                            int part = position.getNativeValue();
                            // part 601 is shown in the switcher as part 3
                            if (part == 601) {
                                part = 3;
                            }
                            int findIndex = mPartSwitchView.findPositionById(part);
                            if (findIndex != -1) {
                                showSeniorFragment(); // 先显示当前的part
                                mPartSwitchView.setPartId(part); // 让part switch也显示在对应的part上面
                                mSeniorFragment.applyPart(part, mExtra.mPartMakeupExtra.mMakeupId);
                                updatePartAdjust();
                            }
                        }

                        reportStatistic("MakeupBeautySeniorActivity");
                    } else if (mExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
                        // Theme entries preselect the category and makeup from the extra, and
                        // report 500 ms later.
                        if (mFragment != null) {
                            mFragment.updateThemeColor(mExtra.mThemeMakeupExtra.mCategoryId,
                                    mExtra.mThemeMakeupExtra.mMakeupId);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                reportStatistic("MakeupBeautyMainActivity");
                            }
                        }, 500);
                    }
                    canShowLoading = false;
                }
            }, 800);
        }

    }

    /**
     * Runs on a worker thread: it refreshes originalBitmap and runs face detection, and when that
     * succeeds it posts a restore of pending parts and a refresh with -1. The bitmap placement is
     * always posted afterwards, unlocking the view and setting showUnsaveTip.
     */
    @WorkerThread
    @Override
    public void applyLoadedBitmap() {
        if (!BitmapUtils.isAvailable(originalBitmap)) {
            originalBitmap = MtImageControl.getInstance().getShowImage(2);
        } else {
            MtImageControl.getInstance().fillShowImage(originalBitmap, 2, 1.0f);
        }
        if (mPresenter != null) {
            mPresenter.detectModelFaces();
            if (mPresenter.detectAndProcessFaces()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.restorePendingParts();
                        mPresenter.refreshMakeup(-1);
                    }
                });
            } else {
                setProgressVisible(false, 0);
            }
        } else {
            setProgressVisible(false, 0);
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                MakeupLogger.log("set Bitmap");
                mFaceView.setLock(false);
                // Only the first placement passes true and releases the camera bitmaps.
                if (mbIsFirst) {
                    mFaceView.setBitmap(originalBitmap, true);
                    releaseCameraBitmaps();
                } else {
                    mFaceView.setBitmap(originalBitmap, false);
                }
                if (mAdjustFragment != null) {
                    mAdjustFragment.setBitmap(originalBitmap, false);
                }
                showUnsaveTip = true;
                mbIsFirst = false;
            }
        });
    }

    @Override
    public void makeupListenerErrorCall(int pipId, int errorId, String extra) {
        // The makeup id is empty when no theme concrete is selected; error ids that map to no
        // MaterialErrorType are not reported.
        String makeupId = "";
        ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
        if (concrete != null) {
            makeupId = concrete.getMakeupId();
        }
        MaterialErrorType errorType = MaterialErrorType.getErrorType(errorId);
        if (errorType != null) {
            MaterialErrorReporter.report(errorType, String.valueOf(pipId), makeupId, extra, "");
        }
    }

    @Override
    public void onRenderCanceled() {
        // Clears both overlays and the loading flag so taps work again.
        setLoadingVisible(false, 0);
        setProgressVisible(false, 0);
        canShowLoading = false;
    }

    @Override
    public void onHairColorEnabled() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
                    mSeniorFragment.setHairColorEnabled(true);
                }
                if (mFragment != null && mFragment.isVisible()) {
                    mFragment.setHairColorEnabled(true);
                }
                // Set together with the fragments' hair color flag, and required, along with
                // mbHaveHairMask, for the hair mask upload on confirm.
                mbIsFragmentChanged = true;
            }
        });
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain acts: it registers for events and starts loading unless
        // prepareMakeupData returns true. In that case showLoadingView, which the
        // MaterialCopyEvent success path calls, can start the load later.
        if (hasFocus && mbHasFocus) {
            mbHasFocus = false;
            EventBus.getDefault().register(mEHandler);

            if (!mbSetView && !prepareMakeupData()) {
                mbSetView = true;
                canShowLoading = true;
                mPresenter.startLoadTask();
            }
        }
    }

    @Override
    public void onSaveRetry() {
        // Retries the save flow, then hides progress.
        saveAndShare();
        setProgressVisible(false, 0);
    }

    @Override
    public void refreshFragments() {
        // Posted to the UI thread; the theme fragment is refreshed whether or not it is visible,
        // the senior fragment only when visible.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mFragment != null) {
                        mFragment.refreshThemeFragment();
                    }
                    if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
                        mSeniorFragment.switchPart(mPartSwitchView.getCurrentPartId());
                    }
                }
            });
        }
    }

    @Override
    public void reloadThemeMakeup() {
        loadThemeMakeup();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page timing starts here and stops in onStop.
        PageStats.EditorPages.EditingPage.startPage();
    }

    @Override
    protected void onStop() {
        PageStats.EditorPages.EditingPage.stopPage();
        super.onStop();
    }

    @Override
    public void showSeniorFaceSelector() {
        // Only with more than one face: it resets the view transform, commits the current makeup
        // and opens the picker in SELECT mode with the select prompt.
        if (changeCount > 1) {
            MakeupAnalytics.reportChoosePeople();
            mFaceView.applyTransform(false, true, 0f);
            mFaceView.invalidate();
            mPresenter.applyCurrentMakeup(pendingPartId);
            final SparseArray<RectF> faceMap = new SparseArray<RectF>();
            for (int i = 0; i < changeCount; i++) {
                final RectF faceRect = mPresenter.getFaceRect(i);
                if (faceRect != null) {
                    final RectF newRect = mFaceView.mapRect(faceRect);
                    faceMap.put(i, newRect);
                }
            }
            mMaskFaceView.setFaceType(MaskFaceView.FaceType.SELECT);
            mMaskFaceView.setFaceMap(faceMap);
            mTvSeniorMask.setText(mTextSelectFace);
            mRlSeniorMask.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHairLoadingStart() {
        setProgressVisible(true, 0);
    }

    @Override
    public void updateAdjustBitmap() {
        if (mAdjustFragment != null) {
            mAdjustFragment.setBitmap(originalBitmap, true);
        }
    }

    @Override
    protected void onThemeDataReady() {
        // Hides progress, shows the current original, tells the user a material is missing, and
        // refreshes whichever fragment is visible.
        setProgressVisible(false, 0);

        if (mFaceView != null) {
            if (mbIsFirst) {
                mFaceView.setBitmap(originalBitmap, true);
            } else {
                mFaceView.setBitmap(originalBitmap, false);
            }
        }

        ToastHelper.show(R.string.v3_beauty_material_lost);
        if (mFragment != null && mFragment.isVisible()) {
            mFragment.refreshMakeup(false);
        }
        if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
            mSeniorFragment.switchPart(mPartSwitchView.getCurrentPartId());
        }
    }

    @Override
    public void onHairLoadingDone() {
        setProgressVisible(false, 0);
    }

    @Override
    public void applyFoundationMakeup() {
        if (mPresenter != null) {
            setProgressVisible(true, 0);
            mPresenter.applyFoundation();
        }
    }

    @Override
    public void detectHairMask() {
        // Hair detection runs asynchronously on previewBitmap; its result arrives as a
        // HairMaskEvent.
        if (BitmapUtils.isAvailable(previewBitmap)) {
            setProgressVisible(true, 0);
            HairMaskDetector.detectHairAsync(previewBitmap);
        } else {
            ToastHelper.show(R.string.picture_read_fail);
        }

    }

    /**
     * Used only when finishOnExit is set: it saves the current image on a background thread and
     * returns the file path to the caller.
     */
    private class SaveImageTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(final Void... params) {
            Debug.d("", ">>>doInBackground start");
            final String sPath = MakeupPreferences.getPicSavePath();
            FileUtil.createDir(sPath);

            // A save path from ThirdPlatformPrefs takes priority; otherwise the picture save
            // directory is created and a generated file name is appended.
            String saveFilePath = ThirdPlatformPrefs.getSavePath();
            if (TextUtils.isEmpty(saveFilePath)) {
                saveFilePath = sPath + FilePathUtils.getSaveFileName();
            }
            final boolean success = MtImageControl.getInstance().saveCurrentImage(saveFilePath, 1.0f,
                    100, 2, 1.0f);

            showUnsaveTip = false;
            if (success) {
                MediaScanHelper.scanMediaFile(saveFilePath);
            } else {
                // An empty path signals failure to onPostExecute.
                saveFilePath = "";
            }
            return saveFilePath;
        }

        @Override
        protected void onPostExecute(final String path) {
            super.onPostExecute(path);
            setProgressVisible(false, 0);
            // On success the path goes back under "ResultSavePath" with RESULT_OK and the activity
            // finishes; on failure it stays open and a toast is shown.
            if (!TextUtils.isEmpty(path)) {
                final Intent intent = new Intent();
                intent.putExtra("ResultSavePath", path);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                ToastHelper.show(R.string.beauty_makeup_activity_save_failed);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            setProgressVisible(true, 0);
        }
    }

    /**
     * Event-bus subscriber; most handlers run on the main thread, and the material handler runs in
     * the background.
     */
    public class BusEventHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(final ClassSet classSet) {
            // Any non-null ClassSet clears the presenter's temporary image and finishes the
            // activity.
            if (classSet != null) {
                if (mPresenter != null) {
                    mPresenter.clearTempImage();
                }
                finish();
            }
        }

        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        public
        @WorkerThread
        void onEventBackgroundThread(final MaterialEvent materialEvent) {
            // Runs off the main thread and only records the downloaded material with the manager.
            if (materialEvent != null) {
                final ThemeMakeupMaterial material = materialEvent.getMaterial();
                ThemeMakeupMaterialManager.getInstance().addMaterial(material);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final MakeupResultEvent event) {
            // Success, with a presenter, switches to a single face 0, shows the adjust buttons and
            // renders with the skin value as alpha, then returns. Failure, a null event or a
            // missing presenter falls through to clearing the parts and resetting state to
            // defaults.
            isAdjustPageOpen = false;
            if (event != null && event.isSuccess()) {
                changeCount = 1;
                pendingPartId = 0;
                isSaving = true;
                mFragment.setAdjustButtonShown(true);
                mSeniorFragment.setAdjustButtonVisible(true, true);

                final ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
                if (1 == MakeupAnalytics.pageType && concrete != null) {
                    AnalyticsEvents.logCameraLookPick(concrete.getMakeupId());
                }
                if (mPresenter != null) {
                    setProgressVisible(true, 0);
                    int alpha = BeautyFaceLiftManager.getInstance().getSkinValue();
                    mPresenter.setMakeupAlpha(alpha);
                    mPresenter.renderFace(0, finishOnExit);
                    return;
                }
            }
            if (mPresenter != null) {
                mPresenter.clearParts();
            }
            BeautyMakeupState.getInstance().resetDefaults(-1L);
            if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
                mSeniorFragment.switchPart(mPartSwitchView.getCurrentPartId());
            }

            if (mFragment != null && mFragment.isVisible()) {
                mFragment.resetConcrete();
                mFragment.refreshMakeup(false);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final MakeupDeleteEvent event) {
            if (event != null) {
                // Only entries flagged for deletion have their face makeup cleared.
                List<MaterialManageExtra.FaceMakeup> faceMakeups
                        = event.getFaceMakeups();
                if (faceMakeups != null) {
                    for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeups) {
                        if (faceMakeup.mDelete) {
                            BeautyMakeupState.getInstance().clearFaceMakeup(faceMakeup.mFace);
                        }
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final MakeupProgressEvent event) {
            if (event != null) {
                // A progress of 0 is stored but does not change the view; non-zero values
                // transform it with a 1 ms animation.
                mIntMakeupAlpha = event.getProgress();
                if (mIntMakeupAlpha != 0) {
                    mFaceView.setAnimationTime(1L);
                    mFaceView.applyTransform(false, true, mIntMakeupAlpha);
                    mFaceView.postInvalidate();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final MaterialCopyEvent event) {
            // Failure or a null event resets the copy key to 0 and returns to the main screen;
            // success starts loading through showLoadingView.
            isMakeupInProgress = false;
            setProgressVisible(false, 0);
            if (event != null) {
                if (!event.isSuccess()) {
                    ToastHelper.showTip(R.string.material_fail_tip);
                    MaterialCopyManager.setCopyKey(0);
                    MakeupMainActivity.start(BeautyMakeupActivity.this);
                } else {
                    showLoadingView();
                }
            } else {
                ToastHelper.showTip(R.string.material_fail_tip);
                MaterialCopyManager.setCopyKey(0);
                MakeupMainActivity.start(BeautyMakeupActivity.this);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final MaterialUpdateEvent event) {
            if (event != null && event.getMaterial() != null) {
                if (mSeniorFragment != null) {
                    mSeniorFragment.applyMaterial(event.getMaterial());
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final HairMaskEvent event) {
            MakeupLogger.log("get hair mask");
            if (event != null) {
                // A missing mask file sends message 18, the same message setProgressVisible(false,
                // …) sends; otherwise the mask is applied and mbHaveHairMask records whether one
                // was found.
                if (!FileUtil.exists(event.getMaskPath())) {
                    handler.obtainMessage(18).sendToTarget();
                } else {
                    if (mPresenter != null) {
                        mPresenter.applyFilter(event.getMaskPath());
                    }
                    mbHaveHairMask = event.hasMask();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final HairColorEvent result) {
            // Null reports a download failure. Success with no faces opens the adjust page and
            // marks hair color as changed for the restore branch. Success with faces applies the
            // mask file if it exists. Failure or a missing file deselects the part and removes
            // value 12 before refreshing.
            if (result == null) {
                setProgressVisible(false, 0);
                ToastHelper.show(getResources().getString(R.string.material_download_failed));
                if (mSeniorFragment != null) {
                    mSeniorFragment.setPartMakeupSelected(false);
                }
            } else if (result.isSuccess()) {
                if (changeCount <= 0) {
                    handler.obtainMessage(18)
                            .sendToTarget();
                    mbHairColorChanged = true;
                    MakeupAdjustActivity.start(BeautyMakeupActivity.this,
                            -1);
                } else {
                    final String hairMaskPath = HairColorPaths.HAIR_COLOR_MASK_DIR + "/" + HairColorPaths.getMaskFileName();
                    if (!FileUtil.exists(hairMaskPath)) {
                        setProgressVisible(false, 0);
                        ToastHelper.show(getResources().getString(R.string.material_download_failed));
                        if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
                            mSeniorFragment.setPartMakeupSelected(false);
                        }
                        selectFaceIndex(12);
                        refreshMakeup(0);
                    } else {
                        mPresenter.applyFilter(hairMaskPath);
                    }

                }
            } else {
                handler.obtainMessage(18).sendToTarget();
                ToastHelper.show(getResources().getString(R.string.material_download_failed));
                if (mSeniorFragment != null && mSeniorFragment.isVisible()) {
                    mSeniorFragment.setPartMakeupSelected(false);
                }
                selectFaceIndex(12);
                refreshMakeup(0);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final MakeupPartEvent event) {
            if (event != null) {
                try {
                    // Part and makeup ids arrive as strings; a parse failure is printed and
                    // ignored.
                    final int partId = Integer.parseInt(event.getPartId());
                    final long makeupId = Long.parseLong(event.getMakeupId());
                    if (mSeniorFragment == null) {
                        return;
                    }
                    if (mPartSwitchView == null) {
                        return;
                    }
                    PartPosition position = PartPosition.get(partId);
                    // Same native-part mapping as onFaceCountChanged, with 601 mapped to 3; parts
                    // missing from the switcher are ignored.
                    int part = position.getNativeValue();
                    // part 601 is shown in the switcher as part 3
                    if (part == 601) {
                        part = 3;
                    }
                    int findIndex = mPartSwitchView.findPositionById(part);
                    if (findIndex == -1) {
                        return;
                    }
                    showSeniorFragment(); // 先显示当前的part
                    mPartSwitchView.setPartId(part); // 让part switch也显示在对应的part上面
                    mSeniorFragment.applyPart(part, makeupId);
                    updatePartAdjust();
                } catch (final Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final MakeupThemeEvent event) {
            if (event != null) {
                // Without a network only the error is shown; otherwise the theme fragment is
                // brought up and the parsed category and material are preselected.
                if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                    showNetworkError();
                } else {
                    try {
                        final long themeId = Integer.parseInt(event.getCategoryId());
                        final String materialId = event.getMaterialId();
                        showFunctionFragment();
                        mFragment.updateThemeColor(themeId, materialId);
                    } catch (final Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

}
