package com.renvozo.libmtsns.Facebook;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Splits permissions into publish ones (publish_*, manage_*, and the other write permissions)
 * and read ones.
 */
public final class FacebookPermissions {
    private static final List<String> OTHER_PUBLISH = Arrays.asList("ads_management", "create_event", "rsvp_event");

    private FacebookPermissions() {
    }

    public static boolean isPublishPermission(String permission) {
        return permission != null && (permission.startsWith("publish") || permission.startsWith("manage")
                || OTHER_PUBLISH.contains(permission));
    }

    public static Set<String> filterPublishPermissions(Collection<String> permissions) {
        Set<String> out = new HashSet<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (isPublishPermission(p)) {
                    out.add(p);
                }
            }
        }
        return out;
    }

    public static Set<String> filterReadPermissions(Collection<String> permissions) {
        Set<String> out = new HashSet<>();
        if (permissions != null) {
            for (String p : permissions) {
                if (p != null && !isPublishPermission(p)) {
                    out.add(p);
                }
            }
        }
        return out;
    }
}
