/*
 * Hosts a pager of material tabs whose titles sit in a scrollable indicator strip, and decides
 * from the launch parameters where a chosen makeup goes. onCreate reads the extra first, then
 * builds the top bar, indicator, pager and refresh layout, and registers an event-bus handler that
 * onDestroy unregisters. Pull-to-refresh and network events both lead to requestServerData, which
 * checks connectivity and local parsing before calling the API with a weakly held callback that
 * merges results and stops the spinner. Detail pages open with request code 1, and a successful
 * result for that code is forwarded to this screen's own caller before it finishes.
 */
package com.renvozo.makeup.material.center;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.event.IntMode;
import com.renvozo.makeup.material.center.detail.MaterialDetailActivity;
import com.renvozo.makeup.material.center.detail.MaterialDetailExtra;
import com.renvozo.makeup.material.download.core.DownloadTaskManager;
import com.renvozo.makeup.material.manage.MaterialManageActivity;
import com.renvozo.makeup.miji.widget.NetWorkToastBarLayout;
import com.renvozo.makeup.thememakeup.ThemeMakeupExtra;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupApi;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupCategoryWrapperBean;
import com.renvozo.makeup.thememakeup.api.ThemeMakeupDataSaver;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDataLoader;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupDownloader;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.indicator.MakeupCommonNavigator;
import com.renvozo.makeupcore.widget.indicator.MakeupLinePagerIndicator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.b_2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 素材中心
 */
public class MaterialCenterActivity extends MTBaseActivity {

    private static final String debugTag = "Debug_" + MaterialCenterActivity.class.getSimpleName();

    private ViewPager viewPager;

    /**
     * Never null once initExtra has run. finish, openMaterialDetail, useThemeMakeup and the top
     * bar all read mFrom from it, and the top bar also changes its manage extra in place.
     */
    private MaterialCenterExtra extra;

    /** 缓存 viewPager 各Tab的fragment */
    private List<Fragment> fragments = new ArrayList<>();


    /**
     * Both views are found in showOperateDialog during onCreate, and the event handler and
     * requestServerData use them afterwards, so neither may run before that setup.
     */
    private NetWorkToastBarLayout networkToastBar;
    private MTSwipeRefreshLayout swipeRefreshLayout;

    /**
     * The extra is stored under its class's simple name, which is the same key initExtra reads
     * back.
     */
    @NonNull
    public static Intent createIntent(Activity context, MaterialCenterExtra extra) {
        Intent intent = new Intent(context, MaterialCenterActivity.class);
        intent.putExtra(MaterialCenterExtra.class.getSimpleName(), extra);
        return intent;
    }

