/*
 * Allows only one server config request at a time and passes each result to a single replaceable
 * external callback. doRefreshConfig sets a busy flag under the object lock and starts the request
 * with a private inner callback. The inner callback clears the flag and then forwards to whichever
 * external callback was set last. A call made while a request is pending returns without
 * requesting, and only the current external callback hears the result of the pending one.
 */
package com.renvozo.library.optimus.report.service;

import android.content.Context;
import android.support.annotation.Nullable;

import com.renvozo.library.optimus.OptimusConfig;
import com.renvozo.library.optimus.OptimusLog;
import com.renvozo.library.optimus.config.ConfigDataManager;
import com.renvozo.library.optimus.model.ConfigResponse;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.lang.ref.WeakReference;

public class ConfigController {

    /**
     * Cleared before the external callback runs, so a callback that starts another refresh is not
     * rejected as busy.
     */
    private volatile boolean isRefreshingConfig = false;
    private ConfigDataManager.ConfigRequestCallback externalCallback;
    /**
     * Created once per controller and passed to every request this controller makes.
     */
    private InnerCallback innerCallback = new InnerCallback(this);

    private static class InnerCallback implements ConfigDataManager.ConfigRequestCallback {

        /**
         * Weak, so a pending request does not keep the controller alive; if the controller is
         * gone, the result is only logged.
         */
        private WeakReference<ConfigController> controllerRef;

        InnerCallback(ConfigController controller) {
            controllerRef = new WeakReference<ConfigController>(controller);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg) {
            OptimusLog.error("ConfigController", "Optimus config request error.");
            ConfigController controller = controllerRef == null ? null : controllerRef.get();
            if (controller == null) {
                OptimusLog.debug("ConfigController", "configController is null.");
            } else {
                controller.onConfigRequestError(errorCode, errorMsg);
            }
        }

        @Override
        public void onSuccess(@Nullable ConfigResponse configResponse) {
            OptimusLog.debug("ConfigController", "Optimus config request onSuccess.");
            ConfigController controller = controllerRef == null ? null : controllerRef.get();
            if (controller == null) {
                OptimusLog.debug("ConfigController", "configController is null.");
            } else {
                controller.onConfigRequestSuccess(configResponse);
            }
        }
    }
    
    
    private void onConfigRequestError(int errorCode, String errorMsg) {
        synchronized (this) {
            isRefreshingConfig = false;
        }
        if (externalCallback != null) {
            externalCallback.onFailure(errorCode, errorMsg);
        }
    }

    private void onConfigRequestSuccess(@Nullable ConfigResponse response) {
        synchronized (this) {
            isRefreshingConfig = false;
        }
        if (externalCallback != null) {
            externalCallback.onSuccess(response);
        }
    }
        
    public void doRefreshConfig(Context ctx, OptimusConfig optimusConfig) {
        Logger.debug("ConfigController", "doRefreshConfig");
        synchronized (this) {
            if (isRefreshingConfig) {
                Logger.debug("ConfigController", "mIsRefreshingConfig is true, don't refresh");
                return;
            }
            // Check and set happen in one synchronized block, so two threads cannot both start a
            // request.
            isRefreshingConfig = true;
        }



        // The request starts outside the lock, so other threads calling in are not held while it
        // starts.
        ConfigDataManager.getInstance().requestServerConfig(ctx.getApplicationContext(), optimusConfig, innerCallback);
    }
        
    public void setCallback(ConfigDataManager.ConfigRequestCallback configRequestCallback) {
        // Replaces any earlier callback; a refresh already in flight reports to the new one.
        externalCallback = configRequestCallback;
    }
}
