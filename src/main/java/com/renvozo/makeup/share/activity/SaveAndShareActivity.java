/*
 * Shows the screen that follows an edited makeup photo. It saves the current image in the
 * background, previews the original against the result, offers a horizontal row of share
 * platforms, and shows either a guide banner or a native ad. onCreate reads the intent extras,
 * builds the views and the ShareFragment, clears the poster caches, then calls saveImage. The
 * background task writes the full image and a share copy, sets the PathConfig paths, fills
 * oriBitmap and resultBitmap, and posts a Boolean to SaveHandler, which switches the UI to the
 * saved or retry state. A platform tap hands the share copy to the ShareFragment, whose progress
 * callbacks set mIsSharing to block a second share, and any ClassSet posted on EventBus finishes
 * this screen.
 */
package com.renvozo.makeup.share.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.business.ads.analytics.common.entities.bigdata.PVEntity;
import com.renvozo.business.ads.core.callback.DefaultUiCallback;
import com.renvozo.business.ads.core.data.report.ReportCollector;
import com.renvozo.business.ads.core.data.DataManager.HotStartup;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.hwbusinesskit.mix.MTHWBusinessSDK;
import com.renvozo.hwbusinesskit.mix.ad.MTHWBusinessNativeAd;
import com.renvozo.libmtsns.framwork.SnsPlatformManager;
import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.beauty.v3.material.AppPromotionManager;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.camera.normal.MakeupCameraActivity;
import com.renvozo.makeup.common.activity.BaseCacheActivity;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.async.PraiseHelper;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.common.stats.PageStats;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.home.util.StorageSpaceChecker;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.setting.feedback.FeedbackActivity;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.settings.PathConfig;
import com.renvozo.makeup.share.ShareFragment;
import com.renvozo.makeup.share.SharePlatformClickListener;
import com.renvozo.makeup.share.guide.ShareGuide;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.pic.PosterController;
import com.renvozo.makeup.share.pic.PosterManager;
import com.renvozo.makeup.share.statistics.ShareStatisticsLogger;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.share.util.ShareTextHelper;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.util.MediaUtil;
import com.renvozo.makeup.widget.dialog.BackgroundTaskDialog;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美妆分享页面。
 */
public class SaveAndShareActivity extends BaseCacheActivity implements View.OnClickListener, ShareFragment.ShareProgressListener {

    private static final String TAG = SaveAndShareActivity.class.getName();

    /**
     * Headless fragment that initViews finds or adds under the statistics module's name. It
     * performs platform shares and also receives activity results forwarded from onActivityResult.
     */
    private ShareFragment mShareFragment = null;

    private RelativeLayout mCompareLayout, mGuideLayout;
    private RecyclerView mPlatformList;

    private TextView mSavingText, mHasSavedText, mSaveToText, mCompareText;
    private ImageView mGuideImageView;
    private Button mSaveBtn;

    /**
     * Guide material id from the intent. It is recorded with ShareGuide when leaving through home
     * or continue, and onResume checks the same store to decide whether the guide banner appears.
     */
    private String mMaterialId = "";
    private int mGuideBannerId;
    /**
     * Share text from the intent. When it is empty, the platform click asks ShareTextHelper for
     * text specific to the tapped platform.
     */
    private String shareContent = "";
    /**
     * Its top edge on screen is read in the ad callback to work out how much room is left below it
     * for the banner.
     */
    private View mSaveAndShareStub;

    /**
     * Whether the background task writes files. onCreate sets it from the SAVE_IMAGE extra, and a
     * successful write clears it, so the save button only rewrites after a failure.
     */
    private boolean needSave = true;

    /**
     * Read from FROM_SENIOR. It selects the statistics module and fragment tag, the continue
     * button's label and icon, the analytics parameter in openCompare, and whether continueEdit
     * opens the album or the camera.
     */
    public boolean fromSenior = false;

    private String mGuideMaterialUrl, mGuideMaterialUrlPic;
    private String filterId;

    private ShareAdapter mAdapter;
    private List<SharePlatform> mPlatforms;
    private MTLinearLayoutManager mManager;
    private MTHWBusinessNativeAd mNativeAd;

    /**
     * Set by showShareProgress and cleared by hideShareProgress and at the end of onResume. While
     * it is true, taps on platforms are ignored.
     */
    private boolean mIsSharing = false;
    /**
     * Preview bitmaps are filled on the background thread and read by showSavedState on the main
     * thread after the handler message arrives. They stay null when building them throws, and
     * onDestroy recycles them.
     */
    Bitmap oriBitmap = null;
    Bitmap resultBitmap = null;
    /**
     * Registered in onCreate and unregistered in onDestroy, so ClassSet events only reach this
     * screen between those two calls.
     */
    private EventReceiver mEventReceiver = new EventReceiver();
    /**
     * Cached screen width. Zero means it has not been read yet.
     */
    private int mScreenWidth = 0;

