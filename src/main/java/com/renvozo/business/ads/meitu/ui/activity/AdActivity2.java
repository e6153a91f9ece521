package com.renvozo.business.ads.meitu.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.meitu.listener.BackPressedListener;
import com.renvozo.business.ads.meitu.ui.webview.WebViewFragment;
import com.renvozo.makeup.R;

/**
 * The ad landing page: hosts the ad WebViewFragment, given the activity's extras as its
 * arguments. The back key goes to the fragment's listener when it has set one.
 */
public class AdActivity2 extends Activity {
    private BackPressedListener backPressedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.mtb_ad_activity_content);
        setContentView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (savedInstanceState == null) {
            WebViewFragment fragment = new WebViewFragment();
            Bundle args = getIntent().getExtras();
            fragment.setArguments(args != null ? args : new Bundle());
            getFragmentManager().beginTransaction().add(R.id.mtb_ad_activity_content, fragment).commit();
        }
    }

    public void setBackPressedListener(BackPressedListener listener) {
        this.backPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (backPressedListener != null) {
            backPressedListener.onBackPressed();
        } else {
            handleBackPressed();
        }
    }

    /**
     * The activity's own back handling, for the listener to fall back on.
     */
    public void handleBackPressed() {
        super.onBackPressed();
    }
}
