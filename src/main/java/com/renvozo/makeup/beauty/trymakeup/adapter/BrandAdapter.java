/*
 * Shows each Brand as a recycler row with its name and logo, using one layout for all rows. The
 * logos are loaded through the shared ImageLoader with display options built once in the
 * constructor.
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

public class BrandAdapter extends BindingRecyclerAdapter<Brand>{
    
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;
    
    public BrandAdapter(List<Brand> items) {
        super(items);
        // The loader configuration is initialized before the options and the singleton are
        // fetched, so every bound row can load its image right away.
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.try_makeup_item_brand;
    }

    @Override
    public void bindView(ViewHelper holder, int position, Brand data) {
        holder.setText(R.id.tv_item_trymakeup_brand_name, data.getName());
        ImageView iv = (ImageView) holder.findView(R.id.civ_item_trymakeup_brand_logo);
        // Each bind requests the logo again for this row's image view, including on recycled
        // views.
        imageLoader.displayImageAsGif(data.getLogo(), iv, displayOptions);
    }

}
