/*
 * Hosts the home screen. It puts a HomeFragment into the layout and owns a pull-down container:
 * scrolling it grows a camera icon, and settling it opens the camera. A HomeDialogManager shows
 * the dialogs, while a HomePresenter handles entry, legality checks, extras and account sync. On
 * first run a guide bar locks the container and blocks touches until its slide-in animation ends
 * and the fragment reports an item click. A storage-permission flow runs from showUserPlanDialog
 * through the permission result into showPermissionAlert. EventBus events arrive through an inner
 * subscriber, and on API 24+ a network callback posts connect and loss events.
 */
package com.renvozo.makeup.home.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.custom.Util;
import com.appsflyer.adx.sdk.SDK;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.hwbusinesskit.mix.MTHWBusinessSDK;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupBean;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.camera.realtime.ar.settings.ArCameraSettings;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.event.EmptyHolder;
import com.renvozo.makeup.event.IntMode;
import com.renvozo.makeup.home.statistics.HomeAnalytics;
import com.renvozo.makeup.home.fragment.BaseHomeFragment;
import com.renvozo.makeup.home.fragment.HomeFragment;
import com.renvozo.makeup.home.presenter.HomePresenter;
import com.renvozo.makeup.home.presenter.HomePresenterImpl;
import com.renvozo.makeup.home.util.StorageSpaceChecker;
import com.renvozo.makeup.home.view.HomeDialogManager;
import com.renvozo.makeup.home.view.HomeView;
import com.renvozo.makeup.home.widget.HomeContainerLayout;
import com.renvozo.makeup.push.innerpush.PushData;
import com.renvozo.makeup.push.innerpush.PushDialog;
import com.renvozo.makeup.push.innerpush.PushManager2;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.setting.country.CountryPlaceholder;
import com.renvozo.makeup.startup.activity.StartupFinishEvent;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MakeupMainActivity extends MTBaseActivity implements View.OnClickListener, HomeView, HomeContainerLayout.ScrollListener {

    // -1 未知，0 已连接，1 已断开
    private static int sNetworkState = -1;
    /**
     * Flow logic: entry, legality check, extra handling, account sync and the home state refreshed
     * on each resume.
     */
    private HomePresenter mFlowController;
    /**
     * Shows this screen's dialogs, such as the permission alert, notice, update, beta, website
     * warning and community tip.
     */
    private HomeDialogManager mHomePresenter;
    private HomeContainerLayout mContainerLayout;
    private boolean mStartupEventSent;
    private ImageView mPullCameraView;
    /**
     * Reused on every scroll frame: it is reset and then given one scale, so scales never build up
     * between frames.
     */
    private Matrix mScaleMatrix;
    private RelativeLayout.LayoutParams mPullBgParams;
    /**
     * Intrinsic width of the pull icon drawable; onScroll divides by it to get the scale and
     * subtracts it to centre the icon.
     */
    private int mCameraIconWidth;
    /**
     * Largest icon scale, chosen so the drawn icon reaches 1.5 times the home_selfie_btn_size
     * dimension.
     */
    private float mMaxScale;
    /**
     * True while the network seen at registration is believed up; it stops the first onAvailable
     * from posting a reconnect event.
     */
    private boolean mNetworkConnected;
    private BaseHomeFragment mHomeFragment;
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    private HomeExtra mHomeExtra;
    private LinearLayout mGuideRootLayout;
    private CheckBox mGuideCheckBox;

    /**
     * Returned by the guide mask's touch listener, so the mask consumes touches until the guide
     * bar finishes sliding in.
     */
    private boolean mBlockTouch = true;


    /**
     * 下拉进入相机后为true,onResume复位并设置为false
     */
    private boolean mResumeRefresh = false;

    /**
     * EventBus is registered with this inner object rather than the activity, so only its handlers
     * receive events.
     */
    private EventSubscriber mEventSubscriber = new EventSubscriber();

    /**
     * Used only to delay the guide animation; onDestroy clears its queue so a pending runnable is
     * dropped.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Content height from the previous layout pass; 0 means none has been recorded yet.
     */
    private int mLastWindowHeight = 0;

    // Home页面手势up滑动事件判断
    private float mTouchDownX;
    private float mTouchDownY;
    private boolean mSwipingUp;
    private float mTouchSlop;
    /**
     * Upward travel in raw pixels from the down point that a move must exceed to count as a swipe
     * up.
     */
    private final int mSwipeThreshold = 200;

    /**
     * 隐藏引导页底部栏，解锁ContainerLayout
     */
    private BaseHomeFragment.Listener mFragmentListener = new BaseHomeFragment.Listener() {
        @Override
        public void onItemClicked() {
            //  解锁
            mContainerLayout.setLock(false);
            //  引导底栏隐藏
            mGuideRootLayout.setVisibility(View.GONE);
            // Clearing the preference makes later launches skip the guide branches in initViews
            // and initHomeFragment, so the guide shows only once.
            MakeupPreferences.setShowGuidePage(false);
        }
    };

    /**
     * Reached only after request 100 is granted. It continues into the legality-checked extra
     * handling and account sync in showPermissionAlert.
     */
    private void onPermissionGranted(int code, int[] grantResults) {
        if (code == 100) {
            showPermissionAlert();
        }
    }

    /**
     * Both start and startWithExtra finish the calling activity; start passes no extra.
     */
    public static void start(Activity activity) {
        startWithExtra(activity, null);
    }

    public static void startWithExtra(Activity activity, HomeExtra homeExtra) {
        startWithExtraAndFinish(activity, homeExtra, true);
    }

    /**
     * Posts ClassSet before launching, finishes the caller only when asked, and applies a fade-in
     * transition to the caller.
     */
    public static void startWithExtraAndFinish(Activity activity, HomeExtra extra, boolean finish) {
        EventBus.getDefault().post(new ClassSet());
        activity.startActivity(createIntent(activity, extra));
        if (finish) {
            activity.finish();
        }
        ActivityTransitions.fadeIn(activity);
    }

    /**
     * Enables v and widens its touch target through the parent: top and left become 0 and bottom
     * doubles. For example, a hit rect of (40, 100, 80, 140) becomes (0, 0, 80, 280). Each call
     * sets a new TouchDelegate on the parent, replacing the earlier one.
     */
    private void expandTouchArea(View v) {
        Rect rect = new Rect();
        v.setEnabled(true);
        v.getHitRect(rect);
        rect.top -= rect.top;
        rect.bottom += rect.bottom;
        rect.left -= rect.left;

        TouchDelegate ly = new TouchDelegate(rect, v);
        ((View) v.getParent()).setTouchDelegate(ly);
    }

    /**
     * Stores the extra under the simple class name, the same key that showPermissionAlert and
     * onNewIntent read back; a null extra is allowed.
     */
    public static Intent createIntent(Activity activity, HomeExtra extra) {
        Intent intent = new Intent(activity, MakeupMainActivity.class);
        intent.putExtra(HomeExtra.class.getSimpleName(), extra);
        return intent;
    }

    /**
     * Watches the content view height, which changes when the soft keyboard opens or closes. The
     * first pass only records the height. Later changes while isPaused is false nudge the
     * container by one pixel and settle it again.
     */
    private void listenKeyboardHeight() {
        final View content = findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = content.getHeight();
                if (mLastWindowHeight == 0) {
                    mLastWindowHeight = height;
                } else {
                    if (mLastWindowHeight != height && !isPaused) {
                        mContainerLayout.scrollBy(0, -1);
                        mContainerLayout.settleScroll();
                    }
                    mLastWindowHeight = height;
                }

            }
        });

    }

    /**
     * Runs only on API 24 and later. sNetworkState is static, so every instance shares it and
     * events are deduplicated across them. Trace: starting online, the first onAvailable only
     * records 0. onLost then sets 1, posts modeTwo and clears mNetworkConnected. The next
     * onAvailable sets 0 and posts modeOne.
     */
    private void registerNetworkCallback() {
        if (Build.VERSION.SDK_INT >= 24) {
            mNetworkConnected = NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication());
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkRequest request = new NetworkRequest.Builder().build();
            mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    if (mNetworkConnected) {
                        sNetworkState = 0;
                    } else if (sNetworkState != 0) {
                        sNetworkState = 0;
                        EventBus.getDefault().post(IntMode.of(IntMode.modeOne));
                    }

                }

                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    if (sNetworkState != 1) {
                        sNetworkState = 1;
                        EventBus.getDefault().post(IntMode.of(IntMode.modeTwo));
                    }
                    mNetworkConnected = false;
                }
            };
            // The callback is unregistered in onDestroy.
            mConnectivityManager.requestNetwork(request, mNetworkCallback);
        }

    }

    /**
     * After 300 ms, slides the guide bar over 800 ms from 57 dp below its place to its rest
     * position, then clears mBlockTouch so the screen accepts touches.
     */
    private void animateGuideIn() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ObjectAnimator animator = ObjectAnimator.ofFloat(mGuideRootLayout, "translationY",
                        new float[]{ScreenUtil.dpToPx(57.0F), 0});
                animator.setDuration(800L);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mBlockTouch = false;
                    }
                });
                animator.start();
            }
        }, 300);
    }

    /**
     * Must run after setContentView. Guide views are looked up only when the guide preference is
     * set, so mGuideRootLayout and mGuideCheckBox stay null otherwise. The code that later uses
     * them runs under that same preference.
     */
    public void initViews() {
        mContainerLayout = (HomeContainerLayout) findViewById(R.id.home_container);
        mContainerLayout.setLayoutScrollListener(this);
        initPullCamera();
        findViewById(R.id.home_pull_bg).setBackgroundColor(ContextCompat.getColor(this, R.color.color383838));
        if (MakeupPreferences.isShowGuidePage()) {
            mContainerLayout.setLock(true);
            findViewById(R.id.home_guide_agreement_tv).setOnClickListener(this);
            mGuideRootLayout = (LinearLayout) findViewById(R.id.home_guide_root_ll);

            mGuideRootLayout.setVisibility(View.VISIBLE);
            // The mask consumes touches while mBlockTouch is true, that is, until the slide-in
            // animation ends.
            findViewById(R.id.home_block_mask).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return mBlockTouch;
                }
            });

            animateGuideIn();

            mGuideCheckBox = (CheckBox) findViewById(R.id.home_guide_checkbox);
            mGuideCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // initHomeFragment assigns mHomeFragment right after initViews in onCreate, so
                    // it exists by the time the user can tick the box.
                    mHomeFragment.setAgreementChecked(isChecked);
                }
            });
        }
    }


    @Override
    public void onScroll(int offset, int offscreenHeight) {
        if (offset > offscreenHeight) {
            offset = offscreenHeight;
        }
        mScaleMatrix.reset();
        float scale = (offset * 1.0f) / mCameraIconWidth;
        if (scale >= mMaxScale) {
            scale = mMaxScale;
        } else if (scale < 0) {
            scale = 0;
        }

        // Negative offsets collapse the backdrop to height 0; the params object is changed in
        // place.
        mPullBgParams.height = offset > 0 ? offset : 0;
        mScaleMatrix.postScale(scale, scale, mCameraIconWidth / 2, mCameraIconWidth / 2);
        mPullCameraView.setImageMatrix(mScaleMatrix);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPullCameraView.getLayoutParams();
        layoutParams.topMargin = (offset - mCameraIconWidth) / 2;
        mPullCameraView.setLayoutParams(layoutParams);
    }


    @Override
    public void showBetaDialog(DialogInterface.OnDismissListener listener) {
        mHomePresenter.showBetaDialog(listener);
    }

    @Override
    public void showUpdateDialog(PushData pushData, DialogInterface.OnClickListener okListener, DialogInterface.OnDismissListener dismissListener) {
        mHomePresenter.showUpdateDialog(pushData, okListener, dismissListener);
    }

    @Override
    public void showAppUpdate(final PushData pushData, final PushDialog.PushDialogListener listener) {
        // Dropped while paused; otherwise posted to the UI thread, so callers may be on any
        // thread.
        if (!isPaused) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PushManager2.showPushDialog(MakeupMainActivity.this, pushData, listener);
                }
            });
        }

    }

    @Override
    public void showNotice(final String url) {
        mHomePresenter.showNotice(url);
    }

    @Override
    public void setBannerVisible(final boolean visible) {
        // Switches to the UI thread and does nothing if the fragment has not been created.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHomeFragment != null) {
                    mHomeFragment.setSettingDotVisible(visible);
                }
            }
        });
    }

    /**
     * AR mode restores the last used AR makeup. Every launch is marked as coming from home, and
     * isendefromHome records whether the pull-down gesture opened it. The camera is launched with
     * request code -1 and no window transition.
     */
    public void startCamera(boolean isArCamera, boolean isendefromHome) {
        CameraExtra cameraExtra = new CameraExtra();
        cameraExtra.mWhat = isArCamera ? CameraExtra.AR : CameraExtra.REAL_TIME;
        if (isArCamera) {
            cameraExtra.mThemeMakeupExtra.mMakeupId = ArCameraSettings.getLastUsedMakeupId();
        }
        cameraExtra.mIsHomeSlide2Camera = isendefromHome;
        cameraExtra.isFromHome = true;
        CameraLauncher.startCameraAdjustWithHome(this, cameraExtra, -1);
        ActivityTransitions.disableTransition(this);
    }

    public void initFeatures() {
        // 初始化键盘hide出现的toolbar上弹等问题
        listenKeyboardHeight();
        // 注册网络监听
        registerNetworkCallback();
    }

    public void setContainerLocked(boolean ab) {
        mContainerLayout.setLock(ab);
    }

    /**
     * Uses the same guide preference as initViews: the unlock listener is attached only while the
     * guide is pending. The fragment replaces whatever home_one_container holds.
     */
    public void initHomeFragment() {
        mHomeFragment = new HomeFragment();
        //  引导页有特殊处理
        if (MakeupPreferences.isShowGuidePage()) {
            mHomeFragment.setCallback(mFragmentListener);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.home_one_container, mHomeFragment).commit();
    }


    /**
     * The pull camera ImageView must have a drawable, because its intrinsic width sets both
     * mCameraIconWidth and mMaxScale. Example: a 100 px drawable and a 120 px dimension give
     * mMaxScale = 1.5 * 120 / 100 = 1.8.
     */
    public void initPullCamera() {
        mPullBgParams = (RelativeLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.home_pull_bg)).getLayoutParams();
        mPullCameraView = (ImageView) findViewById(R.id.home_pull_camera);
        mPullCameraView.setVisibility(View.VISIBLE);

        mScaleMatrix = new Matrix();
        final int defaultCameraIconWidth = getResources().getDimensionPixelSize(R.dimen.home_selfie_btn_size);

        Drawable drawable = mPullCameraView.getDrawable();
        int drawableWidth = drawable.getIntrinsicWidth();
        mMaxScale = 1.5f * defaultCameraIconWidth / drawableWidth;
        mCameraIconWidth = drawableWidth;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fetches the touch slop on the first event and caches it.
        if (mTouchSlop == 0) {
            mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownX = ev.getX();
                mTouchDownY = ev.getY();
                mSwipingUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getY() - mTouchDownY;
                float deltaX = ev.getX() - mTouchDownX;
                // Each move is measured from the down point, so the last move before release
                // decides. Example: down at (300, 800) and a move to (330, 550) give deltaY -250
                // and deltaX 30. That is beyond the slop, mostly vertical and past -200, so it
                // counts as a swipe up.
                if (Math.abs(deltaY) > mTouchSlop && Math.abs(deltaY) > Math.abs(deltaX) && deltaY < -mSwipeThreshold) {
                    mSwipingUp = true;
                } else {
                    mSwipingUp = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mSwipingUp) {
                    mSwipingUp = false;
                    // The community tip appears only once, because the preference is cleared right
                    // after it is shown.
                    if (MakeupPreferences.isCommunityMainGuide()) {
                        mHomePresenter.showCommunityTip();
                        MakeupPreferences.setCommunityMainGuide(false);
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void dismissAll() {
        // Delegates to the dialog manager's user plan dialog.
        mHomePresenter.showUserPlanDialog();
    }

    @Override
    public void showIllegalAppDialog() {
        mHomePresenter.showWebsiteWarning();
    }

    @Override
    public void onScrollSettled() {
        // The container is locked first, so a second settle cannot start another launch. With too
        // little storage the screen is pulled back up and unlocked again, and no camera opens.
        mContainerLayout.setLock(true);
        if (!StorageSpaceChecker.checkStorageSpace(true)) {
            mContainerLayout.reset();
            setContainerLocked(false);
        } else {
            MakeupPreferences.setShowPullDownTip(false);
            startCamera(false, true);
            mResumeRefresh = true;
            HomeAnalytics.logDownCamera();
        }
    }


    public void showAgreementDialog() {
        mHomePresenter.showPermissionAlert();
    }

    @Override
    public void showPermissionAlert() {
        // 非法应用不查权限
        if (mFlowController.checkLegal()) {
            // May be null when the launching intent had no extra; it is passed to handleExtra as
            // is.
            mHomeExtra = getIntent().getParcelableExtra(HomeExtra.class.getSimpleName());
            // 引导页也不提示弹窗
            if (!MakeupPreferences.isShowGuidePage()) {
                mFlowController.handleExtra(mHomeExtra);
            }
            mFlowController.syncAccount();
        }
    }

    @Override
    public void showUserPlanDialog() {
        Activity a = this;
        if (!ActivityCompat.shouldShowRequestPermissionRationale(a, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // 应用权限提示窗口
            mHomePresenter.showPermissionAlert();
        } else {
            ActivityCompat.requestPermissions(a, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps within 500 ms of the previous one are ignored; the only handled view opens the user
        // agreement URL in a web view.
        if (isRapidClick(500L)) {
            return;
        }

        switch (v.getId()) {
            case R.id.home_guide_agreement_tv:
                startActivity(MakeupCommonWebViewActivity.createIntentForUrl(this, getString(R.string.guide_user_agreement_url)));
                break;
            default:
                break;
        }
    }

    /**
     * Cleared by the try-makeup and country events so that the next focus gain shows the air
     * bubbles again.
     */
    private boolean mFragmentLoaded = false;

    /**
     * Every handler is a main-thread subscriber, so handlers may touch views and the fragment
     * directly.
     */
    public class EventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(TryMakeupBean tryMakeupBean) {
            mFragmentLoaded = false;
            if (mHomeFragment != null) {
                mHomeFragment.refreshPresenter();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(EmptyHolder emptyHolder) {
            setBannerVisible(true);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(IntMode intMode) {
            if (intMode.value == IntMode.modeOne) {
                // 网络切换
            } else if (intMode.value == IntMode.modeTwo) {
                // 网络丢失
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(HomeRefreshEvent event) {

            // A non-null refresh event reruns the permission flow from showUserPlanDialog.
            if (event != null) {
                showUserPlanDialog();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CountryPlaceholder countryPlaceholder) {
            mFragmentLoaded = false;
            if (mHomeFragment != null) {
                mHomeFragment.resetAfterTryMakeup();
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.appsflyer.adx.sdk.SDK.init(this);
        Util.rateDialog(this);
        setContentView(R.layout.home_activity);
        mFlowController = new HomePresenterImpl(this);
        mHomePresenter = new HomeDialogManager(this);
        EventBus.getDefault().register(mEventSubscriber);
        initViews();
        initFeatures();
        initHomeFragment();
        mFlowController.showEntry();
        MTHWBusinessSDK.preloadAdvert(getString(R.string.ad_slot_save));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(mEventSubscriber);
        mHandler.removeCallbacksAndMessages(null);
        if (mNetworkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
        if (mHomePresenter != null) {
            mHomePresenter.dismissAll();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            AnalyticsAgent.onKillProcess();
            MobclickAgent.c(this);
            AppUtils.exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        isPaused = false;
        mHomeExtra = getIntent().getParcelableExtra(HomeExtra.class.getSimpleName());
        if (mHomeExtra == null) {
            mHomeExtra = new HomeExtra();
        }
        String outerPushDialogUrl = mHomeExtra.mOuterPushOperateDialogUrl;
        if (!TextUtils.isEmpty(outerPushDialogUrl)) {
            showNotice(outerPushDialogUrl);
        } else if (mHomeExtra.mOpenExtraDialog) {
            mFlowController.handleExtra(mHomeExtra);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the startup ad page whenever home is paused.
        StartupAdClient.getInstance().closeStartupPage();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 询问提示窗口
                    mHomePresenter.showPermissionAlert();
                } else {
                    onPermissionGranted(requestCode, grantResults);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mResumeRefresh) {
            mContainerLayout.reset();
            mContainerLayout.setLock(false);
            mResumeRefresh = false;
        }
        mFlowController.updateHomeState();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!mStartupEventSent) {
            EventBus.getDefault().post(new StartupFinishEvent());
            mStartupEventSent = true;
        }
        if (!mFragmentLoaded) {
            mFragmentLoaded = true;
            if (mHomeFragment != null) {
                mHomeFragment.showAirBubbles();
            }
        }
        if (mHomeFragment != null) {
            mHomeFragment.onVisibleChanged(hasFocus);
        }

        if (MakeupPreferences.isShowGuidePage()) {
            expandTouchArea(mGuideCheckBox);
        }

    }
}
