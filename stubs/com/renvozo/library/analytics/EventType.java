// Stand-in for the in-house analytics SDK's event type (the SDK is outside code).
package com.renvozo.library.analytics;

public enum EventType {
    ACTION
}
