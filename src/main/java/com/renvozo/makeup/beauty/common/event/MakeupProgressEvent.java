package com.renvozo.makeup.beauty.common.event;

/**
 * Posted by the hair colour screen with the strength (0..100) the colour was applied at.
 */
public class MakeupProgressEvent {
    private final int progress;

    public MakeupProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
