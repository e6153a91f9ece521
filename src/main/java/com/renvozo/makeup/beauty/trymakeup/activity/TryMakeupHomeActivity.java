package com.renvozo.makeup.beauty.trymakeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;

import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.adapter.AllProductAdapter;
import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupMainBean;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.download.ProductLoadController;
import com.renvozo.makeup.beauty.trymakeup.main.TryMakeupMainPresenter;
import com.renvozo.makeup.beauty.trymakeup.main.TryMakeupMainView;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.beauty.trymakeup.view.TryMakeupView;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeup.widget.loadmore.OnLoadMoreListener;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The try-makeup home: banner, hot products, brands, new products and subjects above the list of
 * all products (TryMakeupMainView), loaded page by page from the server by TryMakeupMainPresenter
 * and shown from its cache first.
 */
public class TryMakeupHomeActivity extends MTBaseActivity implements TryMakeupView {

    private LoadMoreRecyclerView recyclerView;
    private TryMakeupMainView mainView;
    private TryMakeupMainPresenter presenter;
    private final List<Product> allProducts = new ArrayList<Product>();
    private AllProductAdapter allAdapter;
    private ProductLoadController productLoader;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, TryMakeupHomeActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = new LoadMoreRecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        setContentView(recyclerView);
        presenter = new TryMakeupMainPresenter(this);
        mainView = new TryMakeupMainView(this);
        allAdapter = new AllProductAdapter(allProducts);
        allAdapter.setOnItemClickListener(new TryMakeupActivity() {
            @Override
            public void onTryProduct(Product product) {
                onProductSelected(product, "首页全部");
            }
        });
        recyclerView.setAdapter(allAdapter);
        recyclerView.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadMore();
            }
        });
        TryMakeupMainBean cached = presenter.getCachedMainBean();
        if (cached != null) {
            showMainBean(cached);
        }
        presenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainView.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public LoadMoreRecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onProductSelected(final Product product, String from) {
        if (productLoader == null) {
            productLoader = new ProductLoadController(this);
        }
        productLoader.loadProduct(product, new ProductLoadController.LoadCallback() {
            @Override
            public void onStart() {
                if (CategoryFilter.isSupported(product.getCategory_id())) {
                    ProductSelection.getInstance().setShapes(ProductRepository.getShapesByProductId(product.getId()));
                } else {
                    ProductSelection.getInstance().setShapes((List<ProductShape>) null);
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }

            @Override
            public void onFinish() {
                // The camera shows the product of the selection, with its first shade.
                List<ProductColor> colors = ProductRepository.getColorsByProductId(product.getId());
                ProductSelection.getInstance().select(product, colors, ListUtil.isEmpty(colors) ? null : colors.get(0));
                CameraExtra cameraExtra = new CameraExtra();
                cameraExtra.mWhat = CameraExtra.TO_TRY_AR;
                cameraExtra.mTryMakeupProductExtra.productId = product.getId();
                CameraLauncher.startCameraAdjustWithHome(TryMakeupHomeActivity.this, cameraExtra, -1);
            }
        });
    }

    /**
     * The presenter hands the page over from its request thread (ApiCallback.onSuccess), so the
     * views are filled on the UI thread.
     */
    @Override
    public void showMainBean(final TryMakeupMainBean mainBean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showMainBean(mainBean);
                }
            });
            return;
        }
        mainView.setBanners(mainBean.getBanner());
        mainView.setHotProducts(mainBean.getHot());
        mainView.setBrands(mainBean.getBrand());
        mainView.setRecentProducts(mainBean.getNews());
        mainView.setSubjects(mainBean.getSubject());
        allProducts.clear();
        if (mainBean.getAll() != null) {
            allProducts.addAll(mainBean.getAll());
        }
        allAdapter.notifyDataSetChanged();
        recyclerView.setCanLoadMore(mainBean.getNext() > 0);
    }

    @Override
    public void appendMainBean(final TryMakeupMainBean mainBean) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    appendMainBean(mainBean);
                }
            });
            return;
        }
        if (mainBean.getAll() != null) {
            allProducts.addAll(mainBean.getAll());
        }
        allAdapter.notifyDataSetChanged();
        recyclerView.setCanLoadMore(mainBean.getNext() > 0);
    }

    @Override
    public void showError(String message) {
        ToastHelper.showToast(getString(com.renvozo.makeup.R.string.net_error_content));
    }

    @Override
    public void onProductClick(Product product) {
        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
        extra.productId = product.getId() + "";
        extra.categoryId = product.getCategory_id();
        TryMakeupProductDetailActivity.start(this, extra);
    }
}
