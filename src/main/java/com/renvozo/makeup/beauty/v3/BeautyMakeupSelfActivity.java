/*
 * Runs the second makeup screen, where a captured or chosen photo is shown, made up face by face,
 * then saved and shared. It has two layouts: a confirm layout for saving and sharing, and an edit
 * layout where theme makeup, senior per-part makeup and a fine-tuning fragment are added over the
 * preview. Heavy work goes through BeautyMakeupPresenter, which calls back through the BeautyView
 * methods; the base class handler shows and hides overlays by message number. EventBus events
 * drive hair colour, material copy, fine-tune results and picks from dialogs. Loading starts once,
 * at the first window focus, and EventBus registration happens there too.
 */
package com.renvozo.makeup.beauty.v3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.WorkerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.renvozo.core.processor.FilterProcessor;
import com.renvozo.hwbusinesskit.mix.MTHWBusinessSDK;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.DeviceUtils;
import com.renvozo.library.util.io.FileUtils;
import com.renvozo.library.util.net.NetUtils;
import com.renvozo.libmtsns.framwork.SnsResultDispatcher;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.MaskBean;
import com.renvozo.makeup.bean.MaterialCourseAd;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.beauty.common.activity.MakeupAdjustActivity;
import com.renvozo.makeup.beauty.common.event.MakeupResultEvent;
import com.renvozo.makeup.beauty.common.event.MakeupDeleteEvent;
import com.renvozo.makeup.beauty.common.event.MakeupProgressEvent;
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
import com.renvozo.makeup.beauty.v3.haircolor.util.HairMaskDetector;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.material.AnimationHelper;
import com.renvozo.makeup.beauty.v3.material.ColorDrawableCache;
import com.renvozo.makeup.beauty.v3.material.MakeupLogger;
import com.renvozo.makeup.beauty.v3.material.MakeupStatistics;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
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
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.common.stats.PageStats;
import com.renvozo.makeup.settings.PathConfig;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.filter.FilterManager;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.home.util.StorageSpaceChecker;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.material.download.core.MaterialEvent;
import com.renvozo.makeup.material.manage.MaterialManageExtra;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.share.ShareFragment;
import com.renvozo.makeup.share.activity.SaveAndShareActivity;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.share.util.ShareTextHelper;
import com.renvozo.makeup.thememakeup.api.PartPosition;
import com.renvozo.makeup.tool.BitmapFileUtil;
import com.renvozo.makeup.tool.ModeConstants;
import com.renvozo.makeup.upload.UploadPicManager;
import com.renvozo.makeup.upload.UploadHairColorUtil;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.util.MediaUtil;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.PartPickEvent;
import com.renvozo.makeup.widget.dialog.ThemePickEvent;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.util.MemoryUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.widget.CroutonHelper;
import com.renvozo.makeupcore.widget.constraintlayout.MTConstraintLayout;
import com.renvozo.makeupcore.widget.recyclerview.LayoutScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.text.MagicTextView;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the presenter's view, the listener for the makeup fragments, the receiver of
 * drag-rendered bitmaps from BeautyMakeupView and the face picker for MaskFaceView. Flags such as
 * inEditMode, isSaved, firstBitmapLoad and noFaceMode are shared state across those callbacks, so
 * the order in which they are set matters. For example, onConfirm depends on needUpload having
 * been set by onAdjustFinished.
 */
