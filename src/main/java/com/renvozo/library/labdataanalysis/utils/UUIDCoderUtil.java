package com.renvozo.library.labdataanalysis.utils;

import java.util.UUID;

public final class UUIDCoderUtil {

    private UUIDCoderUtil() {
    }

    /** A new random id, 32 hex digits. */
    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