    /**
     * Packs the category and makeup ids into a ThemeMakeupExtra under its simple class name, sets
     * RESULT_OK and finishes the given activity, so whoever started it for a result receives the
     * pair.
     */
    public static void returnThemeMakeup(Activity activity, long categoryId, String makeupId) {
        Intent intent = new Intent();
        ThemeMakeupExtra extra = new ThemeMakeupExtra();
        extra.mCategoryId = categoryId;
        extra.mMakeupId = makeupId;
        intent.putExtra(ThemeMakeupExtra.class.getSimpleName(), extra);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void startForResult(Activity context, MaterialCenterExtra extra, int request) {
        context.startActivityForResult(createIntent(context, extra), request);
    }

    /**
     * The intent is built from the fragment's host activity but started through the fragment, so
     * the result goes to the fragment's onActivityResult.
     */
    public static void startFragmentForResult(Fragment fragment, MaterialCenterExtra extra, int request) {
        fragment.startActivityForResult(createIntent(fragment.getActivity(), extra), request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one openMaterialDetail uses. A successful detail result is passed
        // on unchanged to whoever started this screen, and then this screen closes, so a makeup
        // picked on the detail page travels back through both activities. Other codes and results
        // that are not OK are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                default:
                    break;
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_center_activity);
        // The extra is read before any view is set up, so every later reader of extra finds a
        // non-null value.
        initExtra();

        showOperateDialog(savedInstanceState);
        // The handler is registered only after the views exist, because its network callback
        // touches the refresh layout and the toast bar.
        EventBus.getDefault().register(eventHandler);
    }

    private void initExtra() {
        Intent intent = getIntent();
        extra = intent.getParcelableExtra(MaterialCenterExtra.class.getSimpleName());
        // A launch without the extra falls back to defaults: the FROM_THEME_MAKEUP entry and a
        // fresh manage extra.
        if (extra == null) {
            extra = new MaterialCenterExtra();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Only entries other than home get the slide-out-bottom exit transition; a home entry
        // keeps the default exit.
        if (extra.mFrom != MaterialCenterExtra.FROM_HOME) {
            // HOME 没有动画
            ActivityTransitions.slideOutBottom(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventHandler);
    }

    protected void openMaterialDetail(ThemeMakeupCategory category, int tabId) {
        // The detail page is asked to return a result only when this screen was opened from theme
        // makeup or from the manager, where a caller waits for a chosen makeup. For a home entry
        // the flag is false.
        boolean withFutureResult = extra.mFrom == MaterialCenterExtra.FROM_THEME_MAKEUP || extra.mFrom == MaterialCenterExtra.FROM_MANAGER;
        long categoryId = category.getCategoryId();

        MaterialDetailExtra materialDetailExtra = new MaterialDetailExtra();
        materialDetailExtra.mPackageId = categoryId;
        // Grid style is chosen only when the category's own tab id maps to STYLE, and unknown ids
        // map to RECOMMEND, which gives false. For example, tab id 1 gives true, while tab id 4
        // (STAR) gives false even though STAR's layout is GRID.
        materialDetailExtra.mGridStyle = MaterialCenterTab.getTab(category.getTabId()) == MaterialCenterTab.STYLE;
        // This is the tab the user opened the detail from, which the caller passes in, not the
        // category's own tab id.
        materialDetailExtra.mFromTabId = tabId;
        materialDetailExtra.mStartWithFutureResult = withFutureResult;

        // Request code 1 ties this launch to the forwarding branch in onActivityResult.
        MaterialDetailActivity.start(this, materialDetailExtra, 1);
        // Analytics
        MaterialCenterAnalytics.DownloadAnalytics.MakeupDetailsAnalytics.logDetailsView(tabId, categoryId);
    }

    /**
     * 从首页进入时打开相机使用该妆容，否则把妆容带回调用方
     */
    protected void useThemeMakeup(ThemeMakeupConcrete concrete) {
        long categoryId = concrete.getCategoryId();
        String makeupId = concrete.getMakeupId();
        // A home entry has no caller waiting for a result, so the camera opens in real-time mode
        // with both ids preselected and -1 as the request code. Other entries hand the ids back
        // through returnThemeMakeup, which finishes this screen.
        if (extra.mFrom == MaterialCenterExtra.FROM_HOME) {
            CameraExtra cameraExtra = new CameraExtra();
            cameraExtra.mWhat = CameraExtra.REAL_TIME;
            cameraExtra.mThemeMakeupExtra.mCategoryId = categoryId;
            cameraExtra.mThemeMakeupExtra.mMakeupId = makeupId;
            CameraLauncher.startCameraAdjustWithHome(this, cameraExtra, -1);
        } else {
            returnThemeMakeup(this, categoryId, makeupId);
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // Each attached tab fragment is saved under "tabId:" plus its tab id, the same key
        // initIndicatorAndPager reads on re-creation, so restored fragments are reused instead of
        // being rebuilt. Index i walks locationValues and fragments together, which relies on both
        // being built in the same order.
        for (int i = 0; i < MaterialCenterTab.locationValues().length; i++) {
            MaterialCenterTab tab = MaterialCenterTab.locationValues()[i];
            if (fragments.get(i).isAdded()) {
                getSupportFragmentManager().putFragment(outState, "tabId:" + tab.getId(), fragments.get(i));
            }
        }

        // The current page index is saved as well. On restore it is only compared with RECOMMEND's
        // id, to decide whether to log a tab choice.
        outState.putInt(SAVE_STATE_KEY_LAST_SELECTED_ITEM, viewPager.getCurrentItem());
    }

    private static final String SAVE_STATE_KEY_LAST_SELECTED_ITEM = "SAVE_STATE_KEY_LAST_SELECTED_ITEM";

    /**
     * Sets up the whole screen: the top bar, then the indicator and pager, then the refresh layout
     * and the network bar. If the device is offline at start, the network toast is shown and the
     * spinner is forced off.
     */
    private void showOperateDialog(final Bundle savedInstanceState) {
        initTopBar();
        initIndicatorAndPager(savedInstanceState);

        swipeRefreshLayout = (MTSwipeRefreshLayout) findViewById(R.id.material_center_srl);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped either by one of requestServerData's early exits or by
                // the callback once the request ends.
                requestServerData();
            }
        });
        networkToastBar = (NetWorkToastBarLayout) findViewById(R.id.material_center_net_toast_bar);

        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetworkToast();
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Serves the prebuilt fragments list by position, so page order is the order of
     * locationValues. Returning POSITION_NONE makes the pager treat every item as changed whenever
     * notifyDataSetChanged is called.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return PagerAdapter.POSITION_NONE;
        }
    }


