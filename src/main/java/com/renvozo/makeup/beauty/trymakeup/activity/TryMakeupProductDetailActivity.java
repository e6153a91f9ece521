/*
 * Shows one product's detail as a web page in a WebViewFragment, under a top bar that starts
 * transparent. onCreate reads the TryMakeupDetailExtra from the intent, then adds the fragment or
 * recovers it, sets up the top bar, and registers an EventBus subscriber that puts a selected
 * product's name in the title. Page scrolling fades in the title and divider, and back navigation
 * steps through the web history before the activity closes. applyTryOn loads a product through
 * ProductLoadController and stores its shapes in the shared ProductSelection. When loading reports
 * finish, it opens either the AR camera or the album, depending on CategoryFilter.
 */
package com.renvozo.makeup.beauty.trymakeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.TryOnBean;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.download.ProductLoadController;
import com.renvozo.makeup.beauty.trymakeup.download.ShareAnalytics;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.beauty.trymakeup.event.ProductSelectedEvent;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.common.webview.CommonWebViewExtra;
import com.renvozo.makeup.common.webview.WebViewCallbackAdapter;
import com.renvozo.makeup.common.webview.WebViewFragment;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.util.StatusBarUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美即详情页
 */
public class TryMakeupProductDetailActivity extends MTBaseActivity {
    private MDTopBarView topBar;
    /**
     * Pixel height of the top layout, read in onCreate. The scroll callback divides the page
     * offset by it to get the fade fraction.
     */
    private int titleHeight;
    private CommonWebViewExtra webViewExtra;
    private WebViewFragment webViewFragment;
    private TryMakeupDetailExtra detailExtra;
    /**
     * A separate inner object is registered with EventBus instead of the activity itself. onCreate
     * registers it and onDestroy unregisters it.
     */
    private ProductEventSubscriber productEventSubscriber = new ProductEventSubscriber();
    /**
     * Created on the first applyTryOn call and reused by later calls.
     */
    private ProductLoadController productLoader;
    /**
     * Copied from the extra in showOperateDialog when there is no saved state. When true,
     * updateTitle keeps the share button hidden.
     */
    private boolean isToolMode;
    /**
     * Stores the extra under TryMakeupDetailExtra.TAG, the key onCreate reads it back from.
     */
    public static Intent createIntent(final Activity activity, final TryMakeupDetailExtra extra){
        Intent intent=new Intent(activity,TryMakeupProductDetailActivity.class);
        intent.putExtra(TryMakeupDetailExtra.TAG,extra);
        return intent;
    }
    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(R.id.product_detail_topbar);
        useImmersiveMode(topBar);
        StatusBarUtil.addPaddingForStatusBar(findViewById(R.id.try_makeup_main_fragment));
        topBar.setTitle("");
        topBar.setTitleVisibility(false);
        // The title and divider start fully faded over a transparent background. onScrollChanged
        // raises both fades as the page scrolls.
        topBar.setLineFade(0f);
        topBar.setTitleFade(0f);
        topBar.setBackgroundColor(getResources().getColor(R.color.transet));
        // The share button stays hidden until updateTitle shows it.
        topBar.setRightButtonVisibility(false);
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Behaves like onBackPressed: it goes back in the web history first and only
                // finishes the activity when there is no page to return to.
                if (!webViewFragment.goBackIfPossible()) {
                    finish();
                }
            }
        });
        topBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // asks the page to hand over its share info through the JS bridge
                webViewFragment.loadUrl("javascript:WebviewJsBridge.callSharePageInfo()");
            }
        });
    }

    /**
     * Looks up the product and its colors locally and picks the color whose id equals colorId.
     * select stays null if the list is empty or nothing matches, but the raw colorId is still put
     * into the extras.
     */
    private void openTryMakeup(final long productId, final long colorId) {
        Product product = ProductRepository.getProductById(productId);
        // A product missing from the repository means nothing opens and no click is logged.
        if (product == null) {
            return;
        }
        List<ProductColor> colors = ProductRepository.getColorsByProductId(product.getId());
        ProductColor select = null;
        if (!ListUtil.isEmpty(colors)) {
            for (ProductColor color : colors) {
                if (color.getId() == colorId) {
                    select = color;
                    break;
                }
            }
        }
        // Categories that pass the filter go to the AR camera; all others go to the album.
        if (CategoryFilter.isNotExcluded(product.getCategory_id())) {
            CameraExtra extra = new CameraExtra();
            extra.mWhat = CameraExtra.TO_TRY_AR;
            extra.mStatisticsFrom = CameraExtra.STATISTICS_FROM_PRODUCT_DETAIL;
            extra.mTryMakeupProductExtra.productId = product.getId();
            extra.mTryMakeupProductExtra.colorId = colorId;
            // The shared selection is filled before the camera starts.
            ProductSelection.getInstance().select(product, colors, select);
            CameraLauncher.startCameraAdjustWithHome(this, extra, -1);
        } else {
            // The album path stores the same selection, before it builds its extra.
            ProductSelection.getInstance().select(product, colors, select);
            AlbumExtra extra = new AlbumExtra();
            extra.mFrom = AlbumExtra.FROM_ALBUM_TRY;
            extra.mTryMakeupProductExtra.mSource = 1;
            extra.mTryMakeupProductExtra.productId = product.getId();
            extra.mTryMakeupProductExtra.colorId = colorId;
            AlbumActivity.start(this, extra, -1);
            ActivityTransitions.slideInBottom(this);
        }
        // Logged on both paths, with an empty string as the second argument.
        TryOnStats.TryNowClickEvent.logTryNowClick(product.getCategory_id(), "", product.getProduct_id());
    }

    /**
     * On a fresh start, builds the web extra and URL and adds a new fragment. On recreation, the
     * fragment manager has already restored the fragment, so it is looked up by tag instead of
     * added a second time.
     */
    private void showOperateDialog(Bundle savedInstanceState) {
        FragmentManager manager = getSupportFragmentManager();

        if (savedInstanceState == null) {
            webViewExtra = new CommonWebViewExtra();
            webViewExtra.mFrom = "product_detail ";
            webViewExtra.mTitle = getString(R.string.makeup_miji_detail);
            isToolMode=detailExtra.isToolMode;
            // Concatenating with "" turns the numeric product id into a string for the URL
            // builder.
            String url = TryOnApi.buildT2Url(detailExtra.productId + "", detailExtra.colorId, detailExtra.hideButton,isToolMode);
            webViewExtra.mUrl = url;

            webViewFragment = WebViewFragment.newInstance(webViewExtra);
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(R.id.try_makeup_main_fragment, webViewFragment, WebViewFragment.TAG);
            // Lets the commit go through even if the activity's state has already been saved.
            ft.commitAllowingStateLoss();
        } else {
            // Returns null if no fragment with that tag was restored, and the callback below is
            // then skipped.
            webViewFragment = (WebViewFragment) manager.findFragmentByTag(WebViewFragment.TAG);
        }
        // Set on a fresh start and again on recreation, since the restored fragment has none.
        if (webViewFragment != null) {
            webViewFragment.setCallback(new WebViewCallbackAdapter() {
                @Override
                public void onShareDialogShown() {
                    ShareAnalytics.logProductShare(detailExtra.productId);
                    TryOnStats.ProductShareEvent.logProductShare(detailExtra.categoryId, detailExtra.productId);
                }

                @Override
                public void onScrollChanged(final int l, final int t) {
                    // Example: with titleHeight 144 and t 72, fade is 0.5. With t 300, fade is
                    // about 2.08, and min clamps it to 1, so the bar is fully shown.
                    final float fade = t * 1.0f / titleHeight;
                    topBar.setTitleFade(Math.min(1, fade));
                    topBar.setLineFade(Math.min(1, fade));
                }
            });
        }
    }
    /**
     * Starts this activity with the intent built by createIntent.
     */
    public static void start(final Activity activity, final TryMakeupDetailExtra extra) {
        activity.startActivity(createIntent(activity, extra));
    }
    /**
     * Called from the EventBus subscriber. It shows the product name and, outside tool mode, the
     * share button.
     */
    public void updateTitle(Product product) {
        topBar.setTitle(product.getName());
        topBar.setTitleVisibility(true);
        if(!isToolMode) {
            topBar.setRightButtonVisibility(true);
        }
    }

    /**
     * Does nothing if the TryOnBean's product id is not found in the repository.
     */
    public void applyTryOn(final TryOnBean tryOn) {
        final Product product = ProductRepository.getProductById(tryOn.getProduct_id());
        if (product != null) {
            if (productLoader == null) {
                productLoader = new ProductLoadController(this);
            }
            productLoader.loadProduct(product, new ProductLoadController.LoadCallback() {
                @Override
                public void onStart() {
                    // Supported categories store their shape list. All others set null, so shapes
                    // from a previously loaded product are not kept.
                    if (CategoryFilter.isSupported(product.getCategory_id())) {
                        List<ProductShape> shapes = ProductRepository.getShapesByProductId(product.getId());
                        ProductSelection.getInstance().setShapes(shapes);
                    } else {
                        ProductSelection.getInstance().setShapes(null);
                    }
                }

                @Override
                public void onError(final int errorCode, final String errMsg) {
                }

                @Override
                public void onFinish() {
                    // Uses the TryOnBean's ids, so openTryMakeup repeats the product lookup.
                    openTryMakeup(tryOn.getProduct_id(), tryOn.getColor_id());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the web fragment, which may itself have started the other activity.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!webViewFragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_try_makeup_product_detail);
        detailExtra = getIntent().getParcelableExtra(TryMakeupDetailExtra.TAG);
        // Runs before initTopBar, so webViewFragment is assigned before the top bar's click
        // handlers can use it.
        showOperateDialog(savedInstanceState);
        initTopBar();
        // Read after the scroll callback is installed, which works because the callback only reads
        // the value when a scroll happens.
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.md_top_layout_height);
        EventBus.getDefault().register(productEventSubscriber);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(productEventSubscriber);
    }

    /**
     * Delivery on the main thread lets the handler change views directly. A null event or product
     * is ignored.
     */
    public class ProductEventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductSelectedEvent event) {
            if (event == null || event.getProduct() == null) {
                return;
            }
            updateTitle(event.getProduct());
        }
    }
}
