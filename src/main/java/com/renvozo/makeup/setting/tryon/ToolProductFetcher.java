/*
 * Fetches a try-on tool product for a pass key. It sends the key with "mt_tryon:" removed, plus
 * country, language and a fixed soft id, to the tools endpoint with app version headers. An HTTP
 * 200 reply with a body goes to ToolProductHandler.parseResponse, which picks a category handler
 * that reports through ToolProductCallback. Every other outcome, including a transport exception,
 * reaches onFailure.
 */
package com.renvozo.makeup.setting.tryon;

import android.text.TextUtils;

import com.renvozo.makeup.api.AppVersionParams;
import com.renvozo.makeup.api.net.HttpRequestUtil;
import com.renvozo.makeup.api.net.listener.NetCallback;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.setting.tryon.handler.ToolProductHandler;
import com.renvozo.makeup.util.LanguageUtils;

import java.util.HashMap;
import java.util.List;

public class ToolProductFetcher {
    private static ToolProductFetcher instance;

    /**
     * Lazily creates the single shared instance on first use.
     */
    public static ToolProductFetcher getInstance() {
        if (instance == null) {
            instance = new ToolProductFetcher();
        }
        return instance;
    }

    private ToolProductFetcher() {
    }

    /**
     * The key goes into the request without its prefix, but parseResponse receives the original
     * key, and that original is what TryonEditPrefs stores.
     */
    public void fetchToolProducts(final String key, final ToolProductCallback callback) {
        // The test endpoint is chosen whenever the test configuration is loaded.
        String url = AppConfig.isTestConfigLoaded() ? "https://api-test.example/tryon/product/tools?type=check" : "https://api.example/tryon/product/tools?type=check";

        HashMap<String, String> params = new HashMap<>();
        params.put("pass", key.replace("mt_tryon:", ""));
        params.put("country_code", LocationCache.getCountryCode());
        params.put("lang", LanguageUtils.getLangParam());
        // The soft id is always sent as "2".
        params.put("softid", String.valueOf(2));

        HashMap<String, String> headers = new HashMap<>();
        // AppVersionParams fills the header map with the app version before the request is sent.
        new AppVersionParams(headers)
                .addAppVersion();

        HttpRequestUtil.getInstance().requestAsyncWithFields(url, headers, params, null, new NetCallback<String>() {
            @Override
            public void onException(int errorCode, String errorString, String originResponse) {
                super.onException(errorCode, errorString, originResponse);
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void handleResult(int statusCode, String response) {
                super.handleResult(statusCode, response);
                if (statusCode == 200) {
                    if (!TextUtils.isEmpty(response)) {
                        // The callback is passed on unchanged; parseResponse and the handlers
                        // decide which method gets called.
                        ToolProductHandler.parseResponse(key, response, callback);
                    } else {
                        // A 200 response with an empty body counts as failure.
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }
        });
    }

    /**
     * A successful fetch ends in one of the three load methods, depending on the category handler
     * and on whether stored rows already exist. Failures end in onFailure or onFailureWithMessage.
     */
    public static interface ToolProductCallback {
        void onFailure();

        void onFailureWithMessage(String errorMessage);

        void onProductLoaded(ToolProduct product);

        void onShadesLoaded(ToolProduct product, List<ShadeBean> shadeBeans);

        void onColorShapesLoaded(ToolProduct product, List<ToolColorShapeBean> toolColorShapeBeans);
    }
}
