/*
 * Sends one material error report through the crash logger. The error type's code and description,
 * the caller's material, makeup, SDK-extension and comment strings, and account, device, location,
 * network and locale details are each set as a named value, and then a new exception is logged.
 * The setValue calls all come before logException, so every value is in place when the exception
 * is logged.
 */
package com.renvozo.makeup.upload.materialerror;

import android.os.Build;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.location.LocationCache;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.util.NetworkInfoUtil;
import com.report.crash.ErrorLogger;

import java.util.Locale;

public class MaterialErrorReporter {

    public static void report(MaterialErrorType errorType, final String materialId,
                              final String makeupId, final String sdkExtension, final String comments){
        // The int code becomes a string by concatenation, so 1101 is stored as "1101" like the
        // other string values.
        String errCode = errorType.getErrorCode() + "";

        ErrorLogger.setValue("ErrorCode", errCode);
        ErrorLogger.setValue("ErrorDescription", errorType.getErrorDescription());
        ErrorLogger.setValue("MaterialId", materialId);
        ErrorLogger.setValue("MakeupId", makeupId);
        ErrorLogger.setValue("SdkExtension", sdkExtension);
        ErrorLogger.setValue("Comments", comments);
        ErrorLogger.setValue("AccountId", AccountHelper.getAccount());
        ErrorLogger.setValue("DeviceModel", Build.MODEL);
        ErrorLogger.setValue("DeviceVersion", Build.VERSION.RELEASE);
        ErrorLogger.setValue("Country", LocationCache.getUserCountry());
        ErrorLogger.setValue("IP", NetworkInfoUtil.getIpAddress());
        ErrorLogger.setValue("NetType", NetworkUtils.getNetworkType(MakeupApplication.getCurrentApplication()));
        final String languageName = Locale.getDefault().getLanguage();
        // language
        ErrorLogger.setValue("SystemLanguage", languageName);
        ErrorLogger.setValue("MAC", NetworkInfoUtil.getLocationOrMacAddress());
        ErrorLogger.setValue("IMEI", ScreenUtil.getImei());
        ErrorLogger.setValue("Android_ID", ScreenUtil.getAndroidId());
        // The exception is never thrown. It is created only to be logged, and its stack trace
        // leads back to this report method.
        ErrorLogger.logException(new Exception());
    }
}
