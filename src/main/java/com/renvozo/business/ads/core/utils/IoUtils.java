package com.renvozo.business.ads.core.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 流关闭工具类
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.logException(e);
            }
        }
    }
}
