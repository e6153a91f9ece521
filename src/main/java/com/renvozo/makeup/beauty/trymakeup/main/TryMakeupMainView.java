/*
 * Builds and drives the header sections of the try-makeup home list. Six header views are inflated
 * and added to the host RecyclerView in a fixed order: banner, hot, brand, recent, subject, all.
 * setBanners, setHotProducts, setBrands, setRecentProducts and setSubjects fill them, and each one
 * hides or collapses its section when it gets no data. Callers pass the visible range to
 * onVisibleRangeChanged, which starts or pauses the banner cycle and logs exposure once for each
 * time a section comes into view. An inner EventSubscriber, registered on the default EventBus in
 * the constructor, keeps the lists in step with brand, download and delete events until onDestroy
 * unregisters it.
 */
package com.renvozo.makeup.beauty.trymakeup.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.bean.Brand;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.Subject;
import com.renvozo.makeup.bean.TryMakeupBanner;
import com.renvozo.makeup.beauty.trymakeup.adapter.BannerPagerAdapter;
import com.renvozo.makeup.beauty.trymakeup.adapter.BrandAdapter;
import com.renvozo.makeup.beauty.trymakeup.adapter.NewProductAdapter;
import com.renvozo.makeup.beauty.trymakeup.adapter.ProductAdapter;
import com.renvozo.makeup.beauty.trymakeup.adapter.SubjectBannerAdapter;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupBrandDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupDetailExtra;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupProductDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.event.BrandRemovedEvent;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDeletedEvent;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDownloadedEvent;
import com.renvozo.makeup.beauty.trymakeup.download.ProductTracker;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.beauty.trymakeup.view.TryMakeupView;
import com.renvozo.makeup.common.download.DownloadState;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.push.business.PushProtocol;
import com.renvozo.makeup.widget.banner.BannerView;
import com.renvozo.makeup.widget.banner.CardBannerView;
import com.renvozo.makeup.widget.banner.PageSelectListener;
import com.renvozo.makeup.widget.loadmore.LoadMoreGridLayoutManager;
import com.renvozo.makeup.widget.loadmore.LoadMoreRecyclerView;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MakeupLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p/>
 * 试妆首页view
 */
public class TryMakeupMainView implements View.OnClickListener {

    /**
     * Receives the visible recent products for exposure reporting; it is cleared when the recent
     * header leaves view and in resetExposure.
     */
    private ProductTracker tracker = new ProductTracker();

    private TryMakeupView callback;
    private Activity activity;
    private int subjectHeight;

    private RecyclerView recentListView;
    private MakeupLinearLayoutManager recentLayoutManager;
    /**
     * True means the hot section will be reported on its next entry into view; it is set false
     * after reporting and true again once the section leaves view.
     */
    private boolean hotExposed = true;

    public TryMakeupMainView(TryMakeupView callback) {
        this.callback = callback;
        this.activity = callback.getActivity();
        // The subject banner height keeps a 332:750 ratio to screen width, plus 10dp; for example,
        // a 1080 px wide screen gives 332*1080/750 = 478 px before the 10dp is added.
        subjectHeight = ((int) (332.0f * ScreenUtil.getScreenWidth() / 750.0f)) + ScreenUtil.dp2px(10.0f);
        // Headers must be inflated before initViews looks up child views inside them.
        addHeaders();
        initViews();

        // Registration here pairs with the unregister in onDestroy; until that runs, the bus keeps
        // a reference to this instance through the subscriber.
        EventBus.getDefault().register(subscriber);
    }

    /**
     * Inclusive check that is false whenever end < start; for example, value 1 is in range for
     * 0..5 but not for 2..5.
     */
    public static boolean isInRange(int value, int start, int end) {
        return end >= start && (value >= start) && (value <= end);
    }

    private View headerBanner;
    private View headerHot;
    private View headerBrand;
    private View headerRecent;
    private View headerSubject;
    private View headerAll;

