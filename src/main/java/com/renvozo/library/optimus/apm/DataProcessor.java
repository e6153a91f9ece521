package com.renvozo.library.optimus.apm;

import android.content.Context;

import com.getkeepsafe.relinker.ReLinker;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 提供Apm的加解密功能
 */

public class DataProcessor {
    /**
     * Becomes true only after both native libraries are loaded. It is written under the class
     * lock.
     */
    private static volatile boolean mIsLibLoaded = false;

    /**
     * With no context, this falls back to System.loadLibrary unless the libraries were already
     * loaded.
     */
    public DataProcessor() {
        loadLibrariesOnce(null);
    }

    /**
     * 加载 so，context 不为 null 时通过 relinker 加载
     */
    public static void loadLibrariesOnce(Context context) {
        // The lock makes concurrent first calls load the libraries only once.
        synchronized (DataProcessor.class) {
            if (!mIsLibLoaded) {
                if (context != null) {
                    //使用relinker机制load so
                    ReLinker.loadLibrary(context, "opticomn");
                    ReLinker.loadLibrary(context, "apm");
                } else {
                    System.loadLibrary("opticomn");
                    System.loadLibrary("apm");
                }
                // This is set only after both loads return. If a load throws, the flag stays false
                // and the next call retries both.
                mIsLibLoaded = true;
            }

        }
    }

    /**
     * 加密及压缩处理数据
     * @param params ApmParams 的实例
     * @param logType  日志类型
     * @param log 日志内容
     * @param fileList 文件列表，该参数可为null
     * @return 加密及压缩后的数据 byte数组
     */
    public static byte[] process(ApmParams params, String logType, byte[] log, ArrayList<JSONObject> fileList) {
        // buildLogJson also fills the device fields of params through initialize().
        String logInfo = LogJsonBuilder.buildLogJson(params, logType);
        String fileListJson = FileListJsonBuilder.buildFileListJson(fileList);
        // The compression type is always 1 here. Keys and version come from params, so the RSA key
        // arrives already in PEM form.
        return nativeProcess(params.getAppKey(), params.getPassword(), params.getRsaKey(), params.getVersion(), 1, logInfo, log, fileListJson);
    }

    /**
     * 加解密并压缩处理数据
     *
     * @param appKey         app key
     * @param pwd            password
     * @param rsaKey         rsa key
     * @param ver            version
     * @param compressType   compress type
     * @param logInfo        log info json
     * @param logContent     日志内容
     * @param uploadFileList 文件列表
     * @return result after native processing
     */
    private static native byte[] nativeProcess(String appKey, String pwd, String rsaKey, int ver, int compressType, String logInfo, byte[] logContent, String uploadFileList);

    public native static boolean compressFile(String srcFileName, String dstDZipFileName, String rsaKey);

    /**
     * 处理key字符串，例如原有的密钥格式是：
     * |                           over 64 bytes
     * |—————————————————————————————————————————————————————————————————————|
     * XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
     * XXXXXXXXXXXXXXXXXXXXXXXXXX...XXXXX需要变成64个字符为一行的类似下面格式:
     * |                           over 64 bytes
     * |—————————————————————————————————————————————————————————————————————|
     * -----BEGIN PUBLIC KEY-----
     * XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
     * XXXXXXXXXXXXXXXXXXXXXXXXXX...XXXXX
     * -----END PUBLIC KEY-----
     *
     * @param rawKey 原始密钥字符串
     * @return 格式化后的密钥字符串
     */
    public static String formatRsaKey(String rawKey) {
        String formatKey = "";
        StringBuilder keysb = new StringBuilder();
        keysb.append("-----BEGIN PUBLIC KEY-----\n");
        int len = 64;
        int index = 0;
        // The key is cut into lines of at most 64 characters, e.g. a 150-character key gives lines
        // of 64, 64 and 22. An empty key yields only the header and footer lines.
        while (index < rawKey.length()) {
            // The last chunk takes the remainder, so substring never runs past the end.
            if ((index + len) > rawKey.length()) {
                keysb.append(rawKey.substring(index));
                keysb.append("\n");
            } else {
                keysb.append(rawKey.substring(index, (index + len)));
                keysb.append("\n");
            }
            index += len;
        }
        keysb.append("-----END PUBLIC KEY-----\n");
        formatKey = keysb.toString();

        return formatKey;
    }

}
