package com.renvozo.library.optimus.apm.core;

import com.renvozo.library.optimus.apm.model.ApmEnvironment;

/**
 * Process-wide switches of the APM core: its debug flag, and initialize() for the test server.
 */
public final class ApmController {
    private static volatile boolean enabled = false;

    private ApmController() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * Moves APM reporting to the test environment.
     */
    public static void initialize() {
        ApmEnvironment.enableTestEnvironment();
    }
}
