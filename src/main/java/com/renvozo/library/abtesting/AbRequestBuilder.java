/*
 * Turns the config into the binary request packet: user identifiers as JSON, AES-encrypted with
 * the hex-decoded encryptKey, behind a header of protocol version, packet length, app key and key
 * version. Any exception, including a bad key, yields null, which AbRequest treats as nothing to
 * send.
 */
package com.renvozo.library.abtesting;

import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.abtesting.util.AesUtils;
import com.renvozo.library.abtesting.util.ByteUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AbRequestBuilder {

    public static byte[] buildRequestBody(AbConfig config) {
        try {
            Map<String, String> map = new HashMap<>();

            // Empty identifiers are left out of the JSON rather than sent as empty strings.
            if (!TextUtils.isEmpty(config.gid)) {
                map.put("gid", config.gid);
            }

            if (!TextUtils.isEmpty(config.account)) {
                map.put("meitu_account", config.account);
            }

            if (!TextUtils.isEmpty(config.imei)) {
                map.put("imei", config.imei);
            }

            JSONObject jsonBody = new JSONObject(map);

            final String body = jsonBody.toString();
            if (ABTestingManager.isDebugEnabled()) {
                Log.d("ABTestingRequest", body);
            }

            byte[] encryptKeyBytes = ByteUtils.hexToBytes(config.getEncryptKey());
            byte[] bodyData = AesUtils.encrypt(body.getBytes("utf-8"), encryptKeyBytes);

            // 包长度 = 加密数据长度 + 14
            int tempLen = 2 + 1 + 1 + 4 + 6 + bodyData.length;
            byte versionCode = config.getProtocolVersion();
            byte version = versionCode;
            // The length field counts 14 bytes beyond the encrypted body; for example, a 32-byte
            // body gives 46.
            byte[] length = ByteUtils.intToBytes(tempLen, true);
            byte[] appkey = ByteUtils.hexToBytes(config.getAppKey());
            byte appVersion = config.appKeyVersion;

            return ByteUtils.concat(new byte[]{version}, length, appkey, new byte[]{appVersion}, bodyData);

        } catch (Exception e) {
            Log.e("ABTestingRequest", e.toString());
        }

        return null;
    }
}
