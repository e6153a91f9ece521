/*
 * Binds a product list into recycler rows, choosing between a full product row and an empty
 * placeholder row by product id. getItemViewType decides the type, getLayoutId maps it to a
 * layout, and bindView fills only full rows with the image, hot badge, names and an optional try
 * button. Pressing that button hands the row's product to the TryMakeupActivity registered through
 * setOnItemClickListener.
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

public class AllProductAdapter extends BindingRecyclerAdapter<Product>{
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;

    /**
     * Read at bind time, so changing it only affects rows bound afterwards.
     */
    private boolean tryButtonVisible = true;
    
    private TryMakeupActivity listener;
    
    public AllProductAdapter(List<Product> items) {
        super(items);
        // The loader configuration is set up before the display options and the ImageLoader
        // singleton are taken, so both are ready when the first row binds.
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getLayoutId(int viewType) {
        // Type 2 is the placeholder row; every other type uses the product layout.
        return viewType == 2 ? R.layout.item_try_makeup_all_empty : 
            R.layout.item_try_makeup_all;
    }
    
    public void setOnItemClickListener(TryMakeupActivity activity) {
        this.listener = activity;
    }

    @Override
    public void bindView(ViewHelper holder, final int position, Product data) {
        // Placeholder rows of type 2 keep their inflated layout and get no binding.
        if (getItemViewType(position) == 1) {
            ImageView iv = (ImageView) holder.findView(R.id.iv_item_try_makeup_all_icon);
            imageLoader.displayImageAsGif(data.getDefault_pic(), iv, displayOptions);
            
            boolean isHot = false;
            // An empty or null is_hot leaves the badge hidden; otherwise it is parsed as an
            // integer, and only 1 shows the badge.
            if (!TextUtils.isEmpty(data.getIs_hot())) {
                isHot = Integer.parseInt(data.getIs_hot()) == 1;
            }
            
            holder.findView(R.id.tv_item_try_makeup_all_hot).setVisibility(isHot ? View.VISIBLE : View.GONE);
            holder.setText(R.id.tv_item_try_makeup_all_product_name, data.getName());
            holder.setText(R.id.tv_item_try_makeup_all_brand_name, data.getBrand_name());
            if (tryButtonVisible) {
                holder.findView(R.id.btn_item_try_makeup_all_trybtn).setVisibility(View.VISIBLE);
                holder.findView(R.id.btn_item_try_makeup_all_trybtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Clicks before a listener is registered are ignored. The product is
                        // looked up again in items by the bound position rather than taken from
                        // data.
                        if (listener != null) {
                            listener.onTryProduct(items.get(position));
                        }
                    }
                });
            } else {
                holder.findView(R.id.btn_item_try_makeup_all_trybtn).setVisibility(View.GONE);
            }
        }
    }
    
    public void setTryButtonVisible(boolean visible) {
        this.tryButtonVisible = visible;
    }
    
    /**
     * 当id大于0的时候为正常的图片，id小于等于0的时候为空行，用于放按钮
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getId() > 0 ? 1 : 2;
    }

}
