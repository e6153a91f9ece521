// Stand-in for the native request signer (com.renvozo.secret, a native library that can't be had here).
// It signs the request path, the parameter values and the app id with SHA-256 over plain text (no secret
// key), stamps the current time and a version, so servers on this machine can check what was signed.
package com.renvozo.secret;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SigEntity {
    public String sig;
    public String sigTime;
    public String sigVersion;

    public static SigEntity generatorSig(String path, String[] params, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        entity.sigVersion = "1.0";
        StringBuilder text = new StringBuilder(path);
        if (params != null) {
            for (String param : params) {
                text.append(param);
            }
        }
        text.append(entity.sigTime).append(appId);
        entity.sig = sha256(text.toString());
        return entity;
    }

    public static SigEntity generatorSig(String path, String[] params, String appId, Context context) {
        return generatorSig(path, params, appId);
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
