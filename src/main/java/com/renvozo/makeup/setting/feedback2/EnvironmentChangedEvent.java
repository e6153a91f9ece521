/*
 * Carries whether the pre-release feedback environment was turned on or off; FeedbackVerifier
 * posts it on the default EventBus.
 */
package com.renvozo.makeup.setting.feedback2;

/**
 * 切换环境的事件
 */
public class EnvironmentChangedEvent {
    private boolean enabled;

    public EnvironmentChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
