package com.renvozo.makeup.beauty.trymakeup.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.trymakeup.fragment.SubjectListFragment;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupBrandListFragment;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupListFragment;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupHotListFragment;
import com.renvozo.makeup.common.activity.MTBaseActivity;

/**
 * The try-makeup lists: hot products (0), brands (1), new products (2), subjects (3), or all
 * products to pick one to try, from the try-on camera or with a tool product given.
 */
public class TryMakeupListActivity extends MTBaseActivity {
    public static final int TYPE_HOT = 0;
    public static final int TYPE_BRAND = 1;
    public static final int TYPE_RECENT = 2;
    public static final int TYPE_SUBJECT = 3;
    /** The product list opened to pick a product (from the try-on camera or another page). */
    public static final int TYPE_PICK = 4;

    private static final String EXTRA_TYPE = "EXTRA_TYPE";
    private static final String EXTRA_TOOL_PRODUCT = "EXTRA_TOOL_PRODUCT";
    private static final String EXTRA_SUPPORT_REAL = "EXTRA_SUPPORT_REAL";
    private static final String EXTRA_IS_TOOL_MODE = "EXTRA_IS_TOOL_MODE";

    public static void start(Activity activity, int type) {
        Intent intent = new Intent(activity, TryMakeupListActivity.class);
        intent.putExtra(EXTRA_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * The product list to pick a product from: the tool product alone in tool mode (the feedback
     * page's try-on command), else the server's products, asked for those the live camera can draw
     * when supportReal (the try-on camera's "all").
     */
    public static void start(Activity activity, ToolProduct product, boolean toolMode, boolean supportReal) {
        Intent intent = new Intent(activity, TryMakeupListActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_PICK);
        intent.putExtra(EXTRA_TOOL_PRODUCT, (android.os.Parcelable) product);
        intent.putExtra(EXTRA_SUPPORT_REAL, supportReal);
        intent.putExtra(EXTRA_IS_TOOL_MODE, toolMode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(container.getId(), createFragment(getIntent()))
                    .commitAllowingStateLoss();
        }
    }

    private static Fragment createFragment(Intent intent) {
        switch (intent.getIntExtra(EXTRA_TYPE, TYPE_RECENT)) {
            case TYPE_HOT:
                return TryMakeupHotListFragment.newInstance();
            case TYPE_BRAND:
                return TryMakeupBrandListFragment.newInstance();
            case TYPE_SUBJECT:
                return SubjectListFragment.newInstance();
            case TYPE_PICK: {
                // A product tried from this list opens the try-on camera with it (list source 0).
                TryMakeupListFragment fragment = TryMakeupListFragment.newInstance(0,
                        intent.getBooleanExtra(EXTRA_SUPPORT_REAL, false),
                        intent.getBooleanExtra(EXTRA_IS_TOOL_MODE, false));
                fragment.setToolProduct((ToolProduct) intent.getParcelableExtra(EXTRA_TOOL_PRODUCT));
                return fragment;
            }
            case TYPE_RECENT:
            default:
                return TryMakeupListFragment.newInstance(TYPE_RECENT, false, false);
        }
    }
}
