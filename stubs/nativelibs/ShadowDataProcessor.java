/*
 * Stand-in for the native APM packer (libraries opticomn and apm) behind
 * com.renvozo.library.optimus.apm.DataProcessor (its nativeProcess), which can't be had here. Robolectric runs it in
 * place of the native (src/test/resources/robolectric.properties lists this class under "shadows"; the libraries
 * load as no-ops, as the class and ReLinker are instrumented). It packs a report in the form the loopback APM server
 * (stubs/server/LibHandlers) reads: gzip of the JSON {appKey, version, logInfo, log (Base64), files [{tag, fileName,
 * content (Base64)}]}, the files read from the paths of the file list. Nothing is encrypted.
 */
package nativelibs;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.renvozo.library.optimus.apm.DataProcessor", isInAndroidSdk = false)
public class ShadowDataProcessor {

    @Implementation
    protected static byte[] nativeProcess(String appKey, String pwd, String rsaKey, int ver, int compressType,
            String logInfo, byte[] logContent, String uploadFileList) {
        try {
            JSONObject report = new JSONObject();
            report.put("appKey", appKey);
            report.put("version", ver);
            report.put("logInfo", new JSONObject(logInfo));
            report.put("log", Base64.encodeToString(logContent == null ? new byte[0] : logContent, Base64.NO_WRAP));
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
            report.put("files", files);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(report.toString().getBytes(StandardCharsets.UTF_8));
            }
            return out.toByteArray();
        } catch (JSONException | IOException e) {
            // a file list or file that cannot be read: no report bytes
            return null;
        }
    }
}
