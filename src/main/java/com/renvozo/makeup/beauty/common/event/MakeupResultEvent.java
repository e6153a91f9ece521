package com.renvozo.makeup.beauty.common.event;

/**
 * Posted by the manual face-point screen when it closes: success means points were placed.
 */
public class MakeupResultEvent {
    private final boolean success;

    public MakeupResultEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