    /**
     * The add order fixes header positions: banner 0, hot 1, brand 2, recent 3, subject 4, all 5.
     * onVisibleRangeChanged checks 0, 1 and 3 on the basis of this order.
     */
    private void addHeaders() {
        LoadMoreRecyclerView recyclerView = callback.getRecyclerView();
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflating with the list as parent but not attaching gives each header layout params,
        // which setHeaderShown later resizes.
        headerBanner = inflater.inflate(R.layout.try_makeup_header_banner, recyclerView, false);
        headerHot = inflater.inflate(R.layout.try_makeup_header_hot, recyclerView, false);
        headerBrand = inflater.inflate(R.layout.try_makeup_header_brand, recyclerView, false);
        headerRecent = inflater.inflate(R.layout.try_makeup_header_recent, recyclerView, false);
        headerSubject = inflater.inflate(R.layout.try_makeup_header_subject, recyclerView, false);
        headerAll = inflater.inflate(R.layout.try_makeup_header_all, recyclerView, false);
        recyclerView.addHeaderView(headerBanner);
        recyclerView.addHeaderView(headerHot);
        recyclerView.addHeaderView(headerBrand);
        recyclerView.addHeaderView(headerRecent);
        recyclerView.addHeaderView(headerSubject);
        recyclerView.addHeaderView(headerAll);
    }

    private RecyclerView hotListView;
    private MakeupLinearLayoutManager hotLayoutManager;
    private List<Product> hotProducts;
    private ProductAdapter hotAdapter;

    private RecyclerView brandListView;
    private List<Brand> brands;
    private BrandAdapter brandAdapter;

    private List<Product> recentProducts;
    private NewProductAdapter recentAdapter;

    private BannerView bannerView;
    private CardBannerView subjectBannerView;


