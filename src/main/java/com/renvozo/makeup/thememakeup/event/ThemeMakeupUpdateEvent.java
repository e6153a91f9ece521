/*
 * Event holding two flags set by the constructor; the no-argument form leaves both false, and only
 * success can be read back.
 */
package com.renvozo.makeup.thememakeup.event;

public class ThemeMakeupUpdateEvent {
    private boolean forceRefresh;
    private boolean success;

    public ThemeMakeupUpdateEvent() {
    }

    public ThemeMakeupUpdateEvent(boolean forceRefresh, boolean success) {
        this.forceRefresh = forceRefresh;
        this.success = success;
    }


    public boolean getSuccess() {
        return success;
    }
}
