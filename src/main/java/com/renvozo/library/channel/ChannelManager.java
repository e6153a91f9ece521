/*
 * Lazily builds a single process-wide ChannelInfo and returns the cached one on later calls. The
 * first call runs under the lock and reads the asset XML and then the payload in the installed APK
 * into one map, so payload entries overwrite asset entries that have the same key.
 */
package com.renvozo.library.channel;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import java.io.File;
import java.util.HashMap;

public final class ChannelManager {
    private static final Object lock = new Object();
    private static ChannelInfo info;

    @Nullable
    public static String getChannel(@NonNull Context context) {
        return getChannelInfo(context).getChannel();
    }

    @NonNull
    public static ChannelInfo getChannelInfo(@NonNull Context context) {
        if (info == null) {
            synchronized (lock) {
                if (info == null) {
                    HashMap<String, Object> map = new HashMap<>();
                    try {
                        ChannelParser.loadAppConfig(context, map);
                        // Points at the app's own installed APK, which carries the payload.
                        File file = new File(context.getPackageResourcePath());
                        if (file.exists() && file.canRead()) {
                            ChannelParser.loadFromFile(file, map);
                        }
                    } catch (Exception e) {
                        // Failures are logged and the info is still built from whatever entries
                        // were collected, so getChannelInfo never returns null.
                        Log.e("Eva", "getChannelInfo failed.", e);
                    }
                    info = new ChannelInfo(map);
                }
            }
        }
        return info;
    }
}
