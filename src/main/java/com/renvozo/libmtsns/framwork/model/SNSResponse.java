package com.renvozo.libmtsns.framwork.model;

/**
 * The outcome of an action of the share platforms (codes as in the framework's SNSResponse), read as
 * a result code.
 */
public class SNSResponse extends com.renvozo.libmtsns.framwork.bean.SNSResponse {

    public SNSResponse(int code, String msg) {
        super(code, msg);
    }

    public int getResultCode() {
        return getCode();
    }
}
