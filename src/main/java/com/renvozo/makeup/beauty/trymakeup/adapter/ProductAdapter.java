/*
 * Binds products into hot-list rows that show the product name, hot title, brand name, brand logo
 * and main picture. Both images go through the shared ImageLoader with options built in the
 * constructor. Only the main picture gets listeners, and they report to the row's
 * RoundProgressBar.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.widget.banner.BannerImageListeners;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.List;

public class ProductAdapter extends BindingRecyclerAdapter<Product> {
    
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;
    
    public ProductAdapter(List<Product> items) {
        super(items);
        // Initializes the loader configuration before fetching the display options and the
        // ImageLoader singleton that every bind uses.
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_try_makeup_hot;
    }

    @Override
    public void bindView(ViewHelper holder, int position, Product data) {
        holder.setText(R.id.tv_item_try_makeup_hot_product_name, data.getName());
        holder.setText(R.id.tv_item_try_makeup_hot_product_detail, data.getHot_title());
        holder.setText(R.id.tv_item_try_makeup_hot_brand_name, data.getBrand_name());
        
        ImageView civ = (ImageView) holder.findView(R.id.civ_item_try_makeup_hot_brand_ic);
        // The brand logo is loaded with the plain call and no listeners.
        imageLoader.displayImageAsGif(data.getBrand_logo(), civ, displayOptions);
        
        ImageView iv = (ImageView) holder.findView(R.id.iv_item_try_makeup_hot_image);
        RoundProgressBar pb = (RoundProgressBar) holder.findView(R.id.pb_item_try_makeup_recommend_image);
        // The main picture uses the overload with a boolean flag and the two banner listeners,
        // each holding the row's RoundProgressBar, the same pattern that banner pages use.
        imageLoader.displayImageAsGif(data.getDefault_pic(), iv, true, displayOptions, 
                new BannerImageListeners.BannerLoadingListener(pb),new BannerImageListeners.BannerProgressListener(pb));
    }
}
