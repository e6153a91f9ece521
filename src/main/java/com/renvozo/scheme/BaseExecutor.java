/*
 * Base for URI-driven executors; it holds a context and a URI and reads typed query parameters
 * from that URI.
 */
package com.renvozo.scheme;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

abstract class BaseExecutor {
    private final Context context;
    private final Uri uri;

    public BaseExecutor(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    private String encodeHash(String source) {
        return source.replaceAll("#", "@_@");
    }

    private String decodeHash(String source) {
        return source.replaceAll("@_@", "#");
    }

    public Context getContext() {
        return context;
    }

    public String getQueryParam(String name) {
        if (uri != null) {
            final Uri newUri = Uri.parse(encodeHash(uri.toString()));
            String value = newUri.getQueryParameter(name);
            if (!TextUtils.isEmpty(value)) {
               return decodeHash(value);
            }
        }
        return null;
    }

    public int getIntParam(String name) {
        // Missing, empty or non-numeric values all give 0; a parse error is only printed.
        int v = 0;
        String value = getQueryParam(name);
        if (!TextUtils.isEmpty(value)) {
            try {
                v = Integer.parseInt(value);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return v;
    }
}
