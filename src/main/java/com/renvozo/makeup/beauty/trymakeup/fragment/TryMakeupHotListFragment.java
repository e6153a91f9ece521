/*
 * Shows a paged, pull-to-refresh list of trending products and falls back to a locally stored copy
 * when there is no network or a request fails. onViewCreated registers the deletion subscriber,
 * then runs initViews, initListeners and initData in that order. initData either requests page 1
 * through TryOnApi or reads the repository on a background thread. ProductListCallback merges
 * server items with stored product states and posts them to the handler as codes 1 (first page), 2
 * (next page), 3 (error) or 4 (cached list), so the shared products list changes only where the
 * handler runs. Visible rows are reported for exposure when scrolling stops, after a first page
 * loads, and after a resume that follows a pause.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupDetailExtra;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupProductDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.adapter.ProductAdapter;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDeletedEvent;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductData;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductList;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductTypeConstant;
import com.renvozo.makeup.beauty.trymakeup.download.ProductMerger;
import com.renvozo.makeup.beauty.trymakeup.download.ProductTracker;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.miji.widget.ColorDividerDecoration;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeup.widget.loadmore.OnLoadMoreListener;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 热门推荐 product list.
 */
public class TryMakeupHotListFragment extends BaseFragment {
    private MTSwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;


    private ProductAdapter adapter;
    /**
     * This is the same list instance handed to ProductAdapter, so it must be changed in place with
     * clear, addAll and remove and never reassigned, or the adapter would keep showing the old
     * list.
     */
    private ArrayList<Product> products = new ArrayList<>();
    private TryOnApi api = new TryOnApi();
    /**
     * Holds the page last requested. Refresh and retry reset it to 1, load-more increments it, and
     * the callback rolls back a failed later page.
     */
    private int page = 1;
    /**
     * Holds the list size at the last adapter notification. onNextPageLoaded uses it as the
     * insertion start: with 20 items and a 20-item page it notifies range (20, 20).
     */
    private int itemCount = 0;
    /**
     * Set by the callback before it posts. A getNext() of 0 marks the last page.
     */
    private ProductList productList;
    private MakeupLinearLayoutManager layoutManager;
    /**
     * Set only when addProducts shows a non-empty cached list. While it is false, a network error
     * swaps the list for the full-screen error view.
     */
    private boolean hasLoaded = false;

