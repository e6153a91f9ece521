/*
 * Wraps the collected key/value map and keeps its "channel" entry, which stays null when neither
 * the asset XML nor the APK payload supplied one.
 */
package com.renvozo.library.channel;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

public final class ChannelInfo {
    private final Map<String, Object> values;
    private final String channel;

    ChannelInfo(@NonNull Map<String, Object> map) {
        values = map;
        channel = (String) values.get("channel");
    }

    @Nullable
    public String getChannel() {
        return channel;
    }
}
