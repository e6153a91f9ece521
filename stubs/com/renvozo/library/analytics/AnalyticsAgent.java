// Stand-in for the in-house analytics SDK's entry point (the SDK and its server are outside code):
// it keeps the events, pages and settings it is given, in memory, and sends nothing.
package com.renvozo.library.analytics;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AnalyticsAgent {

    /** One logged event, as given. */
    public static final class Event {
        public final String name;
        public final EventType type;
        public final Map<String, String> params;

        Event(String name, EventType type, Map<String, String> params) {
            this.name = name;
            this.type = type;
            this.params = params == null ? null : new HashMap<>(params);
        }
    }

    private static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private static final Set<String> openPages = Collections.synchronizedSet(new LinkedHashSet<String>());
    private static volatile Uri startSource;
    private static volatile boolean abSdkBound;
    private static volatile boolean processKilled;

    private AnalyticsAgent() {
    }

    public static void logEvent(String name) {
        events.add(new Event(name, null, null));
    }

    public static void logEvent(String name, Map<String, String> params) {
        events.add(new Event(name, null, params));
    }

    public static void logEvent(String name, EventType type) {
        events.add(new Event(name, type, null));
    }

    public static void logEvent(String name, EventType type, Map<String, String> params) {
        events.add(new Event(name, type, params));
    }

    /** The names of the events logged so far, the first first. */
    public static List<String> loggedEvents() {
        List<String> names = new ArrayList<>();
        synchronized (events) {
            for (Event event : events) {
                names.add(event.name);
            }
        }
        return names;
    }

    public static void startPage(String page) {
        openPages.add(page);
    }

    public static void stopPage(String page) {
        openPages.remove(page);
    }

    public static void setStartSource(Uri source) {
        startSource = source;
    }

    public static void bindAbSdk(boolean bind) {
        abSdkBound = bind;
    }

    /** The SDK's server hands out the gid; without it there is none. */
    public static String getGid() {
        return null;
    }

    /** Marks the session as ended; the stand-in does not stop the process. */
    public static void onKillProcess() {
        processKilled = true;
    }
}
