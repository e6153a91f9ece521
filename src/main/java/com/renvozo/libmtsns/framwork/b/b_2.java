package com.renvozo.libmtsns.framwork.b;

import android.content.Context;

import com.renvozo.libmtsns.framwork.model.SNSResponse;

/**
 * The outcome the share platforms send (see the framework's SNSResponse for the codes): b() the
 * code, a() its message.
 */
public class b_2 extends SNSResponse {

    public b_2(int code, String msg) {
        super(code, msg == null ? "" : msg);
    }

    /** A response with the app's text for a known code. */
    public static b_2 fromCode(Context context, int code) {
        return new b_2(code, messageOf(context, code));
    }

    /** The same outcome as this type (as it is when a platform sent it). */
    public static b_2 of(com.renvozo.libmtsns.framwork.bean.SNSResponse response) {
        return response instanceof b_2 ? (b_2) response : new b_2(response.getCode(), response.getMsg());
    }

    public int b() {
        return getCode();
    }

    public String a() {
        return getMsg();
    }
}
