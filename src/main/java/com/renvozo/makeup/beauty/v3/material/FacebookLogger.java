/*
 * Sends named app events through the Facebook SDK, first starting the SDK if it is not yet
 * initialized. The first two methods also activate the app through PlatformFacebook using the
 * given activity. Each call creates a new AppEventsLogger.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.renvozo.libmtsns.Facebook.PlatformFacebook;
import com.renvozo.makeup.app.MakeupApplication;

public class FacebookLogger {
    public static void logEvent(Activity activity, String str) {
        if (!FacebookSdk.isInitialized()) {
            new PlatformFacebook(activity).activateApp();
            FacebookSdk.sdkInitialize(MakeupApplication.getCurrentApplication());
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(MakeupApplication.getCurrentApplication());
        logger.logEvent(str);
    }

    public static void logEventWithParams(Activity activity, String str, Bundle bundle) {
        if (!FacebookSdk.isInitialized()) {
            new PlatformFacebook(activity).activateApp();
            FacebookSdk.sdkInitialize(MakeupApplication.getCurrentApplication());
        }

        // Unlike the other two methods, this logger is created from the activity context rather
        // than the application.
        AppEventsLogger logger = AppEventsLogger.newLogger(activity);
        logger.logEvent(str, bundle);
    }

    /**
     * Needs no activity: it only initializes the SDK, and skips the activation step the other
     * methods do.
     */
    public static void logAppEvent(String str) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(MakeupApplication.getCurrentApplication());
        }

        AppEventsLogger logger = AppEventsLogger.newLogger(MakeupApplication.getCurrentApplication());
        logger.logEvent(str);
    }
}
