/*
 * Holds localized error texts read from the application's string resources when the class is first
 * initialized, so the application object from MakeupApplication.getCurrentApplication() must be
 * usable before any field is touched.
 */
package com.renvozo.makeup.api.net;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;

public class ErrorMessages {
    public static String errorNetwork = MakeupApplication.getCurrentApplication().getResources().getString(R.string.error_network);
    public static String requestError = MakeupApplication.getCurrentApplication().getResources().getString(R.string.request_error);
    /**
     * The alias fields copy the reference at initialization; assigning a new value to requestError
     * or errorNetwork later leaves the aliases with the old text.
     */
    public static String requestErrorAlt = requestError;
    public static String serverUnresponsive = MakeupApplication.getCurrentApplication().getResources().getString(R.string.server_unresponse);
    public static String networkErrorFallback = errorNetwork;
    public static String storageUnavailable = MakeupApplication.getCurrentApplication().getResources().getString(R.string.storage_unable);
    public static String requestErrorFallback = requestError;
    public static String unknownRequestError = MakeupApplication.getCurrentApplication().getResources().getString(R.string.request_error_unknown);
}
