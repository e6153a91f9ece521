package com.renvozo.business.ads.meitu.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.callback.LoadCallback;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.ReportInfoBean;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.Meitu;
import com.renvozo.business.ads.meitu.stats.AdReporter;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBar;
import com.renvozo.business.ads.meitu.ui.widget.titlebar.TitleBarFactory;
import com.renvozo.makeup.R;

/**
 * The native page of an ad link (link type 5): a title bar with the page title, and the page's ad
 * loaded from the page url (a native page of page type "2") and rendered by the own-brand DSP.
 * Opening the page reports its impression with the ad's report info.
 */
public class NativeActivity extends Activity {
    static final String EXTRA_PAGE_ID = "page_id";
    static final String EXTRA_PAGE_URL = "page_url";
    static final String EXTRA_PAGE_TITLE = "page_title";
    static final String EXTRA_REPORT_INFO = "report_info";
    static final String EXTRA_DSP_NAME = "dsp_name";
    static final String EXTRA_LOAD_PARAMS = "load_params";

    private Meitu meitu;

    public static void launch(Context context, String pageId, String pageUrl, String pageTitle,
            ReportInfoBean reportInfo, String dspName, AdLoadParams params) {
        Intent intent = new Intent(context, NativeActivity.class);
        intent.putExtra(EXTRA_PAGE_ID, pageId);
        intent.putExtra(EXTRA_PAGE_URL, pageUrl);
        intent.putExtra(EXTRA_PAGE_TITLE, pageTitle);
        intent.putExtra(EXTRA_REPORT_INFO, reportInfo);
        intent.putExtra(EXTRA_DSP_NAME, dspName);
        intent.putExtra(EXTRA_LOAD_PARAMS, params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mtb_kit_activity_native);
        Intent intent = getIntent();
        String pageId = intent.getStringExtra(EXTRA_PAGE_ID);
        String pageUrl = intent.getStringExtra(EXTRA_PAGE_URL);
        String dspName = intent.getStringExtra(EXTRA_DSP_NAME);
        ReportInfoBean reportInfo = (ReportInfoBean) intent.getSerializableExtra(EXTRA_REPORT_INFO);
        AdLoadParams params = (AdLoadParams) intent.getSerializableExtra(EXTRA_LOAD_PARAMS);

        TitleBar titleBar = TitleBarFactory.create(this, android.R.id.content, R.id.title_bar);
        if (titleBar != null) {
            titleBar.setTitleText(intent.getStringExtra(EXTRA_PAGE_TITLE));
            titleBar.setBackClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            titleBar.getCloseButton().setVisibility(View.GONE);
        }

        KitRequest request = new KitRequest.RequestBuilder()
                .withPosition(params != null ? params.getPositionId() : 0)
                .withPageId(pageId)
                .withSaleType("2")
                .build();

        AdReporter.ReportDelegate.logNativePageImpression("2", pageId,
                ReportInfoBean.toAnalyticsAdEntity(reportInfo, null, null,
                        params != null ? params.getAdId() : null, params != null ? params.getAdIdeaId() : null, null),
                params != null ? params.getUploadSaleType() : null,
                params != null ? params.getAdLoadType() : null,
                DataManager.StartupConfig.getStartupPageId(pageId), dspName);

        MtbBaseLayout layout = (MtbBaseLayout) findViewById(R.id.mtb_native_page_layout);
        DspRender render = new DspRender.Builder()
                .setLayout(layout)
                .setViewRequest(request)
                .setLoadParams(params)
                .setDsp("meitu")
                // The page has no ad container config of its own to name an animation: shown at once.
                .setAnimator("none")
                .build();
        render.setExtra(pageUrl);
        meitu = new Meitu();
        meitu.buildRequest(request.getAdSubType(), pageId, null);
        meitu.renderNativePage(render, new LoadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(int status, String reason) {
                if (!isFinishing()) {
                    Toast.makeText(NativeActivity.this, R.string.mtb_request_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (meitu != null) {
            meitu.destroy();
        }
        super.onDestroy();
    }
}
