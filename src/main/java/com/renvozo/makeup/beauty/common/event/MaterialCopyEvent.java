package com.renvozo.makeup.beauty.common.event;

/**
 * Posted once when copying and unzipping the bundled makeup materials ends.
 */
public class MaterialCopyEvent {
    private final boolean success;

    public MaterialCopyEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
