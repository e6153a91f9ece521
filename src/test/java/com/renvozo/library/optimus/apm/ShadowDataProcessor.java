package com.renvozo.library.optimus.apm;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native APM libraries (opticomn, apm) behind DataProcessor, which this host can't load: nothing
 * to load, and the report is packed as gzip of the JSON {appKey, version, logInfo, log (Base64), files [{tag,
 * fileName, content (Base64)}]} with the listed files read from disk. No encryption.
 */
@Implements(DataProcessor.class)
public class ShadowDataProcessor {

    @Implementation
    protected static void loadLibrariesOnce(Context context) {
    }

    @Implementation
    protected static byte[] nativeProcess(String appKey, String pwd, String rsaKey, int ver, int compressType,
                                          String logInfo, byte[] logContent, String uploadFileList) {
        try {
            JSONObject packet = new JSONObject();
            packet.put("appKey", appKey);
            packet.put("version", ver);
            packet.put("logInfo", new JSONObject(logInfo));
            packet.put("log", Base64.encodeToString(logContent, Base64.NO_WRAP));
            JSONArray files = new JSONArray();
            JSONArray list = new JSONObject(uploadFileList).getJSONArray("file_list");
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                JSONObject file = new JSONObject();
                file.put("tag", entry.optString("tag"));
                file.put("fileName", entry.optString("fileName"));
                byte[] content = Files.readAllBytes(new File(entry.getString("filePath")).toPath());
                file.put("content", Base64.encodeToString(content, Base64.NO_WRAP));
                files.put(file);
            }
            packet.put("files", files);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(packet.toString().getBytes("UTF-8"));
            }
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
