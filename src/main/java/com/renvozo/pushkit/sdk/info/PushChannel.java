/*
 * Maps integer push channel ids to enum constants and classifies channels. getPushChannel scans
 * values() for a matching id and falls back to NONE. The isManufactor overloads report the
 * XIAO_MI, HUA_WEI, MEI_ZU and OPPO vendor channels, and isMeitu reports MT_PUSH; the TokenInfo
 * forms return false for a null info or a null pushChannel. isValid checks a raw id against a
 * numeric range instead of looking up a constant.
 */
package com.renvozo.pushkit.sdk.info;

public enum PushChannel {
    NONE(0), //推送通道无效

    GE_TUI(1),//个推通道
    XIAO_MI(2), //小米通道-厂商
    APNS(3), //苹果api推送通道
    FCM(4),  //谷歌FCM通道
    MT_PUSH(5), //推送通道，运营push
    HUA_WEI(6), //华为厂商
    MEI_ZU(7), //魅族通道
    OPPO(8),  //OPPO通道-厂商
    PUSH_9(9),  //预留通道9
    PUSH_10(10),  //预留通道10

    ;

    /**
     * Set once by the constructor; getPushChannel and every check here compare this id rather than
     * enum identity, so the ids must stay unique.
     */
    int channelId = 0;

    PushChannel(int channelId) {
        this.channelId = channelId;
    }

    public int getPushChannelId() {
        return channelId;
    }


    /**
     * 根据ID获取通道类型
     *
     * @param channelId
     * @return 若没有，默认为NONE
     */
    public static PushChannel getPushChannel(int channelId) {
        // Linear scan that returns the first match; for example 6 yields HUA_WEI, while 42 or -1
        // fall through to NONE.
        for (PushChannel channel : PushChannel.values()) {
            if (channel.channelId == channelId) {
                return channel;
            }
        }
        return NONE;
    }

    public static boolean isManufactor(PushChannel pushChannel) {
        boolean bRet = false;
        if (pushChannel != null) {
            int nPushChannel = pushChannel.getPushChannelId();
            if (nPushChannel == XIAO_MI.getPushChannelId()
                    || nPushChannel == HUA_WEI.getPushChannelId()
                    || nPushChannel == MEI_ZU.getPushChannelId()
                    || nPushChannel == OPPO.getPushChannelId()) {
                bRet = true;
            }
        }

        return bRet;
    }

    public static boolean isManufactor(TokenInfo info) {
        boolean bRet = false;
        if (info != null) {
            if (info.pushChannel != null) {
                bRet = isManufactor(info.pushChannel);
            }
        }

        return bRet;
    }

    public static boolean isMeitu(TokenInfo info) {
        boolean bRet = false;
        if (info != null) {
            if (info.pushChannel != null) {
                int nPushChannel = info.pushChannel.getPushChannelId();
                if (nPushChannel == PushChannel.MT_PUSH.getPushChannelId()) {
                    bRet = true;
                }
            }
        }

        return bRet;
    }

    public static boolean isValid(int nChannelId) {
        boolean bRet = false;

        // Accepts ids above NONE up to OPPO except APNS, so 1, 2, 4, 5, 6, 7 and 8 pass, while 0,
        // 3, 9 and 10 give false.
        if (nChannelId > NONE.getPushChannelId() && nChannelId <= OPPO.getPushChannelId() && nChannelId != PushChannel.APNS.getPushChannelId()) {
            bRet = true;
        }

        return bRet;
    }
}
