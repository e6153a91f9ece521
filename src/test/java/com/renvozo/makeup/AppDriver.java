package com.renvozo.makeup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Plays the device and the user for the app under Robolectric (used by AppStart and the tests): it
 * starts the activities the app asks for, grants what the app asks the system for, taps a dialog's
 * positive button, and runs the work the app posts, waiting for its background threads.
 */
public class AppDriver {

    public final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /** The permission requests already answered (each request of the app is a new object). */
    private final Set<Object> answeredRequests = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Android's normal (install-time) permissions among those the app asks for. */
    private static final Set<String> NORMAL_PERMISSIONS = new java.util.HashSet<>(java.util.Arrays.asList(
            "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
            "android.permission.ACCESS_WIFI_STATE", "android.permission.CHANGE_NETWORK_STATE"));

    /** Google's advertising-id service, which this device (no Play services) doesn't have. */
    private static final String AD_ID_SERVICE = "com.google.android.gms.ads.identifier.service.START";

    /**
     * The device the app runs on, as the system sets it up at the start of the app's process: the
     * content providers of the manifest are created (Robolectric doesn't), the normal permissions
     * the manifest asks for are held (granted at install), and there are no Google Play services to
     * bind to.
     */
    public AppDriver() {
        Application app = app();
        shadowOf(app).declareActionUnbindable(AD_ID_SERVICE);
        try {
            PackageInfo asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            for (String permission : asked.requestedPermissions == null ? new String[0] : asked.requestedPermissions) {
                if (NORMAL_PERMISSIONS.contains(permission)) {
                    shadowOf(app).grantPermissions(permission);
                }
            }
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            if (info.providers != null) {
                for (ProviderInfo provider : info.providers) {
                    Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                            .create(provider);
                }
            }
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            throw new AssertionError("a content provider of the manifest can't be created", e);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity the manifest gives this intent to (resolving its filters when needed). */
    public Activity start(Intent intent) {
        Application app = app();
        if (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (className == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                return null;
            }
            className = info.activityInfo.name;
            intent.setClassName(app.getPackageName(), className);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + className, e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        started.add(controller);
        controller.setup();
        // The window manager gives the new window the focus.
        controller.windowFocusChanged(true);
        idle();
        return controller.get();
    }

    /** The next activity the app asked to start, not started yet; null when there is none. */
    public Intent nextStartedIntent() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            if (next != null) {
                break;
            }
            next = shadowOf(c.get()).getNextStartedActivity();
        }
        return next;
    }

    /**
     * Runs the app until it asks to start an activity of that class, and returns that request
     * (left in the queue); null when it doesn't within the time.
     */
    public static Intent awaitStart(final Class<? extends Activity> cls, long timeoutMs) {
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
                return true;
            }
            return false;
        }, timeoutMs);
        return found[0];
    }

    /**
     * Runs the app, starting each activity it asks for on the way (as the system does), until it
     * asks for an activity of that class; returns that request, not started (null on time out).
     */
    public Intent runUntilStarted(final Class<? extends Activity> cls, long timeoutMs) {
        final Intent[] found = new Intent[1];
        idleUntil(() -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            if (next == null) {
                return false;
            }
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                found[0] = next;
                return true;
            }
            start(nextStartedIntent());
            return false;
        }, timeoutMs);
        return found[0];
    }

    /** Starts the next activity the app asked for; null when there is none. */
    public Activity startNext() {
        Intent next = nextStartedIntent();
        return next == null ? null : start(next);
    }

    /** Grants every pending permission request and delivers the result; true when there was one. */
    public boolean grantPermissions() {
        boolean answered = false;
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            Activity activity = c.get();
            ShadowActivity shadow = shadowOf(activity);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && answeredRequests.add(request)) {
                shadowOf(app()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                answered = true;
            }
        }
        return answered;
    }

    /** The dialog shown last, while it is showing; else null. */
    public static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps the positive button of the dialog (the app's own id, or the framework's). */
    public static boolean tapPositive(Dialog dialog) {
        Application app = app();
        int id = app.getResources().getIdentifier("btn_positive", "id", app.getPackageName());
        View positive = id != 0 ? dialog.findViewById(id) : null;
        if (positive == null) {
            positive = dialog.findViewById(android.R.id.button1);
        }
        if (positive == null || positive.getVisibility() != View.VISIBLE) {
            return false;
        }
        positive.performClick();
        idle();
        return true;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the device run (its clock goes on, 20 ms a step, with the posted work and animations due)
     * while the app's threads work, until the condition holds or the time (real time) runs out.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }
}
