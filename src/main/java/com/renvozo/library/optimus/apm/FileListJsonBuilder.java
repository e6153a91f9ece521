/*
 * Wraps the collected file entries in an object under the key file_list, as the string that
 * DataProcessor passes to the native packer.
 */
package com.renvozo.library.optimus.apm;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成 file_list 的 JSON 内容
 */

public class FileListJsonBuilder {

    public static String buildFileListJson(ArrayList<JSONObject> uploadFileList) {

        JSONObject uploadFileListJobj = new JSONObject();
        JSONArray uploadFileListJarray;
        // Null and empty input both produce {"file_list":[]}, so the key is always present.
        if (uploadFileList != null && uploadFileList.size() != 0) {
            uploadFileListJarray = new JSONArray(uploadFileList);
        } else {
            uploadFileListJarray = new JSONArray();
        }

        try {
            uploadFileListJobj.put("file_list", uploadFileListJarray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return uploadFileListJobj.toString();
    }
}
