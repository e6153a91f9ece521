// Stand-in for the Alibaba Baichuan trade SDK's page-opening parameters: keeps what it is given.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean clientPriority;

    public AlibcShowParams(OpenType openType, boolean clientPriority) {
        this.openType = openType;
        this.clientPriority = clientPriority;
    }

    public OpenType getOpenType() {
        return openType;
    }

    public boolean isClientPriority() {
        return clientPriority;
    }
}
