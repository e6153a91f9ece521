package com.renvozo.makeup.startup.activity;

import android.content.Context;

/**
 * View side of the startup screen.
 */
public interface StartupView {

    /**
     * Something like <code>getApplicationContext</code>.
     * 
     * @return App's context.
     */
    Context getAppContext();

    /**
     * Opens the url with a view intent.
     * 
     * @param urlString url to open; empty goes on with the normal launch.
     */
    void openUrl(final String urlString);

    /**
     * Determine whether or not the startup carries the wake-up flag.
     * 
     * @return true if so.
     */
    boolean isWakeUp();

    /**
     * Start type from the version check. 1 and 2 mark upgraded launches.
     */
    int getStartType();

    /**
     * Continues the launch towards the next screen.
     */
    void goToMain();

    /**
     * Starts the background init, first verifying a stored feedback pass key when one exists.
     */
    void syncSettingsThenStart();

}