    private ProductTracker exposureReporter = new ProductTracker();
    /**
     * scheduleExposureReport also calls this directly with state 0, which equals
     * SCROLL_STATE_IDLE, to force a report.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleProducts();
            }
        }
    };

    private View netErrorView;
    /**
     * Cases 1 and 2 cast msg.obj to a product list, so senders must put a List<Product> there.
     * Case 1 replaces the contents and case 2 appends.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    products.clear();
                    products.addAll((List<Product>) msg.obj);
                    onFirstPageLoaded();
                    break;
                case 2:
                    products.addAll((List<Product>) msg.obj);
                    onNextPageLoaded();
                    break;
                case 3:
                    showNetworkError();
                    break;
                case 4:
                    // This local list shadows the field; addProducts appends it to the field list.
                    List<Product> products = (List<Product>) msg.obj;
                    addProducts(products);
                    break;

            }
        }
    };
    private ProductDeletedSubscriber eventSubscriber = new ProductDeletedSubscriber();
    public TryMakeupHotListFragment() {
    }

    public static TryMakeupHotListFragment newInstance() {
        return new TryMakeupHotListFragment();
    }

    private void initViews(View rootView) {
        refreshLayout = (MTSwipeRefreshLayout) rootView.findViewById(R.id.try_makeup_list_srl);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.try_makeup_list_lmrl);
        layoutManager = new MakeupLinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ((DefaultItemAnimator)recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        ColorDividerDecoration colorDividerDecoration = new ColorDividerDecoration(getContext(), 1);
        colorDividerDecoration.setDividerHeight(2);
        colorDividerDecoration.setDividerColor(ContextCompat.getColor(getContext(), R.color.colorf7f7f7));
        recyclerView.addItemDecoration(colorDividerDecoration);
        adapter = new ProductAdapter(products);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, no request is made. Otherwise page is set back to 1, so the
                // callback treats the response as a first page and replaces the list.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showNetworkError();
                } else {
                    showContent();
                    page = 1;
                    requestProducts();
                }
            }
        });
        recyclerView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showNetworkError();
                } else {
                    showContent();
                    // The page is incremented before the request so the callback records it as its
                    // loadType. On failure the callback steps it back, and the next load-more asks
                    // for the same page again.
                    page++;
                    requestProducts();
                }
            }
        });
        recyclerView.addOnScrollListener(scrollListener);
        netErrorView = rootView.findViewById(R.id.net_error_view);
    }

    private void initListeners() {
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    retryLoad();
                } else {
                    showNetErrorDialog();
                }
            }
        });

        adapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Logs the tap with the category, a page label string and the product id. The
                // detail screen receives the numeric id as a string.
                TryOnStats.ProductClickEvent.logProductClick(products.get(position).getCategory_id(), "热门推荐页",
                        products.get(position).getProduct_id());
                AnalyticsEvents.logTestCosmeticProductClick("trending");
                TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                extra.productId = products.get(position).getId() + "";
                extra.categoryId = products.get(position).getCategory_id();
                TryMakeupProductDetailActivity.start(getActivity(), extra);
            }
        });
    }

    private void initData() {
        // The dialog is dismissed later by onFirstPageLoaded or addProducts.
        showLoadingDialog3();
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(R.string.error_network);
            loadCachedProducts();
        } else {
            requestProducts();
        }
    }

    private void requestProducts() {
        // The current page is captured as the callback's loadType, so each response is routed by
        // the page it asked for, not by the value page holds when it arrives.
        api.loadHotProducts(page, new ProductListCallback(this, page));
    }

    private void retryLoad() {
        showLoadingDialog3();
        page = 1;
        requestProducts();
        showContent();
    }

    private void onFirstPageLoaded() {
        // Dismisses only if no load-more has advanced page since the first-page request.
        if (page == 1) {
            dismissLoadingDialog3();
        }
        itemCount = products.size();
        adapter.notifyDataSetChanged();
        refreshLayout.setRefreshing(false);
        // Resets the load-more footer before the end check, so a "no more data" state from the
        // previous list does not persist.
        recyclerView.resetLoadMore();
        if (productList.getNext() ==0) {
            recyclerView.showNoMoreData();
        }
        recyclerView.scrollToPosition(0);
        // Exposure is reported after a delay so the replaced rows are laid out first.
        scheduleExposureReport();
    }

    private void onNextPageLoaded() {
        // itemCount still holds the size before the append, because message 2 added to products
        // just before this call.
        adapter.notifyItemRangeInserted(itemCount, products.size() - itemCount);
        itemCount = products.size();
        recyclerView.finishLoadMore();
        if (productList.getNext() ==0) {
            recyclerView.showNoMoreData();
        }
    }

    private void showNetErrorDialog() {
        new CommonAlertDialog.Builder(getActivity())
                .setIcon(R.drawable.dialog_icon_network)
                .setTitle(R.string.net_error_prompt)
                .setMessage(R.string.net_error_content)
                .setPositiveButton(R.string.sure, null)
                .setCancelable(false)
                .create().show();
    }

    public void addProducts(List<Product> list) {
        dismissLoadingDialog3();
        refreshLayout.setRefreshing(false);
        // A null or empty cache counts as a failure. hasLoaded stays false, so the full error view
        // is shown.
        if (list==null || list.size()<=0) {
            showNetworkError();
        } else {
            products.addAll(list);
            hasLoaded = true;
            itemCount = products.size();
            adapter.notifyDataSetChanged();
        }
    }

    public void loadCachedProducts() {

        // The repository read runs off the main thread. The result comes back as message 4, so
        // addProducts touches views from the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<Product> products = ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_LIST_HOT);
                handler.obtainMessage(4, products).sendToTarget();
            }
        }).start();
    }

    public void showNetworkError() {
        ToastHelper.showToast(R.string.error_network);
        refreshLayout.setRefreshing(false);
        recyclerView.finishLoadMore();
        // The load-more footer switches to its error state whether or not a load-more was pending.
        recyclerView.showLoadMoreError();
        // Until a cached list has been shown, the list is hidden behind the tappable error view.
        // After that, only the toast and the footer state signal the failure.
        if (!hasLoaded) {
            netErrorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        netErrorView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void scrollToTop() {
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    public void reportVisibleProducts() {
        int last = layoutManager.findLastVisibleItemPosition();
        int first = layoutManager.findFirstVisibleItemPosition();
        // A position is -1 when nothing is laid out, and in that case nothing is reported.
        if (last==-1 || first==-1) {
            return;
        }
        List<Product> visibleProducts = new ArrayList<>();
        // Clamping keeps the loop from reading past the end of products when the layout reports a
        // position beyond it.
        last = Math.min(last, products.size()-1);
        for (int i=first; i<=last; i++) {
            visibleProducts.add(products.get(i));
        }
        exposureReporter.updateAndReport(visibleProducts, "热门推荐页");
    }

    public void scheduleExposureReport() {
        // Runs on the handler 200 ms later so the list can lay out first. The tracker is cleared
        // before the idle-scroll path reads the visible range again.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exposureReporter.clear();
                scrollListener.onScrollStateChanged(recyclerView, 0);
            }
        }, 200);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_try_makeup_list_subject, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending result messages and the delayed exposure runnable so neither runs after
        // destroy.
        handler.removeCallbacksAndMessages(null);
        recyclerView.removeOnScrollListener(scrollListener);
        EventBus.getDefault().unregister(eventSubscriber);
    }


    public boolean paused = false;

    @Override
    public void onPause() {
        super.onPause();
        // Marks a real pause, so onResume re-reports exposure only when returning, not on the
        // first resume after creation.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            scheduleExposureReport();
        }
        paused = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // EventBus throws if the same subscriber is registered twice. It is unregistered only in
        // onDestroy, so a recreated view would otherwise register it again.
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
        initViews(view);
        initListeners();
        initData();
    }

    /**
     * The class is static and holds only a weak reference, so a pending request does not keep the
     * fragment alive. Once the fragment is collected, results are dropped. loadType is the page
     * number that was requested.
     */
    private static class ProductListCallback extends ApiCallback<ProductData> {
        private WeakReference<TryMakeupHotListFragment> fragmentRef;
        private int loadType;

