/*
 * Base PagerAdapter for card-style banner pages. It copies the given items, reports one fixed
 * page-width fraction, and inflates a page layout for each position. The page image is loaded
 * through Universal Image Loader, with a RoundProgressBar following the download. Subclasses
 * supply a BannerPresenter, created anew for every instantiated page, that maps a position to an
 * image URL and handles clicks, plus an onPageSelected hook that CardBannerView calls. Each page
 * view is its own key, so isViewFromObject compares identity and destroyItem removes that view.
 */
package com.renvozo.makeup.widget.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CardBannerAdapter<T> extends PagerAdapter {

    /**
     * Private copy of the constructor list; null or empty input leaves it empty, so getCount
     * returns 0.
     */
    protected List<T> items = new ArrayList<>();
    private float pageWidth;
    private LayoutInflater inflater;
    protected SchemeInterceptor schemeInterceptor;
    protected Context context;
    private DisplayImageOptions imageOptions = null;
    public CardBannerView banner;

    public interface SchemeInterceptor {

    }

    /**
     * Per-page strategy: supplies the image URL for a position and reacts to a click on that page.
     */
    public interface BannerPresenter {

        String getImageUrl(int position);

        void onItemClick(int position);
    }

    public abstract void onPageSelected(int position);

    public abstract BannerPresenter createPresenter();

    public CardBannerAdapter(CardBannerView banner, List<T> items, float pageWidth) {
        this.banner = banner;
        this.pageWidth = pageWidth;
        if (null != items && items.size() > 0) {
            this.items.addAll(items);
        }
        imageOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                        R.color.colorf0f0f0,
                R.color.colorf0f0f0,
                R.color.colorf0f0f0);
        // Context and inflater come from the banner, so the banner argument must not be null.
        context = banner.getContext();
        inflater = LayoutInflater.from(context);
    }

    public void setSchemeInterceptor(SchemeInterceptor schemeInterceptor) {
        this.schemeInterceptor = schemeInterceptor;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * The same fraction for every position; for example, 0.8 makes each page take 80% of the
     * pager's width, leaving room for a neighbour to show.
     */
    @Override
    public float getPageWidth(int position) {
        return pageWidth;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        // Called once per instantiated page, so each page's click handler keeps its own presenter;
        // returning null fails with a RuntimeException.
        final BannerPresenter presenter = createPresenter();
        if (presenter == null) throw new RuntimeException("请初始化IBannerPresenter");

        View contentView = inflater.inflate(R.layout.v3_home_item_banner, container, false);
        ImageView iv = (ImageView) contentView.findViewById(R.id.item_baner_iv);
        final RoundProgressBar pb = (RoundProgressBar) contentView.findViewById(R.id.item_baner_pb);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that come within 500 ms of the previous one are dropped before reaching
                // the presenter.
                if (MTBaseActivity.isRapidClick(500L)) {
                    return;
                }
                presenter.onItemClick(position);
            }
        });
        // Sets up the loader on first use, so pages can display even if the application has not
        // configured it yet.
        if(!ImageLoader.getInstance().isInited()) {
            //如果UIL未完成初始化，则初始化UIL配置
            ConfigurationUtils.initCommonConfiguration(MakeupApplication.getCurrentApplication(), false);
        }
        // Both listeners share the page's progress bar: one toggles it around the request, the
        // other shows the download percentage.
        ImageLoader.getInstance().displayImageAsGif(presenter.getImageUrl(position), iv, true, imageOptions,
                new BannerImageListeners.BannerLoadingListener(pb),
                new BannerImageListeners.BannerProgressListener(pb));
        // The inflated view is attached here and returned as the page key, which isViewFromObject
        // and destroyItem depend on.
        container.addView(contentView);

        return contentView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
