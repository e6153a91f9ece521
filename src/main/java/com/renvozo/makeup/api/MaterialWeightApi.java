/*
 * Fetches material weights for this device. The hardware device id is encrypted with
 * RsaEncryption's public-key call, Base64-encoded and posted as the single parameter, with the
 * test host used under the test config. The request is skipped, and the callback is never called,
 * when the device id or its encrypted form is empty. The static decrypt runs the Base64 decode and
 * public-key decrypt and returns UTF-8 text.
 */
package com.renvozo.makeup.api;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.bean.ThemeMakeupWeight;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.secret.Base64Utils;
import com.renvozo.secret.RsaEncryption;

public class MaterialWeightApi extends BaseApi {

    /**
     * Returns null on any exception, such as malformed Base64 or a failed decryption.
     */
    public static String decrypt(String toBeDecrypted) {
        String decryptedValue = null;
        try {
            String publicKey = "";
            byte[] decodedBase64 = Base64Utils.decode(toBeDecrypted);

            byte[] decryptedByte = RsaEncryption.decryptByPublicKey(decodedBase64, publicKey);
            decryptedValue = new String(decryptedByte, "utf-8");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return decryptedValue;
    }

    /**
     * Returns null on any failure, which loadMaterialWeight treats as a reason to skip the
     * request.
     */
    private static String encrypt(String deviceId) {
        String encryptedValue = null;
        try {
            byte[] publicKeyBtye = deviceId.getBytes("utf-8");
            String publicKey = "";
            byte[] encryptedByte = RsaEncryption.encryptByPublicKey(publicKeyBtye, publicKey);
            encryptedValue = Base64Utils.encode(encryptedByte);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return encryptedValue;
    }

    /**
     * 获取资源详情
     */
    public void loadMaterialWeight(ApiCallback<ThemeMakeupWeight> callback) {
        String deviceId = ScreenUtil.getHardwareDeviceId();
        // Returns without touching the callback, so callers receive neither a success nor an
        // error.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        String sigValue = encrypt(deviceId);
        if (TextUtils.isEmpty(sigValue)) {
            return;
        }

        Debug.log(apiTag, "getMaterialWeight,deviceId=" + deviceId + ",sigValue=" + sigValue);

        RequestParams params = new RequestParams();
        params.putString("", sigValue);

        String path = "http://data.app.example/special-effect-api/effect/detail/makeup_v2";
        if (AppConfig.isTestConfigLoaded()) {
            path = "http://test.data.app.example/special-effect-api/effect/detail/makeup_v2";
        }

        // request merges no common parameters, so only the encrypted value is sent. It still fires
        // onStartRequest, and POST sends the value as a map.
        request(path, params, "POST", callback);
    }
}
