/*
 * Wraps one upload client built from the library config so callers can send a tagged byte payload
 * with report files without doing client setup themselves. The constructor does all setup once.
 * uploadAsync then forwards to the client, or reports failure straight to the callback when setup
 * was skipped because the config was null.
 */
package com.renvozo.library.optimus.report.service;

import android.text.TextUtils;

import com.renvozo.library.optimus.OptimusConfig;
import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.apm.ApmParams;
import com.renvozo.library.optimus.apm.ApmResult;
import com.renvozo.library.optimus.apm.model.ApmEnvironment;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.util.List;

public class ApmController {

    /**
     * Stays null when the constructor received a null config; uploadAsync checks for that before
     * uploading.
     */
    private AbstractApm apm;

    public ApmController(OptimusConfig optimusConfig) {
        initApm(optimusConfig);
    }

    private void initApm(OptimusConfig optimusConfig) {
        Logger.debug("ApmController", "initApm");
        if (optimusConfig == null) {
            Logger.debug("ApmController", "initApm error! config is null");
            return;
        }
        // The client is built first because the test switch and every parameter below are written
        // into its params object.
        apm = new AbstractApm.Builder(optimusConfig.getApplication()).build();
        // server type 1 is the test environment
        if (optimusConfig.getServerType() == 1) {
            Logger.debug("ApmController", "is test environment");
            ApmEnvironment.enableTestEnvironment();
            apm.getParams().setDebug(true);
        }
        ApmParams params = apm.getParams();
        params.setUid(optimusConfig.getAppId());
        // Channel is set only when non-empty, leaving the params object's own value otherwise.
        if (!TextUtils.isEmpty(optimusConfig.getChannel())) {
            params.setChannel(optimusConfig.getChannel());
        }
    }

    public void uploadAsync(String tag, byte[] payload, List<ReportFile> files, AbstractApm.UploadCallback callback) {
        Logger.debug("ApmController", "uploadAsync");
        if (apm == null) {
            Logger.debug("ApmController", "uploadAsync error! apm is not initialized");
            if (callback != null) {
                // A new empty result is passed with false, so the callback gets a result object
                // even though no upload ran.
                callback.onFinish(false, new ApmResult());
            }
            return;
        }
        apm.uploadBytes(tag, payload, files, callback);
    }
}
