package com.renvozo.library.optimus.apm.common;

/**
 * Debug switch of the APM uploader.
 */
public final class ApmToggle {
    private static volatile boolean enabled = false;

    private ApmToggle() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
