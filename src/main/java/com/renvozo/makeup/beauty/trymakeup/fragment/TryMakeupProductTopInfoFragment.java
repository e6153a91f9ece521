/*
 * Shows the current product's brand and name at the top of the try-on screen, and opens the
 * product detail screen when the name is tapped. setProduct can be called before or after the view
 * exists. If it is called before, onViewCreated binds the stored product once the text views are
 * found. The colour and tool mode are only stored, and are read when the tap builds the detail
 * extras.
 */
package com.renvozo.makeup.beauty.trymakeup.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupDetailExtra;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupProductDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.fragment.BaseFragment;

public class TryMakeupProductTopInfoFragment extends BaseFragment {
    public static final String TAG = "Debug_" + TryMakeupProductTopInfoFragment.class.getSimpleName();

    private TextView brandNameView;
    private TextView productNameView;

    private Product product;
    private ProductColor productColor;
    private boolean toolMode;
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps that MTBaseActivity.isRapidClick(300L) flags as rapid are ignored. Only the
            // product-name view is routed to a handler.
            if (!MTBaseActivity.isRapidClick(300L)) {
                switch (v.getId()) {
                    case R.id.try_makeup_product_name_tv:
                        openTryMakeupDetail();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public void setProduct(Product product) {
        // This is a reference comparison: passing the same instance again does nothing, while an
        // equal but different instance rebinds the views. The null check covers calls made before
        // onViewCreated, which will do the binding later.
        if (this.product != product) {
            this.product = product;
            if (brandNameView != null) {
                bindProductInfo();
            }
        }
    }

    public void setProductColor(ProductColor productColor) {
        // The views are not rebound here, because the colour is only used when the detail screen
        // is opened.
        this.productColor = productColor;
    }

    public void setToolMode(boolean toolMode) {
        this.toolMode = toolMode;
    }

    private void bindProductInfo() {
        // A null product leaves both text views showing whatever they showed before.
        if (product != null) {
            brandNameView.setText(product.getBrand_name());
            productNameView.setText(product.getName());
        }
    }

    private void openTryMakeupDetail() {
        if (product != null) {
            // The colour id is null when no colour is set. Otherwise the numeric id is turned into
            // a string, so an id of 12 becomes "12".
            String productColorId = productColor == null ? null : productColor.getId() + "";
            String productId = product.getId() + "";
            TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
            extra.productId = productId;
            extra.colorId = productColorId;
            extra.categoryId = product.getCategory_id();
            extra.hideButton = 1;
            extra.isToolMode = toolMode;
            extra.isFromTryMakeup = true;

            // The click is logged to both analytics calls before the detail activity starts.
            // Nothing happens at all when product is null.
            TryOnStats.ProductClickEvent.logProductClick(product.getCategory_id(), "实时试妆页", product.getProduct_id());
            AnalyticsEvents.logTestCosmeticProductClick("live makeup in LAB");
            TryMakeupProductDetailActivity.start(getActivity(), extra);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.try_makeup_top_info_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        brandNameView = (TextView) view.findViewById(R.id.try_makeup_brand_name_tv);
        productNameView = (TextView) view.findViewById(R.id.try_makeup_product_name_tv);
        // The listener is attached before the initial bind, so a product set earlier shows up
        // already clickable.
        productNameView.setOnClickListener(clickListener);
        bindProductInfo();
    }
}
