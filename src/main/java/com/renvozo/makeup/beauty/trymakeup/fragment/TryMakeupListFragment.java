/*
 * Shows a two-column, paged grid of try-on products and sends the chosen product to the live
 * camera or the photo album try-on screen. requestProducts asks TryOnApi for a page through a
 * ProductDataCallback, which merges the result with stored products and posts it to the handler.
 * The handler uses what 1 for a first page, 2 for a next page, 3 for a failure and 4 for a cached
 * list, and changes the shared products list (the adapter's backing list) before notifying the
 * adapter. onCreate must read the arguments before onViewCreated runs initViews, bindListeners and
 * initData in that order, since each step uses fields set by the one before. In tool mode the list
 * holds only the product taken from toolProduct and no request is made.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupDetailExtra;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupProductDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.adapter.AllProductAdapter;
import com.renvozo.makeup.beauty.trymakeup.event.FinishEvent;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDeletedEvent;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductData;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductList;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductTypeConstant;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.download.ProductLoadController;
import com.renvozo.makeup.beauty.trymakeup.download.ProductMerger;
import com.renvozo.makeup.beauty.trymakeup.download.ProductTracker;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.loadmore.LoadMoreGridLayoutManager;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeup.widget.loadmore.OnLoadMoreListener;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.MTSwipeRefreshLayout;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.recyclerview.decoration.ItemDivider;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 可试妆产品列表的Fragment。
 */
public class TryMakeupListFragment extends BaseFragment {
    //从哪里启动的
    private int sourceType = 0;
    //当前显示的商品列表是否都支持实时美妆
    private boolean supportReal = false;

    /**
     * Backing list handed to the adapter in initViews; the handler and the deletion subscriber
     * change it in place, then notify the adapter.
     */
    private ArrayList<Product> products = new ArrayList<Product>();
    private LoadMoreGridLayoutManager layoutManager;
    private LoadMoreRecyclerView recyclerView;//对loadMoreRecyclerView的封装
    private ProductList productList;//产品列表的bean对象
    private TryOnApi productRequest = new TryOnApi();//产品列表的请求api
    /**
     * 1-based page being requested; onLoadMore increments it before requesting, and a failed
     * request may roll it back in onRequestError.
     */
    private int page = 1;//页数
    private MTSwipeRefreshLayout swipeRefreshLayout;//封装了下拉刷新控件
    private AllProductAdapter adapter;//产品的列表的适配器
    private View netErrorView;//网络异常的view
    /**
     * Size of products at the last notify, used as the start of the range inserted by the next
     * page; e.g. 20 shown plus 20 new gives notifyItemRangeInserted(20, 20), then 40.
     */
    private int previousCount = 0;
    private boolean toolMode = false;//工具模式
    private ToolProduct toolProduct;//工具模式下显示的内置产品
    private ProductLoadController productSelector; // 执行所有的加载操作
    /**
     * Once true, showLoadError only toasts and keeps the list visible instead of swapping in the
     * error view.
     */
    private boolean hasLoadedData = false;//是否加载过数据
    private ProductTracker exposureReporter = new ProductTracker();

