package com.renvozo.business.ads.core.data.net.task;

import com.renvozo.business.ads.core.data.bean.AdsLoadBean;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.util.Map;

public abstract class AdsLoadTask extends FormHttpTask<AdsLoadBean> {

    protected Map<String, String> params;

    public AdsLoadTask() {
        super("POST", "/api/camera/beauty2/get_ads.php");
    }

    /**
     * params must be set before execution, because fillCommonParams writes into it and overwrites
     * any keys it shares.
     */
    @Override
    protected Map<String, String> buildParams() {
        //生成公共参数
        RequestParams.fillCommonParams(params);
        if (DEBUG) {
            LogUtils.logInfo("HttpClientTask", params.toString());
        }
        return params;
    }
}
