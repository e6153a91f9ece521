/*
 * Shows the detail page of one theme makeup category and lets the user download it or open one of
 * its concretes. The page reads its extra from the arguments and loads the category from
 * CategoryManager by package id. It fills in the logo, name and description, and pages through the
 * category's concretes in a ViewPager with a circle indicator. A page transformer scales and
 * shifts the side pages and slides and fades the concrete name during a swipe. The download button
 * either starts the category download or, once the download is finished, opens the current
 * concrete. Download updates arrive on the main thread through an EventBus subscriber that is
 * registered while the view exists, and each update calls refreshDownloadState.
 */
package com.renvozo.makeup.material.center.detail;

import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.material.center.MaterialCenterActivity;
import com.renvozo.makeup.material.center.MaterialCenterAnalytics;
import com.renvozo.makeup.material.download.core.CategoryDownloadTask;
import com.renvozo.makeup.material.download.core.CategoryEvent;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.material.widget.DownLoadCombineLayout;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.util.StatusBarUtil;
import com.renvozo.makeupcore.widget.indicator.CircleNavigator;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialDetailPageFragment extends BaseFragment{

    private static final String TAG = "Debug_" + MaterialDetailPageFragment.class.getSimpleName();

    /**
     * Never null after readExtra. updateExtra replaces it only when the package id changes.
     */
    private MaterialDetailExtra mExtra;

    private ThemeMakeupCategory mThemeMakeupCategory;
    /**
     * A separate copy of the category's concretes that backs the adapter count, the page items and
     * the name lookups. loadCategory clears and refills this same list instance.
     */
    private List<ThemeMakeupConcrete> mConcreteList = new ArrayList<>();

    private ImageView mLogoIv;
    private TextView mCategoryNameTv;
    private TextView mDescriptionTv;
    private TextView mConcreteNameTv;
    private DownLoadCombineLayout mDownLoadLayout;

    private ViewPager mViewPager;
    private DetailPagerAdapter mPagerAdapter;
    private CircleNavigator mIndicator;

    private EventSubscriber mEventSubscriber = new EventSubscriber();

    /**
     * Tells whether the finished state has already been applied on this page. loadCategory presets
     * it to true for finish state 3, and refreshDownloadState and the subscriber read it to skip
     * repeating that state.
     */
    private boolean mHasAnimated = false;

    public static MaterialDetailPageFragment newInstance(MaterialDetailExtra extra) {
        Bundle args = new Bundle();
        // The key is the class simple name, which is the same key readExtra reads back.
        args.putParcelable(MaterialDetailExtra.class.getSimpleName(), extra);
        MaterialDetailPageFragment fragment = new MaterialDetailPageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtra();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so events reach mEventSubscriber only while
        // views exist, and a recreated view registers again after the previous unregister.
        EventBus.getDefault().register(mEventSubscriber);
        return inflater.inflate(R.layout.material_detail_page_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(mEventSubscriber);
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Sizes must exist before initViews, because initViews applies mPageHeight and
        // mPagePadding to the pager. The full screen height is a first estimate that the layout
        // listener later corrects.
        updatePageSize(ScreenUtil.getScreenHeight());

        initViews(view);
        // If the category is missing, loadCategory finishes the activity and leaves it null, and
        // refreshViews then does nothing.
        loadCategory();
        refreshViews();
    }

    /**
     * Multiplied by a page height it gives the width of the page content. Both updatePageSize and
     * setItemMargin use it.
     */
    private final float mWidthRatio = 0.79310346f;
    private int mPageHeight;
    private int mPageWidth;
    private int mPagePadding;

    /**
     * Worked example with screen width 1080 and 3px per dp: a parentHeight of 2340 gives a page
     * height of 2340-873=1467. The right width is then (int)(1080-1163.5)=-83, which is not above
     * 300, so the padding is 105 and the page width is 1080-210=870. A right width of 400 would
     * give a padding of 105+(400-300)/2=155.
     */
    private void updatePageSize(int parentHeight) {
        mPageHeight = parentHeight - ScreenUtil.dipToPx(291);
        int pageRightWidth = (int)(ScreenUtil.getScreenWidth() - mPageHeight * mWidthRatio);
        int pageNormalPadding = ScreenUtil.dipToPx(100);
        if (pageRightWidth > pageNormalPadding) {
            mPagePadding = ScreenUtil.dipToPx(35) + (pageRightWidth - pageNormalPadding) / 2;
        } else {
            mPagePadding = ScreenUtil.dipToPx(35);
        }
        mPageWidth = ScreenUtil.getScreenWidth() - mPagePadding * 2;
    }

    private void initViews(View view) {
        mLogoIv = (ImageView) view.findViewById(R.id.material_detail_logo_iv);
        mCategoryNameTv = (TextView) view.findViewById(R.id.material_detail_category_name_tv);
        mDescriptionTv = (TextView) view.findViewById(R.id.material_detail_description_tv);
        mConcreteNameTv = (TextView) view.findViewById(R.id.material_detail_concrete_name_tv);
        mDownLoadLayout =  (DownLoadCombineLayout) view.findViewById(R.id.material_download_inside_dlcl);
        mDownLoadLayout.setOnClickListener(mClickListener);
        mViewPager = (ViewPager) view.findViewById(R.id.material_detail_vp);

        // The pager height and the equal side padding come from updatePageSize, so the space left
        // for pages is mPageWidth wide.
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = mPageHeight;
        mViewPager.setLayoutParams(layoutParams);
        mViewPager.setPadding(mPagePadding, 0, mPagePadding, 0);

        mViewPager.setPageTransformer(false, new DetailPageTransformer());
        mPagerAdapter = new DetailPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);

        MagicIndicator magicIndicator = (MagicIndicator) view.findViewById(R.id.material_detail_circle_indicator);
        mIndicator = new CircleNavigator(getContext());
        // Set so the indicator does not track finger movement.
        mIndicator.setFollowTouch(false);
        int rotateRadius = ScreenUtil.dipToPx(3);
        mIndicator.setRadius(rotateRadius);
        mIndicator.setStrokeWidth(0);
        int circleSpace = ScreenUtil.dipToPx(13);

        mIndicator.setCircleSpacing(circleSpace);
        mIndicator.setSelectedCircleColor(Color.BLACK);
        mIndicator.setNormalCircleColor(getResources().getColor(R.color.color_8b8b8b_30));
        magicIndicator.setNavigator(mIndicator);
        // Binds the indicator to the pager's scroll and page selection, so it needs no manual
        // updates on swipe.
        ViewPagerHelper.bind(magicIndicator, mViewPager);

        // lastBottom starts at 0, so the first layout with a nonzero bottom recomputes the sizes.
        // Later layouts recompute only when the bottom moves.
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            int lastBottom;

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (lastBottom != bottom) {
                    lastBottom = bottom;
                    // The parent height is estimated as the status bar height, plus the root
                    // view's bottom, plus 56dp.
                    int pageParentRealHeight = StatusBarUtil.getStatusBarHeight(getContext()) + bottom + ScreenUtil.dipToPx(56);
                    updatePageSize(pageParentRealHeight);
                    ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
                    layoutParams.height = mPageHeight;
                    mViewPager.setLayoutParams(layoutParams);
                    mViewPager.setPadding(mPagePadding, 0, mPagePadding, 0);
                    // Since getItemPosition returns POSITION_NONE, this recreates every page, so
                    // setItemMargin runs again with the new sizes.
                    mPagerAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Logs the use-now event first. It then either hands the category and makeup ids back to
     * MaterialCenterActivity or starts the real-time camera with them.
     */
    private void openConcrete(ThemeMakeupConcrete concrete) {
        long categoryId = concrete.getCategoryId();
        String makeupId = concrete.getMakeupId();
        MaterialCenterAnalytics.UseNowAnalytics.logUseNow(makeupId);

        if (mExtra.mStartWithFutureResult) {
            MaterialCenterActivity.returnThemeMakeup(getActivity(), categoryId, makeupId);
        } else {
            CameraExtra cameraExtra = new CameraExtra();
            cameraExtra.mWhat = CameraExtra.REAL_TIME;
            cameraExtra.mThemeMakeupExtra.mCategoryId = categoryId;
            cameraExtra.mThemeMakeupExtra.mMakeupId = makeupId;
            CameraLauncher.startCameraAdjustWithHome(getActivity(), cameraExtra, -1);
        }
    }

    /**
     * Falls back to a default extra when the argument is absent, so later reads such as mPackageId
     * and mStartWithFutureResult never hit null.
     */
    private void readExtra() {
        mExtra = getArguments().getParcelable(MaterialDetailExtra.class.getSimpleName());
        if (mExtra == null) {
            mExtra = new MaterialDetailExtra();
        }
    }

    /**
     * The concrete list is replaced only when a valid category is found. In the null branch it
     * keeps its earlier contents.
     */
    private void loadCategory() {
        long categoryId = mExtra.mPackageId;
        mThemeMakeupCategory = CategoryManager.getInstance().getValidCategory(categoryId);
        if (mThemeMakeupCategory == null) {
            Debug.warn(TAG, "loadCategory()...mThemeMakeupCategory = null");
            getActivity().finish();
        } else {
            // With state 3 the finished branch of refreshDownloadState only sets FINISHED, and the
            // subscriber ignores events for it.
            mHasAnimated = (mThemeMakeupCategory.getFinishAnimState() ==  3);
            mConcreteList.clear();
            mConcreteList.addAll(mThemeMakeupCategory.getConcreteList());
        }
    }

    private void refreshViews() {
        if (mThemeMakeupCategory != null) {
            ThemeMakeupImageLoader.showCategoryLogo(mThemeMakeupCategory, mLogoIv);
            mCategoryNameTv.setText(mThemeMakeupCategory.getName());
            mDescriptionTv.setText(mThemeMakeupCategory.getDescription());
            // The adapter is rebuilt for the current list before jumping to page 0, so
            // refreshConcreteName reads a valid index.
            mPagerAdapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(0);

            int count = mConcreteList.size();
            // With zero or one concrete there is nothing to page between, so the indicator is
            // hidden.
            if (count <= 1) {
                mIndicator.setVisibility(View.GONE);
            } else {
                mIndicator.setVisibility(View.VISIBLE);
                mIndicator.setCircleCount(count);
                mIndicator.notifyDataSetChanged();
            }

            refreshConcreteName();
            refreshDownloadState();
        }
    }

    void refreshConcreteName() {
        // This needs at least one concrete; with an empty list the name is cleared instead.
        if (mConcreteList.isEmpty()) {
            mConcreteNameTv.setText("");
            return;
        }
        // The index is the pager's current item, whose count is mConcreteList.size().
        ThemeMakeupConcrete current = mConcreteList.get(mViewPager.getCurrentItem());
        mConcreteNameTv.setText(current.getName());
    }

    void refreshDownloadState() {
        // A status without a case here leaves the layout unchanged.
        MaterialDownloadStatus downloadStatus = mThemeMakeupCategory.getDownloadStatus();
        switch (downloadStatus) {
            case INIT:
                mDownLoadLayout.setDownLoadState(MaterialDownloadStatus.INIT);
                break;
            case DOWNLOADING:
                mDownLoadLayout.setStateLoading(mThemeMakeupCategory.getProgress());
                break;
            case FINISHED:
                int finishAnimState = mThemeMakeupCategory.getFinishAnimState();
                // Trace of the states: 1 becomes 2 and applies the finished animation. On the next
                // call, 2 with mHasAnimated true breaks out, skipping the FINISHED line. A 2 on a
                // fresh page, or a 3 with mHasAnimated false, is treated like 1. A 3 with
                // mHasAnimated true, or a 0, only sets FINISHED.
                if (finishAnimState == 1) {
                    mHasAnimated = true;
                    mThemeMakeupCategory.setFinishAnimState(2);
                    mDownLoadLayout.setStateFinished(mThemeMakeupCategory);
                } else if (finishAnimState == 2 && mHasAnimated) {
                    // 完成动画已播放过，保持当前状态
                    break;
                } else if (finishAnimState == 2 ||
                        (finishAnimState == 3 && !mHasAnimated)) {

                    mHasAnimated = true;
                    mThemeMakeupCategory.setFinishAnimState(2);
                    mDownLoadLayout.setStateFinished(mThemeMakeupCategory);
                }

                mDownLoadLayout.setDownLoadState(MaterialDownloadStatus.FINISHED);
                break;
        }
    }

    /**
     * Scales side pages down to MIN_SCALE, moves them down by up to translationOffset, and keeps
     * the concrete name in step with the swipe.
     */
    private class DetailPageTransformer implements ViewPager.PageTransformer {

        private final float MIN_SCALE = 0.66f;//xy两个方向的边长缩到min_scale
        private final float CENTER_FACTOR = 0.5f;//锚点移动及描述同步的系数
        private final float translationOffset = ScreenUtil.dipToPx(20);//向下移动距离

        @Override
        public void transformPage(View view, float position) {
            // 页面宽度为0时，按与当前页的前后关系直接设置缩小状态
            if (view.getWidth() == 0) {
                // The tag is the position set by instantiateItem. Because the view is not yet
                // measured, pivots use mPageWidth and mPageHeight instead of the view size. The
                // current page is left untouched, and earlier pages pivot on their right edge
                // while later pages pivot on their left edge.
                int tag = (int) view.getTag();
                if (tag != mViewPager.getCurrentItem()){
                    view.setPivotY(mPageHeight / 2);
                    view.setPivotX(mPageWidth / 2);
                    view.setScaleX(MIN_SCALE);
                    view.setScaleY(MIN_SCALE);
                    view.setPivotX(tag < mViewPager.getCurrentItem() ? mPageWidth : 0);
                    view.setTranslationY(translationOffset);
                }
                return;
            }
            // rate is the page's left offset from the pager's content start, divided by the
            // content width: 0 for the centred page, -1 for one page to the left, and +1 for one
            // page to the right.
            final int viewPagerWidth = mViewPager.getWidth() - mViewPager.getPaddingLeft() - mViewPager.getPaddingRight();
            final float curPageDistance = (view.getLeft() - mViewPager.getScrollX() - mViewPager.getPaddingLeft());
            final float rate = curPageDistance / viewPagerWidth;
            final int width = view.getWidth();
            // 设置垂直方向的缩放中心为中心点， 水平的左或者右
            view.setPivotY(view.getHeight() / 2);
            view.setPivotX(width / 2);
            if (rate < -1) { // 左出屏
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                view.setPivotX(width);
                view.setTranslationY(translationOffset);
            } else if (rate <= 1) { // 在屏内
                int curSelectPosition = mViewPager.getCurrentItem();
                // True only when this view is the one tagged with the current item, which means it
                // is the selected page.
                boolean selectPostionChanged = (mViewPager.findViewWithTag(curSelectPosition) == view);

                if (rate < 0) { // 向左滑动
                    // Example with rate -0.5: the scale is 0.5*0.34+0.66=0.83, pivotX is
                    // width*0.75, and the view moves down by half of translationOffset.
                    float scale = (1 + rate) * (1 - MIN_SCALE) + MIN_SCALE;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setPivotX(width * (1 - CENTER_FACTOR - rate * CENTER_FACTOR));   //锚点移动
                    view.setTranslationY(translationOffset * (-rate));  //平移
                    //描述同步
                    if (rate >= -1 * CENTER_FACTOR) {
                        // The title follows only while rate is in [-0.5,0). The neighbour passed
                        // is the page before the current one.
                        updateTitle(selectPostionChanged, rate, curSelectPosition - 1);
                    }
                } else {
                    // Example with rate 0.25: the scale is 0.75*0.34+0.66=0.915, pivotX is
                    // width*0.375, and the view moves down by a quarter of translationOffset.
                    float scale = (1 - rate) * (1 - MIN_SCALE) + MIN_SCALE;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setPivotX(width * ((1 - rate) * CENTER_FACTOR));
                    view.setTranslationY(translationOffset * rate);
                    //描述同步
                    if (rate <= CENTER_FACTOR) {
                        // The title follows only while rate is in [0,0.5]. The neighbour passed is
                        // the page after the current one.
                        updateTitle(selectPostionChanged, rate, curSelectPosition + 1);
                    }
                }
            } else { // 右出屏
                view.setScaleX(MIN_SCALE);
                view.setScaleY(MIN_SCALE);
                view.setPivotX(0);
                view.setTranslationY(translationOffset);
            }
        }

        /**
         * titleRate runs from -1 to 1 over the synced range. For example, rate 0.25 gives a 6dp
         * shift and alpha 0.5, and at rate ±0.5 the name is invisible. The current page shows its
         * own name, and any other page shows the bounds-checked neighbour's name.
         */
        private void updateTitle(boolean isSelected, float rate, int centerPosition) {
            float titleRate = 2* rate ;
            mConcreteNameTv.setTranslationX((ScreenUtil.dipToPx(12)* titleRate )) ;
            mConcreteNameTv.setAlpha(1 - Math.abs(titleRate));
            if (isSelected) {
                refreshConcreteName();
            } else if (centerPosition >= 0 && centerPosition < mConcreteList.size()) {
                mConcreteNameTv.setText(mConcreteList.get(centerPosition).getName());
            }
        }
    }

    private class DetailPagerAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            // The count follows mConcreteList, so loadCategory followed by notifyDataSetChanged
            // resizes the pager.
            return mConcreteList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated fresh, and margins are computed from the current page sizes.
            View view = LayoutInflater.from(container.getContext()).inflate(R.layout.material_detail_page_item, container, false);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_material_download_inside_display);
            setItemMargin(imageView, mPageHeight, mPageWidth);
            RoundProgressBar progressBar = (RoundProgressBar) view.findViewById(R.id.pb_item_material_download_inside_image);
            ThemeMakeupImageLoader.showConcreteCover(mConcreteList.get(position), imageView, progressBar);

            container.addView(view);
            // The position tag lets findViewWithTag and the transformer's unmeasured branch
            // identify the page. That branch casts the tag back to int.
            view.setTag(position);
            return view;
        }

        /**
         * 根据页面尺寸设置图片左右边距，使图片水平居中
         * @param imageView
         * @param totalHeight
         * @param totalWidth
         */
        private void setItemMargin(ImageView imageView, int totalHeight, int totalWidth) {
            // The 18 and 30 are raw pixels, not dp. Example with a height of 900 and a width of
            // 870: (int)(864*ratio)=685, plus 60 gives 745, so each margin is (870-745)/2=62.
            int realImageViewHeight = (int) ((totalHeight - 18*2) * mWidthRatio) + 30*2;
            int pageMargin = (totalWidth - realImageViewHeight) / 2;
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            layoutParams.setMargins(pageMargin, 0, pageMargin, 0);
            imageView.setLayoutParams(layoutParams);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Treats every page as changed, so each notifyDataSetChanged destroys and
            // re-instantiates all pages.
            return POSITION_NONE;
        }
    }

    public void updateExtra(@NonNull MaterialDetailExtra detailExtra) {
        // The same package id keeps the old extra, including its other fields, and skips the
        // reload.
        if (detailExtra.mPackageId != mExtra.mPackageId) {
            mExtra = detailExtra;
            loadCategory();
            refreshViews();
        }
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early when isDoubleClick(300) reports true.
            if (isDoubleClick(300)) {
                return;
            }

            int id = v.getId();
            switch (id) {
                case R.id.material_download_inside_dlcl://下载按钮
                    ThemeMakeupCategory themeCategory = mThemeMakeupCategory;
                    // INIT needs a network connection and every concrete inside its version range
                    // before the download starts. FINISHED opens the concrete on the current page.
                    if (themeCategory.getDownloadStatus() == MaterialDownloadStatus.INIT) {//下载按钮
                        Application application = MakeupApplication.getCurrentApplication();
                        if (!NetworkUtils.isNetworkAvailable(application)) {
                            ToastHelper.showToast(getContext().getString(R.string.material_download_disconnect));
                            return;
                        }
                        //版本是否符合
                        boolean needUpdate = false;
                        // A single concrete out of range blocks the whole category and shows the
                        // update dialog instead.
                        for (ThemeMakeupConcrete themeConcrete : themeCategory.getConcreteList()) {
                            if (!AppVersionUtils.isVersionInRange(themeConcrete.getMaxVersion(), themeConcrete.getMinVersion())) {
                                needUpdate = true;
                                break;
                            }
                        }
                        if (needUpdate) {
                            AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
                            return;
                        }
                        // The layout switches to DOWNLOADING before the task starts, and the
                        // finish animation state is reset to 0 for this new download.
                        mDownLoadLayout.setDownLoadState(MaterialDownloadStatus.DOWNLOADING);
                        new CategoryDownloadTask(themeCategory, "妆容中心").start();
                        themeCategory.setFinishAnimState(0);
                        MaterialCenterAnalytics.DownloadAnalytics.InsideDownloadAnalytics.logDownloadEntry(mExtra.mFromTabId, themeCategory.getCategoryId());
                    } else if (themeCategory.getDownloadStatus() == MaterialDownloadStatus.FINISHED) {
                        List<ThemeMakeupConcrete> concreteList = themeCategory.getConcreteList();
                        if (!ListUtil.isEmpty(concreteList)) {
                            // The index comes from the pager, but the concrete is read from the
                            // category's own list, not mConcreteList.
                            ThemeMakeupConcrete concrete = concreteList.get(mViewPager.getCurrentItem());
                            openConcrete(concrete);
                        }
                    }
                    break;
            }
        }
    };

    //※观察者※ 妆容下载进度
    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CategoryEvent themeMakeupUpdateEvent) {
            if (themeMakeupUpdateEvent != null) {
                ThemeMakeupCategory themeCategory = themeMakeupUpdateEvent.getCategory();
                if (themeCategory == mThemeMakeupCategory) {
                    int finishAnimState = themeCategory.getFinishAnimState();
                    // Skips the refresh once the finished state has been shown and the category is
                    // at state 3.
                    if (finishAnimState == 3 && mHasAnimated) {
                        Debug.info(TAG, "CategoryDownloadUpdateEvent...mHasAnimated=true");
                    } else {
                        refreshDownloadState();
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupUpdateEvent themeMakeupUpdateEvent) {
            if (mThemeMakeupCategory != null) {
                refreshDownloadState();
            }
        }

    }
}