    /**
     * Registered with EventBus in onViewCreated and unregistered in onDestroy.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();

    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductDeletedEvent event) {
            // The tool mode list holds only the built-in product, so deletions are ignored there.
            if (toolMode) {
                return;
            }
            long productId = event.getProductId();
            if (productId <= 0 || products.isEmpty()) {
                return;
            }
            // size is taken before removal; items after the removed one shift up and are rebound,
            // while removing the last item needs no rebind.
            int size = products.size();
            for (int i = 0; i < size; ++i) {
                if (products.get(i).getId() == productId) {
                    products.remove(i);
                    previousCount = products.size();
                    adapter.notifyItemRemoved(i);
                    if (i != size - 1) {
                        adapter.notifyItemRangeChanged(i, size - i);
                    }
                    // Stops at the first matching id, so only one entry is removed.
                    return;
                }
            }
        }
    }

    /**
     * Reports the visible products each time scrolling stops; scheduleExposureReport also calls it
     * directly.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportVisibleExposure();
            }
        }
    };

    /**
     * 实例化一个TryMakeupListFragment产品列表的fragment
     *
     * @param from         产品列表的入口来源
     * @param supportReal  是否支持实时美妆
     * @param isToolEnable 是否为工具模式
     */
    public static TryMakeupListFragment newInstance(int from, boolean supportReal, boolean isToolEnable) {
        // onCreate reads these arguments back under the same keys.
        TryMakeupListFragment fragment = new TryMakeupListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putBoolean("EXTRA_IS_TOOL_MODE", isToolEnable);
        bundle.putBoolean("EXTRA_SUPPORT_REAL", supportReal);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needed before the first request in tool mode; requestProducts adds nothing while toolProduct
     * or its product is null.
     */
    public void setToolProduct(ToolProduct toolProduct) {
        this.toolProduct = toolProduct;
    }

    /**
     * 初始化view 下拉刷新控件的刷新事件，和recyclerview的加载更多的事件的处理
     */
    private void initViews(View rootView) {
        swipeRefreshLayout = (MTSwipeRefreshLayout) rootView.findViewById(R.id.try_makeup_list_srl);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.try_makeup_list_lmrl);

        // The tool mode list is fixed, so pull-to-refresh is turned off.
        if (toolMode) {
            swipeRefreshLayout.setEnabled(false);
        }

        layoutManager = new LoadMoreGridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        DefaultItemAnimator animator = (DefaultItemAnimator) recyclerView.getItemAnimator();// 关闭Modify动画
        animator.setSupportsChangeAnimations(false);
        ItemDivider recyclerViewDecoration = new ItemDivider(getContext());
        recyclerViewDecoration.setDivider(getResources().getDrawable(R.drawable.product_item_divider));
        recyclerView.addItemDecoration(recyclerViewDecoration);
        adapter = new AllProductAdapter(products);
        // Sources 1 and 2 hide the try button; for the same sources a tap on the item selects the
        // product directly (see bindListeners).
        if (1 == sourceType || 2 == sourceType) {
            adapter.setTryButtonVisible(false);
        }
        adapter.setOnItemClickListener(new TryMakeupActivity() {
            @Override
            public void onTryProduct(Product product) {
                onProductSelected(product);
            }
        });

        recyclerView.setAdapter(adapter);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1; with no network only the error handling
                // runs.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    showLoadError();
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
                    showLoadError();
                } else {
                    showContent();
                    // The page is advanced before the request; onRequestError moves it back if
                    // this page fails.
                    page++;
                    requestProducts();
                }
            }
        });
        netErrorView = rootView.findViewById(R.id.net_error_view);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Builds the load controller lazily on first use. Tool mode skips loading and enters at once;
     * otherwise the product is loaded first and onFinish enters the try-on.
     */
    private void onProductSelected(final Product product) {
        if (productSelector == null) {
            productSelector = new ProductLoadController(getActivity());
        }
        if (toolMode) {
            enterTryMakeup(product);
        } else {
            productSelector.loadProduct(product, new ProductLoadController.LoadCallback() {

                @Override
                public void onStart() {
                    // Shapes are set only for supported categories; other categories clear them so
                    // shapes from an earlier selection are not carried over.
                    if (CategoryFilter.isSupported(product.getCategory_id())) {
                        List<ProductShape> shapes = ProductRepository.getShapesByProductId(product.getId());
                        ProductSelection.getInstance().setShapes(shapes);
                    } else {
                        ProductSelection.getInstance().setShapes((List<ProductShape>) null);
                    }
                }

                @Override
                public void onError(int errorCode, String message) {

                }

                @Override
                public void onFinish() {
                    enterTryMakeup(product);
                }
            });
        }
    }

    private void enterTryMakeup(Product product) {
        // Runs after an asynchronous load, so it checks that the activity still exists and is not
        // finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            List<ProductColor> colors;
            if (toolMode) {
                // In tool mode colors and eyebrow shapes come from toolProduct instead of the
                // repository.
                colors = toolProduct.getColors();
                List<ProductShape> shapes = toolProduct.getEyebrows();
                ProductSelection.getInstance().setShapes(shapes);
            } else {
                colors = ProductRepository.getColorsByProductId(product.getId());
            }
            TryOnStats.TryNowClickEvent.logTryNowClick(product.getCategory_id(), "", product.getProduct_id());
            // The first color is preselected, or null when the product has no colors.
            ProductColor color = ListUtil.isEmpty(colors) ? null : colors.get(0);
            ProductSelection.getInstance().select(product, colors, color);
            // For source 1 the selection itself is the result: a FinishEvent is posted and the
            // activity closes without opening a new screen.
            if (sourceType == 1) {
                EventBus.getDefault().post(new FinishEvent());
                getActivity().finish();
                return;
            }

            String categoryId = toolMode ? toolProduct.getCategory_id() : product.getCategory_id();
            // Categories that are not excluded open the camera for live AR try-on; the rest open
            // the album to try on a photo.
            if (CategoryFilter.isNotExcluded(categoryId)) {
                CameraExtra cameraExtra = new CameraExtra();
                cameraExtra.mWhat = CameraExtra.TO_TRY_AR;
                cameraExtra.mStatisticsFrom = CameraExtra.STATISTICS_FROM_JUST_ARRIVED;
                cameraExtra.mTryMakeupProductExtra.productId = product.getId();
                cameraExtra.mTryMakeupProductExtra.mIsToolMode = toolMode;
                CameraLauncher.startCameraAdjustWithHome(getActivity(), cameraExtra, -1);
            } else {
                AlbumExtra albumExtra = new AlbumExtra();
                albumExtra.mFrom = AlbumExtra.FROM_ALBUM_TRY;
                albumExtra.mTryMakeupProductExtra.mSource = 1;
                albumExtra.mTryMakeupProductExtra.productId = product.getId();
                albumExtra.mTryMakeupProductExtra.mIsToolMode = toolMode;
                AlbumActivity.start(getActivity(), albumExtra, -1);
                ActivityTransitions.slideInBottom(getActivity());
            }
        }
    }

    /**
     * 绑定事件
     */
    private void bindListeners() {
        //网络异常时点击重新加载
        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    reloadFirstPage();
                } else {
                    showNetworkErrorDialog();
                }
            }
        });

        adapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Sources 1 and 2 select the tapped product straight away; other sources log the
                // click and open the product detail page.
                if (sourceType == 1 || sourceType == 2) {
                    onProductSelected(products.get(position));
                } else {
                    TryOnStats.ProductClickEvent.logProductClick(products.get(position).getCategory_id(), "", products.get(position).getProduct_id());
                    AnalyticsEvents.logTestCosmeticProductClick("just arrived");
                    TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                    // The detail extra takes the numeric id as a string.
                    extra.productId = "" + products.get(position).getId();
                    extra.categoryId = products.get(position).getCategory_id();
                    TryMakeupProductDetailActivity.start(getActivity(), extra);
                }
            }
        });
    }

    private void initData() {
        // The loading dialog is dismissed by onFirstPageLoaded on page 1, by onProductsLoaded, or
        // by requestProducts in tool mode.
        showLoadingDialog3();

        // Offline, the toast is shown and the cached recent list is read instead of the API.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.show(R.string.error_network);
            loadRecentProducts();
        } else {
            requestProducts();
        }
    }

    private void requestProducts() {
        // Tool mode adds the single built-in product synchronously and notifies the adapter
        // itself.
        if (toolMode) {
            //直接显示选中的产品
            if (toolProduct != null && toolProduct.getProduct() != null) {
                products.add(toolProduct.getProduct());
                adapter.notifyDataSetChanged();
            }
            dismissLoadingDialog3();
        } else {
            // The callback keeps the current page so it knows which page its response answers,
            // even if page changes meanwhile.
            productRequest.loadProductList(page, new ProductDataCallback(this, page), supportReal);
        }
    }

    private void reloadFirstPage() {
        // Used by the error view's retry: resets to page 1 and shows the list again while the
        // request runs.
        page = 1;
        showLoadingDialog3();
        requestProducts();
        showContent();
    }

    private void onFirstPageLoaded() {
        // Only a first-page load dismisses the dialog shown by initData or reloadFirstPage.
        if (page == 1) {
            dismissLoadingDialog3();
        }

        previousCount = products.size();
        adapter.notifyDataSetChanged();
        swipeRefreshLayout.setRefreshing(false);
        // Clears any load-more error or end state left by an earlier load before checking getNext.
        recyclerView.resetLoadMore();

        // A next value of 0 marks the last page, so load-more stops.
        if (productList.getNext() == 0) {
            recyclerView.setNoMoreData();
        }

        // New first-page data replaces the list, so the view returns to the top and the exposure
        // report runs after layout.
        recyclerView.scrollToPosition(0);
        scheduleExposureReport();
    }

    private void onNextPageLoaded() {
        // Only the appended range is notified; e.g. with previousCount 20 and 35 items, positions
        // 20 to 34 are inserted.
        adapter.notifyItemRangeInserted(previousCount, products.size() - previousCount);
        previousCount = products.size();
        recyclerView.loadMoreComplete();

        if (productList.getNext() == 0) {
            recyclerView.setNoMoreData();
        }
    }

    private void showNetworkErrorDialog() {
        new CommonAlertDialog.Builder(getActivity())
                .setIcon(R.drawable.dialog_icon_network)
                .setTitle(R.string.net_error_prompt)
                .setMessage(R.string.net_error_content)
                .setPositiveButton(R.string.sure, null)
                .setCancelable(false).create().show();
    }

    public void reportVisibleExposure() {
        // Either position is -1 when nothing is laid out, and then nothing is reported.
        int last = layoutManager.findLastVisibleItemPosition();
        int first = layoutManager.findFirstVisibleItemPosition();
        if (last == -1 || first == -1) {
            return;
        }
        // last is clamped to the final list index so the loop never reads past products; e.g. 10
        // products and last 10 gives 9.
        last = Math.min(last, products.size() - 1);
        // This local list shadows the field; this.products is the source.
        List<Product> products = new ArrayList<Product>();
        for (int i = first; i <= last; ++i) {
            products.add(this.products.get(i));
        }
        exposureReporter.updateAndReport(products, "");
    }

    /**
     * Static and holding only a weak reference, so a pending request does not keep the fragment
     * alive; results are dropped once it is gone.
     */
    private static class ProductDataCallback extends ApiCallback<ProductData> {
        private WeakReference<TryMakeupListFragment> ownerRef;
        private int page = 1;

        ProductDataCallback(TryMakeupListFragment fragment, int page) {
            ownerRef = new WeakReference<>(fragment);
            this.page = page;
        }

        @Override
        public void onSuccess(int code, @NonNull ProductData data) {
            super.onSuccess(code, data);
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }

            TryMakeupListFragment fragment = ownerRef.get();
            // Stored so the handler's getNext checks see the response that was just received.
            fragment.productList = data.getData();
            // Server items are merged with every stored product before display and caching.
            List<Product> mergedList = ProductMerger.mergeProductStates(data.getData().getList(), ProductRepository.getAllProducts());
            if (page == 1) {
                // List changes go through the handler so they run on the thread the handler was
                // created on.
                fragment.handler.obtainMessage(1, mergedList).sendToTarget();

                // The cached recent list is replaced by the fresh first page, and
                // loadRecentProducts reads that cache when offline.
                ProductRepository.deleteMixesByType(ProductTypeConstant.TRY_MAKEUP_LIST_RECENT);
                ProductRepository.replaceProductsOfType(ProductTypeConstant.TRY_MAKEUP_LIST_RECENT, mergedList);
                fragment.hasLoadedData = true;
            } else {
                fragment.handler.obtainMessage(2, mergedList).sendToTarget();
            }
        }

        @Override
        public void onRequestError(APIException e) {
            super.onRequestError(e);
            if (ownerRef == null || ownerRef.get() == null) {
                return;
            }

            TryMakeupListFragment fragment = ownerRef.get();
            // Rolls back only if the fragment still asks for this page; e.g. page 3 fails while
            // page is 3, so page becomes 2 and the next load-more asks for 3 again. After a
            // refresh to page 1 it is left alone.
            if (page > 1 && fragment.page == page) {
                fragment.page = page - 1;
            }
            // With nothing shown, the cached list is tried before giving up; otherwise only the
            // error is shown.
            if (fragment.products.isEmpty()) {
                fragment.loadRecentProducts();
            } else {
                fragment.handler.sendEmptyMessage(3);
            }
        }

    }

    // 1: 首页加载完成 2: 下一页加载完成 3: 加载失败 4: 本地缓存的产品读取完成
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message carries its list in obj except what 3, which carries none.
            switch (msg.what) {
                case 3:
                    showLoadError();
                    break;
                case 1:
                    // A first page replaces the whole list, while what 2 appends.
                    products.clear();
                    products.addAll((List<Product>) msg.obj);
                    onFirstPageLoaded();
                    break;
                case 2:
                    products.addAll((List<Product>) msg.obj);
                    onNextPageLoaded();
                    break;
                case 4:
                    List<Product> products = (List<Product>) (msg.obj);
                    onProductsLoaded(products);
                    break;
            }
        }
    };

    /**
     * Applies the cached list; an empty or null list leaves the list as it was and, with nothing
     * loaded yet, shows the error view.
     */
    public void onProductsLoaded(List<Product> products) {
        dismissLoadingDialog3();
        swipeRefreshLayout.setRefreshing(false);
        if (products != null && products.size() > 0) {
            this.products.clear();
            this.products.addAll(products);
            hasLoadedData = true;
            // previousCount must match the list size here, or the next page would notify a wrong
            // insert range.
            previousCount = this.products.size();
            adapter.notifyDataSetChanged();
        } else {
            showLoadError();
        }
    }

    public void scheduleExposureReport() {
        // The 200 ms delay lets the grid lay out new data before visible positions are read, and
        // the tracker is cleared first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                exposureReporter.clear();
                scrollListener.onScrollStateChanged(recyclerView, RecyclerView.SCROLL_STATE_IDLE);
            }
        }, 200);
    }

    public void loadRecentProducts() {
        // Reads the repository off the main thread and posts the result as what 4.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Product> products = ProductRepository.getProductsByType(ProductTypeConstant.TRY_MAKEUP_LIST_RECENT);
                // When live try-on is required, products in excluded categories, which could only
                // open the album, are dropped.
                if (supportReal) {
                    Iterator<Product> iterator = products.iterator();
                    while (iterator.hasNext()) {
                        Product product = iterator.next();
                        if (!CategoryFilter.isNotExcluded(product.getCategory_id())) {
                            iterator.remove();
                        }
                    }
                }
                handler.obtainMessage(4, products).sendToTarget();
            }
        }).start();
    }

    public void showLoadError() {
        // Resets both the refresh spinner and the load-more footer, since either may have started
        // the failed request.
        ToastHelper.show(R.string.error_network);

        swipeRefreshLayout.setRefreshing(false);
        recyclerView.loadMoreError();

        // Once data has been shown, errors leave the list in place and only the toast appears.
        if (!hasLoadedData) {
            netErrorView.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    public void showContent() {
        netErrorView.setVisibility(View.GONE);
        swipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void scrollToTop() {
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    /**
     * Set on pause so the next resume can tell it is coming back rather than starting for the
     * first time.
     */
    public boolean paused = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is expected to hold the bundle from newInstance.
        sourceType = getArguments().getInt("from");
        supportReal = getArguments().getBoolean("EXTRA_SUPPORT_REAL");
        toolMode = getArguments().getBoolean("EXTRA_IS_TOOL_MODE");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_try_makeup_list_subject, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages and the delayed exposure runnable so none of them touch the
        // fragment after destroy.
        handler.removeCallbacksAndMessages(null);
        // The subscriber stays registered until onDestroy, even while the view is not shown.
        recyclerView.removeOnScrollListener(scrollListener);
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume does not report because the first-page load schedules its own report.
        if (paused) {
            scheduleExposureReport();
        }
        paused = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The check prevents a second registration when the view is created again, since
        // unregistering happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(eventSubscriber)) {
            EventBus.getDefault().register(eventSubscriber);
        }
        // bindListeners needs the views and adapter set up here, and initData needs both before
        // data can arrive.
        initViews(view);
        bindListeners();
        initData();
    }
}
