/*
 * Shows one material-center tab as a recycler of category packages, loaded lazily through
 * CategoryPresenter. initView builds a linear list or a two-column grid from the tab's layout
 * style and shows placeholder rows at once. The first lazyLoad starts the load, and
 * onCategoriesLoaded swaps in the results, or placeholders again with needReload set when nothing
 * came back. An EventBus subscriber, registered from onViewCreated to onDestroyView, passes
 * CategoryEvent download updates to the adapter. On ThemeMakeupUpdateEvent it sets needReload and
 * reloads at once only while the tab is visible. The tab id is saved into state and restored in
 * onCreateView.
 */
package com.renvozo.makeup.material.center;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.common.fragment.LazyLoadFragment;
import com.renvozo.makeup.material.download.core.CategoryEvent;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialCenterTabFragment extends LazyLoadFragment implements CategoryListStore.CategoryListCallback {
    private static final String TAG = "Debug_" + MaterialCenterTabFragment.class.getSimpleName();
    private LoadMoreRecyclerView recyclerView;
    private List<ThemeMakeupCategory> categories = new ArrayList<>();
    private CategoryPackageAdapter adapter;
    private MaterialCenterTab tab;
    private MaterialCenterActivity activity;
    /**
     * Created at field initialization with this fragment as its callback, so it lives as long as
     * the fragment instance.
     */
    private CategoryPresenter presenter = new CategoryPresenter(this);
    private EventSubscriber eventSubscriber = new EventSubscriber();
    /**
     * Set when a load returned no categories or theme data changed; lazyLoad(false) clears it only
     * when the presenter is idle.
     */
    private boolean needReload;

    /**
     * position indexes categories directly because the adapter is built on this same list;
     * placeholder rows open nothing.
     */
    private BindingRecyclerAdapter.OnItemClickListener itemClickListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            if (BaseFragment.isDoubleClick(300)) {
                return;
            }

            final ThemeMakeupCategory category = categories.get(position);
            if (!CategoryManager.getInstance().isCurrentCategory(category)) {
                activity.openMaterialDetail(category, tab.getId());
            }
        }
    };
    /**
     * Routes adapter actions to the host activity and to analytics.
     */
    private CategoryPackageAdapter.OnCategoryActionListener categoryActionListener = new CategoryPackageAdapter.OnCategoryActionListener() {
        @Override
        public void onAppUpdateRequired() {
            AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
        }

        @Override
        public void onCategoryDownloadStarted(ThemeMakeupCategory category) {
            MaterialCenterAnalytics.OutsideDownloadAnalytics.logOutsideDownload(tab.getId(), category.getCategoryId());
        }

        @Override
        public void onConcreteSelected(ThemeMakeupConcrete concrete) {
            activity.useThemeMakeup(concrete);
            MaterialCenterAnalytics.UseNowAnalytics.logUseNow(concrete.getMakeupId());
        }
    };

    /**
     * The tab is kept in a field and not in the arguments bundle; after recreation it comes back
     * only through the "tabId" entry written in onSaveInstanceState.
     */
    public static MaterialCenterTabFragment newInstance(@NonNull MaterialCenterTab tab) {
        final Bundle args = new Bundle();
        final MaterialCenterTabFragment fragment = new MaterialCenterTabFragment();
        fragment.setTab(tab);
        fragment.setArguments(args);
        return fragment;
    }

    private void setTab(MaterialCenterTab tab) {
        this.tab = tab;
    }

    private String getDebugTag() {
        return TAG + "_" + tab;
    }

    private int getPlaceholderCount() {
        // 3 linear rows, or 6 items that make 3 rows in the two-column grid, so the placeholder
        // screen has the same height either way.
        return tab.getLayoutStyle() == MaterialCenterTab.LayoutStyle.LINEAR ? 3 : 6;
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.package_rv);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        if (tab.getLayoutStyle() == MaterialCenterTab.LayoutStyle.LINEAR) {
            MTLinearLayoutManager layoutManager = new MTLinearLayoutManager(getContext(), 1, false);
            recyclerView.setLayoutManager(layoutManager);
            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 1);
            itemDecoration.setShowLastDivider(false);
            itemDecoration.setDrawable(getResources().getDrawable(R.drawable.material_center_package_item_linear_divider));
            recyclerView.addItemDecoration(itemDecoration);
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
            recyclerView.addItemDecoration(new PackageItemDecoration());
            recyclerView.setLayoutManager(layoutManager);
        }

        adapter = new CategoryPackageAdapter(categories);
        adapter.setLayoutStyle(tab.getLayoutStyle());
        adapter.setOnItemClickListener(itemClickListener);
        adapter.setOnCategoryActionListener(categoryActionListener);
        recyclerView.setAdapter(adapter);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) recyclerView.getLoadMoreLayout().getLayout().getLayoutParams();
        // Negative margins equal to the recycler's side padding let the load-more footer reach
        // both edges.
        params.setMargins(-recyclerView.getPaddingLeft(), 0, -recyclerView.getPaddingRight(), 0);

        // Placeholders go into the list the adapter already holds, so they show before any load
        // finishes.
        categories.addAll(presenter.createPlaceholders(getPlaceholderCount()));
        recyclerView.loadMoreComplete();
    }

    @Override
    public void onCategoriesLoaded(@NonNull CategoryListStore.CategoryLists result) {
        Debug.debug(getDebugTag(), "onLoadTabCategoryResult()...");
        // Only the first list is read here. A null or empty result is replaced with placeholders
        // and marks needReload, so the next lazyLoad(false) tries again.
        categories.clear();
        List<ThemeMakeupCategory> realCategories = result.getCategoriesFirst();
        if (ListUtil.isEmpty(realCategories)) {
            needReload = true;
            int count = getPlaceholderCount();
            realCategories = presenter.createPlaceholders(count);
        }
        categories.addAll(realCategories);
        adapter.notifyDataSetChanged();
        recyclerView.loadMoreComplete();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.material_center_tab_common_fragment;
    }

    @Override
    protected void lazyLoad(boolean isFirstLoad) {
        Debug.debug(getDebugTag(), "lazyLoadData()... isFirstLoad = [" + isFirstLoad + "]");
        if (isFirstLoad) {
            presenter.loadCategories(tab);
        } else if (needReload && !presenter.isLoading()) {
            Debug.debug(getDebugTag(), "lazyLoadData()...mNeedReload=true");
            needReload = false;
            presenter.loadCategories(tab);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a MaterialCenterActivity or this cast throws ClassCastException.
        this.activity = (MaterialCenterActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Restores the field-held tab before delegating to super.onCreateView, since a
            // fragment recreated from state starts with tab null.
            tab = MaterialCenterTab.getTab(savedInstanceState.getInt("tabId"));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the register in onViewCreated, so a view recreated after
        // this registers once again.
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tabId", tab.getId());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getDefault().register(eventSubscriber);
    }

    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CategoryEvent event) {
            // Events may arrive before initView has created the adapter; refreshCategory ignores
            // categories not in this tab's list.
            if (adapter != null && event != null) {
                ThemeMakeupCategory category = event.getCategory();
                adapter.refreshCategory(category);
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupUpdateEvent event) {
            needReload = true;
            // While hidden, the reload waits for the next lazyLoad(false), which needReload
            // triggers.
            if (!isVisibleToUser) {
                Debug.debug(getDebugTag(), "onEventMainThread(ThemeMakeupDataUpdateEvent)...mIsVisibleToUser=false，mark mNeedReload true");
            } else {
                lazyLoad(false);
            }
        }
    }
}
