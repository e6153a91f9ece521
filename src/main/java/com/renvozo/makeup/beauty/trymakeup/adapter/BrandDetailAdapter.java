/*
 * Lists a brand's products as recycler rows, and a product whose id is zero or below is rendered
 * as an empty placeholder row. getItemViewType picks the type from the id, getLayoutId maps type 2
 * to the placeholder layout, and bindView fills only type-1 rows with the hot badge, image, name
 * and a try button. The button passes the row's product to the TryMakeupActivity set by
 * setOnItemClickListener, if one was set.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupActivity;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.List;

public class BrandDetailAdapter extends BindingRecyclerAdapter<Product>{
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;
    
    
    private TryMakeupActivity listener;
    
    public BrandDetailAdapter(List<Product> items) {
        super(items);
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getLayoutId(int viewType) {
        // Type 2 is the placeholder; every other type uses the brand detail row layout.
        return viewType == 2 ? R.layout.item_try_makeup_all_empty : 
            R.layout.item_try_makeup_brand_detail;
    }
    
    public void setOnItemClickListener(TryMakeupActivity activity) {
        this.listener = activity;
    }

    @Override
    public void bindView(ViewHelper holder, final int position, Product data) {
        // Placeholder rows get no binding at all.
        if (getItemViewType(position) == 1) {
            boolean isHot = false;
            // An empty or null is_hot hides the badge; otherwise it is parsed as an integer, and
            // only 1 shows the badge.
            if (!TextUtils.isEmpty(data.getIs_hot())) {
                isHot = Integer.parseInt(data.getIs_hot()) == 1;
            }
            holder.findView(R.id.tv_item_try_makeup_brand_detail_hot).setVisibility(isHot ? View.VISIBLE : View.GONE);
            
            ImageView iv = (ImageView) holder.findView(R.id.iv_item_try_makeup_brand_detail_icon);
            imageLoader.displayImageAsGif(data.getDefault_pic(), iv, displayOptions);
            holder.setText(R.id.tv_item_try_makeup_brand_detail_name, data.getName());
            
            // Only the click handler is set here, so the button's visibility comes from the
            // layout.
            holder.findView(R.id.btn_item_try_makeup_brand_detail).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Without a registered activity the click does nothing; the product is fetched
                    // from items by the bound position.
                    if (listener != null) {
                        listener.onTryProduct(items.get(position));
                    }
                }
            });
        }
    }
    
    /**
     * 当id大于0的时候为正常的图片，id小于等于0的时候为空行，用于放按钮
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getId() > 0 ? 1 : 2;
    }
}