        ProductListCallback(TryMakeupHotListFragment fragment, int loadType) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.loadType = loadType;
        }

        @Override
        public void onSuccess(int requestCode, @NonNull ProductData response) {
            super.onSuccess(requestCode, response);
            if (fragmentRef==null || fragmentRef.get()==null) {
                return;
            }
            final TryMakeupHotListFragment fragment = fragmentRef.get();

            fragment.productList = response.getData();

            // Combines the server list with every stored product through ProductMerger before
            // display and caching.
            List<Product> newProducts = ProductMerger.mergeProductStates(response.getData().getList(), ProductRepository.getAllProducts());

            if (loadType == 1) {
                // first page
                fragment.handler.obtainMessage(1, newProducts).sendToTarget();
                // Only page 1 is written to storage. The stored hot-list entries are deleted and
                // then replaced with the merged list, which is what loadCachedProducts later
                // reads.
                ProductRepository.deleteMixesByType(ProductTypeConstant.TRY_MAKEUP_LIST_HOT);
                ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_LIST_HOT, newProducts);
            } else {
                fragment.handler.obtainMessage(2, newProducts).sendToTarget();
            }
        }

        @Override
        public void onRequestError(APIException e) {
            super.onRequestError(e);
            if (fragmentRef==null || fragmentRef.get()==null) {
                return;
            }
            final TryMakeupHotListFragment fragment = fragmentRef.get();
            // Example: if page 3 fails while page is still 3, page becomes 2 and the next
            // load-more requests 3 again. If page has already moved on, it is left alone.
            if (loadType > 1 && fragment.page == loadType) {
                fragment.page = loadType - 1;
            }
            // With nothing on screen it falls back to the cache through message 4. Otherwise the
            // list is kept and message 3 shows the error state.
            if (fragment.products.isEmpty()) {
                fragment.loadCachedProducts();
            } else {
                fragment.handler.sendEmptyMessage(3);
            }

        }
    }

    /**
     * Declared as an inner class so it can reach products and the adapter. It is registered in
     * onViewCreated and events are delivered on the main thread.
     */
    public class ProductDeletedSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductDeletedEvent event) {
            long id = event.getProductId();
            // Ids of zero or below, or an empty list, end the handler early.
            if (id <=0 || products.isEmpty()) {
                return;
            }
            int n = products.size();
            // Only the first match is removed before the loop breaks, and n is the size before
            // removal.
            for (int i=0; i<n; i++) {
                if (products.get(i).getId() == id) {
                    products.remove(i);
                    itemCount = products.size();
                    adapter.notifyItemRemoved(i);
                    // Rows after the removed one shift up, so their positions are rebound.
                    // Removing index 2 of 10 notifies range (2, 8), which covers the 8 rows that
                    // moved. Removing the last row needs no range update.
                    if (i!=n-1) {
                        adapter.notifyItemRangeChanged(i, n-i);
                    }
                    break;
                }
            }

        }
    }
}
