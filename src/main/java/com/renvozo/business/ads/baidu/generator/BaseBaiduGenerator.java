/*
 * Base for Baidu ad generators whose data is a Baidu NativeResponse and which act as the click
 * listener for the rendered ad view. On a click it first does nothing if the generator is
 * destroyed. If data.e() is true (logged as isDownloadApp) and there is no network, it shows a
 * short toast. It then passes the click to data.b(view) and uploads a click report at most once
 * per generator instance.
 */
package com.renvozo.business.ads.baidu.generator;

import android.view.View;
import android.widget.Toast;

import com.baidu.mobad.feeds.NativeResponse;
import com.renvozo.business.ads.baidu.BaiduReport;
import com.renvozo.business.ads.baidu.BaiduResIds;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.generator.AbsCpmGenerator;
import com.renvozo.business.ads.core.cpm.generator.CpmRequest;
import com.renvozo.business.ads.core.presenter.AdData;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;

public abstract class BaseBaiduGenerator<V extends AdData> extends AbsCpmGenerator<CpmRequest, NativeResponse, V> implements View.OnClickListener {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Set after the first click that passes the destroyed check. It limits the click report to one
     * upload per generator, while data.b(view) still runs on every click.
     */
    private boolean mClickUploaded = false;

    public BaseBaiduGenerator(ConfigInfo.Config config, CpmRequest request, DspRender dspRender, NativeResponse nativeResponse) {
        super(config, request, dspRender, nativeResponse);
    }

    /**
     * 点击上报
     */
    @Override
    public void onClick(View view) {
        if (DEBUG) {
            LogUtils.logInfo("BaseBaiduGenerator", "[BaseBaiduGenerator] onClick(): start");
        }

        // A destroyed generator ignores the click entirely: there is no toast, no forwarding, and
        // mClickUploaded stays unchanged.
        if (isDestroyed()) {
            return;
        }

        if (DEBUG) {
            LogUtils.logInfo("BaseBaiduGenerator",
                    "[BaseBaiduGenerator] onClick(): isDownloadApp = " + data.e() + ", isNetEnable = " + NetUtils.isNetworkConnected());
        }

        // 如果是下载类的广告，需要检测一下当前网络是否可用.
        if (data.e() && !NetUtils.isNetworkConnected()) {
            // The toast is only a hint and does not stop the click. The code still goes on to
            // data.b(view) and the click report below.
            Toast.makeText(MtbGlobalAdConfig.getApplication(), BaiduResIds.StringResIds.mtb_net_not_work, Toast.LENGTH_SHORT).show();
        }

        data.b(view);
        if (!mClickUploaded) {
            if (DEBUG) {
                LogUtils.logInfo("BaseBaiduGenerator", "[BaseBaiduGenerator] onClick(): upload click request = " + request);
            }

            // When dspRender is null, the click report is still sent, but with null load params.
            BaiduReport.uploadAdClick(request, dspRender != null ? dspRender.getLoadParams() : null);
        }
        mClickUploaded = true;
    }
}
