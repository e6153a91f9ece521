/*
 * Bridges Java callers to a native library that transforms report data. The static block loads the
 * library when the class is first initialised. process logs its arguments, reformats the RSA
 * public key into 64-character lines followed by an END PUBLIC KEY footer, and passes everything
 * to nativeProcess. Any throwable from loading or from the native call is caught, so process
 * returns null instead of throwing when the native side fails.
 */
package com.renvozo.business.ads.analytics.dataprocessor;

import android.content.Context;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.business.ads.analytics.common.AnalyticsLog;

public class NativeProcessor {

    static {
        try {
            // If loading fails here the error is swallowed; a later native call then throws, and
            // process catches that too.
            System.loadLibrary("mtbana-rsa-sdk");
        } catch (Throwable e) {
            a_2.a(e);
        }
    }

    private static String formatPublicKey(String publicKey) {
        String prefix = "";
        StringBuilder builder = new StringBuilder();
        builder.append(prefix);
        int index = 0;
        int step = 64;
        // Splits the key into lines of at most 64 characters: a 150-character key gives lines of
        // 64, 64 and 22, each ending in a newline.
        for (; index < publicKey.length(); index += step) {
            if (index + step > publicKey.length()) {
                builder.append(publicKey.substring(index)).append("\n");
            } else {
                builder.append(publicKey.substring(index, index + step)).append("\n");
            }
        }
        builder.append("-----" + "END PUBLIC KEY" + "-----\n");
        return builder.toString();
    }

    // 处理数据
    public static byte[] process(Context context, String appkey, int sdkVersionInt, String encryptAesKey, String encryptRsaPublicKey, byte[] originData, int type, int flow) {
        AnalyticsLog.info("NativeProcessor", "appkey = " + appkey + " encryptVersion = " + sdkVersionInt + " password = "
                + "***" + " rsaPubKey = " + encryptRsaPublicKey + " flagCode = " + type + " dataFlag " + flow);
        // Stays null if the native call throws, so callers must handle a null result.
        byte[] tmp = null;
        try {
            tmp = nativeProcess(context,
                    appkey,
                    sdkVersionInt,
                    encryptAesKey,
                    formatPublicKey(encryptRsaPublicKey),
                    originData,
                    type,
                    flow);
        } catch (Throwable e) {
            a_2.a(e);
        }

        return tmp;
    }

    // 获取请求body
    public static native byte[] getBodyNative(Context context, String appkey, byte[] originData);

    public static native byte[] nativeProcess(Context context, String appkey, int sdkVersionInt, String encryptAesKey, String encryptRsaPublicKey, byte[] originData, int type, int degree);
}