    private void initViews() {
        bannerView = (BannerView) headerBanner.findViewById(R.id.try_makeup_main_banner);
        ViewGroup.LayoutParams params = bannerView.getLayoutParams();
        // Banner height is 320/750 of screen width with integer division; for example, 1080 px
        // gives 345600/750 = 460 px.
        params.height = 320 * ScreenUtil.getScreenWidth() / 750;
        bannerView.setLayoutParams(params);

        hotListView = (RecyclerView) headerHot.findViewById(R.id.try_makeup_main_hot_list);
        hotLayoutManager = new MakeupLinearLayoutManager(activity);
        hotListView.setLayoutManager(hotLayoutManager);
        DividerItemDecoration mDecoration = new DividerItemDecoration(activity, 1);
        mDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.try_makeup_hot_divider));
        hotListView.addItemDecoration(mDecoration);


        brandListView = (RecyclerView) headerBrand.findViewById(R.id.try_makeup_main_brand_list);
        // Brands are laid out four per row.
        LoadMoreGridLayoutManager gridLayoutManager = new LoadMoreGridLayoutManager(activity, 4);
        brandListView.setLayoutManager(gridLayoutManager);
        DividerItemDecoration brandDecoration = new DividerItemDecoration(activity, 1);
        brandDecoration.setShowLastDivider(true);
        brandDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.try_makeup_brand_divider));
        brandListView.addItemDecoration(brandDecoration);


        recentListView = (RecyclerView) headerRecent.findViewById(R.id.try_makeup_main_recent_list);
        recentLayoutManager = new MakeupLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        recentListView.setLayoutManager(recentLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, 0);
        dividerItemDecoration.setDrawable(activity.getResources().getDrawable(R.drawable.try_makeup_recent_divider));
        recentListView.addItemDecoration(dividerItemDecoration);
        // Exposure is reported again when a horizontal scroll settles, so products that scroll
        // into the strip are passed to the tracker too.
        recentListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportRecentExposure();
                }
            }
        });

        subjectBannerView = (CardBannerView) headerSubject.findViewById(R.id.try_makeup_main_subject);
        ViewGroup.LayoutParams lp = subjectBannerView.getLayoutParams();
        lp.height = subjectHeight;
        subjectBannerView.setLayoutParams(lp);
        subjectBannerView.setPageMargin(ScreenUtil.dp2px(8.0f));

        headerHot.findViewById(R.id.tv_try_makeup_all_hot).setOnClickListener(this);
        headerBrand.findViewById(R.id.tv_try_makeup_all_brand).setOnClickListener(this);
        headerRecent.findViewById(R.id.tv_try_makeup_all_recent).setOnClickListener(this);
        headerSubject.findViewById(R.id.tv_try_makeup_all_recommend).setOnClickListener(this);

        // Every section starts hidden until data arrives: the banner through GONE, the other
        // headers through zero height.
        bannerView.setVisibility(View.GONE);
        setHeaderShown(headerSubject, false);
        setHeaderShown(headerBrand, false);
        setHeaderShown(headerRecent, false);
        setHeaderShown(headerHot, false);

    }

    public void pauseBannerCycle() {
        bannerView.pauseCycle();
    }

    /**
     * Takes the host list's first and last visible adapter positions. Each section is reported
     * once per appearance and becomes reportable again only after it scrolls fully out of the
     * range.
     */
    public void onVisibleRangeChanged(int firstVisible, int lastVisible) {

        // 热门举荐坑位
        if (isInRange(1, firstVisible, lastVisible)) {
            if (hotExposed) {
                reportHotExposure();
                hotExposed = false;
            }
        } else {
            hotExposed = true;
        }

        // 新鲜上线坑位
        if (isInRange(3, firstVisible, lastVisible)) {
            if (recentExposed) {
                reportRecentExposure();
                recentExposed = false;
            }
        } else {
            recentExposed = true;
            // Clearing the tracker on leaving means the recent products are reported afresh when
            // the section returns.
            tracker.clear();
        }

        // 轮播图坑位
        if (isInRange(0, firstVisible, lastVisible)) {
            // The banner auto-cycles only while its header is within the visible range.
            bannerView.startCycle();
            if (bannerExposed) {
                reportBannerExposure();
                bannerExposed = false;
            }
        } else {
            bannerView.pauseCycle();
            bannerExposed = true;
        }
    }

    /**
     * Collapses a header by setting its height to 0 instead of changing its visibility, so it
     * stays in the list and the header positions do not shift. A header without layout params is
     * left as it is.
     */
    public void setHeaderShown(View header, boolean shown) {
        ViewGroup.LayoutParams bannerParams = header.getLayoutParams();
        if (null != bannerParams) {
            bannerParams.height = (shown ? ViewGroup.LayoutParams.WRAP_CONTENT : 0);
        }
    }

    private List<TryMakeupBanner> banners;

    public void setBanners(List<TryMakeupBanner> banners) {
        if (banners == null || banners.size() <= 0) {
            bannerView.setVisibility(View.GONE);
            return;
        }

        // The banners are copied into a list kept in a field; the click handler and
        // reportBannerExposure read from this copy, not from the caller's list.
        if (this.banners == null) {
            this.banners = new ArrayList<TryMakeupBanner>();
        }
        this.banners.clear();
        this.banners.addAll(banners);
        bannerView.setVisibility(View.VISIBLE);
        // A new adapter is built on every call. Its page-select callback serves as the banner
        // click handler and reads the banner by position from the field list.
        BannerPagerAdapter adapter = new BannerPagerAdapter(this.banners, new PageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                //区分跳转网页和应用内协议
                TryMakeupBanner banner = TryMakeupMainView.this.banners.get(position);
                if (banner != null) {
                    TryOnStats.BannerEvent.logBannerClick(String.valueOf(banner.getId()));
                    String targetUrl = banner.getUrl();
                    // Network URLs open in the in-app web view and makeup-scheme links launch as a
                    // VIEW intent; any other URL is ignored after the click is logged.
                    if (URLUtil.isNetworkUrl(targetUrl)) {
                        activity.startActivity(MakeupCommonWebViewActivity.createIntentForUrl(activity, targetUrl));
                    } else if (PushProtocol.isMakeupScheme(targetUrl)) {
                        Uri uri = Uri.parse(targetUrl);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        activity.startActivity(intent);
                    }
                }
            }
        });
        bannerView.setAdapter(adapter);
        bannerView.resumeCycle();
    }

    public void loadMore() {
        bannerView.startCycle();
    }

    public void setSubjects(List<Subject> subjects) {
        // Subjects are shown only when there are at least three, and only the first eight are
        // used. For example, 10 subjects show items 0-7, while 2 subjects collapse the section and
        // pause its cycle.
        if (subjects != null && subjects.size() > 2) {
            final List<Subject> temp;
            if (subjects.size() > 8) {
                temp = subjects.subList(0, 8);
            } else {
                temp = subjects;
            }
            SubjectBannerAdapter adapter = new SubjectBannerAdapter(subjectBannerView, temp);
            subjectBannerView.setAdapter(adapter);
            setHeaderShown(headerSubject, true);
            subjectBannerView.resumeCycle();
        } else {
            setHeaderShown(headerSubject, false);
            subjectBannerView.pauseCycle();
        }
    }

    public void pauseSubjectBanner() {
        subjectBannerView.pauseCycle();
    }

    public void setBrands(List<Brand> brands) {
        if (brands != null && brands.size() > 0) {
            setHeaderShown(headerBrand, true);
            // The same list instance is kept across calls, so the adapter built on the first call
            // sees later data through notifyDataSetChanged, and the click listener indexes that
            // same list.
            if (this.brands == null) {
                this.brands = new ArrayList<>();
            }
            this.brands.clear();
            this.brands.addAll(brands);
            if (brandAdapter == null) {
                brandAdapter = new BrandAdapter(this.brands);
                brandAdapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // Brand id is read by position from the field list, which the
                        // brand-removed handler also shrinks.
                        TryOnStats.BrandChooseEvent.logBrandChoose("首页",String.valueOf(TryMakeupMainView.this.brands.get(pos).getBrand_id()));
                        TryMakeupBrandDetailActivity.start(activity, TryMakeupMainView.this.brands.get(pos).getBrand_id());
                    }
                });
                brandListView.setAdapter(brandAdapter);
            } else {
                brandAdapter.notifyDataSetChanged();
            }
        } else {
            setHeaderShown(headerBrand, false);
        }
    }

    public void resumeSubjectBanner() {
        subjectBannerView.resumeCycle();
    }

    public void setRecentProducts(List<Product> products) {
        if (products != null && products.size() > 0) {
            setHeaderShown(headerRecent, true);
            // The same list instance is reused so the adapter and the event handlers work on the
            // data this call fills in.
            if (this.recentProducts == null) {
                this.recentProducts = new ArrayList<>();
            }
            this.recentProducts.clear();
            this.recentProducts.addAll(products);
            if (recentAdapter == null) {
                recentAdapter = new NewProductAdapter(this.recentProducts);
                recentListView.setAdapter(recentAdapter);
                recentAdapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        TryOnStats.ProductClickEvent.logProductClick(recentProducts.get(pos).getCategory_id(),"首页新鲜上线",recentProducts.get(pos).getProduct_id());
                        AnalyticsEvents.logTestCosmeticProductClick("home just arrived");
                        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                        // The product id goes to the detail screen as a string built from getId.
                        extra.productId = recentProducts.get(pos).getId() + "";
                        extra.categoryId = (recentProducts.get(pos).getCategory_id());
                        TryMakeupProductDetailActivity.start(activity, extra);
                    }
                });
                recentAdapter.setOnItemClickListener(new TryMakeupActivity() {
                    @Override
                    public void onTryProduct(Product product) {
                        callback.onProductSelected(product,"首页新鲜上线");
                    }
                });
            } else {
                recentAdapter.notifyDataSetChanged();
            }
        } else {
            setHeaderShown(headerRecent, false);
        }
    }

    /**
     * Stops the banner cycle and unregisters the subscriber, after which bus events no longer
     * change these lists.
     */
    public void onDestroy() {
        bannerView.stopCycle();
        EventBus.getDefault().unregister(subscriber);
    }


    /**
     * Same reuse pattern as the other sections: the first call builds the adapter and its click
     * listener, and later calls refill the list and notify it.
     */
    public void setHotProducts(List<Product> products) {
        if (products != null && products.size() > 0) {
            setHeaderShown(headerHot, true);
            if (this.hotProducts == null) {
                this.hotProducts = new ArrayList<>();
            }
            this.hotProducts.clear();
            this.hotProducts.addAll(products);
            if (hotAdapter == null) {
                hotAdapter = new ProductAdapter(this.hotProducts);
                hotListView.setAdapter(hotAdapter);
                hotAdapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        TryOnStats.ProductClickEvent.logProductClick(hotProducts.get(pos).getCategory_id(),"首页热门推荐",hotProducts.get(pos).getProduct_id());
                        AnalyticsEvents.logTestCosmeticProductClick("home trending");
                        TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                        extra.productId = hotProducts.get(pos).getId() + "";
                        extra.categoryId = (hotProducts.get(pos).getCategory_id());
                        TryMakeupProductDetailActivity.start(activity, extra);
                    }
                });
            } else {
                hotAdapter.notifyDataSetChanged();
            }
        } else {
            setHeaderShown(headerHot, false);
        }
    }

    /**
     * Field initializers run before the constructor body, so the subscriber exists when the
     * constructor registers it.
     */
    private EventSubscriber subscriber = new EventSubscriber();

    /**
     * Makes all three sections reportable again and clears the tracker, so the next
     * onVisibleRangeChanged reports every visible section.
     */
    public void resetExposure() {
        bannerExposed = true;
        hotExposed = true;
        recentExposed = true;
        tracker.clear();
    }

    public void reportRecentExposure() {
        if(recentProducts == null || recentProducts.isEmpty()){
            return;
        }
        // A value of -1 from either lookup means nothing is laid out, so nothing is reported.
        // Positions outside the data are skipped; for example, visible positions 2..5 with 4
        // products report items 2 and 3.
        int lastVisiblePos = recentLayoutManager.findLastVisibleItemPosition();
        int firstVisiblePos = recentLayoutManager.findFirstVisibleItemPosition();
        if (lastVisiblePos != -1 && firstVisiblePos != -1) {
            List<Product> productsVisible = new ArrayList<Product>();
            int dataSize = recentProducts.size();
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                if (i < 0 || i >= dataSize)
                    continue;
                productsVisible.add(recentProducts.get(i));
            }
            tracker.updateAndReport(productsVisible,"首页新鲜上线");
        }
    }

    private boolean recentExposed = true;

    /**
     * Logs an impression for every non-null hot product with the section label, whatever part of
     * the hot list is on screen.
     */
    public void reportHotExposure() {
        if(hotProducts == null || hotProducts.isEmpty()){
            return;
        }
        if(hotProducts == null || hotProducts.isEmpty()){
            return;
        }
        for(Product product : hotProducts){
            if(product != null){
                TryOnStats.ProductImpressionEvent.logProductImpression(String.valueOf(product.getCategory_id()),String.valueOf(product.getProduct_id()), "首页热门推荐");
            }
        }
    }

    private boolean bannerExposed = true;

    public void reportBannerExposure() {
        if(banners == null || banners.isEmpty()){
            return;
        }
        // Only the banner at the current position is logged; an index outside the list is ignored.
        int index = bannerView.getCurrentPosition();
        if(index>-1 && index<banners.size()){
            TryOnStats.BannerEvent.logBannerImpression(String.valueOf(banners.get(index).getId()));
        }
    }

    @Override
    public void onClick(View v) {
        // Each "all" link logs a home jump and opens the list screen for its section type.
        switch (v.getId()) {
            case R.id.tv_try_makeup_all_recent:
                TryOnStats.HomeJumpEvent.logHomeJump("新鲜上线页");
                TryMakeupListActivity.start(activity, TryMakeupListActivity.TYPE_RECENT);
                break;
            case R.id.tv_try_makeup_all_hot:
                TryOnStats.HomeJumpEvent.logHomeJump("热门推荐页");
                TryMakeupListActivity.start(activity, TryMakeupListActivity.TYPE_HOT);
                break;
            case R.id.tv_try_makeup_all_brand:
                TryOnStats.HomeJumpEvent.logHomeJump("品牌列表页");
                TryMakeupListActivity.start(activity, TryMakeupListActivity.TYPE_BRAND);
                break;
            case R.id.tv_try_makeup_all_recommend:
                TryOnStats.HomeJumpEvent.logHomeJump("精选专题页");
                TryMakeupListActivity.start(activity, TryMakeupListActivity.TYPE_SUBJECT);
                break;
            default:
                break;
        }
    }

    /**
     * Handlers run on the main thread through ThreadMode.MAIN, edit the field lists in place and
     * notify the matching adapter.
     */
    public class EventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(BrandRemovedEvent event) {
            // Nothing to update until setBrands has built the adapter and list.
            if (brands == null || brandAdapter == null) {
                return;
            }
            // Only the first brand with a matching id is removed; a range change from that index
            // is then notified so positions after it rebind.
            int size = brands.size();
            for (int i = 0; i < size; i++) {
                if (brands.get(i).getBrand_id() == event.brandId) {
                    brandAdapter.notifyItemRemoved(i);
                    brands.remove(i);
                    brandAdapter.notifyItemRangeChanged(i, brands.size());
                    return;
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductDownloadedEvent event) {
            // Marks the first matching product in each list as running and having a product color;
            // no adapter is notified here.
            if (hotProducts != null) {
                for (Product product : hotProducts) {
                    if (product.getId() == event.productId) {
                        product.setDownloadState(DownloadState.STATE_RUNNING);
                        product.setHasProductColor(true);
                        break;
                    }
                }
            }
            if (recentProducts != null) {
                for (Product product : recentProducts) {
                    if (product.getId() == event.productId) {
                        product.setDownloadState(DownloadState.STATE_RUNNING);
                        product.setHasProductColor(true);
                        break;
                    }
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ProductDeletedEvent event) {
            long productId = event.getProductId();
            // Ids of zero or below are ignored.
            if (productId > 0) {
                if (null != recentProducts && !recentProducts.isEmpty()) {
                    int size = recentProducts.size();
                    // Removes the first match and notifies the removal, plus a change for the
                    // following items unless the removed item was last. The header collapses once
                    // the list is empty.
                    for (int i = 0; i < size; i++) {
                        if(recentProducts.get(i).getId() != productId){
                            continue;
                        }
                        recentProducts.remove(i);
                        recentAdapter.notifyItemRemoved(i);
                        if(i != size-1) {
                            recentAdapter.notifyItemRangeChanged(i, size - i);
                        }
                        break;
                    }
                    setHeaderShown(headerRecent, recentProducts != null && !recentProducts.isEmpty());
                }
                if (null != hotProducts && !hotProducts.isEmpty()) {
                    int size = hotProducts.size();
                    // Same removal as for the recent list, applied to the hot list and its header.
                    for (int i = 0; i < size; i++) {
                        if(hotProducts.get(i).getId() != productId){
                            continue;
                        }
                        hotProducts.remove(i);
                        hotAdapter.notifyItemRemoved(i);
                        if(i != size-1) {
                            hotAdapter.notifyItemRangeChanged(i, size - i);
                        }
                        break;
                    }
                    setHeaderShown(headerHot, hotProducts != null && !hotProducts.isEmpty());
                }
            }
        }
    }
}
