/*
 * Subclass of MakeupCache that adds no state. Its static factories only delegate to
 * MakeupCache.parse, the first one with parse's default parameters of variant 0, limit -1 and
 * version 0.
 */
package com.renvozo.library.camera.component.ar;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.makeup.parse.MakeupData;

import java.util.Map;

@SuppressWarnings({"WeakerAccess", "Deprecated"})
public class ParsedMakeupCache extends MakeupCache {

    // Package-private, so instances come only from MakeupCache.parse or the factories below.
    ParsedMakeupCache(@NonNull MakeupData defaultData, @NonNull Map<String, MakeupData> dataCache, @NonNull Map<String, String> pathMap, @Nullable String auxPath1, @Nullable String auxPath2) {
        super(defaultData, dataCache, pathMap, auxPath1, auxPath2);
    }

    @Deprecated
    public static ParsedMakeupCache createFromFile(@NonNull String makeupPath, @Nullable String auxPath1, @Nullable String auxPath2) {
        return MakeupCache.parse(makeupPath, auxPath1, auxPath2);
    }

    @Deprecated
    public static ParsedMakeupCache createFromFileWithParams(@NonNull String makeupPath, @Nullable String auxPath1, @Nullable String auxPath2, int variant, int limit, long version) {
        return MakeupCache.parse(makeupPath, auxPath1, auxPath2, variant, limit, version);
    }
}
