/*
 * Shows the web page for one subject in a WebViewFragment, under a top bar whose left button steps
 * back through the page history and whose right button asks the page for its share info. On a
 * fresh start the page URL is built from the "subjectid" extra. After recreation the fragment
 * already in the container is found by tag and its share callback is attached again. onCreate must
 * set up the fragment before initTopBar, because the bar's title and click handlers read
 * webFragment and webExtra.
 */
package com.renvozo.makeup.beauty.trymakeup.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.makeup.R;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.beauty.trymakeup.download.ShareAnalytics;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.common.webview.CommonWebViewExtra;
import com.renvozo.makeup.common.webview.WebViewCallbackAdapter;
import com.renvozo.makeup.common.webview.WebViewFragment;

public class SubjectDetailActivity extends MTBaseActivity {

    private String subjectId;
    private MDTopBarView topBar;

    private WebViewFragment webFragment;
    private CommonWebViewExtra webExtra;

    /**
     * Both createIntent and start put the id under "subjectid", the key showOperateDialog reads
     * back; any other key would leave subjectId null.
     */
    public static Intent createIntent(Context context, String id) {
        Intent intent = new Intent(context, SubjectDetailActivity.class);
        intent.putExtra("subjectid", id);
        return intent;
    }

    private void initTopBar() {
        topBar = (MDTopBarView) findViewById(R.id.common_webview_topbar);
        useImmersiveMode(topBar);
        topBar.setRightIcon(R.drawable.common_mtrl_share_sel, true);
        // After recreation webExtra comes from the fragment's arguments and may be null, in which
        // case the bar keeps its default title.
        if (webExtra != null && !TextUtils.isEmpty(webExtra.mTitle)) {
            topBar.setTitle(webExtra.mTitle);
        }
        topBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen only when the web view has no earlier page to return to.
                if (!webFragment.goBackIfPossible()) {
                    finish();
                }
            }
        });
        topBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading a javascript: URL runs the bridge function inside the current page
                // instead of navigating away from it.
                webFragment.loadUrl("javascript:WebviewJsBridge.callSharePageInfo()");
            }
        });
    }

    public static void start(Activity activity, String subjectId) {
        Intent intent = new Intent(activity, SubjectDetailActivity.class);
        intent.putExtra("subjectid", subjectId);
        activity.startActivity(intent);
    }

    /**
     * Builds and adds the web fragment only when there is no saved state; otherwise it reuses the
     * restored one, so a second copy is not added on top of it.
     */
    private void showOperateDialog(Bundle savedInstanceState) {
        FragmentManager fm = getSupportFragmentManager();
        if (savedInstanceState == null) {
            webExtra = new CommonWebViewExtra();
            webExtra.mFrom = "try_subject";
            webExtra.mTitle = getString(R.string.makeup_miji_detail);
            subjectId = getIntent().getStringExtra("subjectid");
            webExtra.mUrl = TryOnApi.buildSubjectUrl(subjectId);

            webFragment = WebViewFragment.newInstance(webExtra);
            webFragment.setCallback(new WebViewCallbackAdapter() {
                @Override
                public void onShareDialogShown() {
                    ShareAnalytics.logTopicShare(subjectId);
                }
            });
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.meitu_content_fl, webFragment, WebViewFragment.TAG);
            // commitAllowingStateLoss lets the add go through even if the activity's state was
            // already saved, at the risk of the add not surviving a later restore.
            transaction.commitAllowingStateLoss();
        } else {
            subjectId = getIntent().getStringExtra("subjectid");
            // Looked up by the same TAG used when adding it on first launch.
            webFragment = (WebViewFragment) fm.findFragmentByTag(WebViewFragment.TAG);
            if (webFragment != null && webFragment.getArguments() != null) {
                // This yields a value only if the fragment's arguments hold the extra under the
                // class's simple name.
                webExtra = webFragment.getArguments().getParcelable(CommonWebViewExtra.class.getSimpleName());
            }
            if (webFragment != null) {
                // The callback is set again so share events from the restored fragment are logged
                // with this activity's subjectId.
                webFragment.setCallback(new WebViewCallbackAdapter() {
                    @Override
                    public void onShareDialogShown() {
                        ShareAnalytics.logTopicShare(subjectId);
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the fragment receives results of activities started on its behalf.
        if (webFragment != null) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back follows the same rule as the top bar's left button.
        if (!webFragment.goBackIfPossible()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meitu_webview_activity);
        showOperateDialog(savedInstanceState);
        initTopBar();
    }
}