    /**
     * Receives ClassSet events on the main thread and finishes this activity for every one,
     * whatever class it carries. The ClassSet that continueEdit and goHome post therefore also
     * closes this screen.
     */
    public class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassSet classSet) {
            finish();
        }
    }

    /**
     * Measures the view with an unspecified spec so that it reports its natural width, then stores
     * that width in the same params object. Setting WRAP_CONTENT first keeps an earlier fixed
     * width from limiting the measure. The params are changed in place without setLayoutParams;
     * initViews calls this before the first layout, which picks up the change.
     */
    private int measureWidth(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int specSize = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(specSize, specSize);
        int width = view.getMeasuredWidth();
        lp.width = width;
        return width;
    }

    /**
     * The cast requires the view's parent to be a RelativeLayout; any other parent type throws
     * ClassCastException here.
     */
    private void fitWidthToScreen(ImageView view) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) view.getLayoutParams();
        lp.width = getScreenWidth();
        view.setLayoutParams(lp);
    }

    private void reportPlatformShare(SharePlatform platform) {
        // Makes the same SENIOR or BEAUTY_MAIN choice that initViews uses for the ShareFragment
        // tag, so share statistics and the fragment agree on the module.
        SharePlatformStatistics.Module module = fromSenior ? SharePlatformStatistics.Module.SENIOR : SharePlatformStatistics.Module.BEAUTY_MAIN;
        SharePlatformStatistics.logShare(module, platform);
    }

    /**
     * Gets the native ad for this page's banner slot and binds its two containers. The fallback UI
     * callback either hides the ad when isShowClose is true, or sizes the ad view to fit the space
     * below the save stub and shows it. initViews must run first, because the callback reads
     * mSaveAndShareStub.
     */
    private void initAds() {
        mNativeAd = MTHWBusinessSDK.getNativeAd("save_share_page_banner");
        mNativeAd.initHwAd(this, R.id.save_and_share_hw_adview);
        mNativeAd.initMtbAd(this, R.id.share_bottom_banner);
        mNativeAd.setMtbDefaultUICallBack(new DefaultUiCallback() {
            @Override
            public void showDefaultUi(String adUnitId, boolean isShowClose, final int height, int miniHeight) {

                if (isShowClose) {
                    mNativeAd.setMtbAdVisibility(View.GONE);
                    return;
                }
                final MtbBaseLayout baseLayout = mNativeAd.getMtbAdView();

                int screenHeight = baseLayout.getRootView().getHeight();

                int bottomHeight[] = new int[2];
                mSaveAndShareStub.getLocationOnScreen(bottomHeight);
                int realHeight = screenHeight - bottomHeight[1];
                // When the root view has no height yet, the requested height is used. Otherwise
                // the free space is clamped: with a root of 1920, height 300 and miniHeight 100, a
                // stub top of 1500 gives 420 and then 300, a top of 1850 gives 70 and then 100,
                // and a top of 1720 keeps 200.
                int targetHeight = (screenHeight == 0) ? height : realHeight;
                targetHeight = targetHeight < height ? (targetHeight < miniHeight ? miniHeight : targetHeight) : height;
                ViewGroup.LayoutParams params = baseLayout.getLayoutParams();
                params.height = targetHeight;
                baseLayout.setLayoutParams(params);
                baseLayout.setVisibility(View.VISIBLE);

                // The relayout is queued on the ad view so that it runs after this callback
                // returns, once the new height is in the params.
                baseLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        mNativeAd.onRelayoutMtbAd();
                    }
                });
            }
        });
    }

    /**
     * Binds the views, builds the platform list and its click handling, attaches the
     * ShareFragment, and evens out the widths of the two bottom buttons. fromSenior must already
     * be read from the intent, because the fragment tag, the statistics module and the continue
     * button's text depend on it.
     */
    private void initViews() {
        mSavingText = (TextView) findViewById(R.id.tv_saving);
        mHasSavedText = (TextView) findViewById(R.id.tv_has_save);
        mSaveToText = (TextView) findViewById(R.id.tv_save_to);
        mSaveBtn = (Button) findViewById(R.id.btn_save);
        mSaveBtn.setOnClickListener(this);
        mSaveAndShareStub = findViewById(R.id.save_and_share_stub);
        mCompareLayout = (RelativeLayout) findViewById(R.id.rlayout_compare);
        mCompareLayout.setOnClickListener(this);
        mCompareText = (TextView) findViewById(R.id.save_compare_tv);
        mGuideLayout = (RelativeLayout) findViewById(R.id.rlayout_guide);
        mGuideLayout.setOnClickListener(this);
        oriImageView = (ImageView) findViewById(R.id.makeup_ori_iv);
        resultImageView = (ImageView) findViewById(R.id.makeup_result_iv);
        // Compare stays disabled until showSavedState enables it, after the preview bitmaps have
        // had a chance to load.
        mCompareLayout.setEnabled(false);
        MDTopBarView mTopBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        mTopBar.setOnRightClickListener(this);
        mTopBar.setOnLeftClickListener(this);
        mPlatformList = (RecyclerView) findViewById(R.id.share_platform_list);
        // The same list object backs the adapter and the position lookup in the click handler, so
        // an item's position maps directly to its platform.
        mPlatforms = SharePlatformManager.getInstance().getDisplayPlatforms(true);
        mAdapter = new ShareAdapter(SaveAndShareActivity.this, mPlatforms);
        mPlatformList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The first item gets the save_item_margin dimension as its left inset, and each gap
        // between items gets save_item_space; see PlatformSpacingDecoration.
        PlatformSpacingDecoration decoration = new PlatformSpacingDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.save_item_margin),
                getResources().getDimensionPixelOffset(R.dimen.save_item_space)
        );
        mPlatformList.addItemDecoration(decoration);
        mManager = new MTLinearLayoutManager(SaveAndShareActivity.this);
        mManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mPlatformList.setLayoutManager(mManager);
        mPlatformList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SharePlatformClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Drops the tap when isRapidClick reports it, passing 500 ms, the same guard
                // onClick uses.
                if (MTBaseActivity.isRapidClick(500L)) {
                    return;
                }
                if (mAdapter == null) {
                    return;
                }
                // Only one share runs at a time. mIsSharing stays true from showShareProgress
                // until hideShareProgress or the next onResume.
                if (!mIsSharing) {
                    Debug.i("hsl", "mIsSharing.........");
                    final SharePlatform entity = mPlatforms.get(position);
                    if (entity == null) {
                        Debug.w(TAG, ">>>onItemClick share entity is null");
                        return;
                    }
                    //sns统计
                    reportPlatformShare(entity);

                    // The local shareContent shadows the field, so the field is read through the
                    // outer-class reference.
                    String shareContent = !TextUtils.isEmpty(SaveAndShareActivity.this.shareContent) ? SaveAndShareActivity.this.shareContent
                            : ShareTextHelper.getShareContent(SaveAndShareActivity.this, entity);
                    // PathConfig.rootDirectory holds the share path saveImage chose: the scaled
                    // copy, or the full saved file when no scaling was needed.
                    ShareParams shareParams = ShareParams.ShareParamsFactory.fromContentAndPath(shareContent, PathConfig.rootDirectory);
                    if (mShareFragment != null) {
                        mShareFragment.shareWithProcessor(entity, shareParams);
                    }
                }
            }
        });
        // Looks the fragment up by tag first so that a recreated activity reuses the fragment the
        // fragment manager restored, instead of adding a second one. Any exception is logged and
        // leaves mShareFragment as found, and the null checks elsewhere allow for that.
        try {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            SharePlatformStatistics.Module mResource = fromSenior ? SharePlatformStatistics.Module.SENIOR : SharePlatformStatistics.Module.BEAUTY_MAIN;
            mShareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(mResource.name());
            if (mShareFragment == null) {
                mShareFragment = ShareFragment.newInstance(mResource);
                ft.add(mShareFragment, mResource.name());
                // The commit is asynchronous, but mShareFragment already holds the new instance,
                // so click handling and result forwarding use it at once.
                ft.commit();
            }
        } catch (Exception e) {
            Debug.printStackTrace(e);
        }
        mGuideImageView = (ImageView) findViewById(R.id.imgv_guide);
        // Stretches the guide image to the cached screen width; its RelativeLayout parent is
        // required by fitWidthToScreen.
        fitWidthToScreen(mGuideImageView);

        TextView txContinue = (TextView) findViewById(R.id.tx_continue);
        TextView txGoCam = (TextView) findViewById(R.id.tx_gomeiyan);
        txContinue.setOnClickListener(this);
        txGoCam.setOnClickListener(this);

        // config them
        if (fromSenior) {
            txContinue.setText(getResources().getString(R.string.continue_edit));
            Drawable drawable = getResources().getDrawable(R.drawable.share_save_go_edit_ic);
            txContinue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.share_save_go_camera_ic);
            txContinue.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }

        // 两个按钮取较大的宽度
        int continueW = measureWidth(txContinue);
        int goCamW = measureWidth(txGoCam);

        // Example: measured widths of 180 and 240 give the continue button params a width of 240,
        // while the wider button keeps the width measureWidth already stored. Equal widths need no
        // change.
        if (continueW != goCamW) {
            LinearLayout.LayoutParams continuLP = (LinearLayout.LayoutParams) txContinue.getLayoutParams();
            LinearLayout.LayoutParams goCamLP = (LinearLayout.LayoutParams) txGoCam.getLayoutParams();
            if (goCamW > continueW) {
                continuLP.width = goCamW;
            } else {
                goCamLP.width = continueW;
            }
        }
    }

    /**
     * 打开原图对比。
     */
    private void openCompare() {
        // Passes the filter id only when one is present, so without a filter the compare screen
        // gets no filter extra.
        Intent intent = new Intent(SaveAndShareActivity.this, ShareCompareActivity.class);

        if (!TextUtils.isEmpty(filterId)) {
            intent.putExtra("EXTRA_FILTER_ID", filterId);
        }

        startActivity(intent);
        ActivityTransitions.slideInBottom(this);
        // The analytics event carries one parameter, and its value depends on fromSenior.
        Map<String, String> eventParams = new HashMap<String, String>();
        if (fromSenior) {
            eventParams.put("\u4f4d\u7f6e", "\u9ad8\u7ea7\u7f8e\u5986\u4fdd\u5b58\u5206\u4eab\u9875");
        } else {
            eventParams.put("\u4f4d\u7f6e", "\u7f8e\u5986\u81ea\u62cd\u4fdd\u5b58\u5206\u4eab\u9875");
        }
        AnalyticsAgent.logEvent("universal_picture_compare", EventType.ACTION, eventParams);
    }

    /**
     * 打开引导页面
     */
    private void openGuide() {
        // Opens the guide URL from the intent in the common web view and logs a banner click with
        // mGuideBannerId, which is -1 when the intent had none.
        Intent intent = MakeupCommonWebViewActivity.createIntentForUrl(this, mGuideMaterialUrl);
        startActivity(intent);
        EventLogger.logBannerClick(String.valueOf(mGuideBannerId));
    }

    /**
     * Hides the save button and the saved labels while only the saving label shows. SaveHandler
     * later switches to the saved or retry state.
     */
    private void showSavingState() {
        mSavingText.setVisibility(View.VISIBLE);
        mSaveToText.setVisibility(View.GONE);
        mHasSavedText.setVisibility(View.GONE);
        mSaveBtn.setVisibility(View.GONE);
        Debug.d(TAG, ">>HANDLER_SAVE_BEFORE");
    }

    /**
     * Runs the save work in BackgroundTaskDialog's doInBackground and reports the result with a
     * Message whose obj is a Boolean. onCreate calls it once, and the save button calls it again
     * after a failed save. needSave decides whether files are written or only the previews are
     * rebuilt.
     */
    private void saveImage() {
        showSavingState();
        new BackgroundTaskDialog(this, getString(R.string.processing)) {

            @Override
            public void doInBackground() {
                boolean saveSucess = false;
                // Write path: with needSave true, the full image goes to the user's picture folder
                // and a share copy goes to the share folder.
                if (needSave) {
                    Debug.i(TAG, ">>>doInBackground start");
                    String fileSavePath = MakeupPreferences.getPicSavePath();
                    FileUtils.createDirectory(fileSavePath);
                    // The path is the save directory joined with a generated file name, so it ends
                    // with the file, not a directory.
                    fileSavePath = fileSavePath + FilePathUtils.getSaveFileName();

                    // With a filter id, the image is rendered and the filter baked into its pixels
                    // before writing. Without one, MtImageControl saves the current image
                    // directly.
                    if (!TextUtils.isEmpty(filterId)) {//存在滤镜id

                        //获取生成图像
                        Bitmap bitmap = MtImageControl.getInstance().getCurrentImage(1.0f, 2, 1.f);

                        //叠加滤镜
                        MakeupFilter makeupFilter = FilterManager.getInstance().findFilter(filterId);
                        // An original filter skips rendering. Any other filter renders in place at
                        // strength alpha / 100, so an alpha of 70 gives 0.7.
                        if (!FilterManager.isOriginal(makeupFilter)) {
                            String materialPath = MaterialPaths.getFilterOnlinePath(makeupFilter.getFilterId());
                            FilterProcessor.renderProc_online(bitmap, materialPath, false, (float) FilterManager.getAlpha(makeupFilter) * 1.0f / 100);
                        }

                        saveSucess = BitmapUtils.saveBitmap(bitmap, fileSavePath, Bitmap.CompressFormat.JPEG);
                        if (saveSucess) {
                            // dataDirectory keeps the saved file's path for the saved-state text
                            // and the promotion. The share folder is emptied and rootDirectory is
                            // pointed at a fresh share file path.
                            PathConfig.dataDirectory = fileSavePath;
                            FileUtils.deleteDirectory(new File(FilePathUtils.SHARE_DIR), false);
                            PathConfig.rootDirectory = FilePathUtils.getShareFilePath();
                            MediaUtil.insertImageToMediaStore(fileSavePath,
                                    getApplicationContext());
                            MediaUtil.broadcastMediaScan(fileSavePath, getApplicationContext());
                            // The longest side is capped at 1280. An image of 2560x1920 gives
                            // max(2.0, 1.5) = 2.0, is scaled by 0.5 to 1280x960 and written to the
                            // share path. An image of 1000x800 gives 0.78, so the share path
                            // simply reuses the saved file.
                            float scale = Math.max(bitmap.getWidth() * 1.0f / 1280f, bitmap.getHeight() * 1.0f / 1280f);
                            if (scale > 1) {
                                bitmap = BitmapUtils.scaleBitmap(bitmap, 1 / scale, true);
                                BitmapUtils.saveBitmap(bitmap, PathConfig.rootDirectory, Bitmap.CompressFormat.JPEG);
                            } else {
                                PathConfig.rootDirectory = fileSavePath;
                            }
                            //生成原图和当前显示图
                            try {
                                // Previews are built separately from the saved image, and the
                                // result preview gets the same filter. Catching Throwable also
                                // catches out-of-memory errors; on any failure both previews
                                // become null, and showSavedState then leaves the image views
                                // unchanged.
                                oriBitmap = MtImageControl.getInstance().getShowImage(0);
                                resultBitmap = MtImageControl.getInstance().getShowImage(2);
                                if (!FilterManager.isOriginal(makeupFilter)) {//结果图叠加滤镜效果
                                    String materialPath = MaterialPaths.getFilterOnlinePath(makeupFilter.getFilterId());
                                    float alpha = (float) FilterManager.getAlpha(makeupFilter);
                                    FilterProcessor.renderProc_online(resultBitmap, materialPath, false, alpha * 1.0f / 100);
                                }
                            } catch (Throwable e) {
                                oriBitmap = null;
                                resultBitmap = null;
                            }

                        }
                    } else {
                        //生成原图和当前显示图
                        try {
                            // Without a filter, the previews are taken before saving, and no
                            // filter step applies to them.
                            oriBitmap = MtImageControl.getInstance().getShowImage(0);
                            resultBitmap = MtImageControl.getInstance().getShowImage(2);
                        } catch (Throwable e) {
                            oriBitmap = null;
                            resultBitmap = null;
                        }

                        saveSucess = MtImageControl.getInstance().saveCurrentImage(fileSavePath, 1.0f, 100, 2, 1.0f);
                        if (saveSucess) {
                            PathConfig.dataDirectory = fileSavePath;
                            FileUtils.deleteDirectory(new File(FilePathUtils.SHARE_DIR), false);
                            // Same path bookkeeping as the filter branch: dataDirectory gets the
                            // saved file, and the share folder is cleared for a new share path.
                            PathConfig.rootDirectory = FilePathUtils.getShareFilePath();

                            MediaUtil.insertImageToMediaStore(fileSavePath, getApplicationContext());
                            MediaUtil.broadcastMediaScan(fileSavePath, getApplicationContext());

                            // Here MtImageControl produces the share copy itself, instead of the
                            // manual 1280 scaling done in the filter branch.
                            MtImageControl.getInstance().saveScaledImage(PathConfig.rootDirectory, 1280, 2);
                        }

                    }

                    // After a successful save, later calls to saveImage take the else branch.
                    // They only rebuild the previews and do not write another file.
                    needSave = !saveSucess;
                    Debug.i(TAG, ">>>doInBackground end");
                    // saveHandler was created on the main thread, so handleMessage runs there and
                    // may touch views.
                    Message msg = saveHandler.obtainMessage();
                    msg.obj = saveSucess;
                    msg.sendToTarget();
                } else {
                    try {
                        oriBitmap = MtImageControl.getInstance().getShowImage(0);
                        resultBitmap = MtImageControl.getInstance().getShowImage(2);
                        if (!TextUtils.isEmpty(filterId)) {//存在滤镜id
                            //叠加滤镜
                            MakeupFilter makeupFilter = FilterManager.getInstance().findFilter(filterId);
                            if (!FilterManager.isOriginal(makeupFilter)) {//结果图叠加滤镜效果
                                String materialPath = MaterialPaths.getFilterOnlinePath(makeupFilter.getFilterId());
                                float alpha = (float) FilterManager.getAlpha(makeupFilter);
                                FilterProcessor.renderProc_online(resultBitmap, materialPath, false, alpha * 1.0f / 100);
                            }
                        }

                    } catch (Throwable e) {
                        oriBitmap = null;
                        resultBitmap = null;
                    }


                    saveSucess = true;
                    Message msg = saveHandler.obtainMessage();
                    msg.obj = saveSucess;
                    msg.sendToTarget();
                }

            }

        }.execute();
    }

    /**
     * Shows where the file went using PathConfig.dataDirectory. It swaps in the previews only when
     * both exist and enables the compare area either way.
     */
    private void showSavedState() {
        mSavingText.setVisibility(View.GONE);
        mSaveToText.setVisibility(View.VISIBLE);
        mHasSavedText.setVisibility(View.VISIBLE);
        mSaveBtn.setVisibility(View.GONE);
        mSaveToText.setText(getString(R.string.save_to, PathConfig.dataDirectory));

        mCompareText.setVisibility(View.VISIBLE);
        // Both previews must be present; a failed build leaves the image views as they were.
        if (null != resultBitmap && null != oriBitmap) {
            resultImageView.setImageBitmap(resultBitmap);
            oriImageView.setImageBitmap(oriBitmap);
        }
        mCompareLayout.setEnabled(true);
    }


    /**
     * The senior flow needs mounted external storage and returns to the album. The other flow
     * needs StorageSpaceChecker to pass and opens the camera with its entry animation turned off.
     * Each path posts a ClassSet before starting the next screen, and that event also finishes
     * this one through EventReceiver. When a check fails, this screen stays open; the senior path
     * also shows a storage-error toast.
     */
    private void continueEdit() {
        if (fromSenior) {
            //回到高级美妆相册首页
            if (!MediaUtil.isExternalStorageMounted()) {
                ToastHelper.showToast(getString(R.string.storage_error));
            } else {
                EventBus.getDefault().post(new ClassSet(AlbumActivity.class));
                AlbumExtra extra = new AlbumExtra();
                extra.mBeautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_SAVE_SHARE;
                AlbumActivity.start(SaveAndShareActivity.this, extra, -1);
                ActivityTransitions.slideOutRight(this);
                finish();
            }
        } else {
            //继续自拍
            if (StorageSpaceChecker.checkStorageSpace(true)) {
                EventBus.getDefault().post(new ClassSet(MakeupCameraActivity.class));
                CameraExtra extra = new CameraExtra();
                extra.mWhat = CameraExtra.FROM_CAMERA_SAVE_AND_SHARE;
                extra.mForbidCameraAnim = true;
                extra.mBeautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_SAVE_SHARE;
                CameraLauncher.startCameraWithHome(this, extra);
                ActivityTransitions.slideOutRight(this);
                finish();
            }
        }

    }

    /**
     * {@link android.os.Handler} : 防止内存泄露
     */
    private static class SaveHandler extends Handler {

        private WeakReference<SaveAndShareActivity> activityRef;

        public SaveHandler(SaveAndShareActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message) {
            SaveAndShareActivity activity = activityRef.get();
            if (null != activity) {
                Boolean isSaved = (Boolean) message.obj;
                if (null != isSaved && isSaved) {
                    activity.showSavedState();
                } else {
                    activity.mSaveBtn.setVisibility(View.VISIBLE);
                    activity.mSavingText.setVisibility(View.GONE);
                    activity.mSaveToText.setVisibility(View.GONE);
                    activity.mHasSavedText.setVisibility(View.GONE);
                }
                activity.showPraiseDialog();
            }
        }
    }

    /**
     * The field initializer runs while the activity is constructed on the main thread, so the
     * handler's no-argument constructor binds it to the main looper.
     */
    private SaveHandler saveHandler = new SaveHandler(this);

    /**
     * 跳转到主页
     */
    private void goHome() {
        EventBus.getDefault().post(new ClassSet());
        MakeupMainActivity.start(SaveAndShareActivity.this);
        ActivityTransitions.slideOutRight(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 传递给sso中请求回调处理
        if (mShareFragment != null) {
            mShareFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            SnsPlatformManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);
        Debug.w(TAG, ">>>onActivityResult");
    }

    @Override
    public void onClick(View v) {
        if (MTBaseActivity.isRapidClick(500L)) {
            return;
        }

        switch (v.getId()) {
            case R.id.top_bar_left_v:
                finish();
                break;
            case R.id.top_bar_right_v:
                // Home and continue record the guide material id with ShareGuide, the store
                // onResume checks with hasGuideMaterial.
                ShareStatisticsLogger.logShareHome(fromSenior);
                ShareGuide.recordGuideMaterial(mMaterialId);
                goHome();
                break;
            case R.id.rlayout_compare:
                openCompare();
                break;
            case R.id.btn_save:
                saveImage();
                break;
            case R.id.tx_continue:
                ShareStatisticsLogger.logShareNext(fromSenior);
                ShareGuide.recordGuideMaterial(mMaterialId);
                continueEdit();
                break;
            case R.id.tx_gomeiyan:
                ShareStatisticsLogger.logShareBeautyCam(fromSenior);
                // The promotion receives PathConfig.dataDirectory, which is the file from the last
                // successful save.
                AppPromotionManager.getInstance().showPromotion(this, PathConfig.dataDirectory);
                break;
            case R.id.rlayout_guide:
                openGuide();
                break;
            default:
                break;
        }
    }

    private ImageView oriImageView = null;
    private ImageView resultImageView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_share_activity);

        // On restore, a toast is shown and the main screen is started, and setup below continues
        // as well.
        if (savedInstanceState != null) {
            // 若保存实例内存被回收则回到首页
            ToastHelper.showToast(R.string.data_lost);
            MakeupMainActivity.start(this);
        }
        final Intent intent = getIntent();
        mMaterialId = intent.getStringExtra("GUIDE_MATERIAL_ID");
        mGuideBannerId = intent.getIntExtra("GUIDE_BANNER_ID", -1);
        shareContent = intent.getStringExtra("USE_MATERIAL_SHARECONTENT");
        mGuideMaterialUrl = intent.getStringExtra("GUIDE_MATERIAL_URL");
        mGuideMaterialUrlPic = intent.getStringExtra("GUIDE_MATERIAL_URL_PIC");
        fromSenior = intent.getBooleanExtra("FROM_SENIOR", false);
        filterId = intent.getStringExtra("EXTRA_FILTER_ID");

        initViews();

        // The poster caches are cleared before saveImage points PathConfig at new files.
        clearShareCache();

        needSave = (savedInstanceState == null) && intent.getBooleanExtra("SAVE_IMAGE", false);

        saveImage();

        initAds();
        EventBus.getDefault().register(mEventReceiver);
    }

    @Override
    protected void onDestroy() {
        // Recycles both previews, which are only shown on this screen, dismisses any promotion
        // dialog, destroys the ad and unregisters the receiver. mNativeAd must be non-null here,
        // so initAds has to have run in onCreate.
        super.onDestroy();
        if (oriBitmap != null) {
            oriBitmap.recycle();
        }
        if (resultBitmap != null) {
            resultBitmap.recycle();
        }
        AppPromotionManager.getInstance().dismissDialog();

        mNativeAd.destroy();

        EventBus.getDefault().unregister(mEventReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (!mIsSharing) {
            onEmptyStep();
        }
        boolean hasGuide = false;
        if ((getIntent().getBooleanExtra("CURRENT_HAS_GUIDE", false)) && mGuideLayout != null) {
            // 可以显示guideLayout
            if (MakeupPreferences.isSwitchGuide()) {
                if (!ShareGuide.hasGuideMaterial(mMaterialId)) {
                    mGuideLayout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(mGuideMaterialUrlPic)) {
                        mGuideLayout.setBackgroundDrawable(null);
                        // The visibility check limits the banner-show log and the GIF load to the
                        // first resume that displays the guide image.
                        if (mGuideImageView.getVisibility() != View.VISIBLE) {
                            mGuideImageView.setVisibility(View.VISIBLE);
                            EventLogger.logBannerShow(String.valueOf(mGuideBannerId));
                            ImageLoader.getInstance().displayImageAsGif(mGuideMaterialUrlPic,
                                    mGuideImageView, displayOptions);
                        }
                    } else {
                        mGuideImageView.setVisibility(View.GONE);
                        // Without a picture URL, the image view is hidden and the layout falls
                        // back to the plain guide background drawable.
                        mGuideLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_guide_bg));
                    }
                    hasGuide = true;
                } else {
                    mGuideLayout.setVisibility(View.GONE);
                }
            } else {
                mGuideLayout.setVisibility(View.GONE);
            }
        }
        if (mCompareLayout != null) {
            if (hasGuide) {
                mNativeAd.setMtbAdVisibility(View.GONE);
            } else {
                mGuideLayout.setVisibility(View.GONE);
                if (!HotStartup.isHotStartupCausedResume(SaveAndShareActivity.class.getSimpleName())) {
                    mNativeAd.show();
                    PVEntity pvEntity = new PVEntity();
                    pvEntity.page_type = "1";
                    pvEntity.page_id = "SaveAndShareActivity";
                    pvEntity.launch_type = -1;
                    ReportCollector.collectPv(pvEntity);
                }
            }
        }

        // Clearing mIsSharing here re-enables platform taps when the user comes back from a
        // platform's share screen.
        mIsSharing = false;
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mNativeAd.startMtbAd(this);
        PageStats.EditorPages.EditorSavePage.startPage();
    }


    @Override
    public void onStop() {
        PageStats.EditorPages.EditorSavePage.stopPage();
        super.onStop();
        // When HotStartup reports that a hot startup caused the stop, the ad is neither hidden nor
        // stopped.
        if (!HotStartup.isHotStartupCausedStop(SaveAndShareActivity.class.getSimpleName())) {
            mNativeAd.hideMtbAd();
            mNativeAd.stopMtbAd();
        }

    }

    private void onEmptyStep() {
    }

    /**
     * Shows the rating dialog only when the activity is not finishing, the network is connected,
     * the comment switch is on and the need-show flag is set. It also needs either an earlier
     * successful SSO share or enough minutes since getRunAppTime. The flag is cleared before the
     * dialog is built. The dialog cannot be cancelled by back or by tapping outside; feedback
     * opens FeedbackActivity and the positive button opens the market.
     */
    private void showPraiseDialog() {
        if (isFinishing()) {
            return;
        }
        boolean isNetConnected = NetworkUtils.isNetworkConnected(this);
        if (isNetConnected) {
            boolean isSwitched = MakeupPreferences.isSwitchComment();
            if (isSwitched && MakeupPreferences.isNeedShowPraiseDialog()) {
                long currentTime = new Date().getTime();
                long lastTime = MakeupPreferences.getRunAppTime();
                // Integer division truncates, so 179 seconds counts as 2 minutes. Without the test
                // config the threshold is 3: an app started 5 minutes ago qualifies, and one
                // started 2 minutes ago qualifies only after a successful SSO share.
                int minutes = (int) ((currentTime - lastTime) / 1000 / 60);
                int time = AppConfig.isTestConfigLoaded() ? AppConfig.getPushTimeDistance() : 3;
                boolean isArriveTime = minutes >= time;
                boolean isShareSsoSuccess = MakeupPreferences.isShareSsosucess();
                boolean isShow = isShareSsoSuccess || isArriveTime;
                if (isShow) {
                    MakeupPreferences.setNeedShowPraiseDialog(false);

                    CommonAlertDialog dialog = new CommonAlertDialog.Builder(SaveAndShareActivity.this)
                            .setIcon(R.drawable.dialog_icon_praise_like)
                            .setTitle(R.string.praise_title)
                            .setMessage(R.string.praise_content)
                            .setMessageColor(getResources().getColor(R.color.color9782ff))
                            .setNeutralButton(R.string.share_praise_feedback, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    FeedbackActivity.start(SaveAndShareActivity.this);
                                }
                            })
                            .setNeutralButtonColor(getResources().getColor(R.color.color717171))
                            .setNegativeButton(R.string.praise_cancel, null)
                            .setPositiveButton(R.string.praise_sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PraiseHelper.openMarket(SaveAndShareActivity.this);
                                }
                            })
                            .setCancelable(false)
                            .create();
                    dialog.show();
                }
            }
        }
    }


    @Override
    public ImageLoader getImageLoader() {
        ConfigurationUtils.initCommonConfiguration(this, false);
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.btn_guide_bg)
                .showImageOnFail(R.drawable.btn_guide_bg)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        return ImageLoader.getInstance();
    }

    @Override
    public boolean shouldDestroyImageLoader() {
        return false;
    }

    private DisplayImageOptions displayOptions = null;

    /**
     * Adapter over the same list as mPlatforms. onCreateViewHolder and onBindViewHolder delegate
     * to createHolder and bindHolder, and getItemCount returns zero for a null list.
     */
    private class ShareAdapter extends RecyclerView.Adapter {
        private LayoutInflater inflater;
        private SharePlatformClickListener listener;
        public List<SharePlatform> platforms = new ArrayList<SharePlatform>();

        public ShareAdapter(Context context, List<SharePlatform> platforms) {
            inflater = LayoutInflater.from(context);
            this.platforms = platforms;
        }

        /**
         * Inflates one share item without attaching it to the parent, which is left to
         * RecyclerView, and caches its icon view in the holder.
         */
        public ShareViewHolder createHolder(ViewGroup parent,
                                            int position) {
            View item = inflater.inflate(
                    R.layout.save_and_share_share_item, parent,
                    false);
            ShareViewHolder holder = new ShareViewHolder(item);
            holder.icon = (ImageView) item
                    .findViewById(R.id.imgView_share_icon);
            return holder;
        }

        public void setOnItemClickListener(SharePlatformClickListener listener) {
            this.listener = listener;
        }

        /**
         * Attaches a click listener that captures the bound position. It then sets the icon when
         * that position is in range and the entry is not null. A null list returns before the
         * listener is set, leaving the holder as it was.
         */
        public void bindHolder(final ShareViewHolder holder,
                               final int position) {
            if (this.platforms == null) {
                return;
            }
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(holder.itemView, position);
                    }
                });
            }
            if (position < this.platforms.size()) {
                SharePlatform entity = this.platforms.get(position);
                if (entity == null) {
                    return;
                }
                holder.icon.setImageResource(entity.getShareIcon());
            }

        }

        @Override
        public int getItemCount() {
            return this.platforms == null ? 0 : this.platforms.size();

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ShareViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createHolder(parent, viewType);
        }
    }

    /**
     * Holds only the icon view, which createHolder assigns after construction.
     */
    public final class ShareViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public ShareViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Gives the first item the start margin on its left and every other item half the spacing on
     * each side. Example: a margin of 16 and spacing of 20 give 16 and 10 for the first item and
     * 10 and 10 for the rest, so neighbours are 20 apart; an odd spacing of 21 truncates to 20.
     */
    public class PlatformSpacingDecoration extends RecyclerView.ItemDecoration {
        private int leftMargin;
        private int spacing;

        public PlatformSpacingDecoration(int margin, int spacing) {
            leftMargin = margin;
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int index = parent.getChildAdapterPosition(view);
            if (index == 0) {
                outRect.left = leftMargin;
            } else {
                outRect.left = spacing / 2;
            }
            outRect.right = spacing / 2;
        }
    }

    @Override
    public void showShareProgress() {
        mIsSharing = true;
    }

    @Override
    public void hideShareProgress() {
        mIsSharing = false;
    }

    private int getScreenWidth() {
        // Reads the screen width once and returns the cached value afterwards.
        if (mScreenWidth == 0) {
            mScreenWidth = ScreenUtil.getScreenWidth(this);
        }
        return mScreenWidth;
    }

    private void clearShareCache() {
        //重新进入分享页，清一下缓存
        PosterController.getInstance().clearPendingLayout();
        PosterController.getInstance().clearLayout();
        PosterManager.getInstance().clearItems();
        PosterManager.getInstance().recycleItemBitmaps();
        PosterManager.getInstance().clearBitmaps();
    }
}
