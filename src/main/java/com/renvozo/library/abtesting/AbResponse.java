/*
 * Parses a reply packet in its constructor: a length and a status code, then, for status 1, an AES
 * body decrypted with the config's key into the code JSON. Every failure path only logs and leaves
 * getData() null, which the manager takes as nothing to save.
 */
package com.renvozo.library.abtesting;

import android.util.Log;

import com.renvozo.library.abtesting.util.AesUtils;
import com.renvozo.library.abtesting.util.ByteUtils;

public class AbResponse {
    private String abCodes;
    private int packageLen;
    private int statusCode;

    AbResponse(AbConfig config, byte[] httpResponse) {
        // Six bytes is the smallest packet holding the length and status fields.
        if (httpResponse == null || httpResponse.length < 6) {
            Log.e("ABTestingResponse", "ABTesting response is illegal");
            return;
        }

        // 前4字节为包长度，随后2字节为状态码
        packageLen = ByteUtils.bytesToInt(new byte[]{httpResponse[0], httpResponse[1], httpResponse[2], httpResponse[3]}, true);
        statusCode = ByteUtils.bytesToInt(new byte[]{httpResponse[4], httpResponse[5]}, true);

        if (ABTestingManager.isDebugEnabled()) {
            Log.d("ABTestingResponse", ByteUtils.bytesToHex(httpResponse, true));
            Log.d("ABTestingResponse", "packageLen=" + packageLen + ", statusCode=" + statusCode);
        }

        if (statusCode == 1) {
            // Body size is the declared length minus the six header bytes; for example, a 38-byte
            // packet declaring 38 carries 32 encrypted bytes.
            int encryptDataSize = packageLen - 4 - 2;
            // A declared length that differs from the bytes received is rejected before copying,
            // so the copy stays inside the array.
            if (packageLen != httpResponse.length) {
                Log.d("ABTestingResponse", "ABTesting data is null");
                return;
            }

            byte[] bodyData = new byte[encryptDataSize];
            System.arraycopy(httpResponse, 6, bodyData, 0, encryptDataSize);

            try {
                String decrypt = AesUtils.decrypt(bodyData, ByteUtils.hexToBytes(config.getEncryptKey()));
                abCodes = decrypt;
            } catch (Exception e) {
                Log.e("ABTestingResponse", e.toString());
            }
        } else {
            String message = "";
            // Other status codes are only logged, with an empty message for ones not listed.
            switch (statusCode) {
                case 100:
                    message = "服务器内部错误";
                    break;
                case 200:
                    message = "协议解析错误";
                    break;
                case 201:
                    message = "上报协议版本号不正常";
                    break;
                case 202:
                    message = "上报AES秘钥版本号错误";
                    break;
                case 203:
                    message = "上报数据body解析失败";
                    break;
            }

            Log.e("ABTestingResponse", "status error:" + statusCode + " message:" + message);
        }
    }

    public String getData() {
        return abCodes;
    }
}
