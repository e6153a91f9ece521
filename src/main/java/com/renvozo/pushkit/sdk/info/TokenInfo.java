package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

/**
 * A push token together with the channel that issued it.
 */
public class TokenInfo {
    public PushChannel pushChannel;
    public String deviceToken;

    public TokenInfo(PushChannel pushChannel, String deviceToken) {
        this.pushChannel = pushChannel;
        this.deviceToken = deviceToken;
    }

    /**
     * Whether newInfo differs from oldInfo. A null newInfo carries nothing new, so it never
     * differs; a null oldInfo differs from any newInfo. Otherwise channel and token are compared.
     */
    public static boolean isDiff(TokenInfo oldInfo, TokenInfo newInfo) {
        if (newInfo == null) {
            return false;
        }
        if (oldInfo == null) {
            return true;
        }
        return oldInfo.pushChannel != newInfo.pushChannel
                || !TextUtils.equals(oldInfo.deviceToken, newInfo.deviceToken);
    }

    @Override
    public String toString() {
        return "channel=" + (pushChannel == null ? null : pushChannel.name()) + " token=" + deviceToken;
    }
}
