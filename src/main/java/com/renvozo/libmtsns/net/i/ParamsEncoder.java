package com.renvozo.libmtsns.net.i;

import android.net.Uri;

import java.util.List;

public final class ParamsEncoder {

    private ParamsEncoder() {
    }

    /** name=value pairs joined by '&', both url-encoded. */
    public static String encode(List<SnsParameter> params) {
        StringBuilder sb = new StringBuilder();
        for (SnsParameter p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(Uri.encode(p.name)).append('=').append(Uri.encode(p.value == null ? "" : p.value));
        }
        return sb.toString();
    }
}