    /**
     * 计算Tab Padding的值，填充顶部Tab，使其每个Tab分布均匀
     */
    private int calculateTabPadding(int textSize, int defaultPadding) {
        // Measures every tab title in bold at the given pixel size, then splits the leftover
        // screen width evenly as left and right padding for each title. For example, a 1080 px
        // screen with five titles totalling 580 px gives (1080-580)/5/2 = 50 px on each side. If
        // the titles fill the screen, or the result is not above defaultPadding, a fixed 10 dp is
        // used instead.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        float totalTextWidth = 0;
        MaterialCenterTab[] values = MaterialCenterTab.locationValues();
        for (MaterialCenterTab tab : values) {
            totalTextWidth += textPaint.measureText(getString(tab.getTitle()));
        }

        int padding;
        int totalWidth = ScreenUtil.getScreenWidth();
        if (totalTextWidth < totalWidth) {
            // The cast truncates, so 50.8 becomes 50.
            padding = (int) ((totalWidth - totalTextWidth) / MaterialCenterTab.locationValues().length / 2);
            if (padding > defaultPadding) {
                return padding;
            }
        }
        return ScreenUtil.dip2px(10.0f);
    }


    /**
     * 初始化Magic Indicator 和 ViewPager
     */
    private void initIndicatorAndPager(final Bundle savedInstanceState) {
        // Tabs
        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.material_center_indicator);
        // The title strip and the pager are both built from locationValues, so title index,
        // fragment index and page position line up. ViewPagerHelper keeps the strip in step with
        // swipes, and title clicks move the pager.
        MakeupCommonNavigator commonNavigator = new MakeupCommonNavigator(this);
        commonNavigator.setFollowTouch(false);
        commonNavigator.setPreviewAdjacentTitle(true);
        final int textSize = ScreenUtil.dip2px(14.0f);
        final int padding = calculateTabPadding(textSize, ScreenUtil.dip2px(5.0f));

        // Tabs are not stretched to fill the width; spacing comes from the computed padding
        // instead.
        commonNavigator.setAdjustMode(false);
        CommonNavigatorAdapter commonNavigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // Each override keeps the base behaviour, then a sets the title bold and b sets it
                // back to normal. Since the normal and selected colours are both white, only the
                // weight tells titles apart.
                b_2 colorTransitionPagerTitleView = new b_2(context) {
                    @Override
                    public void a(int index, int totalCount) {
                        super.a(index, totalCount);
                        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    }

                    @Override
                    public void b(int index, int totalCount) {
                        super.b(index, totalCount);
                        setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                    }
                };

