/*
 * Shows the makeup filters as a horizontal picker, tracks the selected filter and saves its id. On
 * view creation it builds the list, resolves the last used filter id through FilterManager and
 * asks the presenter to load. When showFilters arrives it puts the default filter first, refreshes
 * the list, then reselects, scrolls to and re-persists the saved choice. Tapping a different
 * filter selects it, scrolls to it, saves it and reports it to the listener. Tapping the selected
 * filter reports a reset instead.
 */
package com.renvozo.makeup.filter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.camera.normal.MakeupCameraStatistics;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.filter.data.FilterPrefs;
import com.renvozo.makeup.filter.data.FilterThumbnailBinder;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.widget.recyclerview.LayoutScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class MakeupFilterFragment extends BaseFragment implements FilterListContract.FilterListView {
    /**
     * Backing list shared with the adapter. showFilters refills it in place so the adapter keeps
     * seeing the same reference.
     */
    private List<MakeupFilter> filters = new ArrayList<>();
    private RecyclerView recyclerView;
    private FilterAdapter adapter;
    private MTLinearLayoutManager layoutManager;
    /**
     * Compared with == in bindView and the click handler, and located with indexOf (equals) in the
     * list.
     */
    private MakeupFilter selectedFilter;
    /**
     * Created at field initialisation with this fragment as its view. Loading starts only from
     * onViewCreated, after the adapter exists.
     */
    private FilterListPresenter presenter = new FilterListPresenter(this);
    private FilterViewListener listener;
    private BindingRecyclerAdapter.OnItemClickListener itemClickListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Drops a tap that isDoubleClick(300) flags, so rapid taps do not apply a filter
            // twice.
            if (isDoubleClick(300)) {
                return;
            }

            MakeupFilter filter = filters.get(position);
            if (filter != null) {
                // 点击的美妆滤镜不为null
                if (filter == selectedFilter) {
                    // 点击的美妆滤镜与当前选中的美妆滤镜是同一个
                    if (listener != null) {
                        listener.onFilterReset(filter);
                    }
                } else {
                    // Order matters: scroll and highlight first, then save the id and notify the
                    // listener, then log usage.
                    scrollToIndex(position);
                    selectFilter(filter);
                    persistFilter(filter);
                    //仿妆滤镜使用统计
                    MakeupCameraStatistics.FilterUseStatistics.logFilterUse(filter);
                }
            }
        }
    };

    /**
     * Goes through LayoutScrollUtil, unlike scrollToFilter, which calls scrollToPosition on the
     * layout manager directly.
     */
    private void scrollToIndex(int position) {
        LayoutScrollUtil.scrollToPosition(layoutManager, recyclerView, position);
    }

    /**
     * Rebinds only two rows, the old selection and the new one, so only their highlight changes.
     * If a filter is missing from the list, selectedFilter is still updated but no row is
     * refreshed.
     */
    private void selectFilter(MakeupFilter filter) {
        int index;
        if (selectedFilter != null) {
            index = filters.indexOf(selectedFilter);
            if (index != -1) {
                adapter.notifyItemChanged(index);
            }
        }

        selectedFilter = filter;
        index = filters.indexOf(filter);
        if (index != -1) {
            adapter.notifyItemChanged(index);
        }
    }

    /**
     * A filter that is not in the list leaves the scroll position unchanged.
     */
    private void scrollToFilter(MakeupFilter filter) {
        int index = filters.indexOf(filter);
        if (index != -1) {
            layoutManager.scrollToPosition(index);
        }
    }

    /**
     * Attaches an empty argument bundle.
     */
    public static MakeupFilterFragment newInstance() {
        Bundle args = new Bundle();

        MakeupFilterFragment fragment = new MakeupFilterFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The id is saved before the listener runs, so the preference already holds it inside
     * onFilterApplied.
     */
    private void persistFilter(MakeupFilter filter) {
        // 持久化选中的滤镜id
        FilterPrefs.saveLastUsedId(filter.getFilterId());

        if (listener != null) {
            // 调用监听的方法
            listener.onFilterApplied(filter);
        }
    }

    /**
     * selectedFilter is set before the list arrives so that syncSelection in showFilters can
     * highlight it. With no saved id, the prefs default "original" resolves to the default filter.
     */
    private void loadSelectedFilter() {
        // 得到最后选中过美妆滤镜的id
        String lastUsedFilterId = FilterPrefs.getLastUsedId();
        // 得到对应id的美妆滤镜
        selectedFilter = FilterManager.getInstance().findFilter(lastUsedFilterId);
        // 仿妆滤镜进行loading加载
        presenter.showLoading();
    }

    /**
     * Runs after every list refresh and calls persistFilter again, so onFilterApplied fires on
     * each load, not only on taps.
     */
    private void syncSelection() {
        selectFilter(selectedFilter);
        if (selectedFilter != null) {
            scrollToFilter(selectedFilter);
            persistFilter(selectedFilter);
        }
    }

    @Override
    public void showLoading() {
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    public void setListener(FilterViewListener listener) {
        this.listener = listener;
    }

    /**
     * The default filter is added here, not stored in the repository. For example, three loaded
     * filters give four rows, with the default at position 0. The incoming elements are copied
     * into the field list.
     */
    @Override
    public void showFilters(List<MakeupFilter> filters) {
        this.filters.clear();

        // 第一个是默认的美妆滤镜
        this.filters.add(FilterManager.getInstance().getDefaultFilter());
        // 剩下的是其他的美妆滤镜
        this.filters.addAll(filters);

        // The full refresh comes before syncSelection, so its per-row notifications refer to the
        // new rows.
        adapter.notifyDataSetChanged();

        syncSelection();
    }

    @Override
    public void hideLoading() {
        if (listener != null) {
            listener.onLoadEnd();
        }
    }

    /**
     * Switches back to the default filter: highlights it, scrolls to it, saves its id and passes
     * it to onFilterApplied.
     */
    public void restoreSelection() {
        // 获取默认的仿妆滤镜
        MakeupFilter defaultFilter = FilterManager.getInstance().getDefaultFilter();
        // 选中仿妆滤镜
        selectFilter(defaultFilter);
        // 滚动到对应的仿妆滤镜
        scrollToFilter(defaultFilter);
        // 持久化仿妆滤镜
        persistFilter(defaultFilter);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 仿妆滤镜布局
        return inflater.inflate(R.layout.makeup_filter_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // 绑定仿妆滤镜列表
        recyclerView = (RecyclerView) view.findViewById(R.id.camera_filter_rv);
        // The RecyclerView's own size does not depend on its items, so adapter changes avoid a
        // full relayout.
        recyclerView.setHasFixedSize(true);

        // 线性布局管理器
        layoutManager = new MTLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setSpeedFactor(200f);
        recyclerView.setLayoutManager(layoutManager);

        // 设置RecyclerView item动画
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        // The cast relies on the default item animator. Turning off change animations keeps
        // highlight updates from cross-fading the rows.
        itemAnimator.setSupportsChangeAnimations(false);

        // 实例化仿妆滤镜适配器
        adapter = new FilterAdapter(filters);
        // 设置适配器的监听
        adapter.setOnItemClickListener(itemClickListener);
        // 设置adapter
        recyclerView.setAdapter(adapter);

        // 分割线
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 0);
        // Dividers are drawn only between items, not after the last one.
        itemDecoration.setShowLastDivider(false);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.makeup_filter_item_divider));
        recyclerView.addItemDecoration(itemDecoration);

        // 加载已选中的仿妆滤镜
        loadSelectedFilter();
    }

    /**
     * Binds the shared filters list. Each row shows a name, a thumbnail and a selection mark.
     */
    private class FilterAdapter extends BindingRecyclerAdapter<MakeupFilter> {

        FilterAdapter(List<MakeupFilter> items) {
            super(items);
        }

        /**
         * Looks up a string resource named "filter_" plus the id; for example, id "abc" resolves
         * to filter_abc. Returns null when there is no context or no such resource.
         */
        private String getFilterName(String filterId) {
            String filterName = null;
            if (getContext() != null) {
                int resId = getResources().getIdentifier("filter_" + filterId, "string", getContext().getPackageName());
                if (resId != 0) {
                    filterName = getContext().getString(resId);
                }
            }

            return filterName;
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.makeup_filter_item;
        }

        /**
         * Selection is decided by ==, so a row is marked only if its item is the same object as
         * selectedFilter.
         */
        @Override
        public void bindView(ViewHelper helper, int position, MakeupFilter item) {
            // 是否选中
            boolean isItemSelected = item == selectedFilter;

            // 设置仿妆滤镜名字
            helper.setText(R.id.filter_name_tv, getFilterName(item.getFilterId()));

            // 加载仿妆滤镜的缩略图
            FilterThumbnailBinder.bind(item, helper.getImageView(R.id.filter_thumb_iv), isItemSelected);

            // 设置仿妆滤镜是否选中
            ImageView filterSelectedIv = helper.getImageView(R.id.filter_selected_iv);

            // Visibility is set on every bind because recycled rows can carry a previous item's
            // state.
            filterSelectedIv.setVisibility(isItemSelected ? View.VISIBLE : View.GONE);
            // Only when this flag is on does the mark's drawable depend on whether the item is the
            // default filter. Otherwise the image is left as it is.
            if (AbTestManager.isFeatureAEnabled()) {
                int resId = FilterManager.isOriginal(item) ? R.drawable.makeup_filter_item_selected_layer : R.drawable.makeup_filter_item_selected_sb_layer;
                filterSelectedIv.setImageResource(resId);
            }
        }
    }
}
