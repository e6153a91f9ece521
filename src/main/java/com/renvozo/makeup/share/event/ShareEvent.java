package com.renvozo.makeup.share.event;

/**
 * The outcome of a share made outside the app, posted on the EventBus.
 */
public class ShareEvent {
    public static final int MEIPAI = 1;

    private final int type;

    public ShareEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
