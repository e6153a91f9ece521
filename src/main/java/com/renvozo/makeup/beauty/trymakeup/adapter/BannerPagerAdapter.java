/*
 * Supplies the pages of a banner pager from a list of TryMakeupBanner entries, inflating one image
 * page per banner and loading its picture with a round progress indicator. The pager calls
 * instantiateItem and destroyItem to add and remove page views, and because each page object is
 * the view itself, isViewFromObject is an identity test. Selecting a page logs an impression for
 * that banner's id, while tapping a page image reports its index to the PageSelectListener.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.TryMakeupBanner;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.widget.banner.BannerImageListeners;
import com.renvozo.makeup.widget.banner.BannerView;
import com.renvozo.makeup.widget.banner.PageSelectListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.List;

public class BannerPagerAdapter extends BannerView.BannerAdapter{
    
    private DisplayImageOptions displayOptions = null;
    private List<TryMakeupBanner> banners;
    private PageSelectListener listener;
    
    private LayoutInflater inflater;
    
    public BannerPagerAdapter(List<TryMakeupBanner> banners, PageSelectListener pageSelectListener) {
        this.banners = banners;
        this.listener = pageSelectListener;
        initOptions();
    }

    @Override
    public void onPageSelected(int arg0) {
        // Assumes arg0 is a valid index into banners; the banner id is logged as a string.
        TryOnStats.BannerEvent.logBannerImpression(String.valueOf(banners.get(arg0).getId()));
        
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object arg2) {
        container.removeView((View) arg2);
    }

    @Override
    public int getCount() {
        // A null banner list counts as zero pages.
        return banners == null ? 0 : banners.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Folds the pager position into the list range; for example, position 7 with 3 banners
        // maps to index 1.
        int i = position % getCount();
        View v = createPage(container, i);
        container.addView(v);
        return v;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
    
    private View createPage(ViewGroup container, final int position) {
        // The inflater is created from the first container's context and reused for every later
        // page.
        if (inflater == null) {
            inflater = LayoutInflater.from(container.getContext());
        }
        final TryMakeupBanner b = banners.get(position);
        // Inflated without a parent; instantiateItem adds the returned view to the container.
        View v = inflater.inflate(R.layout.item_miji_banner, null, false);
        ImageView iv = (ImageView) v.findViewById(R.id.iv_item_miji_banner);
        RoundProgressBar pb = (RoundProgressBar) v.findViewById(R.id.pb_item_miji_banner);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The tap is forwarded only when MTBaseActivity.isRapidClick(500L) returns false.
                if (!MTBaseActivity.isRapidClick(500L)) {
                    onPageClick(position);
                }
            }
        });
        // Initializes the loader configuration if the ImageLoader singleton is not yet initialized
        // when the page is created, before any image is displayed.
        if (!ImageLoader.getInstance().isInited()) {
            ConfigurationUtils.initCommonConfiguration(MakeupApplication
                    .getCurrentApplication(), false);
        }
        // Both banner listeners receive this page's RoundProgressBar.
        ImageLoader.getInstance().displayImageAsGif(
                b.getPic(), iv, true, displayOptions, 
                new BannerImageListeners.BannerLoadingListener(pb),new BannerImageListeners.BannerProgressListener(pb));
        return v;
    }
    
    private void initOptions(){
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
    }
    
    private void onPageClick(int position) {
        if (listener != null) {
            // A click is reported through the listener's onPageSelected callback with the page
            // index, and it is dropped when no listener was given.
            listener.onPageSelected(position);
        }
    }
    
}
