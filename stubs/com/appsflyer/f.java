// Stand-in for the AppsFlyer SDK's entry point (AppsFlyerLib under its obfuscated name `f`; the SDK
// reports to AppsFlyer's servers, outside code). It keeps the settings and events it is given.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f {

    /** One tracked event, as given. */
    public static final class TrackedEvent {
        public final String name;
        public final Map<String, Object> values;

        TrackedEvent(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values == null ? null : new HashMap<>(values);
        }
    }

    private static final f INSTANCE = new f();

    private final List<TrackedEvent> events = Collections.synchronizedList(new ArrayList<TrackedEvent>());
    private volatile boolean flagA;
    private volatile boolean flagB;
    private volatile String imei;
    private volatile String country;
    private volatile String devKey;
    private volatile Context appContext;

    private f() {
    }

    /** The SDK instance. */
    public static f a() {
        return INSTANCE;
    }

    /** Tracks an in-app event with its values. */
    public void a(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new TrackedEvent(eventName, eventValues));
    }

    /** Starts tracking the app with the developer key. */
    public void a(Context context, String devKey) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.devKey = devKey;
    }

    public void a(boolean value) {
        flagA = value;
    }

    public void b(boolean value) {
        flagB = value;
    }

    /** The device IMEI to report with. */
    public void a(String imei) {
        this.imei = imei;
    }

    /** The (ISO3) country to report with. */
    public void b(String country) {
        this.country = country;
    }
}
