package com.renvozo.makeup.beauty.v3.haircolor;

/**
 * Posted when hair detection ends: success means the hair mask was saved.
 */
public class HairColorEvent {
    private final boolean success;

    public HairColorEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
