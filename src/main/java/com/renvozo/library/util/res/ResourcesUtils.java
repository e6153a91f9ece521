package com.renvozo.library.util.res;

import android.content.res.Resources;

import com.renvozo.library.util.app.ResourceUtils;

/**
 * Resources of the running Application.
 */
public class ResourcesUtils {

    public static Resources getResources() {
        return ResourceUtils.getResources();
    }
}
