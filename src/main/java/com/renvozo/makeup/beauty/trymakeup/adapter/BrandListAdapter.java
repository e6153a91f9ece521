/*
 * Binds a Brand list into rows of the brand-list layout that show each brand's name and logo. It
 * works like BrandAdapter and differs only in its layout and view ids.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Brand;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.List;

public class BrandListAdapter extends BindingRecyclerAdapter<Brand>{
    
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;
    
    public BrandListAdapter(List<Brand> items) {
        super(items);
        // The configuration is initialized first, so the options and the ImageLoader singleton
        // obtained next are usable when rows bind.
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.try_makeup_item_brand_list;
    }

    @Override
    public void bindView(ViewHelper holder, int position, Brand data) {
        holder.setText(R.id.tv_item_try_makeup_brand_name, data.getName());
        ImageView iv = (ImageView) holder.findView(R.id.civ_item_try_makeup_brand_logo);
        // The logo is loaded on every bind, so a recycled row requests the current brand's logo.
        imageLoader.displayImageAsGif(data.getLogo(), iv, displayOptions);
    }
}
