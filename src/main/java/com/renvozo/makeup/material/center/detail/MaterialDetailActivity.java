/*
 * Hosts the material detail screen. The launching Intent carries a MaterialDetailExtra, which
 * picks either a grid fragment or a page fragment and is handed to it. onCreate reads the extra,
 * sets up the top bar and close button, then shows the fragment. onNewIntent swaps the fragment
 * when the grid flag changes, and otherwise passes the new extra to the current fragment. Any
 * ClassSet event posted on EventBus closes the screen.
 */
package com.renvozo.makeup.material.center.detail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.event.ClassSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialDetailActivity extends MTBaseActivity {

    private MaterialDetailExtra extra;

    @NonNull
    public static Intent createIntent(Activity activity, MaterialDetailExtra extra) {
        Intent intent = new Intent(activity, MaterialDetailActivity.class);
        intent.putExtra(MaterialDetailExtra.class.getSimpleName(), extra);
        return intent;
    }

    private void readExtra() {
        MaterialDetailExtra extra = getIntent().getParcelableExtra(MaterialDetailExtra.class.getSimpleName());
        // A missing extra becomes a default one (tab id -1, grid flag false), so the page fragment
        // is shown.
        if (extra == null) {
            extra = new MaterialDetailExtra();
        }
        this.extra = extra;
    }

    public static void start(Activity from, MaterialDetailExtra extra, int requestCode) {
        Intent to = createIntent(from, extra);
        from.startActivityForResult(to, requestCode);
    }

    private void setupViews() {
        View topBar = findViewById(R.id.material_detail_ll);
        useImmersiveMode(topBar);
        View cancelBtn = findViewById(R.id.material_detail_ibtn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reuses a fragment already held by the manager under the chosen tag, such as one restored
     * after recreation, and builds a new one only otherwise. commitAllowingStateLoss lets the swap
     * run even after state has been saved.
     */
    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        String tag = extra.mGridStyle ? MaterialDetailGridFragment.class.getName() : MaterialDetailPageFragment.class.getName();
        Fragment f = fm.findFragmentByTag(tag);
        if (extra.mGridStyle) {
            gridFragment = (MaterialDetailGridFragment) f;
            if (gridFragment == null) {
                this.gridFragment = MaterialDetailGridFragment.newInstance(extra);
            }
            f = gridFragment;
        } else {
            listFragment = (MaterialDetailPageFragment) f;
            if (listFragment == null) {
                listFragment = MaterialDetailPageFragment.newInstance(extra);
            }
            f = listFragment;
        }
        fm.beginTransaction()
                .replace(R.id.material_detail_frag_fl, f, tag)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.material_detail_activity);
        // Registered before anything else and unregistered in onDestroy.
        EventBus.getDefault().register(eventSubscriber);
        // readExtra must run before showFragment, which branches on extra.mGridStyle.
        readExtra();
        setupViews();
        showFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    /**
     * showFragment sets only the field that matches the current grid flag, and onNewIntent uses
     * that one when the style is unchanged.
     */
    private MaterialDetailPageFragment listFragment;
    private MaterialDetailGridFragment gridFragment;
    private EventSubscriber eventSubscriber = new EventSubscriber();

    public class EventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(ClassSet event) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this new Intent.
        setIntent(intent);
        MaterialDetailExtra extra = getIntent().getParcelableExtra(MaterialDetailExtra.class.getSimpleName());
        if (extra == null) {
            extra = new MaterialDetailExtra();
        }
        // Compared before the extra is replaced. E.g. going from a page extra to a grid extra
        // rebuilds through showFragment, while two grid extras in a row just update the grid
        // fragment.
        boolean gridStyleChanged = (this.extra.mGridStyle != extra.mGridStyle);
        this.extra = extra;
        if (gridStyleChanged) {
            showFragment();
        } else {
            if (this.extra.mGridStyle) {
                gridFragment.updateExtra(this.extra);
            } else {
                listFragment.updateExtra(this.extra);
            }
        }
    }
}
