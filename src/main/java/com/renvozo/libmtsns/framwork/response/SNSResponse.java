package com.renvozo.libmtsns.framwork.response;

import android.content.Context;

/**
 * The platforms' outcome type; see the framework's SNSResponse for the codes.
 */
public class SNSResponse extends com.renvozo.libmtsns.framwork.bean.SNSResponse {

    public SNSResponse(int code, String msg) {
        super(code, msg);
    }

    public static SNSResponse fromCode(Context context, int code) {
        return new SNSResponse(code, messageOf(context, code));
    }

    public static SNSResponse create(Context context, int code) {
        return fromCode(context, code);
    }
}