                colorTransitionPagerTitleView.setPadding(padding, 0, padding, 0);
                colorTransitionPagerTitleView.setText(MaterialCenterTab.locationValues()[index].getTitle());
                colorTransitionPagerTitleView.setNormalColor(Color.WHITE);
                colorTransitionPagerTitleView.setSelectedColor(Color.WHITE);
                // textSize already holds pixels from dip2px, hence the PX unit; passing it as sp
                // would scale it a second time.
                colorTransitionPagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);//单位px
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The captured index is a page position, which is valid because titles and
                        // fragments share the order of locationValues.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public int getCount() {
                return MaterialCenterTab.locationValues().length;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                MakeupLinePagerIndicator indicator = new MakeupLinePagerIndicator(context);
                indicator.setMode(3);
                indicator.setXOffset(-ScreenUtil.dip2px(2.0f));
                indicator.setIndicatorHeight(ScreenUtil.dip2fpx(2.0f));
                indicator.setAdjacentGap(MaterialCenterTab.locationValues().length);
                indicator.setIndicatorColor(Color.WHITE);
                return indicator;
            }
        };
        commonNavigator.setAdapter(commonNavigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);


        // ViewPager
        for (MaterialCenterTab tab : MaterialCenterTab.locationValues()) {
            // On re-creation the fragment manager still holds the old fragments, so each tab first
            // looks up the one saved under "tabId:" plus its id, and creates a new instance only
            // when none is found. RECOMMEND gets its own fragment type, and every other tab gets a
            // MaterialCenterTabFragment for that tab.
            Fragment fragment = null;
            if (savedInstanceState != null) {
                fragment = getSupportFragmentManager().getFragment(savedInstanceState, "tabId:" + tab.getId());
            }
            if (tab == MaterialCenterTab.RECOMMEND) {
                if (fragment == null) {
                    fragment = RecommendTabFragment.newInstance();

                }
                fragments.add(fragment);
            } else {
                if (fragment == null) {
                    fragment = MaterialCenterTabFragment.newInstance(tab);
                }
                fragments.add(fragment);

            }
        }

        viewPager = (ViewPager) findViewById(R.id.material_center_vp);

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Analytics
                MaterialCenterAnalytics.TabChooseAnalytics.logTabChoose(MaterialCenterTab.locationValues()[position].getId());
            }
        });
        // Keeps every page alive: with n tabs, n-1 off-screen pages means none is destroyed while
        // swiping, for example 4 for five tabs.
        viewPager.setOffscreenPageLimit(MaterialCenterTab.locationValues().length - 1);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        ViewPagerHelper.bind(magicIndicator, viewPager);

        // A fresh start also yields 0, which equals RECOMMEND's id, so the first tab's choice is
        // logged here too.
        int lastItem = savedInstanceState != null ? savedInstanceState.getInt(SAVE_STATE_KEY_LAST_SELECTED_ITEM, 0) : 0;
        if (lastItem == MaterialCenterTab.RECOMMEND.getId()) {
            MaterialCenterAnalytics.TabChooseAnalytics.logTabChoose(MaterialCenterTab.RECOMMEND.getId());
        }
    }

    private void initTopBar() {
        MDTopBarView mdTopBarView = (MDTopBarView) findViewById(R.id.header);
        // Elevation exists only from API 21 on; older versions hide the bar's own shadow instead,
        // so the bar shows no shadow either way.
        if (Build.VERSION.SDK_INT >= 21) {
            mdTopBarView.setElevation(0);
        } else {
            mdTopBarView.showShadow(false);
        }
        mdTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When entered from the manager, the right button just closes this screen.
                // Otherwise it opens the manager with mFromThemeMakeup cleared on the shared extra
                // object, which this screen also holds.
                if (extra.mFrom == MaterialCenterExtra.FROM_MANAGER) {
                    finish();
                } else {
                    // Analytics
                    EventLogger.logMakeupManage("素材中心");

                    extra.mMaterialManageExtra.mFromThemeMakeup = false;
                    MaterialManageActivity.start(MaterialCenterActivity.this, extra.mMaterialManageExtra);
                }
            }
        });
        mdTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyImmersiveMode(mdTopBarView, false, true);
    }

    /**
     * Does nothing while the pager does not yet exist.
     */
    protected void selectTab(MaterialCenterTab tab) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab.ordinal());
        }
    }

    /**
     * Holds the activity weakly, so a slow request does not keep a closed screen in memory.
     * onSuccess merges the fetched categories and queues pending downloads under
     * ThemeMakeupDataSaver.updateLock, but only while no download tasks exist. Each notify method
     * ends in init, which stops the spinner if the activity is still alive and not finishing.
     */
    private static class ThemeCategoryCallback extends ApiCallback<ThemeMakeupCategoryWrapperBean> {
        private WeakReference<MaterialCenterActivity> activityRef;

        ThemeCategoryCallback(MaterialCenterActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        private void init() {
            MaterialCenterActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onRequestFinished();
            }
        }

        @Override
        public void onSuccess(int statusCode, @NonNull ThemeMakeupCategoryWrapperBean bean) {
            super.onSuccess(statusCode, bean);
            // While downloads run, this response is not merged, and local data stays as it was
            // until a later refresh.
            synchronized (ThemeMakeupDataSaver.updateLock) {
                if (!DownloadTaskManager.getInstance().hasTasks()) {
                    ThemeMakeupDataSaver.mergeCategories(bean);
                    ThemeMakeupDownloader.downloadPendingConcretes();
                }
            }
        }

        @Override
        public void notifySuccess(int statusCode, @NonNull ThemeMakeupCategoryWrapperBean bean) {
            super.notifySuccess(statusCode, bean);
            init();
        }

        @Override
        public void notifyError(APIException bean) {
            init();
        }

        @Override
        public void notifyApiError(ErrorBean bean) {
            init();
        }
    }


    /**
     * A separate subscriber object is registered instead of the activity itself, so only its two
     * annotated methods receive bus events.
     */
    private MaterialCenterEventHandler eventHandler = new MaterialCenterEventHandler();

    public class MaterialCenterEventHandler {

        /**
         * Any ClassSet event closes this screen on the main thread.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassSet mClassSet) {
            finish();
        }

        /***
         * 响应网络变化事件
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onNetWorkChanged(IntMode mode) {
            Debug.debug(debugTag, "onNetWorkChanged()..." + mode.value);
            // modeOne starts a visible refresh and a server request, modeTwo shows the network
            // bar, and any other value is only logged.
            if (mode.value == IntMode.modeOne) {
                swipeRefreshLayout.setRefreshing(true);
                requestServerData();
            } else if (mode.value == IntMode.modeTwo) {
                showNetworkToast();
            }
        }
    }

    /**
     * Each early exit turns the spinner off itself, because no callback will arrive to do it. When
     * online, the network bar is hidden before the parse check.
     */
    private void requestServerData() {
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            //自定义Toast
            showNetworkToast();
            swipeRefreshLayout.setRefreshing(false);
            return;
        } else {
            showLoading();
        }

        //本地尚未解析时不请求服务器
        if (!ThemeMakeupDataLoader.isLocalParsed()) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        Debug.debug(debugTag, "requestServerData()...");
        ThemeMakeupApi api = new ThemeMakeupApi();
        // Each request gets a fresh API object and callback, and that callback stops the spinner
        // on success and on both error paths.
        api.loadMakeupBag(new ThemeCategoryCallback(this));
    }

    private void onRequestFinished() {
        Debug.debug(debugTag, "onRequestFinished()...");
        swipeRefreshLayout.setRefreshing(false);
    }

    private void showLoading() {
        // Only hides the network bar, so coming back online clears an earlier offline notice.
        networkToastBar.hide();
    }

    private void showNetworkToast() {
        // The bar is shown only when it is hidden, so repeated offline events do not show it
        // again.
        if (!networkToastBar.isShowing()) {
            networkToastBar.show();
        }
    }
}
