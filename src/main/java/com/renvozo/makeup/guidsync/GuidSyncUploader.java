/*
 * Picks the sync endpoint: a plain-HTTP test host when the test configuration is loaded, otherwise
 * the HTTPS production host. It then hands the payload and callback to the inherited fetchFile.
 */
package com.renvozo.makeup.guidsync;

import com.renvozo.makeup.api.BaseApi;
import com.renvozo.makeup.config.AppConfig;

public class GuidSyncUploader extends BaseApi {

    private String getUploadUrl() {
        if (AppConfig.isTestConfigLoaded()) {
            return "http://test.mdc.stats.example/guid_sync";
        }
        return "https://mdc.stats.example/guid_sync";
    }

    public void upload(String guidInfoBase64, GuidSyncCallback listener) {
        fetchFile(getUploadUrl(), guidInfoBase64, listener);
    }
}
