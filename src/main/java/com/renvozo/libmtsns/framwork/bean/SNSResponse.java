package com.renvozo.libmtsns.framwork.bean;

import android.content.Context;

import com.renvozo.makeup.R;

/**
 * The outcome of a platform action: a code (0 success, -1001 started, -1002 authorization needed,
 * -1004 bad parameters, -1005 network error, -1006 failed, -1008 cancelled, -1009/-1010 the
 * authorization page is being opened/was opened) and its message.
 */
public class SNSResponse {
    private final int code;
    private final String msg;

    public SNSResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** A response with the app's text for a known code ("" for others). */
    public static SNSResponse fromCode(Context context, int code) {
        return new SNSResponse(code, messageOf(context, code));
    }

    public static SNSResponse create(Context context, int code) {
        return fromCode(context, code);
    }

    protected static String messageOf(Context context, int code) {
        int id;
        switch (code) {
            case 0:
                id = R.string.share_success;
                break;
            case -1001:
                id = R.string.share_processing;
                break;
            case -1002:
                id = R.string.sns_authorize_need;
                break;
            case -1004:
                id = R.string.share_error_params;
                break;
            case -1005:
                id = R.string.share_error_connect;
                break;
            case -1006:
                id = R.string.share_fail;
                break;
            case -1008:
                id = R.string.share_cancel;
                break;
            case -1009:
            case -1010:
                id = R.string.sns_waitamoment;
                break;
            default:
                return "";
        }
        return context == null ? "" : context.getString(id);
    }

    @Override
    public String toString() {
        return "SNSResponse{code=" + code + ", msg=" + msg + "}";
    }
}