public class BeautyMakeupSelfActivity extends BeautyMakeupCommonActivity implements View.OnClickListener, MakeupActionListener, BeautyHost.BeautyView,
        BeautyMakeupView.TouchBitmapListener, MaskFaceView.FaceSelectListener {

    //是否第一次编辑模式
    private boolean firstEdit = true;
    //预览区域高度
    private float previewHeight;
    /**
     * 辅助功能项
     */
    //高级美妆
    private SeniorMakeupFragment seniorFragment;
    //主题美妆
    private BeautyThemeMakeupFragment functionFragment;
    //精调
    private BeautyAdjustFragment adjustFragment;
    //美化区域
    private BeautyMakeupView makeupView;
    //部位切换
    private PartSwitchRecyclerView partSwitchView;
    //拖动渲染的bitmap
    private Bitmap renderBitmap;
    //美妆分享弹框
    private ShareFragment shareFragment = null;
    //主题美妆详情TextView
    private AutofitTextView titleView;
    //主题美妆详情动画
    private ObjectAnimator titleAnimator;
    //遮罩区域(主要显示选择用户脸)
    private MaskFaceView faceMaskView;
    //主题美妆
    private CheckedTextView themeCheckedView;
    //编辑布局
    private ViewGroup editLayout;
    //确认布局
    private MTConstraintLayout confirmLayout;
    //主美妆容器
    private ViewGroup rootLayout;
    //全屏时确认态的预览高度
    private float measuredPreviewHeight;
    //滤镜
    private MakeupFilter makeupFilter;
    //操作提示
    private BeautyTipsAnimatorView tipsView;
    //选脸遮罩区域
    private RelativeLayout seniorMaskLayout;
    //选脸遮罩文案
    private TextView seniorMaskText;
    //确认界面分享区域
    private RelativeLayout shareLayout;
    //平台分享
    private RecyclerView shareListView;
    //分享区域显隐Animator
    private ObjectAnimator shareAnimator;
    //可分享平台
    private List<SharePlatform> sharePlatforms;
    //图片读取失败弹框
    private CommonAlertDialog alertDialog;
    //页面参数
    private BeautyMakeupExtra makeupExtra;
    //美妆Presenter
    private BeautyMakeupPresenter presenter;
    //保存按钮
    private ImageView saveView;

    /**
     * 辅助信息
     */
    //重新加载后的美化Bitmap
    private Bitmap loadedBitmap;
    //双指操作提示是否已经展现
    private boolean doubleZoomTipShown = true;
    //是否已开始加载
    private boolean dataLoaded = false;
    //无人脸时是否有待处理的发色
    private boolean hairColorPending = false;
    //美肤值
    private int skinValue;
    // 精调后，是否需要上传
    private boolean needUpload = false;
    // 精调后美妆是否有改变
    private boolean needRefresh = false;
    //是否需要上传发色图片
    private boolean shouldUploadHair = false;
    // 美发素材是否可以编辑
    private boolean hairMaskLoaded = false;
    //效果力度
    private int adjustStrength = 0;
    //美妆附着点
    private List<MaskBean> maskBeans = new ArrayList<>();
    //无人脸模式
    private boolean noFaceMode = false;

    /**
     * 保存参数
     */
    //保存Task
    private SaveImageTask saveTask;
    //等待首次获取焦点后初始化
    private boolean pendingFocusInit = false;
    //是否是编辑模式
    private boolean inEditMode = false;
    //是否已经保存图片
    private boolean isSaved = false;
    //保存后是否显示分享
    private boolean pendingShare = false;
    //保存图片路径
    private String savedPath = "";
    //是否编辑过图片
    private boolean hasChanges = false;
    //是否首次加载美化Bitmap
    private boolean firstBitmapLoad = true;
    //相机底片是否已释放
    private boolean bitmapsReleased = false;
    //是否显示原图
    private boolean faceModeState = false;
    //即将退出
    private boolean finishing = false;
    //是否需要恢复美型部位
    private boolean pendingPartReset = false;
    /**
     * 提示字段
     */
    //选脸提示
    private String selectFaceTip;
    //面部提示(请调整)
    private String fineTuningTip;

    private EventHandler eventHandler = new EventHandler();

    /**
     * 初始化Extra
     */
    private void initExtra() {
        // The key is the simple class name, the same key that start() uses when it puts the extra
        // into the intent. A launch without the extra falls back to a default BeautyMakeupExtra,
        // so later code can read makeupExtra without checking it for null.
        makeupExtra = getIntent().getParcelableExtra(BeautyMakeupExtra.class.getSimpleName());
        if (makeupExtra == null) {
            makeupExtra = new BeautyMakeupExtra();
        }
        // Both fields point to the same object. The inherited extra field is read elsewhere, for
        // example extra.mFromAlbum in onConfirm.
        extra = makeupExtra;
        // TextUtils.isEmpty is true for both null and "", so a missing makeup id always ends up as
        // "". That lets later equals checks run without a null test.
        if (TextUtils.isEmpty(makeupExtra.mThemeMakeupExtra.mMakeupId)) {
            makeupExtra.mThemeMakeupExtra.mMakeupId = "";
        }
        // A category id of 0 is replaced with a fixed default before either fragment receives it
        // through setSelection.
        if (makeupExtra.mThemeMakeupExtra.mCategoryId == 0L) {
            makeupExtra.mThemeMakeupExtra.mCategoryId = -1002L;
        }
    }

    /**
     * 初始化View
     */
    private void initViews() {
        //美化区域
        makeupView = findViewById(R.id.beauty_self_display_v);
        // The view is filled with the camera result bitmap before any loading happens. Touch stays
        // off until resumeEdit enables it.
        makeupView.setBitmap(originalBitmap, true);
        makeupView.setIsCanTouch(false);
        // The preview is a 3:4 area sized from the screen width, and adding 0.5 rounds when the
        // value is cast to int. For example, a width of 1080 gives 1440.5, and the layout height
        // becomes 1440.
        previewHeight = DeviceUtils.getScreenWidth() * 4.0F / 3.0F + 0.5F;
        RelativeLayout editLayout = findViewById(R.id.beauty_self_display_rl);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) editLayout.getLayoutParams();
        layoutParams.height = (int) previewHeight;
        editLayout.setLayoutParams(layoutParams);
        //返回按钮
        findViewById(R.id.beauty_self_back_iv).setOnClickListener(this);
        //确认按钮
        findViewById(R.id.beauty_self_sure_iv).setOnClickListener(this);
        //编辑容器
        this.editLayout = findViewById(R.id.beauty_self_edit_layout);
        //确认布局
        this.confirmLayout = findViewById(R.id.beauty_self_confirm_layout);
        //主题美妆详情
        this.titleView = findViewById(R.id.v3_beauty_title_anim_tv);
        //动画
        this.titleAnimator = AnimationHelper.createAlphaScaleAnimator(titleView);
        //加载布局
        loadingView = findViewById(R.id.v3_beauty_makeup_bling_iv);
        // This uses integer arithmetic in the same 3:4 ratio. For example, 1080 * 640 / 480 =
        // 1440, so the loading image lines up with the preview area.
        int braceLoadingHeight = DeviceUtils.getScreenWidth() * 640 / 480;
        RelativeLayout.LayoutParams ivLayoutParams = (RelativeLayout.LayoutParams) loadingView.getLayoutParams();
        ivLayoutParams.height = braceLoadingHeight;
        loadingView.setLayoutParams(ivLayoutParams);
        //选择用户脸
        this.seniorMaskLayout = findViewById(R.id.v3_beauty_senior_mask_rl);
        this.seniorMaskText = findViewById(R.id.v3_beauty_senior_mask_tv);
        this.faceMaskView = findViewById(R.id.v3_beauty_makeup_face_mask_view);
        this.faceMaskView.setSelectFaceListener(this);
        //提示语
        this.selectFaceTip = getResources().getString(R.string.v3_beauty_select_face_tips_tv);
        this.fineTuningTip = getResources().getString(R.string.beauty_multi_face_fine_tuning);
        //tipsView
        this.doubleZoomTipShown = TipsPreferences.isHelpDoubleZoomTip();
        tipsView = findViewById(R.id.btav_beauty_help_tip_animator);
        // Any touch on the tip overlay stops its animation, hides it and marks the tip as shown.
        // The touch is consumed, so it never reaches the makeup view underneath.
        tipsView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tipsView.stopAnimation();
                v.setVisibility(View.GONE);
                doubleZoomTipShown = true;
                hideTips();
                return true;
            }
        });
        //主题美妆
        this.themeCheckedView = findViewById(R.id.v3_beauty_theme_tv);
        this.themeCheckedView.setOnClickListener(this);
        //主题美妆容器
        this.rootLayout = findViewById(R.id.beauty_root_rl);
        //美妆主题
        if (functionFragment == null) {
            // The theme fragment receives the root layout as its container and the preselected
            // makeup and category from the extra. The boolean tells it whether the screen was
            // opened from senior makeup.
            functionFragment = BeautyThemeMakeupFragment.newInstance(makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP);
            functionFragment.setContainer(rootLayout);
            functionFragment.setRealTimeMode(true);
            functionFragment.setSelection(makeupExtra.mThemeMakeupExtra.mMakeupId, makeupExtra.mThemeMakeupExtra.mCategoryId);
        }
        // Both fragments go into the same container in one transaction, with the senior fragment
        // hidden. showFunctionPage and showSeniorPage later switch between them by tag.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.v3_beauty_self_function_fl, functionFragment, BeautyThemeMakeupFragment.TAG);
        //精调
        if (seniorFragment == null) {
            seniorFragment = new SeniorMakeupFragment();
        }
        transaction.add(R.id.v3_beauty_self_function_fl, seniorFragment, "BeautySeniorFragment");
        transaction.hide(seniorFragment).show(functionFragment).commitAllowingStateLoss();

        //统计页面来源
        if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
            MakeupAnalytics.pageType = 2;
        } else if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
            MakeupAnalytics.pageType = 1;
        }
        if (makeupExtra.mStatisticsFrom == BeautyMakeupExtra.FROM_OTHER) {
            MakeupAnalytics.pageType = 3;
        }
        //美妆Part部位
        partSwitchView = findViewById(R.id.v3_beauty_senior_part_switch_v);
        partSwitchView.setPartItemClick(partItemListener);
        // The part bar is filled from the shared part order list. Its selections reach
        // partItemListener, which opens the senior page.
        partSwitchView.setPartItemData(PartOrderManager.getInstance().getPartEntities());
        //全屏/非全屏设置
        MagicTextView backBtn = findViewById(R.id.beauty_makeup_self_back_tv);
        backBtn.setOnClickListener(this);
        MagicTextView editBtn = findViewById(R.id.beauty_makeup_self_edit);
        editBtn.setOnClickListener(this);
        MagicTextView shareBtn = findViewById(R.id.beauty_makeup_self_share_tv);
        shareBtn.setOnClickListener(this);
        saveView = findViewById(R.id.beauty_makeup_self_save_iv);
        saveView.setOnClickListener(this);
        //全屏设置
        if (isFullScreen()) {
            backBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.beauty_makeup_self_back_white_sel), null, null);
            backBtn.setShowStroke(true);
            backBtn.setTextColor(getResources().getColor(R.color.white));
            editBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.beauty_makeup_self_edit_white_sel), null, null);
            editBtn.setShowStroke(true);
            editBtn.setTextColor(getResources().getColor(R.color.white));
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.beauty_makeup_self_share_white_sel), null, null);
            shareBtn.setShowStroke(true);
            shareBtn.setTextColor(getResources().getColor(R.color.white));
            saveView.setImageLevel(0);
        }
        //非全屏设置
        else {
            //设置为非全屏
            makeupView.updateDisplayHeight(previewHeight, false);
            backBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.beauty_makeup_self_back_sel), null, null);
            backBtn.setShowStroke(false);
            backBtn.setTextColor(getResources().getColor(R.color.black));
            editBtn.setCompoundDrawablesWithIntrinsicBounds(null,
                    getResources().getDrawable(R.drawable.beauty_makeup_self_edit_sel), null, null);
            editBtn.setShowStroke(false);
            editBtn.setTextColor(getResources().getColor(R.color.black));
            Drawable drawable = getResources().getDrawable(R.drawable.beauty_makeup_self_share_sel);
            shareBtn.setShowStroke(false);
            shareBtn.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            shareBtn.setTextColor(getResources().getColor(R.color.black));
            saveView.setImageLevel(1);
        }
        //SharePlatform 分享
        try {
            //SharePlatform相关
            FragmentTransaction shareTransaction = this.getSupportFragmentManager().beginTransaction();
            SharePlatformStatistics.Module module = SharePlatformStatistics.Module.UNDEFINE;
            shareFragment = (ShareFragment) this.getSupportFragmentManager().findFragmentByTag(module.name());
            if (shareFragment == null) {
                shareFragment = ShareFragment.newInstance(module);
                shareTransaction.add(shareFragment, module.name());
                shareTransaction.commit();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        //分享
        sharePlatforms = SharePlatformManager.getInstance().getDisplayPlatforms(true);
        // share layout
        findViewById(R.id.beauty_self_share_share_close_iv).setOnClickListener(this);
        shareLayout = findViewById(R.id.beauty_self_share_share_rl);
        shareListView = findViewById(R.id.beauty_self_share_share_list);
        ShareAdapter shareAdapter = new ShareAdapter(sharePlatforms);
        shareListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        shareListView.setLayoutManager(layoutManager);
        shareListView.setAdapter(shareAdapter);
        shareAdapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks within 500 ms of the previous one are ignored. Otherwise the row scrolls
                // to the clicked item and shareTo sends the saved image, which only works once a
                // save has set savedPath.
                if (!MTBaseActivity.isRapidClick(500L)) {
                    SharePlatform sharePlatform = sharePlatforms.get(position);
                    if (sharePlatform == null) {
                        return;
                    }
                    LayoutScrollUtil.scrollToPosition((LinearLayoutManager) shareListView.getLayoutManager(), shareListView, position);
                    shareTo(sharePlatform);
                }
            }
        });
    }

    /**
     * 判断是否是全屏模式
     */
    private boolean isFullScreen() {
        return makeupExtra.mSelfConfigExtra.mIsFullScreen;
    }

    /**
     * 恢复状态
     */
    private void restoreState() {
        //恢复美肤值
        if (skinValue != BeautyFaceLiftManager.getInstance().getSkinValue()) {
            // This runs after edits are discarded from the unsaved-changes dialog. It puts the
            // skin value captured in onCreate back when the shared manager holds a different one,
            // passing false as the second argument, whereas onBeautyLevelChanged passes true.
            presenter.setBeautyAlpha(skinValue, false);
        }
        //恢复美型部位
        if (pendingPartReset) {
            // pendingPartReset is set by onBeautyLevelChanged when skin was not the selected item.
            // The flag is cleared first so the restore runs only once, and switchPart(-2) moves
            // the senior fragment to the id that onAlphaChanged and partItemListener treat
            // specially.
            pendingPartReset = false;
            presenter.restorePendingParts();
            if (seniorFragment != null) {
                seniorFragment.switchPart(-2);
            }
        }
        //恢复人脸数据
        if (!noFaceMode) {
            // Face angles are recomputed only when faces exist. The theme makeup is then
            // reapplied; the second argument is true when onMasksChanged has stored at least one
            // mask since resumeEdit cleared the list.
            FaceLandmarkCache.getInstance().computeFaceAngles();
            if (functionFragment != null) {
                functionFragment.applyMakeup(needRefresh, maskBeans.size() > 0);
            }
        }
    }

    /**
     * 进入美妆编辑
     */
    private void resumeEdit() {
        // The editing page stats start and the confirm page stats stop; exitEdit does the reverse.
        // onStart and onStop choose between the two by inEditMode, so this flag must stay in step
        // with these calls.
        PageStats.EditorPages.EditingPage.startPage();
        PageStats.CameraPages.CameraConfirmPage.stopPage();
        MakeupAnalytics.reportEditorClick(makeupExtra.mThemeMakeupExtra.mMakeupId, makeupExtra.mSelfConfigExtra);
        if (firstEdit) {
            firstEdit = false;
            MakeupAnalytics.reportPhotoEnter(makeupExtra.mFromAlbum, makeupExtra.mIsModel, changeCount);
        }
        //已保存过图片
        if (isSaved) {
            showUnsaveTip = false;
            PathConfig.dataDirectory = savedPath;
        }
        // These flags cover only the current editing session. onConfirm and restoreState read
        // needRefresh, and checkUnsavedChanges reads hasChanges, so setting them here means
        // leaving without edits needs no confirmation.
        needRefresh = false;
        hasChanges = false;
        inEditMode = true;
        makeupView.setOnTouchBitmapInterface(this);
        makeupView.setIsCanTouch(true);
        confirmLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
        // In full screen the confirm-state height is recorded before the view is resized, so
        // exitEdit can restore exactly that height. Both branches resize to the same 3:4 preview
        // height.
        if (isFullScreen()) {
            //记录确认态的预览高度
            measuredPreviewHeight = makeupView.getMeasuredHeight();
            makeupView.updateDisplayHeight(previewHeight, true);
        } else {
            makeupView.updateDisplayHeight(previewHeight, true);
        }
        //切换部位
        if (seniorFragment != null && seniorFragment.isVisible()) {
            seniorFragment.switchPart(partSwitchView.getCurrentPartId());
        }
        //刷新主题美妆
        if (functionFragment != null) {
            functionFragment.refreshMakeup(true);
        }
        //清空美妆缓存数据
        maskBeans.clear();
        FaceLandmarkCache.getInstance().clearAll();
        //显示操作提示
        scheduleTips();
    }

    /**
     * 是否包含MakeupId
     */
    private boolean hasMakeupId() {
        // A null id and the id "-1" both count as no makeup. initExtra has already turned an empty
        // id into "", and "" counts as present here.
        String makeupId = makeupExtra.mThemeMakeupExtra.mMakeupId;
        return makeupId != null && !"-1".equals(makeupId);
    }

    /**
     * 版本是否满足
     */
    private boolean isVersionSupported() {
        // Returns false when no concrete record matches the id. Otherwise it delegates to
        // AppVersionUtils with the record's max and min versions.
        ThemeMakeupConcrete concrete = ThemeMakeupConcreteQuery.findByMakeupId(this.makeupExtra.mThemeMakeupExtra.mMakeupId);
        return concrete != null && AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion());
    }

    /**
     * 素材是否下载完毕
     */
    private boolean isMaterialDownloaded() {
        // True only when the record exists and its download status equals FINISHED.
        // loadInitialData uses this, together with the two checks above, to choose between a
        // direct theme apply and a fallback.
        ThemeMakeupConcrete concrete = ThemeMakeupConcreteQuery.findByMakeupId(makeupExtra.mThemeMakeupExtra.mMakeupId);
        return concrete != null && concrete.getDownloadStatus() == MaterialDownloadStatus.FINISHED.getValue();
    }

    /**
     * 显示更新提示
     */
    private void showUpdateToast() {
        AppVersionUtils.showUpdateDialog(this, getString(R.string.app_update_msg));
    }

    //退出美妆编辑模式
    private void exitEdit() {
        // This mirrors resumeEdit: page stats are swapped, touch and the drag-render listener are
        // removed, and the confirm layout is shown again.
        PageStats.CameraPages.CameraConfirmPage.startPage();
        PageStats.EditorPages.EditingPage.stopPage();
        inEditMode = false;
        makeupView.setOnTouchBitmapInterface(null);
        makeupView.setIsCanTouch(false);
        confirmLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
        // Full screen goes back to the height that resumeEdit measured. If editing was never
        // entered, measuredPreviewHeight is still 0.
        if (isFullScreen()) {
            makeupView.updateDisplayHeight(measuredPreviewHeight, true);
        } else {
            makeupView.updateDisplayHeight(previewHeight, true);
        }
    }

    //显示美妆主题页面
    private void showFunctionPage() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The fragment is looked up by tag, so one already attached by initViews or by the
            // system is reused. A new one is built and added only when none is found.
            functionFragment = (BeautyThemeMakeupFragment) getSupportFragmentManager().findFragmentByTag(BeautyThemeMakeupFragment.TAG);
            if (functionFragment == null) {
                functionFragment = BeautyThemeMakeupFragment.newInstance(makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP);
                functionFragment.setContainer(rootLayout);
                functionFragment.setRealTimeMode(true);
                functionFragment.setSelection(makeupExtra.mThemeMakeupExtra.mMakeupId, makeupExtra.mThemeMakeupExtra.mCategoryId);
                transaction.add(R.id.v3_beauty_self_function_fl, functionFragment, BeautyThemeMakeupFragment.TAG).commitAllowingStateLoss();
            }
            // refreshMakeup(false) is called before the buttons are set up. With more than one
            // face, the face switch button appears; the adjust button is shown only when at least
            // one face was counted.
            functionFragment.refreshMakeup(false);
            if (changeCount > 1) {
                functionFragment.showFaceButton();
            }
            if (changeCount <= 0) {
                functionFragment.setAdjustButtonShown(false);
            } else {
                functionFragment.setAdjustButtonShown(true);
            }
            transaction.hide(seniorFragment).show(functionFragment).commitAllowingStateLoss();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        // The theme tab is checked and the part bar selection is cleared, so both controls show
        // that the theme page is active. This happens even if the transaction threw.
        themeCheckedView.setChecked(true);
        partSwitchView.clearSelection();
    }

    //显示高级美妆页面
    private void showSeniorPage() {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The senior fragment is resolved by the same tag that initViews used. Face and adjust
            // buttons follow changeCount the same way as in showFunctionPage.
            seniorFragment = (SeniorMakeupFragment) getSupportFragmentManager().findFragmentByTag("BeautySeniorFragment");
            if (seniorFragment == null) {
                seniorFragment = new SeniorMakeupFragment();
                transaction.add(R.id.v3_beauty_self_function_fl, seniorFragment, "BeautySeniorFragment").commitAllowingStateLoss();
            }
            if (changeCount > 1) {
                seniorFragment.enableFaceButton();
            }
            if (changeCount <= 0) {
                seniorFragment.setAdjustButtonShown(false);
            } else {
                seniorFragment.setAdjustButtonShown(true);
            }
            // The hide/show transaction runs only when the senior page is not already visible, so
            // repeated part taps do not commit needless transactions.
            if (!seniorFragment.isVisible()) {
                transaction.hide(functionFragment).show(seniorFragment).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        themeCheckedView.setChecked(false);
    }

    /**
     * 显示tips
     */
    private void scheduleTips() {
        // Tips appear after a fixed one-second delay. showTipsDelayed does nothing outside edit
        // mode.
        showTipsDelayed(1000L);
    }

    /**
     * 隐藏tips
     */
    private void hideTips() {
        // Despite the name, this only pauses the theme fragment, and only while editing with that
        // fragment visible. Calls outside edit mode do nothing.
        if (inEditMode && functionFragment != null && functionFragment.isVisible()) {
            functionFragment.pauseThemeFragment();
        }
    }

    /**
     * 显示Loading
     */
    private void showLoading() {
        // Devices that MemoryUtil reports as small memory get no loading animation at all. The
        // drawable is loaded once and reused, then message 9 is posted to the base handler.
        boolean isSmallMemory = MemoryUtil.isSmallMemory(MemoryUtil.getTotalMemory());
        if (isSmallMemory) {
            return;
        }
        if (this.loadingAnimation == null) {
            this.loadingAnimation = (AnimationDrawable) getResources().getDrawable(R.drawable.beauty_progress);
        }
        handler.obtainMessage(9).sendToTarget();
    }

    /**
     * 进入二次美妆页面
     */
    public static void start(Activity activity, BeautyMakeupExtra beautyMakeupExtra, int requestCode) {
        // The extra goes under the key that initExtra reads. CLEAR_TOP with SINGLE_TOP reuses an
        // existing instance on top instead of stacking a new one.
        Intent intent = new Intent(activity, BeautyMakeupSelfActivity.class);
        intent.putExtra(BeautyMakeupExtra.class.getSimpleName(), beautyMakeupExtra);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A negative request code launches without expecting a result. Either way, the default
        // transition is disabled on the calling activity.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        ActivityTransitions.disableTransition(activity);
    }

    //分享
    private void shareTo(final SharePlatform sharePlatform) {
        // Sharing needs a saved file; savedPath stays "" until SaveImageTask runs. The file that
        // is shared is PathConfig.rootDirectory, which the task sets to either a scaled share copy
        // or the saved file itself.
        if (sharePlatform == null || TextUtils.isEmpty(savedPath)) {
            return;
        }
        String content = ShareTextHelper.getShareContent(this, sharePlatform);
        if (shareFragment != null) {
            shareFragment.shareWithProcessor(sharePlatform, ShareParams.ShareParamsFactory.fromContentAndPath(content, PathConfig.rootDirectory));
            SharePlatformStatistics.logShare(SharePlatformStatistics.Module.CAMERA_SELF_PHOTO, sharePlatform);
        }
    }

    /**
     * 按来源显示运营弹框
     */
    private void reportFrom(String from) {
        // The operation dialog is shown only for home launches, and only once the double-zoom tip
        // has already been seen.
        if (makeupExtra.mStatisticsFrom == BeautyMakeupExtra.FROM_HOME) {
            if (doubleZoomTipShown) {
                showOperateDialogFrom(from);
            }
        }
    }

    /**
     * 设置Bitmap
     */
    private void applyBitmap() {
        // The first load passes true to setBitmap and releases the camera bitmaps. bitmapsReleased
        // guards that release so it happens at most once across applyBitmap, loadInitialData and
        // applyLoadedBitmap.
        if (makeupView != null) {
            MakeupLogger.log("set Bitmap");
            makeupView.setLock(false);
            if (firstBitmapLoad) {
                makeupView.setBitmap(originalBitmap, true);
                if (!bitmapsReleased) {
                    releaseCameraBitmaps();
                    bitmapsReleased = true;
                }
            } else {
                makeupView.setBitmap(originalBitmap, false);
            }
            // After the view takes the new bitmap, the presenter recycles its own resources and
            // any open adjust fragment receives the same bitmap. firstBitmapLoad is then cleared,
            // and the image is marked as changed and unsaved.
            presenter.recycle();
            if (adjustFragment != null) {
                adjustFragment.setBitmap(originalBitmap, false);
            }
            firstBitmapLoad = false;
            showUnsaveTip = true;
            hasChanges = true;
        }
    }

    /**
     * 确认
     */
    private void onConfirm() {
        // Face data is uploaded once per completed fine-tune: onAdjustFinished sets needUpload,
        // and it is cleared here.
        if (needUpload) {
            UploadPicManager.sendFacePicData(extra.mFromAlbum);
            needUpload = false;
            showUnsaveTip = true;
        }
        // Hair upload needs both flags. HairMaskEvent sets shouldUploadHair and onHairColorEnabled
        // sets hairMaskLoaded, and model photos are skipped.
        if (shouldUploadHair && hairMaskLoaded) {
            shouldUploadHair = false;
            //统计美发图片
            if (extra != null && !extra.mIsModel) {
                UploadHairColorUtil.uploadPic(HairColorPaths.HAIR_COLOR_MASK_DIR + "" + HairColorPaths.getMaskFileName());
            }
        }
        // The current face's makeup is committed first, then the faces are scanned for a real
        // makeup id. The loop ends true if any entry is not "-1". For example, ["-1", "12"] first
        // sets false and then sets true and breaks; an empty list stays false.
        presenter.applyCurrentMakeup(pendingPartId);
        List<MaterialManageExtra.FaceMakeup> faceMakeups = BeautyMakeupState.getInstance().buildFaceMakeupList();
        boolean hasFace = faceMakeups != null && !faceMakeups.isEmpty();
        if (hasFace) {
            for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeups) {
                if (!"-1".equals(faceMakeup.mMakeupId)) {
                    hasFace = true;
                    break;
                }
                hasFace = false;
            }
        }
        // With real makeup, the progress overlay is shown and the presenter applies the effect
        // overlay, and the presenter is expected to continue through onSaveRetry. Without it, the
        // share page opens at once.
        if (hasFace) {
            setProgressVisible(true, 0L);
            presenter.applyEffectOverlay();
        } else {
            startShare();
        }
    }

    /**
     * 检验更改且保存
     */
    private void checkAndSave() {
        // This is the confirm-layout twin of onConfirm with the same scan for a non-"-1" makeup
        // id. It continues to startSave instead of startShare, and onSaveRetry picks between them
        // the same way.
        presenter.applyCurrentMakeup(pendingPartId);
        List<MaterialManageExtra.FaceMakeup> faceMakeups = BeautyMakeupState.getInstance().buildFaceMakeupList();
        boolean hasFace = faceMakeups != null && !faceMakeups.isEmpty();
        if (hasFace) {
            for (MaterialManageExtra.FaceMakeup faceMakeup : faceMakeups) {
                if (!"-1".equals(faceMakeup.mMakeupId)) {
                    hasFace = true;
                    break;
                }
                hasFace = false;
            }
        }
        if (hasFace) {
            setProgressVisible(true, 0L);
            presenter.applyEffectOverlay();
        } else {
            startSave();
        }
    }

    /**
     * 统计并开始保存图片
     */
    private void startSave() {
        // Analytics are sent before the save starts. The theme-active event is reported once per
        // counted face, so a photo with three faces reports it three times.
        MakeupAnalytics.reportPhotoSave(makeupExtra.mFromAlbum, isSaving, changeCount, false);
        MakeupAnalytics.reportFilterSave(makeupFilter);
        MakeupAnalytics.reportFaceLiftSliders(makeupExtra.mSelfConfigExtra);
        ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
        if (concrete != null) {
            for (int i = 0; i < changeCount; i++) {
                MakeupAnalytics.reportThemeMakeupActive(concrete);
            }
        }
        // A new task is created for each save and run on the shared executor, not the default
        // serial AsyncTask executor.
        saveTask = new SaveImageTask();
        saveTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * 进入保存分享页
     */
    private void startShare() {
        MaterialCourseAd courseAd = null;
        ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
        // courseAd is assigned inside the condition, so it is non-null exactly when hasCourseAd is
        // true. That is why the later check can dereference it after testing hasCourseAd.
        boolean hasCourseAd = concrete != null
                && (courseAd = CourseAdManager.getInstance().findCourseAd(concrete.getMakeupId())) != null;
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        intent.putExtra("FROM_SENIOR", makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP);
        // The save flag and the save analytics are sent only while an unsaved tip is pending. The
        // flag is cleared before launching, so a second share without new changes does not ask the
        // next page to save again.
        if (showUnsaveTip) {
            intent.putExtra("SAVE_IMAGE", true);
            MakeupAnalytics.reportMakeupForFaces(changeCount, makeupExtra.mFromAlbum, isSaving);
            MakeupAnalytics.reportSmoothValue(BeautyFaceLiftManager.getInstance().getSkinValue(),
                    BeautyFaceLiftManager.getInstance().getInitialSkinValue());
            if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                AnalyticsEvents.logEditorPhotoSaved(changeCount);
            } else if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
                AnalyticsEvents.logPhotoSaved(changeCount);
            }
        }
        if (!TextUtils.isEmpty(makeupExtra.mSelfConfigExtra.mFilterId)) {
            intent.putExtra("EXTRA_FILTER_ID", makeupExtra.mSelfConfigExtra.mFilterId);
        }
        // Guide extras are added only when the ad has both a picture and a makeup id. A null URL
        // is passed as "".
        if (hasCourseAd && !TextUtils.isEmpty(courseAd.getPic()) && !TextUtils.isEmpty(courseAd.getMakeupId())) {
            intent.putExtra("GUIDE_MATERIAL_ID", courseAd.getMakeupId());
            intent.putExtra("GUIDE_BANNER_ID", courseAd.getId());
            intent.putExtra("GUIDE_MATERIAL_URL", courseAd.getUrl() == null ? "" : courseAd.getUrl());
            intent.putExtra("GUIDE_MATERIAL_URL_PIC", courseAd.getPic());
            intent.putExtra("CURRENT_HAS_GUIDE", true);
        }
        showUnsaveTip = false;
        startActivity(intent);
    }

    /**
     * 预加载保存分享页广告
     */
    public void initDialogs() {
        MTHWBusinessSDK.preloadAdvert("save_share_page_banner");
    }

    //人脸检测回调
    @Override
    public void onFaceCountChanged(int faceCount) {
        // Before any rendering, face-lift is disabled and the big eye, thin face, chin and nose
        // values from the extra are copied in. The array is indexed by the camera manager's
        // FaceLiftPart ordinals, and each value goes into the matching BeautyFaceLiftManager part.
        int count = faceCount;
        if (makeupExtra.mFromAlbum) {
            //照片选择统计
            AnalyticsEvents.logAlbumPhotoSelected(makeupExtra.mFrom, false, count, makeupExtra.mIsModel);
        }
        if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
            //进入编辑页统计
            AnalyticsEvents.logEditorPhotoEnter(makeupExtra.mStatisticsFrom);
            if (count > 0) {
                AnalyticsEvents.logEditorLookPick("-1");
            }
        }
        // 取消美型
        BeautyFaceLiftManager.getInstance().setEnabled(false);
        //设置美型参数
        if (makeupExtra.mSelfConfigExtra != null) {
            int bigEye = makeupExtra.mSelfConfigExtra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.BIG_EYE.ordinal()];
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.BIG_EYE, bigEye);
            int thinFace = makeupExtra.mSelfConfigExtra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.THIN_FACE.ordinal()];
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.THIN_FACE, thinFace);
            int chin = makeupExtra.mSelfConfigExtra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.CHIN.ordinal()];
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.CHIN, chin);
            int nose = makeupExtra.mSelfConfigExtra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.NOSE.ordinal()];
            BeautyFaceLiftManager.getInstance().putValue(BeautyFaceLiftManager.FaceLiftPart.NOSE, nose);
        }
        MakeupAnalytics.reportFaceCount(count);
        // changeCount is the face count read by the page switches, the adjust selectors and
        // refreshMakeup. Zero faces switches to no-face mode, one face renders face 0, and more
        // than one face either shows the face picker (senior source) or renders face 0.
        this.changeCount = count;
        if (count == 0) {
            // With no face, the theme selection is cleared to "-1" and the preview bitmap is used.
            // noFaceMode is set, and loadInitialData later consumes that flag.
            if (functionFragment != null) {
                functionFragment.setSelection("-1", makeupExtra.mThemeMakeupExtra.mCategoryId);
            }
            previewBitmap = MtImageControl.getInstance().getShowImage(0);
            noFaceMode = true;
            canShowLoading = false;
            // Any pending message 5 is dropped before messages 7 and 8 are sent. This ordering is
            // the same pattern setLoadingVisible uses to stop a delayed show arriving after the
            // hide.
            handler.removeMessages(5);
            handler.obtainMessage(7).sendToTarget();
            handler.sendEmptyMessageDelayed(8, 600L);
            CroutonHelper.show(this, getResources().getText(R.string.no_face_tip_to_adjust));
            if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                reportFrom("MakeupBeautySeniorActivity");
            } else if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
                reportFrom("MakeupBeautyMainActivity");
            }
            UploadPicManager.sendNoFacePicData(makeupExtra.mFromAlbum);
            presenter.startBeautyLevel(BeautyFaceLiftManager.getInstance().getSkinValue());
            // When a requested theme needs a newer app version, the update dialog is shown 600 ms
            // later.
            if (hasMakeupId() && !isVersionSupported()) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showUpdateToast();
                    }
                }, 600L);
            }
        } else if (count == 1) {
            pendingPartId = 0;
            //渲染
            presenter.renderFace(0, finishOnExit);
        } else if (count > 1) {
            //高级美妆
            if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_SENIOR_MAKEUP) {
                handler.obtainMessage(6).sendToTarget();
                handler.sendEmptyMessageDelayed(8, 550L);
                // Each detected face rectangle is mapped into view coordinates and keyed by face
                // index. Faces whose rectangle is null are left out of the map, so the picker may
                // show fewer faces than count.
                SparseArray<RectF> viewFaceMap = new SparseArray<>();
                for (int i = 0; i < count; i++) {
                    RectF rect = presenter.getFaceRect(i);
                    if (rect != null) {
                        viewFaceMap.put(i, makeupView.mapRect(rect));
                    }
                }
                faceMaskView.setFaceMap(viewFaceMap);
                seniorMaskLayout.setVisibility(View.VISIBLE);
            } else {
                presenter.renderFace(0, finishOnExit);
            }
        }
    }

    @Override
    public void onFaceSelected(int faceId, MaskFaceView.FaceType type) {
        // Taps within 250 ms are ignored. Every branch below hides the face mask layer first or
        // alongside its work.
        if (isRapidClick(250L)) {
            return;
        }
        if (type == MaskFaceView.FaceType.IDENTIFY) {
            //识别选中的人脸
            seniorMaskLayout.setVisibility(View.GONE);
            // IDENTIFY picks the face to make up. The index goes into pendingPartId and into the
            // landmark cache as the single face, and the presenter renders it.
            pendingPartId = faceId;
            setProgressVisible(true, 0L);
            FaceLandmarkCache.getInstance().setSingleFaceIndex(faceId);
            presenter.renderFace(pendingPartId, finishOnExit);
        } else if (type == MaskFaceView.FaceType.SELECT) {
            //选择用户脸
            pendingPartId = faceId;
            seniorMaskLayout.setVisibility(View.GONE);
            presenter.removeMakeup(faceId);
            makeupView.setFocusRect(FaceLandmarkCache.getInstance().getFaceRect(faceId));
            makeupView.invalidate();
            if (functionFragment != null && functionFragment.isVisible()) {
                functionFragment.refreshMakeup(true);
            }
            if (seniorFragment != null && seniorFragment.isVisible()) {
                seniorFragment.switchPart(partSwitchView.getCurrentPartId());
            }
        } else if (type == MaskFaceView.FaceType.ADJUST) {
            //精调
            pendingPartId = faceId;
            seniorMaskLayout.setVisibility(View.GONE);
            presenter.removeMakeup(faceId);
            if (adjustFragment == null) {
                adjustFragment = BeautyAdjustFragment.newInstance(faceId, BeautyMakeupState.getInstance().getLongValue(7) > 0L);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.v3_beauty_fragment_adjust, adjustFragment, BeautyAdjustFragment.TAG).commitAllowingStateLoss();
        } else {
            seniorMaskLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onModeChanged(int mode, final BitmapFileUtil info) {
        // modeThree opens the hair colour page on the UI thread. The hair plist path and alpha
        // come from the state's part value under key 12, and the mask and face points come from
        // info when it is not null.
        if (mode == ModeConstants.modeThree) {
            setProgressVisible(false, 0L);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    HairColorExtra extra = new HairColorExtra();
                    long partValue = BeautyMakeupState.getInstance().getLongValue(12);
                    extra.mPointMask = info != null ? info.getValuesFirst() : null;
                    extra.mEffectPlist = MaterialPaths.getMakeUpPartPlistPath("Hair", partValue);
                    extra.mAlpha = BeautyMakeupState.getInstance().getIntValue(partValue);
                    if (info != null) {
                        extra.mFacePoint = info.getValuesSecond();
                    }
                    EventLogger.logFinetuneClick();
                    MakeupHairColorActivity.start(BeautyMakeupSelfActivity.this, extra);
                }
            });
        } else if (mode == ModeConstants.modeOne) {
            // modeOne hands the masks collected by onMasksChanged, and the filter, to the open
            // adjust fragment.
            if (adjustFragment != null) {
                adjustFragment.renderMasks(maskBeans, makeupFilter);
            }
        }
    }

    @Override
    public void refreshMakeup(long makeupId) {
        // With faces, the presenter refreshes. Without faces, the manual adjust activity opens
        // instead, and isAdjustPageOpen stops repeated calls from opening it twice until
        // MakeupResultEvent clears the flag.
        if (changeCount > 0) {
            if (presenter != null) {
                presenter.refreshMakeup(makeupId);
            }
        } else {
            if (!isAdjustPageOpen) {
                isAdjustPageOpen = true;
                MakeupAdjustActivity.start(this, -1);
            }
        }
    }

    @Override
    public void onBitmapChanged(Bitmap bitmap) {
        // The previous render copy is recycled before the new one replaces it. A copy is kept so
        // the presenter works on its own ARGB_8888 bitmap, not the caller's.
        if (presenter == null || !BitmapUtils.isValid(bitmap)) {
            return;
        }
        BitmapUtils.recycle(renderBitmap);
        renderBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        if (BitmapUtils.isValid(renderBitmap)) {
            presenter.applyBitmap(renderBitmap);
        }
    }

    @Override
    public void applyPartMakeup(PartMakeup partMakeup) {
        // A part is forwarded while editing. Outside edit mode it is forwarded unless its part id
        // is 1, so only part 1 is dropped there.
        if (inEditMode || partMakeup == null || partMakeup.getPartId() != 1) {
            if (presenter != null) {
                presenter.addPartMakeup(partMakeup);
            }
        }
    }

    @Override
    public void onPartAlphasChanged(HashMap<Long, Integer> alphaMap) {
        if (presenter != null && alphaMap != null) {
            setProgressVisible(true, 0L);
            presenter.setPartAlphas(alphaMap);
        }
    }

    @Override
    public void onMasksChanged(List<MaskBean> masks) {
        // A null or empty list leaves the stored masks unchanged, so only a non-empty update
        // replaces them.
        if (masks != null && masks.size() > 0) {
            maskBeans.clear();
            maskBeans.addAll(masks);
        }
    }

    @Override
    public void setLoadingVisible(boolean visible, long millis) {
        // A positive delay schedules message 5, and zero posts it now. Hiding removes any pending
        // 5 before posting 8, so a delayed show cannot appear after the hide.
        if (visible) {
            if (millis > 0L) {
                handler.sendEmptyMessageDelayed(5, millis);
            } else {
                handler.obtainMessage(5).sendToTarget();
            }
        } else {
            handler.removeMessages(5);
            handler.obtainMessage(8).sendToTarget();
        }
    }

    @Override
    public void setTitleText(boolean animate, String name, boolean hasLevelLimited) {
        // Title updates happen only in edit mode. Without a level limit the title goes transparent
        // but keeps its visibility; with a limit it is made visible, at full alpha unless it is
        // about to animate.
        if (inEditMode) {
            titleView.setText(name);
            if (hasLevelLimited) {
                if (!animate) {
                    titleView.setAlpha(1.0F);
                }
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setAlpha(0.0F);
            }
            if (animate) {
                titleAnimator.start();
            }
        }
    }

    @Override
    public void onAlphaChanged(final int alpha) {
        // The callback may come off the main thread, so the UI update is posted. The alpha bar is
        // refreshed only while the senior page is visible and a real part, not -2, is selected.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (seniorFragment != null && seniorFragment.isVisible() && partSwitchView.getCurrentPartId() != -2) {
                    seniorFragment.refreshAlphaBar(alpha);
                }
            }
        });
    }

    @Override
    public void updateOriginalBitmap(Bitmap bitmap) {
        // Invalid bitmaps are ignored. The new bitmap becomes originalBitmap, but firstBitmapLoad
        // is not cleared here, so a later applyBitmap still treats its load as the first.
        if (BitmapUtils.isValid(bitmap)) {
            hasChanges = true;
            this.originalBitmap = bitmap;
            //单纯更新
            if (firstBitmapLoad) {
                makeupView.setBitmap(bitmap, true);
            } else {
                makeupView.setBitmap(bitmap, false);
            }
            presenter.recycle();
            setProgressVisible(false, 0L);
        }
    }

    @Override
    public void onAdjustFinished(boolean done) {
        // A completed fine-tune sets the flags that onConfirm (upload) and restoreState (refresh)
        // read, and tells the fragment to save its makeup. The adjust fragment is then closed
        // either way and the visible page refreshes.
        if (done) {
            needUpload = true;
            needRefresh = true;
            if (adjustFragment != null) {
                adjustFragment.saveOriginalMakeup();
            }
        }
        //精调回归主美妆
        goBackToHome();
        if (seniorFragment != null && seniorFragment.isVisible()) {
            seniorFragment.switchPart(partSwitchView.getCurrentPartId());
        }
        if (functionFragment != null && functionFragment.isVisible()) {
            functionFragment.refreshMakeup(false);
        }
    }

    @Override
    public void setProgressVisible(boolean visible, long millis) {
        // Messages 17 and 18 are paired like 5 and 8 in setLoadingVisible. Hiding cancels a
        // delayed 17 first, so a show posted with a delay cannot outlive a hide.
        if (visible) {
            if (millis > 0L) {
                handler.sendEmptyMessageDelayed(17, millis);
            } else {
                handler.obtainMessage(17).sendToTarget();
            }
        } else {
            handler.removeMessages(17);
            handler.obtainMessage(18).sendToTarget();
        }
    }

    /**
     * 关闭精调页面
     */
    public boolean goBackToHome() {
        // Returns true only when a fragment sat in the adjust container and was removed. Clearing
        // adjustFragment makes the next open build a fresh one.
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentById(R.id.v3_beauty_fragment_adjust);
        boolean consumed = false;
        if (fragment != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_400, R.anim.slide_bottom_out);
            transaction.remove(fragment).commitAllowingStateLoss();
            adjustFragment = null;
            consumed = true;
        }
        return consumed;
    }

    @Override
    protected void checkUnsavedChanges() {
        // The first back press while the tip overlay is visible only dismisses the tip. Only when
        // it is hidden does hasChanges decide between the discard dialog and leaving edit mode at
        // once.
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            tipsView.stopAnimation();
            tipsView.setVisibility(View.GONE);
            doubleZoomTipShown = true;
            hideTips();
        } else if (hasChanges) {
            // The dialog is built once and reused. Confirming leaves edit mode and then restores
            // the state from before editing; cancel keeps editing.
            if (unsaveDialog == null) {
                unsaveDialog = new CommonAlertDialog.Builder(this).setCancelable(false)
                        .setMessage(R.string.beauty_makeup_self_edit_back_message)
                        .setMessageTextSize(17.0F)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                exitEdit();
                                restoreState();
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .create();

            }
            unsaveDialog.show();
        } else {
            exitEdit();
        }
    }

    public void changePart(int partId) {
        // Removes a single part's makeup through the presenter. The hair colour failure paths call
        // it with part 12.
        if (presenter != null) {
            presenter.removePartMakeup(partId);
        }
    }

    @Override
    public void setFaceRenderEnabled(boolean canRender) {
        if (presenter != null) {
            presenter.setFaceRenderFlag(canRender);
        }
    }

    public void showLoadingView() {
        setProgressVisible(false, 0L);
        // dataLoaded makes sure the load task starts at most once, whether it is triggered here
        // after a material copy or from onWindowFocusChanged.
        if (!dataLoaded) {
            dataLoaded = true;
            presenter.startLoadTask();
        }
    }

    @Override
    public void onBeautyLevelChanged(int skinValue) {
        // When skin is the selected item, the slider value goes to the presenter with the progress
        // overlay delayed 300 ms, so fast changes do not flash it. Otherwise a face-lift part is
        // queued and pendingPartReset tells restoreState to undo it if edits are discarded.
        if (BeautyFaceLiftManager.getInstance().isSkinSelected()) {
            if (presenter != null) {
                setProgressVisible(true, 300L);
                presenter.setBeautyAlpha(skinValue, true);
            }
        } else {
            pendingPartReset = true;
            applyPartMakeup(new FaceLiftPart());
            refreshMakeup(300L);
        }
    }

    @Override
    public void setOriginalShown(boolean centerFace) {
        // Runs only after loading and only when the state actually changes. true shows the preview
        // bitmap (show image 0) and false shows originalBitmap (show image 2); either one is
        // reloaded from MtImageControl if it was recycled.
        if (!canShowLoading && faceModeState != centerFace) {
            faceModeState = centerFace;
            if (faceModeState) {
                if (!BitmapUtils.isValid(previewBitmap)) {
                    previewBitmap = MtImageControl.getInstance().getShowImage(0);
                }
                makeupView.setBitmap(previewBitmap, false);
            } else {
                if (!BitmapUtils.isValid(originalBitmap)) {
                    originalBitmap = MtImageControl.getInstance().getShowImage(2);
                }
                makeupView.setBitmap(originalBitmap, false);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        //即将退出时拦截所有触摸事件
        return finishing || super.dispatchTouchEvent(event);
    }

    @Override
    public void saveMakeup() {
        // With a presenter, only its temporary image is cleared; finishActivity(false) is reached
        // only when no presenter exists.
        if (presenter != null) {
            presenter.clearTempImage();
        } else {
            finishActivity(false);
        }
    }

    @Override
    public void onRenderRequested(int index) {
        if (presenter != null) {
            presenter.renderFaceAt(index);
        } else {
            setProgressVisible(false, 0L);
        }
    }

    @Override
    public void showAdjustFaceSelector() {
        // One face opens fine-tuning for face 0 straight away. More than one face resets the view
        // transform, commits the current face's makeup and shows the face picker in ADJUST mode
        // with the fine-tuning text.
        if (changeCount == 1) {
            if (adjustFragment == null) {
                adjustFragment = BeautyAdjustFragment.newInstance(0, BeautyMakeupState.getInstance().getLongValue(7) > 0L);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            transaction.replace(R.id.v3_beauty_fragment_adjust, adjustFragment, BeautyAdjustFragment.TAG).commitAllowingStateLoss();
        } else if (changeCount > 1) {
            makeupView.applyTransform(false, true, 0.0F);
            makeupView.invalidate();
            presenter.applyCurrentMakeup(pendingPartId);
            SparseArray<RectF> viewFaceMap = new SparseArray<>();
            for (int i = 0; i < changeCount; i++) {
                RectF rect = presenter.getFaceRect(i);
                if (rect != null) {
                    viewFaceMap.put(i, makeupView.mapRect(rect));
                }
            }
            faceMaskView.setFaceType(MaskFaceView.FaceType.ADJUST);
            faceMaskView.setFaceMap(viewFaceMap);
            seniorMaskText.setText(fineTuningTip);
            seniorMaskLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFaceBitmapRequested() {
        if (presenter != null) {
            setProgressVisible(true, 0L);
            // The presenter produces the makeup bitmap for the currently edited face,
            // pendingPartId, while the progress overlay is up.
            presenter.getMakeupBitmap(pendingPartId);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void reloadOriginal() {

    }

    @Override
    public void onPictureReadFailed() {
        // The loading overlay is hidden before the dialog. The dialog cannot be cancelled, and
        // dismissing it finishes the activity, so a read failure always ends the screen.
        setLoadingVisible(false, 0L);
        if (alertDialog == null) {
            alertDialog = new CommonAlertDialog.Builder(this)
                    .setTitle(R.string.picture_read_fail)
                    .setPositiveButton(R.string.alert_know, null)
                    .setCancelable(false).create();
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                }
            });
        }
        alertDialog.show();
    }

    @Override
    @WorkerThread
    public void loadInitialData() {
        // This runs on a worker thread and only posts or sends UI work. Both bitmaps are fetched
        // from MtImageControl, show image 0 as the preview and show image 2 as the image that gets
        // made up.
        previewBitmap = MtImageControl.getInstance().getShowImage(0);
        originalBitmap = MtImageControl.getInstance().getShowImage(2);
        setProgressVisible(false, 0L);
        handler.obtainMessage(6).sendToTarget();
        handler.sendEmptyMessageDelayed(8, 550L);
        // In no-face mode the first-load state is reset and noFaceMode is cleared, so this branch
        // runs once per no-face pass.
        if (noFaceMode) {
            if (!bitmapsReleased) {
                releaseCameraBitmaps();
                bitmapsReleased = true;
            }
            firstBitmapLoad = true;
            noFaceMode = false;
            //无人脸时待处理的发色
            if (hairColorPending) {
                String path = HairColorPaths.HAIR_COLOR_MASK_DIR + "/" + HairColorPaths.getMaskFileName();
                if (!FileUtils.exists(path)) {
                    setProgressVisible(false, 0L);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastHelper.showToastText(getResources().getString(R.string.material_download_failed));
                            if (seniorFragment != null) {
                                seniorFragment.setPartMakeupSelected(false);
                            }
                        }
                    });
                } else {
                    if (adjustStrength != 0) {
                        Bitmap mask = BitmapUtils.scaleBitmap(BitmapUtils.loadBitmap(path), (float) adjustStrength, true);
                        if (BitmapUtils.isValid(mask)) {
                            BitmapUtils.saveBitmap(mask, path, Bitmap.CompressFormat.JPEG);
                        }
                    }
                    presenter.applyFilter(path);
                }
            } else {
                presenter.refreshMakeup(0L);
            }
        }
        else {
            // With a valid, supported and downloaded theme, the theme page opens 600 ms later, and
            // canShowLoading is cleared only inside that delayed run, so onClick ignores taps
            // until then.
            final boolean hasId = hasMakeupId();
            final boolean isVersionSupported = isVersionSupported();
            boolean isMaterialDownloaded = isMaterialDownloaded();
            if (hasId && isVersionSupported && isMaterialDownloaded) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFunctionPage();
                        if (makeupExtra.mFrom == BeautyMakeupExtra.FROM_THEME_MAKEUP) {
                            if (functionFragment != null) {
                                functionFragment.updateThemeColor(makeupExtra.mThemeMakeupExtra.mCategoryId,
                                        makeupExtra.mThemeMakeupExtra.mMakeupId);
                            }
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    reportFrom("MakeupBeautyMainActivity");
                                }
                            }, 500L);
                        }
                        canShowLoading = false;
                    }
                }, 600L);
            } else {
                // Otherwise the filter is applied directly to originalBitmap on this thread,
                // clicks are re-enabled at once, and the page and bitmap are applied 600 ms later.
                // The update dialog follows only when an id exists but its version is unsupported.
                showLoading();
                applyFilter(originalBitmap);
                canShowLoading = false;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFunctionPage();
                        applyBitmap();
                        if (hasId && !isVersionSupported) {
                            showUpdateToast();
                        }
                    }
                }, 600L);
            }
        }
    }

    @Override
    @WorkerThread
    public void applyLoadedBitmap() {
        // Show image 2 is preferred. If it is invalid, the current originalBitmap is used without
        // filtering again, and as a last resort show image 0 is fetched and filtered.
        loadedBitmap = MtImageControl.getInstance().getShowImage(2);
        applyFilter(loadedBitmap);
        if (!BitmapUtils.isValid(loadedBitmap)) {
            if (BitmapUtils.isValid(originalBitmap)) {
                loadedBitmap = originalBitmap;
            } else {
                loadedBitmap = MtImageControl.getInstance().getShowImage(0);
                applyFilter(loadedBitmap);
            }
        }
        // Model faces are detected first. When face processing succeeds, pending parts are
        // restored and the makeup refreshed on the UI thread; otherwise progress is just hidden.
        if (presenter != null) {
            presenter.detectModelFaces();
            if (presenter.detectAndProcessFaces()) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        presenter.restorePendingParts();
                        presenter.refreshMakeup(-1L);
                    }
                });
            } else {
                setProgressVisible(false, 0L);
            }
        } else {
            setProgressVisible(false, 0L);
        }
        if (firstBitmapLoad) {
            showLoading();
        }
        // The view update is posted to the UI thread. The old originalBitmap is recycled only when
        // it is a different object from the new one, because recycling the same object would
        // destroy the bitmap now on screen.
        handler.post(new Runnable() {
            @Override
            public void run() {
                MakeupLogger.log("set Bitmap");
                makeupView.setLock(false);
                if (firstBitmapLoad) {
                    makeupView.setBitmap(loadedBitmap, true);
                    if (!bitmapsReleased) {
                        releaseCameraBitmaps();
                        bitmapsReleased = true;
                    }
                } else {
                    makeupView.setBitmap(loadedBitmap, false);
                }
                presenter.recycle();
                if (adjustFragment != null) {
                    adjustFragment.setBitmap(loadedBitmap, false);
                }
                if (originalBitmap != loadedBitmap) {
                    BitmapUtils.recycle(originalBitmap);
                }
                originalBitmap = loadedBitmap;
                firstBitmapLoad = false;
                showUnsaveTip = true;
                hasChanges = true;
            }
        });
    }

    @Override
    public void makeupListenerErrorCall(int code, int errorType, String msg) {
        // The makeup id is "" when no concrete is selected. Error types that MaterialErrorType
        // does not map are dropped silently.
        String makeUpId = "";
        ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
        if (concrete != null) {
            makeUpId = concrete.getMakeupId();
        }
        MaterialErrorType materialErrorType = MaterialErrorType.getErrorType(errorType);
        if (materialErrorType != null) {
            MaterialErrorReporter.report(materialErrorType, String.valueOf(code), makeUpId, msg, "");
        }
    }

    @Override
    public void onRenderCanceled() {
        // Both overlays are hidden and canShowLoading is cleared, so the page accepts clicks
        // again.
        setLoadingVisible(false, 0L);
        setProgressVisible(false, 0L);
        canShowLoading = false;
    }

    @Override
    public void onHairColorEnabled() {
        // Posted to the UI thread. hairMaskLoaded is the flag that onConfirm checks before
        // uploading the hair picture.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (seniorFragment != null && seniorFragment.isVisible()) {
                    //美发可以编辑
                    seniorFragment.setHairColorEnabled(true);
                }
                if (functionFragment != null && functionFragment.isVisible()) {
                    functionFragment.setHairColorEnabled(true);
                }
                hairMaskLoaded = true;
            }
        });
    }

    @Override
    public void onSaveRetry() {
        // Continues the same way as the entry point did: in edit mode to startShare, as onConfirm
        // does, otherwise to startSave, as checkAndSave does.
        if (inEditMode) {
            startShare();
            setProgressVisible(false, 0L);
        } else {
            startSave();
        }
    }

    @Override
    public void refreshFragments() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Outside edit mode the theme selection is reset to "" before the theme
                    // fragment refreshes; inside edit mode the current selection is kept.
                    if (functionFragment != null) {
                        if (!inEditMode) {
                            //重置主题美妆选中
                            makeupExtra.mThemeMakeupExtra.mMakeupId = "";
                            functionFragment.setSelection(makeupExtra.mThemeMakeupExtra.mMakeupId,
                                    makeupExtra.mThemeMakeupExtra.mCategoryId);
                        }
                        functionFragment.refreshThemeFragment();
                    }
                    if (seniorFragment != null && seniorFragment.isVisible()) {
                        seniorFragment.switchPart(partSwitchView.getCurrentPartId());
                    }
                }
            });
        }
    }

    @Override
    public void reloadThemeMakeup() {
        // The loading overlay is swapped for the progress overlay before the theme makeup loads
        // again.
        setLoadingVisible(false, 0L);
        setProgressVisible(true, 0L);
        loadThemeMakeup();
    }

    @Override
    public void showSeniorFaceSelector() {
        // Does nothing for one face or none. For several faces it prepares the picker in SELECT
        // mode, handled by onFaceSelected, after committing the current face's makeup.
        if (changeCount > 1) {
            MakeupAnalytics.reportBackPhoto();
            makeupView.applyTransform(false, true, 0.0F);
            makeupView.invalidate();
            presenter.applyCurrentMakeup(pendingPartId);
            SparseArray<RectF> viewFaceMap = new SparseArray<>();
            for (int i = 0; i < changeCount; i++) {
                RectF rect = presenter.getFaceRect(i);
                if (rect != null) {
                    viewFaceMap.put(i, makeupView.mapRect(rect));
                }
            }
            faceMaskView.setFaceType(MaskFaceView.FaceType.SELECT);
            faceMaskView.setFaceMap(viewFaceMap);
            seniorMaskText.setText(selectFaceTip);
            seniorMaskLayout.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onHairLoadingStart() {
        setProgressVisible(true, 0L);
    }

    @Override
    public void updateAdjustBitmap() {
        // The second argument passes true here, unlike the false used after a bitmap load.
        if (adjustFragment != null) {
            adjustFragment.setBitmap(originalBitmap, true);
        }
    }

    @Override
    public void onHairLoadingDone() {
        setProgressVisible(false, 0L);
    }

    @Override
    public void applyFoundationMakeup() {
        if (presenter != null) {
            setProgressVisible(true, 0L);
            presenter.applyFoundation();
        }
    }

    @Override
    public void detectHairMask() {
        // Hair detection runs only on a valid preview bitmap. Its result comes back as a
        // HairMaskEvent.
        if (BitmapUtils.isValid(previewBitmap)) {
            setProgressVisible(true, 0L);
            HairMaskDetector.detectHairAsync(previewBitmap);
        } else {
            ToastHelper.show(R.string.picture_read_fail);
        }
    }

    /**
     * EventBus事件订阅
     */
    public class EventHandler {


        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassSet event) {
            // Any ClassSet event clears the presenter's temporary image and closes this screen.
            if (presenter != null) {
                presenter.clearTempImage();
            }
            finish();
        }

        /**
         * Runs on an EventBus background thread, so the material manager is updated off the UI
         * thread.
         */
        @Subscribe(threadMode = ThreadMode.BACKGROUND)
        @WorkerThread
        public void onEventBackgroundThread(MaterialEvent event) {
            if (event != null) {
                ThemeMakeupMaterial themeMakeupMaterial = event.getMaterial();
                ThemeMakeupMaterialManager.getInstance().addMaterial(themeMakeupMaterial);
            }
        }

        /**
         * 精调页返回回调
         *
         * @param event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MakeupResultEvent event) {
            // The flag that refreshMakeup set is cleared first. Success switches to single-face
            // mode with face 0 and renders it, then returns. Failure, or a missing presenter,
            // falls through to clearing all parts and resetting state to defaults.
            isAdjustPageOpen = false;
            //是否标定成功
            if (event != null && event.isSuccess()) {
                changeCount = 1;
                pendingPartId = 0;
                isSaving = true;
                functionFragment.setAdjustButtonShown(true);
                seniorFragment.setAdjustButtonVisible(true, true);
                if (1 == MakeupAnalytics.pageType) {
                    ThemeMakeupConcrete concrete = BeautyMakeupState.getInstance().getConcrete();
                    if (concrete != null) {
                        AnalyticsEvents.logCameraLookPick(concrete.getMakeupId());
                    }
                }
                if (presenter != null) {
                    setProgressVisible(true, 0L);
                    presenter.renderFace(0, finishOnExit);
                    return;
                }
            }
            if (presenter != null) {
                presenter.clearParts();
            }
            BeautyMakeupState.getInstance().resetDefaults(-1L);
            if (seniorFragment != null && seniorFragment.isVisible()) {
                seniorFragment.switchPart(partSwitchView.getCurrentPartId());
            }
            if (functionFragment != null && functionFragment.isVisible()) {
                functionFragment.resetConcrete();
                functionFragment.refreshMakeup(false);
            }
        }

        /**
         * 美妆删除回调
         *
         * @param deleteEvent
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MakeupDeleteEvent deleteEvent) {
            // Only entries flagged mDelete are cleared, keyed by their face.
            if (deleteEvent != null) {
                List<MaterialManageExtra.FaceMakeup> makeups = deleteEvent.getFaceMakeups();
                if (makeups != null) {
                    for (MaterialManageExtra.FaceMakeup makeup : makeups) {
                        if (makeup.mDelete) {
                            BeautyMakeupState.getInstance().clearFaceMakeup(makeup.mFace);
                        }
                    }
                }

            }
        }

        /**
         * 力度处理
         *
         * @param event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MakeupProgressEvent event) {
            if (event != null) {
                // The strength is kept for the no-face hair mask scaling in loadInitialData. A
                // nonzero value also applies the transform almost at once, with a 1 ms animation
                // time.
                adjustStrength = event.getProgress();
                if (adjustStrength != 0) {
                    makeupView.setAnimationTime(1L);
                    makeupView.applyTransform(false, true, adjustStrength);
                    makeupView.postInvalidate();
                }
            }
        }

        /**
         * 复制素材回调
         *
         * @param materialCopyEvent
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialCopyEvent materialCopyEvent) {
            // isMakeupInProgress is cleared and progress hidden for every outcome. A failed or
            // missing event resets the copy key to 0 and returns to the main screen; success
            // starts loading through showLoadingView.
            isMakeupInProgress = false;
            setProgressVisible(false, 0L);
            if (materialCopyEvent != null) {
                if (!materialCopyEvent.isSuccess()) {
                    //复制失败
                    ToastHelper.showLongToast(R.string.material_fail_tip);
                    MaterialCopyManager.setCopyKey(0);
                    MakeupMainActivity.start(BeautyMakeupSelfActivity.this);
                } else {
                    showLoadingView();
                }
            } else {
                ToastHelper.showLongToast(R.string.material_fail_tip);
                MaterialCopyManager.setCopyKey(0);
                MakeupMainActivity.start(BeautyMakeupSelfActivity.this);
            }
        }

        /**
         * 素材数据回调
         *
         * @param event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(MaterialUpdateEvent event) {
            // Materials are forwarded only when the senior fragment exists, whether or not it is
            // visible.
            if (event != null && event.getMaterial() != null && seniorFragment != null) {
                seniorFragment.applyMaterial(event.getMaterial());
            }
        }

        /**
         * 美发Mask(上色)处理
         *
         * @param event
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final HairMaskEvent event) {
            MakeupLogger.log("get hair mask");
            if (event != null) {
                // A missing mask file only sends message 18, the same hide that
                // setProgressVisible(false) ends with. Otherwise the mask is applied and the
                // upload flag follows whether the event reports a mask.
                if (!FileUtils.exists(event.getMaskPath())) {
                    handler.obtainMessage(18).sendToTarget();
                } else {
                    if (presenter != null) {
                        presenter.applyFilter(event.getMaskPath());
                    }
                    shouldUploadHair = event.hasMask();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(HairColorEvent event) {
            // A null event counts as a failed download. A success with no counted face defers the
            // colour: hairColorPending is set and the manual adjust activity opens, and
            // loadInitialData later applies it.
            if (event == null) {
                setProgressVisible(false, 0L);
                ToastHelper.showToastText(getResources().getString(R.string.material_download_failed));
                if (seniorFragment != null) {
                    seniorFragment.setPartMakeupSelected(false);
                }
            } else if (event.isSuccess()) {
                if (changeCount <= 0) {
                    handler.obtainMessage(18).sendToTarget();
                    hairColorPending = true;
                    MakeupAdjustActivity.start(BeautyMakeupSelfActivity.this, -1);
                } else {
                    // With faces, the mask file must exist. If it does not, the user is told, the
                    // senior part is deselected and part 12 is removed and refreshed, the same
                    // cleanup as the failure branch below.
                    String path = HairColorPaths.HAIR_COLOR_MASK_DIR + "/" + HairColorPaths.getMaskFileName();
                    if (!FileUtils.exists(path)) {
                        setProgressVisible(false, 0L);
                        ToastHelper.showToastText(getResources().getString(R.string.material_download_failed));
                        if (seniorFragment != null && seniorFragment.isVisible()) {
                            seniorFragment.setPartMakeupSelected(false);
                        }
                        changePart(12);
                        refreshMakeup(0L);
                    } else {
                        presenter.applyFilter(path);
                    }
                }
            } else {
                handler.obtainMessage(18).sendToTarget();
                ToastHelper.showToastText(getResources().getString(R.string.material_download_failed));
                if (seniorFragment != null && seniorFragment.isVisible()) {
                    seniorFragment.setPartMakeupSelected(false);
                }
                changePart(12);
                refreshMakeup(0L);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PartPickEvent event) {
            if (event != null) {
                try {
                    // Both ids come in as strings; a bad number throws and is caught below. Native
                    // part 601 maps to part id 3, and the pick is applied only when the part bar
                    // contains that id.
                    int partType = Integer.parseInt(event.getPartType());
                    long defaultColor = Long.parseLong(event.getColorId());
                    if (seniorFragment != null && partSwitchView != null) {
                        int makeupPart = PartPosition.get(partType).getNativeValue();
                        int partId = makeupPart == 601 ? 3 : makeupPart;
                        int position = partSwitchView.findPositionById(partId);
                        if (position != -1) {
                            showSeniorPage();
                            partSwitchView.setPartId(partId);
                            seniorFragment.applyPart(partId, defaultColor);
                        }
                    }
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final ThemePickEvent event) {
            if (event != null) {
                // Theme picks need a network connection. The category string is parsed as an int
                // and widened to long before the theme page opens on it.
                if (!NetUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                    showNetworkError();
                } else {
                    try {
                        long tabId = Integer.parseInt(event.getCategoryId());
                        String makeupId = event.getMakeupId();
                        showFunctionPage();
                        functionFragment.updateThemeColor(tabId, makeupId);
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * 保存图片任务
     */
    private class SaveImageTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs on the executor thread. The saved path is the preference directory plus a
            // generated file name, and it is set before the image is written, so it holds a value
            // even when the save fails.
            String path = MakeupPreferences.getPicSavePath();
            FileUtils.createDir(path);
            savedPath = path + FilePathUtils.getSaveFileName();
            // apply filter
            Bitmap bitmap = MtImageControl.getInstance().getCurrentImage(1.0F, 2, 1.0F);
            applyFilter(bitmap);
            boolean succ = false;
            if (BitmapUtils.isValid(bitmap)) {
                succ = BitmapUtils.saveBitmap(bitmap, savedPath, Bitmap.CompressFormat.JPEG);
            }
            if (succ) {
                //清空分享目录
                FileUtils.deleteDirectory(new File(FilePathUtils.SHARE_DIR), false);
                //刷新路径
                PathConfig.rootDirectory = FilePathUtils.getShareFilePath();
                //广播图片数据
                MediaUtil.insertImageToMediaStore(savedPath, getApplicationContext());
                MediaUtil.broadcastMediaScan(savedPath, getApplicationContext());
                // 缩放图片
                float clipScale = Math.max(bitmap.getWidth() * 1.0F / 1280.0F, bitmap.getHeight() * 1.0F / 1280.0F);
                if (clipScale > 1.0) {
                    BitmapUtils.saveBitmap(BitmapUtils.scaleBitmapCopy(bitmap, 1.0F / clipScale, true),
                            PathConfig.rootDirectory, Bitmap.CompressFormat.JPEG);
                } else {
                    PathConfig.rootDirectory = savedPath;
                }
            }
            return succ;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            setProgressVisible(false, 0L);
            // A null result counts as failure. On success the save icon moves to its saved level,
            // 2 in full screen and 3 otherwise, then either the share layer opens (when the share
            // button started the save) or the screen closes after a delay.
            if (UnboxUtils.booleanOrFalse(result)) {
                ToastHelper.show(R.string.beauty_try_makeup_share_dialog_title);
                isSaved = true;
                if (isFullScreen()) {
                    saveView.setImageLevel(2);
                } else {
                    saveView.setImageLevel(3);
                }
                if (pendingShare) {
                    pendingShare = false;
                    showShareLayer();
                } else {
                    finishAfterSave();
                }
            } else {
                isSaved = false;
            }
        }

        @Override
        protected void onPreExecute() {
            // Progress is shown on the UI thread before the background work, and onPostExecute
            // hides it.
            super.onPreExecute();
            setProgressVisible(true, 0L);
        }
    }

    /**
     * 延时退出
     */
    private void finishAfterSave() {
        // finishing makes dispatchTouchEvent swallow all touches during the 800 ms before finish,
        // so the saved toast stays readable and no further taps are taken.
        finishing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 800L);
    }

    /**
     * 显示分享图层
     */
    private void showShareLayer() {
        // The animator is created once and shared with hideShareLayer. Old listeners are removed
        // each time, so only the latest end action runs. Starting from the current translation
        // lets a reversal in mid-animation continue smoothly.
        if (shareAnimator == null) {
            shareAnimator = new ObjectAnimator();
            shareAnimator.setTarget(shareLayout);
            shareAnimator.setPropertyName("TranslationY");
            shareAnimator.setDuration(300L);
        }
        shareLayout.setVisibility(View.VISIBLE);
        shareAnimator.removeAllListeners();
        shareAnimator.setFloatValues(shareLayout.getTranslationY(), 0.0F);
        shareAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                confirmLayout.setVisibility(View.GONE);
            }
        });
        shareAnimator.start();
    }

    /**
     * 隐藏分享图层
     */
    private void hideShareLayer() {
        if (shareAnimator == null) {
            shareAnimator = new ObjectAnimator();
            shareAnimator.setTarget(shareLayout);
            shareAnimator.setPropertyName("TranslationY");
            shareAnimator.setDuration(300L);
        }
        shareAnimator.removeAllListeners();
        // The layer slides down by its own height. Only when that finishes are the confirm layout
        // restored and the layer hidden.
        shareAnimator.setFloatValues(shareLayout.getTranslationY(), shareLayout.getHeight());
        shareAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                confirmLayout.setVisibility(View.VISIBLE);
                shareLayout.setVisibility(View.GONE);
            }
        });
        shareAnimator.start();
    }

    /**
     * 显示操作提示
     */
    private void showTipsDelayed(final long delay) {
        // Outside edit mode nothing happens. The preference is written as soon as the tip is
        // scheduled, so the tip appears at most once even if the screen closes before it shows.
        if (inEditMode) {
            if (!doubleZoomTipShown) {
                TipsPreferences.setHelpDoubleZoomTip(true);
                if (delay > 0L) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tipsView != null) {
                                tipsView.setVisibility(View.VISIBLE);
                            }
                        }
                    }, delay);
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tipsView != null) {
                                tipsView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        hideTips();
                    }
                });
            }
        }
    }

    /**
     * 应用滤镜
     */
    private void applyFilter(Bitmap bitmap) {
        // The filter is looked up once from the extra's filter id and cached. The original filter
        // is skipped; any other filter renders in place with its alpha as a fraction, so alpha 80
        // becomes 0.8.
        if (makeupFilter == null) {
            makeupFilter = FilterManager.getInstance().findFilter(makeupExtra.mSelfConfigExtra.mFilterId);
        }
        if (!FilterManager.isOriginal(makeupFilter)) {
            FilterProcessor.renderProc_online(bitmap, MaterialPaths.getFilterOnlinePath(makeupFilter.getFilterId()), false,
                    FilterManager.getAlpha(makeupFilter) * 1.0F / 100.0F);
        }
    }

    private class ShareAdapter extends BindingRecyclerAdapter<SharePlatform> {

        private ShareAdapter(List<SharePlatform> sharePlatforms) {
            super(sharePlatforms);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.beauty_try_makeup_share_dialog_share_platform_item;
        }

        @Override
        public void bindView(ViewHelper helper, int position, SharePlatform item) {
            // Each row binds only the platform's icon into its image view.
            helper.setImage(R.id.share_icon_iv, item.getTryShareIcon());
        }
    }

    /**
     * 部位监听
     */
    PartSwitchRecyclerView.PartSwitchListener partItemListener = new PartSwitchRecyclerView.PartSwitchListener() {
        @Override
        public void onPartSelected(PartEntity entity, int position) {
            try {
                // Part -2 is left out of part-edit statistics. Every selection then clears the
                // colour drawable cache, opens the senior page and selects the part.
                switch (entity.getId()) {
                    case -2:
                        break;
                    default:
                        //部位编辑统计
                        MakeupStatistics.logPartEdit(BeautyMakeupSelfActivity.this, entity);
                        break;
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            ColorDrawableCache.clearCache();
            showSeniorPage();
            seniorFragment.selectPart(entity.getId());
            MakeupAnalytics.reportFunctionPage(entity.getPartName());
        }
    };

    @Override
    public void onClick(View v) {
        // Clicks are ignored while canShowLoading is set and within 500 ms of the previous click.
        if (canShowLoading || isRapidClick(500L)) {
            return;
        }
        switch (v.getId()) {
            case R.id.v3_beauty_theme_tv:
                // Tapping the theme tab does something only when it is not already checked.
                if (!themeCheckedView.isChecked()) {
                    showFunctionPage();
                    hideTips();
                    MakeupStatistics.logMakeupEdit(this);
                    MakeupAnalytics.reportFunctionPage("");
                }
                break;
            case R.id.beauty_self_back_iv:
                //编辑返回
                checkUnsavedChanges();
                break;
            case R.id.beauty_self_sure_iv:
                //编辑确认
                onConfirm();
                break;
            case R.id.beauty_makeup_self_share_tv:
                // Sharing needs storage permission and enough space. Before the first save,
                // pendingShare makes SaveImageTask open the share layer instead of finishing.
                if (hasStoragePermission()) {
                    if (StorageSpaceChecker.checkStorageSpace(true)) {
                        MakeupAnalytics.reportShareClick();
                        if (!isSaved) {
                            pendingShare = true;
                            checkAndSave();
                        } else {
                            showShareLayer();
                        }
                    }
                } else {
                    ToastHelper.show(R.string.permission_alert_message);
                }
                break;
            case R.id.beauty_makeup_self_save_iv:
                if (hasStoragePermission()) {
                    if (StorageSpaceChecker.checkStorageSpace(true)) {
                        // Once a save has happened, the save button closes the screen; before that
                        // it starts the save, which also finishes the screen afterwards.
                        if (isSaved) {
                            MakeupAnalytics.reportEditorBack();
                            finish();
                        } else {
                            checkAndSave();
                        }
                    }
                } else {
                    ToastHelper.show(R.string.permission_alert_message);
                }
                break;
            case R.id.beauty_makeup_self_back_tv:
                MakeupAnalytics.reportChoosePeople();
                finish();
                break;
            case R.id.beauty_makeup_self_edit:
                // The edit button switches from the confirm layout into editing.
                resumeEdit();
                break;
            case R.id.beauty_self_share_share_close_iv:
                hideShareLayer();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initExtra runs before super.onCreate, so extra is already set when the superclass's
        // onCreate runs.
        initExtra();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_beauty_makeup_self_activity);
        try {
            // If the camera result cannot be read, the user goes back to the main screen and the
            // method returns. presenter then stays null, and callbacks that check it do nothing.
            originalBitmap = cameraManager.getResultBitmap();
        } catch (Exception e) {
            ToastHelper.showLongToast(R.string.data_lost);
            MakeupMainActivity.start(this);
            return;
        }
        initViews();
        // The skin value is read by the camera FaceLiftPart ordinal and stored both here and in
        // the manager. restoreState compares the two to undo skin changes.
        skinValue = makeupExtra.mSelfConfigExtra.mFaceLiftParams[CameraRealTimeMakeupManager.FaceLiftPart.SKIN.ordinal()];
        BeautyFaceLiftManager.getInstance().setSkinValue(skinValue);
        presenter = new BeautyMakeupPresenter(this, extra, skinValue, true, makeupExtra.mSelfConfigExtra);
        // Data loading and EventBus registration wait for the first window focus through this
        // flag.
        pendingFocusInit = true;
        initDialogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tip animation is stopped only if the tip is still visible. The render copy from
        // onBitmapChanged is recycled and the event handler unregistered.
        if (tipsView != null && tipsView.getVisibility() == View.VISIBLE) {
            tipsView.stopAnimation();
            tipsView = null;
        }
        if (presenter != null) {
            presenter.detectFaceFromBitmap();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
        if (makeupView != null) {
            makeupView.release();
        }
        CroutonHelper.cancel(this);
        BitmapUtils.recycle(renderBitmap);
        EventBus.getDefault().unregister(eventHandler);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back closes layers in order: the face picker, then the adjust fragment (by committing
        // its changes), then editing through the unsaved-changes check, and finally the screen.
        // Back is always consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (seniorMaskLayout.getVisibility() == View.VISIBLE) {
                seniorMaskLayout.setVisibility(View.GONE);
            } else if (adjustFragment != null) {
                adjustFragment.commitChanges(true);
            } else if (inEditMode) {
                checkUnsavedChanges();
            } else {
                finish();
            }
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The presenter resumes only once the initial loading has finished.
        if (!canShowLoading && presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Page stats follow the current mode, matching the swaps in resumeEdit and exitEdit.
        if (inEditMode) {
            PageStats.EditorPages.EditingPage.startPage();
        } else {
            PageStats.CameraPages.CameraConfirmPage.startPage();
        }
    }

    @Override
    protected void onStop() {
        if (inEditMode) {
            PageStats.EditorPages.EditingPage.stopPage();
        } else {
            PageStats.CameraPages.CameraConfirmPage.stopPage();
        }
        super.onStop();

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The first focus registers events and, unless loading already started or
        // prepareMakeupData returns true, starts the load task with canShowLoading set so that
        // clicks are ignored until loading ends.
        if (hasFocus && pendingFocusInit) {
            pendingFocusInit = false;
            //注册事件
            EventBus.getDefault().register(eventHandler);
            if (!dataLoaded && !prepareMakeupData()) {
                dataLoaded = true;
                canShowLoading = true;
                presenter.startLoadTask();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go to the share fragment when it exists, otherwise to the SNS dispatcher; super
        // is always called afterwards.
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            SnsResultDispatcher.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 素材丢失处理
     */
    @Override
    protected void onThemeDataReady() {
        // The current originalBitmap is shown again, with the first-load flag, before the
        // material-lost toast. The visible fragment then refreshes.
        setProgressVisible(false, 0L);
        if (makeupView != null) {
            if (firstBitmapLoad) {
                makeupView.setBitmap(originalBitmap, true);
            } else {
                makeupView.setBitmap(originalBitmap, false);
            }
        }
        ToastHelper.show(R.string.v3_beauty_material_lost);
        if (functionFragment != null && functionFragment.isVisible()) {
            functionFragment.refreshMakeup(false);
        }
        if (seniorFragment != null && seniorFragment.isVisible()) {
            seniorFragment.switchPart(partSwitchView.getCurrentPartId());
        }
    }

}
