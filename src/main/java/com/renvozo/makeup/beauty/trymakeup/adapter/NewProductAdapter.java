/*
 * Binds products into fixed-width cards that show a picture, a hot badge, the product and brand
 * names, and a try button. The card width is computed once from the screen width and forced onto
 * each card's root in bindView. Pressing the try button forwards the product at that position to
 * the TryMakeupActivity registered with setOnItemClickListener, and the press is ignored when none
 * is registered.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.library.util.device.ScreenUtil;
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

public class NewProductAdapter extends BindingRecyclerAdapter<Product>{
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;
    
    /**
     * Screen width divided by 2.5, so two and a half cards span the screen; for example, 1080 px
     * gives 432 px. It is computed once, when the adapter is created.
     */
    private int itemWidth = (int) (ScreenUtil.getScreenWidth()/2.5f);
    
    private TryMakeupActivity listener;
    
    public NewProductAdapter(List<Product> items) {
        super(items);
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_try_makeup_new;
    }
    
    public void setOnItemClickListener(TryMakeupActivity activity) {
        this.listener = activity;
    }

    @Override
    public void bindView(ViewHelper holder, final int position, Product data) {
        LinearLayout root = (LinearLayout) holder.findView(R.id.item_try_makeup_new_root);
        // Overrides the root's layout width on every bind, so each card gets the computed width
        // whatever the layout declares.
        root.getLayoutParams().width = itemWidth;
        
        ImageView iv = (ImageView) holder.findView(R.id.iv_item_try_makeup_new_icon);
        imageLoader.displayImageAsGif(data.getDefault_pic(), iv, displayOptions);
        
        boolean isHot = false;
        // The badge shows only when is_hot parses to 1, and an empty or null value keeps it
        // hidden. A non-numeric value makes parseInt throw.
        if (!TextUtils.isEmpty(data.getIs_hot())) {
            isHot = Integer.parseInt(data.getIs_hot()) == 1;
        }
        
        holder.findView(R.id.tv_item_try_makeup_new_hot).setVisibility(isHot ? View.VISIBLE : View.GONE);
        holder.setText(R.id.tv_item_try_makeup_new_product_name, data.getName());
        holder.setText(R.id.tv_item_try_makeup_new_brand_name, data.getBrand_name());
        
        holder.findView(R.id.btn_item_try_makeup_new_trybtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (listener != null) {
                    listener.onTryProduct(items.get(position));
                }
            }
        });
    }

}
