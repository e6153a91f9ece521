package com.renvozo.library.account.event;


/**
 * The safety check of the given type passed.
 */
public class SafetyVerifiedEvent {
    private final String type;

    public SafetyVerifiedEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
