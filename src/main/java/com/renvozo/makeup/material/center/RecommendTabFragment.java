/*
 * Shows the recommend tab of the material center as three sections (hot, trend and style). Each
 * section is a RecyclerView with a CategoryPackageAdapter over a list that this fragment owns.
 * initView fills every list with placeholders from the presenter. lazyLoad then asks the presenter
 * for the RECOMMEND tab's categories, and onCategoriesLoaded clears and refills the lists and
 * notifies the adapters. Item clicks open a category's detail through the host
 * MaterialCenterActivity, and the 'more' buttons switch the host to another tab. A
 * TabEventListener, registered while the view exists, refreshes single categories on download
 * events and schedules reloads when theme makeup data changes.
 */
package com.renvozo.makeup.material.center;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.common.fragment.LazyLoadFragment;
import com.renvozo.makeup.material.center.MaterialCenterAnalytics.OutsideDownloadAnalytics;
import com.renvozo.makeup.material.center.MaterialCenterAnalytics.UseNowAnalytics;
import com.renvozo.makeup.material.download.core.CategoryEvent;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.recyclerview.decoration.LinearDividerDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.renvozo.makeupcore.widget.recyclerview.snap.StartSnapHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendTabFragment extends LazyLoadFragment implements CategoryListStore.CategoryListCallback {

    private static final String TAG = "Debug_" + RecommendTabFragment.class.getSimpleName();
    private LoadMoreRecyclerView styleRecyclerView;
    /**
     * Fixed to RECOMMEND. It is the tab the presenter loads, and its id goes with detail opens and
     * with download analytics.
     */
    private MaterialCenterTab currentTab = MaterialCenterTab.RECOMMEND;
    /**
     * Built with this fragment as its CategoryListCallback, so load results come back through
     * onCategoriesLoaded.
     */
    private CategoryPresenter presenter = new CategoryPresenter(this);
    /**
     * Each section keeps one list and builds its adapter from it. Later updates clear and refill
     * this same list object, then call notifyDataSetChanged.
     */
    private List<ThemeMakeupCategory> hotCategories = new ArrayList<>();
    private CategoryPackageAdapter hotAdapter = new CategoryPackageAdapter(hotCategories);
    private List<ThemeMakeupCategory> trendCategories = new ArrayList<>();
    private CategoryPackageAdapter trendAdapter = new CategoryPackageAdapter(trendCategories);
    private List<ThemeMakeupCategory> styleCategories = new ArrayList<>();
    private CategoryPackageAdapter styleAdapter = new CategoryPackageAdapter(styleCategories);
    /**
     * Kept so the hot 'more' button can ask which item is fully on screen. It is assigned only in
     * setupHotSection.
     */
    private MTLinearLayoutManager hotLayoutManager;

    private TabEventListener eventSubscriber = new TabEventListener();
    /**
     * Host set in onAttach. It is used for tab switches, for opening details and for applying a
     * makeup.
     */
    private MaterialCenterActivity activity;
    /**
     * Set when a load returns all three sections empty, or when a ThemeMakeupUpdateEvent arrives.
     * lazyLoad clears it when it starts the reload.
     */
    private boolean needReload;

    private View.OnClickListener moreClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.hot_more_btn:
                    // Returns -1 when no item is fully visible, for example mid-scroll between two
                    // cards. In that case the tap does nothing.
                    int firstVisiblePos = hotLayoutManager.findFirstCompletelyVisibleItemPosition();
                    if (firstVisiblePos != -1) {
                        MaterialCenterTab toTab = MaterialCenterTab.getTab(hotCategories.get(firstVisiblePos).getTabId());
                        // The target follows the tab id of the first fully visible hot item: BRAND
                        // goes to the brand tab, and any other tab id goes to FILM.
                        if (toTab == MaterialCenterTab.BRAND) {
                            activity.selectTab(MaterialCenterTab.BRAND);
                        } else {
                            activity.selectTab(MaterialCenterTab.FILM);
                        }
                    }
                    break;
                case R.id.trend_more_btn:
                    activity.selectTab(MaterialCenterTab.STAR);
                    break;
                case R.id.style_more_btn:
                    activity.selectTab(MaterialCenterTab.STYLE);
                    break;
            }
        }
    };

    private CategoryPackageAdapter.OnCategoryActionListener detailListener = new CategoryPackageAdapter.OnCategoryActionListener() {
        @Override
        public void onAppUpdateRequired() {
            AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
        }

        @Override
        public void onCategoryDownloadStarted(ThemeMakeupCategory outsideCategory) {
            // Logs the RECOMMEND tab id together with the category that began downloading from the
            // list.
            OutsideDownloadAnalytics.logOutsideDownload(currentTab.getId(), outsideCategory.getCategoryId());
        }

        @Override
        public void onConcreteSelected(ThemeMakeupConcrete concrete) {
            // Applies the makeup through the host first, then logs the use.
            activity.useThemeMakeup(concrete);
            UseNowAnalytics.logUseNow(concrete.getMakeupId());
        }
    };

    private BindingRecyclerAdapter.OnItemClickListener hotItemClickListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            // Repeat taps caught by isDoubleClick(300) are dropped. So is a position at or past
            // the list size, e.g. position 3 when only 3 items are loaded.
            if (BaseFragment.isDoubleClick(300)
                    || position > hotCategories.size() - 1) {
                return;
            }
            ThemeMakeupCategory hotCategory = hotCategories.get(position);
            openCategory(hotCategory);
        }
    };

    private BindingRecyclerAdapter.OnItemClickListener trendItemClickListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            if (BaseFragment.isDoubleClick(300)
                    || position > trendCategories.size() - 1) {
                return;
            }
            ThemeMakeupCategory trendCategory = trendCategories.get(position);
            openCategory(trendCategory);
        }
    };

    private BindingRecyclerAdapter.OnItemClickListener styleItemClickListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View itemView, int position) {
            if (BaseFragment.isDoubleClick(300)
                    || position > styleCategories.size() - 1) {
                return;
            }
            ThemeMakeupCategory styleCategory = styleCategories.get(position);
            openCategory(styleCategory);
        }
    };

    /**
     * Shared by all three sections, so they apply the same guard and pass the same tab id to the
     * detail screen.
     */
    private void openCategory(ThemeMakeupCategory category) {
        //列表正在下载当前选中的素材，点击时不进入详情页
        if (!CategoryManager.getInstance().isCurrentCategory(category)) {
            activity.openMaterialDetail(category, currentTab.getId());
        }
    }

    private void setupHotSection(View root) {
        View hotMoreBtn = root.findViewById(R.id.hot_more_btn);
        hotMoreBtn.setOnClickListener(moreClickListener);
        RecyclerView hotRecyclerView = (RecyclerView) root.findViewById(R.id.hot_rv);
        //防止刷新时跳动
        ((DefaultItemAnimator) hotRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        hotAdapter.setOnItemClickListener(hotItemClickListener);
        hotAdapter.setOnCategoryActionListener(detailListener);
        hotAdapter.setDependSide(1);
        // Each hot card starts at 135dp wide but is capped at half the usable width so that two
        // fit. E.g. if 135dp is 405px and bannerWidth is 700px, then 810 > 700 and the width
        // becomes 350.
        int itemWidth = ScreenUtil.dip2px(135.0f);
        int screenWidth = ScreenUtil.getScreenWidth();
        int bannerWidth = screenWidth - ScreenUtil.dip2px(15.0f) - hotRecyclerView.getPaddingLeft()
                - hotRecyclerView.getPaddingRight();
        if (itemWidth * 2 > bannerWidth) {
            itemWidth = bannerWidth / 2;
        }
        // The capped width is the value passed to setFixedHeight.
        hotAdapter.setFixedHeight(itemWidth);
        hotRecyclerView.setAdapter(hotAdapter);

        hotLayoutManager = new MTLinearLayoutManager(getContext(), 0, false);
        hotRecyclerView.setLayoutManager(hotLayoutManager);
        LinearDividerDecoration decoration = new LinearDividerDecoration(getContext(), 0);
        decoration.setDrawable(getResources().getDrawable(R.drawable.material_center_recommend_package_item_linear_divider));
        hotRecyclerView.addItemDecoration(decoration);

        new StartSnapHelper(true).attachToRecyclerView(hotRecyclerView);
        // Placeholders fill the section until real data arrives: three for hot, four for trend and
        // four for style.
        hotCategories.addAll(getHotCategories());
    }

    /**
     * Attaches an empty argument bundle; all content comes from the later load.
     */
    public static RecommendTabFragment newInstance() {
        Bundle args = new Bundle();
        RecommendTabFragment fragment = new RecommendTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupTrendSection(View root) {
        View trendMoreBtn = root.findViewById(R.id.trend_more_btn);
        trendMoreBtn.setOnClickListener(moreClickListener);
        RecyclerView trendRecyclerView = (RecyclerView) root.findViewById(R.id.trend_rv);
        //防止刷新时跳动
        ((DefaultItemAnimator) trendRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Trend uses the grid item style inside a linear layout manager, with a fixed 125dp
        // height.
        trendAdapter.setLayoutStyle(MaterialCenterTab.LayoutStyle.GRID);
        trendAdapter.setDependSide(1);
        trendAdapter.setFixedHeight(ScreenUtil.dip2px(125.0f));
        trendAdapter.setOnItemClickListener(trendItemClickListener);
        trendAdapter.setOnCategoryActionListener(detailListener);
        trendRecyclerView.setAdapter(trendAdapter);
        trendRecyclerView.setLayoutManager(new MTLinearLayoutManager(getContext(), 0, false));
        LinearDividerDecoration decoration = new LinearDividerDecoration(getContext(), 0);
        decoration.setDrawable(getResources().getDrawable(R.drawable.material_center_recommend_package_item_linear_divider));
        trendRecyclerView.addItemDecoration(decoration);

        new StartSnapHelper(true).attachToRecyclerView(trendRecyclerView);
        trendCategories.addAll(getTrendCategories());
    }

    private void setupStyleSection(View root) {
        View styleMoreBtn = root.findViewById(R.id.style_more_btn);
        styleMoreBtn.setOnClickListener(moreClickListener);
        styleRecyclerView = (LoadMoreRecyclerView) root.findViewById(R.id.style_rv);
        //防止刷新时跳动
        ((DefaultItemAnimator) styleRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // Style is a two-column grid, and auto-measure lets it size itself to its content.
        GridLayoutManager stylelayoutManager = new GridLayoutManager(getContext(), 2);
        stylelayoutManager.setAutoMeasureEnabled(true);
        styleRecyclerView.setLayoutManager(stylelayoutManager);
        styleRecyclerView.addItemDecoration(new PackageItemDecoration());
        styleAdapter.setLayoutStyle(MaterialCenterTab.LayoutStyle.GRID);
        styleAdapter.setOnItemClickListener(styleItemClickListener);
        styleAdapter.setOnCategoryActionListener(detailListener);
        styleRecyclerView.setAdapter(styleAdapter);
        // The load-more footer gets negative margins equal to the RecyclerView's horizontal
        // padding, so it spans the full width instead of the padded area.
        ViewGroup.MarginLayoutParams layoutParam = (ViewGroup.MarginLayoutParams) styleRecyclerView.getLoadMoreLayout().getLayout().getLayoutParams();
        layoutParam.setMargins(-styleRecyclerView.getPaddingLeft(), 0, -styleRecyclerView.getPaddingRight(), 0);
        styleCategories.addAll(getStyleCategories());
        // Ends the load-more state right after the placeholders go in; onCategoriesLoaded does the
        // same after real data.
        styleRecyclerView.onLoadComplete();
    }

    private List<ThemeMakeupCategory> getHotCategories() {
        return presenter.createPlaceholders(3);
    }

    private List<ThemeMakeupCategory> getTrendCategories() {
        return presenter.createPlaceholders(4);
    }

    private List<ThemeMakeupCategory> getStyleCategories() {
        return presenter.createPlaceholders(4);
    }

    @Override
    protected void initView(View root) {
        // Each setup step finds its views in root and seeds its list. hotLayoutManager and
        // styleRecyclerView are assigned only here, and the hot 'more' button and
        // onCategoriesLoaded both depend on them.
        setupHotSection(root);
        setupTrendSection(root);
        setupStyleSection(root);
    }

    @Override
    public void onCategoriesLoaded(@NonNull CategoryListStore.CategoryLists result) {
        Debug.d(TAG, "onLoadTabCategoryResult()...");
        // All three lists are emptied first, so old placeholders or earlier data do not mix with
        // the new result.
        hotCategories.clear();
        trendCategories.clear();
        styleCategories.clear();
        // The hot, trend and style sections read the second, third and fourth lists of the result.
        List<ThemeMakeupCategory> hotResult = result.getCategoriesSecond();
        List<ThemeMakeupCategory> trendResult = result.getCategoriesThird();
        List<ThemeMakeupCategory> styleResult = result.getCategoriesFourth();
        // A reload is scheduled only when all three come back empty. If any one has data, the
        // empty sections just fall back to placeholders below.
        if (ListUtil.isEmpty(hotResult) && ListUtil.isEmpty(trendResult) && ListUtil.isEmpty(styleResult)) {
            needReload = true;
        }
        // An empty section result is swapped for placeholders; e.g. an empty trend result yields
        // the four trend placeholders.
        hotResult = ListUtil.isEmpty(hotResult) ? getHotCategories() : hotResult;
        trendResult = ListUtil.isEmpty(trendResult) ? getTrendCategories() : trendResult;
        styleResult = ListUtil.isEmpty(styleResult) ? getStyleCategories() : styleResult;
        hotCategories.addAll(hotResult);
        hotAdapter.notifyDataSetChanged();
        trendCategories.addAll(trendResult);
        trendAdapter.notifyDataSetChanged();
        styleCategories.addAll(styleResult);
        styleAdapter.notifyDataSetChanged();
        styleRecyclerView.onLoadComplete();
    }

    @Override
    protected void lazyLoad(boolean isFirstLoad) {
        Debug.d(TAG, "lazyLoadData()... isFirstLoad = [" + isFirstLoad + "]");
        // The first load always runs. Later visits reload only when needReload is set and no load
        // is already running, so repeated tab switches do not stack requests.
        if (isFirstLoad) {
            presenter.loadCategories(currentTab);
        } else if (needReload && !presenter.isLoading()) {
            Debug.d(TAG, "lazyLoadData()...mNeedReload=true");
            // Cleared before loading, so an empty result can set it again for the next visit.
            needReload = false;
            presenter.loadCategories(currentTab);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_center_tab_recommend_fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MaterialCenterActivity.
        activity = (MaterialCenterActivity) context;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onViewCreated, so events stop reaching the adapters once
        // the view is destroyed.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
    }

    public class TabEventListener {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CategoryEvent event) {
            if (event != null) {
                ThemeMakeupCategory category = event.getCategory();
                hotAdapter.refreshCategory(category);
                trendAdapter.refreshCategory(category);
                styleAdapter.refreshCategory(category);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupUpdateEvent event) {
            // Marks the data stale. While hidden, the reload waits for the next lazyLoad. While
            // visible, it runs now, still subject to presenter.isLoading().
            needReload = true;
            if (!isVisibleToUser) {
                Debug.d(TAG, "onEventMainThread(ThemeMakeupDataUpdateEvent)...mIsVisibleToUser=false，mark mNeedReload true");
            } else {
                lazyLoad(false);
            }
        }
    }

}
