// Stand-in for the Segment analytics SDK's client (obfuscated member names as the app calls them;
// the SDK sends to Segment's servers, outside code). One client per app; it keeps the tracked
// events in memory and sends nothing.
package com.segment.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Analytics {

    /** One tracked event, as given. */
    public static final class TrackedEvent {
        public final String event;
        public final l properties;

        TrackedEvent(String event, l properties) {
            this.event = event;
            this.properties = properties;
        }
    }

    /** The user's traits: the anonymous id of this install. */
    public static final class Traits {
        private final String anonymousId;

        Traits(String anonymousId) {
            this.anonymousId = anonymousId;
        }

        /** The anonymous id. */
        public String d() {
            return anonymousId;
        }
    }

    /** What the client knows about the user. */
    public static final class AnalyticsContext {
        private final Traits traits;

        AnalyticsContext(Traits traits) {
            this.traits = traits;
        }

        /** The traits. */
        public Traits b() {
            return traits;
        }
    }

    private static Analytics instance;

    private final Context appContext;
    private final AnalyticsContext context = new AnalyticsContext(new Traits(UUID.randomUUID().toString()));
    private final List<TrackedEvent> tracked = Collections.synchronizedList(new ArrayList<TrackedEvent>());

    private Analytics(Context appContext) {
        this.appContext = appContext;
    }

    /** The app's client ("with"). */
    public static synchronized Analytics a(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Analytics(app != null ? app : context);
        }
        return instance;
    }

    /** Tracks an event. */
    public void a(String event) {
        a(event, null);
    }

    /** Tracks an event with its properties. */
    public void a(String event, l properties) {
        tracked.add(new TrackedEvent(event, properties));
    }

    /** The analytics context. */
    public AnalyticsContext d() {
        return context;
    }
}
