package com.renvozo.business.ads.core.cpm.config;

/**
 * CPM constants.
 */
public final class Constants {
    /**
     * Names of the CpmAgent states, indexed by the state: 0 init, 1 loading, 2 cancelled,
     * 3 success, 4 failure, 5 stopped.
     */
    public static final String[] CPM_AGENT_STATE = {"INIT", "LOADING", "CANCEL", "SUCCESS", "FAILURE", "STOPPED"};

    /**
     * NetworkDispatcher message types: 0 new round, 1 timeout, 2 success, 3 failure, 4 cpm success,
     * 5 cpm failure.
     */
    public static final int[] NETWORK_MESSAGES = {0, 1, 2, 3, 4, 5};

    /**
     * RenderDispatcher message types: 0 schedule, 2 layout, 3 notify success, 4 notify failure,
     * 5 failure.
     */
    public static final int[] RENDER_MESSAGES = {0, 2, 3, 4, 5};

    private Constants() {
    }
}
