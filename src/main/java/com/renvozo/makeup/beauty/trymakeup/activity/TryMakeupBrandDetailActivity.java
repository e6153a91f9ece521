package com.renvozo.makeup.beauty.trymakeup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.GsonHolder;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.beauty.trymakeup.adapter.BrandDetailAdapter;
import com.renvozo.makeup.beauty.trymakeup.bean.BrandDetailData;
import com.renvozo.makeup.common.activity.MTBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A brand's page: the brand's products from the server; a product opens its detail page.
 */
public class TryMakeupBrandDetailActivity extends MTBaseActivity {
    private static final String EXTRA_BRAND_ID = "EXTRA_BRAND_ID";

    private final List<Product> products = new ArrayList<Product>();
    private BrandDetailAdapter adapter;

    public static Intent createIntent(Context activity, long brandId) {
        Intent intent = new Intent(activity, TryMakeupBrandDetailActivity.class);
        intent.putExtra(EXTRA_BRAND_ID, brandId);
        return intent;
    }

    public static void start(Activity activity, long brandId) {
        activity.startActivity(createIntent(activity, brandId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BrandDetailAdapter(products);
        adapter.setOnItemClickListener(new TryMakeupActivity() {
            @Override
            public void onTryProduct(Product product) {
                TryMakeupDetailExtra extra = new TryMakeupDetailExtra();
                extra.productId = product.getId() + "";
                extra.categoryId = product.getCategory_id();
                TryMakeupProductDetailActivity.start(TryMakeupBrandDetailActivity.this, extra);
            }
        });
        list.setAdapter(adapter);
        setContentView(list);
        // The answer is {code, data: BrandDetailData}, as the other try-on requests; the list is
        // filled on the UI thread (onSuccess runs on the request's thread).
        new TryOnApi().loadBrandDetail(getIntent().getLongExtra(EXTRA_BRAND_ID, 0), 1, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(int statusCode, @NonNull JsonObject json) {
                super.onSuccess(statusCode, json);
                if (!json.has("code") || json.get("code").getAsInt() != 0 || !json.has("data")) {
                    return;
                }
                final BrandDetailData data = GsonHolder.getInstance().getGson().fromJson(json.get("data"), BrandDetailData.class);
                if (data.getList() != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            products.clear();
                            products.addAll(data.getList());
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
