/*
 * Server answer to an upload. parse reads code and extCode from a JSON reply, defaulting both to
 * -1, and isSuccess requires both to be 0. getMessage prefers an explicit message, then maps the
 * codes to a Chinese description.
 */
package com.renvozo.library.optimus.apm;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Apm上报结果类
 */

public class ApmResult {
    private int code = -1;
    private int extCode = -1;
    private String rawJson = null;
    private String message;

    public static ApmResult parse(String msg) {
        ApmResult apmResult = new ApmResult();
        // An empty or non-JSON reply leaves code and extCode at -1 and rawJson null, which reads
        // as a failure.
        if (!TextUtils.isEmpty(msg)) {
            try {
                JSONObject mta_json = new JSONObject(msg);
                apmResult.setRawJson(msg);
                apmResult.setCode(mta_json.optInt("code", -1));
                apmResult.setExtCode(mta_json.optInt("extCode", -1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return apmResult;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String errMsg) {
        this.message = errMsg;
    }

    public boolean isSuccess() {
        return code == 0 && extCode == 0;
    }

    public String getMessage() {
        if (!TextUtils.isEmpty(message)) {
            return message;
        }
        // Example: code 0 with extCode 3 returns null here even though isSuccess is false. Code 1
        // with extCode 3 reaches the switch.
        if (code == 0) {
            return null;
        }
        // -1 means no parsable reply, so extCode is not consulted.
        if (code == -1) {
            return "请求失败";
        }
        switch (extCode) {
            case 1:
                return "获取requestbody发生不可预知的异常";
            case 2:
                return "协议解析失败 ";
            case 3:
                return "协议可能被篡改 ";
            case 4:
                return "协议后续处理失败 ";
            case 5:
                return "其它原因";
            default:
                return "请求失败";
        }
    }

    public void setExtCode(int extCode) {
        this.extCode = extCode;
    }

    public void setRawJson(String rawJson) {
        this.rawJson = rawJson;
    }

    public int getCode() {
        return code;
    }

    public String getRawJson() {
        return rawJson;
    }
}
