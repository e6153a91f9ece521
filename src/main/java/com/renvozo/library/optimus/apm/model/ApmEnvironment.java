package com.renvozo.library.optimus.apm.model;

/**
 * Process-wide choice of the APM test environment.
 */
public final class ApmEnvironment {
    private static volatile boolean testEnvironment = false;

    private ApmEnvironment() {
    }

    public static void enableTestEnvironment() {
        testEnvironment = true;
    }

    public static boolean isTestEnvironment() {
        return testEnvironment;
    }
}
