// Stand-in for the Facebook Audience Network SDK: the test devices, kept as added.
package com.facebook.ads;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class AdSettings {
    private static final List<String> TEST_DEVICES = new ArrayList<>();

    private AdSettings() {
    }

    public static synchronized void addTestDevices(Collection<String> devices) {
        TEST_DEVICES.addAll(devices);
    }

    public static synchronized List<String> getTestDevices() {
        return new ArrayList<>(TEST_DEVICES);
    }
}
