// Stand-in for the secret library's Base64Utils (com.renvozo.secret, not available here): standard Base64
// without line breaks, over android.util.Base64.
package com.renvozo.secret;

import android.util.Base64;

public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
