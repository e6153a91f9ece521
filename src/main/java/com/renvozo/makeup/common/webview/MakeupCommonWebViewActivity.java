/*
 * Runs a full-screen web page inside WebViewFragment under a top bar. The static factories pack a
 * CommonWebViewExtra, plus a user-plan flag, into the intent. onCreate first attaches or recovers
 * the fragment and wires its callback to the top bar title and loading state, then sets up the top
 * bar, then the optional user-plan checkbox. Back navigation, from the bar or the system, walks
 * the page history before closing the activity. When the flag is set, the checkbox toggles a
 * stored preference.
 */
package com.renvozo.makeup.common.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.tencent.smtt.sdk.WebView;

public class MakeupCommonWebViewActivity extends MTBaseActivity {
    private static final String TAG = "Debug_" + MakeupCommonWebViewActivity.class.getSimpleName();
    private static final String EXTRA_IS_USER_PLAN = "EXTRA_IS_USER_PLAN";

    private CommonWebViewExtra extra;
    private WebViewFragment webViewFragment;
    private MDTopBarView topBarView;

    /**
     * Builds an ordinary web view intent, with the user-plan bottom bar hidden.
     */
    public static Intent createIntent(Context context, CommonWebViewExtra extra) {
        return createIntentWithExtra(context, extra, false);
    }

    @NonNull
    private static Intent createIntentWithExtra(Context context, CommonWebViewExtra extra, boolean isUserPlan) {
        Intent intent = new Intent(context, MakeupCommonWebViewActivity.class);
        Bundle bundle = new Bundle();
        // The extra is stored under the class's simple name, the same key showOperateDialog reads
        // it back with.
        bundle.putParcelable(CommonWebViewExtra.class.getSimpleName(), extra);
        bundle.putBoolean(EXTRA_IS_USER_PLAN, isUserPlan);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Opens the page with the user-plan checkbox bar visible; no title is set, so the page's own
     * title fills the top bar.
     */
    public static Intent createUserPlanIntent(Context context, String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        return createIntentWithExtra(context, extra, true);
    }

    public static Intent createIntentWithTitle(Context context, String url, String title) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        extra.mTitle = title;
        return createIntent(context, extra);
    }

    private void initTopBar() {
        topBarView = (MDTopBarView) findViewById(R.id.common_webview_topbar);
        useImmersiveMode(topBarView);
        topBarView.resetState();

        // A preset title is applied here; when none is given, the title arrives later from the
        // fragment's onReceivedTitle callback.
        if (extra != null && !TextUtils.isEmpty(extra.mTitle)) {
            topBarView.setTitle(extra.mTitle);
        }
        topBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The left button first steps back through the page history and closes the
                // activity only when there is nothing to go back to.
                if (!webViewFragment.goBackIfPossible()) {
                    finish();
                }
            }
        });

        topBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button runs a javascript: URL in the page, asking its bridge for share
                // info; any share dialog then comes from the page's script command.
                webViewFragment.loadUrl("javascript:WebviewJsBridge.callSharePageInfo()");
            }
        });
    }

    private void showOperateDialog(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        extra = getIntent().getParcelableExtra(CommonWebViewExtra.class.getSimpleName());
        // On a fresh start a new fragment is added. After recreation the system restores the
        // existing fragment, which is found again by its tag, so adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            webViewFragment = WebViewFragment.newInstance(extra);
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.meitu_content_fl, webViewFragment, WebViewFragment.TAG);
            ft.commitAllowingStateLoss();
        } else {
            webViewFragment = (WebViewFragment) fm.findFragmentByTag(WebViewFragment.TAG);
        }
        // Set on a fresh start and again on recreation, since the restored fragment has none.
        if (webViewFragment != null) {
            webViewFragment.setCallback(new WebViewCallbackAdapter() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // These callbacks read topBarView, which initTopBar assigns later in the same
                    // onCreate, so the call order in onCreate has to be kept.
                    topBarView.setTitle(title);
                }

                @Override
                public void onLoadingStateChanged(boolean isLoading) {
                    if (isLoading) {
                        topBarView.showLoading();
                    } else {
                        topBarView.resetState();
                    }
                }
            });
        }
    }

    public static Intent createIntentForUrl(Context context, String url) {
        CommonWebViewExtra extra = new CommonWebViewExtra();
        extra.mUrl = url;
        return MakeupCommonWebViewActivity.createIntent(context, extra);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded so the web view and the share fragment inside the fragment can
        // finish flows that they started.
        if (webViewFragment != null) {
            webViewFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        if (!webViewFragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_webview_activity);
        // showOperateDialog must run before initTopBar because it loads extra, which initTopBar
        // reads for the preset title.
        showOperateDialog(savedInstanceState);
        initTopBar();
        initUserPlanView();
    }

    private void initUserPlanView() {
        boolean isUserPlan = false;
        if (getIntent() != null) {
            // A missing intent or a missing flag means a normal page with the bottom bar hidden.
            isUserPlan = getIntent().getBooleanExtra(EXTRA_IS_USER_PLAN, false);
        }
        final View bottomView = findViewById(R.id.bottom_view);
        if (isUserPlan) {
            final CheckBox checkBox = (CheckBox) findViewById(R.id.cb_userplan);
            bottomView.setVisibility(View.VISIBLE);
            checkBox.setChecked(MakeupPreferences.isUserPlan());
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The box is driven by the stored value, not by isChecked. If they are in
                    // sync, for example stored false and the user checks, isChecked is true,
                    // setChecked(true) changes nothing and the store becomes true. If they have
                    // drifted, the box is forced back to the inverted stored value.
                    boolean isUserPlan = MakeupPreferences.isUserPlan();
                    checkBox.setChecked(!isUserPlan);
                    MakeupPreferences.setUserPlan(!isUserPlan);
                    // 是否手动操作过是否加入实验组
                    MakeupPreferences.setUserPlanAction(true);
                }
            });
        } else {
            bottomView.setVisibility(View.GONE);
        }
    }
}
