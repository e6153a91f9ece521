package com.renvozo.library.labdataanalysis.utils;

import android.os.Environment;

import java.io.File;

public final class Constant {

    private Constant() {
    }

    /**
     * The root folder of an app's collected data, ending with a separator.
     */
    public static String getDCRootPath(String appName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName
                + File.separator + "DataCollection" + File.separator;
    }
}
