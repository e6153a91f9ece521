package com.renvozo.library.util.d;

import com.renvozo.library.util.file.FileUtil;

/**
 * File helpers under their short names; the work is {@link FileUtil}'s.
 */
public class b_2 {

    /** Something is at the path. */
    public static boolean i(String path) {
        return FileUtil.exists(path);
    }
}
