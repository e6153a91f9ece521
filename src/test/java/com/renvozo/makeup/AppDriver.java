package com.renvozo.makeup;

import static org.robolectric.Shadows.shadowOf;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityThread;
import android.app.AlarmManager;
import android.app.AppComponentFactory;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.renvozo.makeup.album.MediaStoreHost;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsPromptResult;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.reflector.Accessor;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

/**
 * Plays the device and the user for the app under Robolectric (used by AppStart and the tests).
 * The phone itself (Phone, below) is set up before the app's process starts. As the system, the
 * driver starts the activities the app asks for and drives their lifecycle in Android's order (the
 * page below pauses, the new one is created, started and resumed, then the one below stops;
 * finished pages are destroyed and their result handed to the page that asked; launch modes;
 * background and foreground), gives them their referrer, reports the app's task, runs the app's
 * services, fires its alarms, and runs the display's frames with the clock. As the user, it grants
 * what the app asks for, taps a dialog's positive button, and runs the work the app posts, waiting
 * for its background threads.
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
        current = this;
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

    /** The phone's id (Settings.Secure.ANDROID_ID). */
    public static final String ANDROID_ID = "5f2c8e41a09d7b36";

    /** The country of the phone's SIM card. */
    public static final String SIM_COUNTRY = "us";

    private static final List<String> PHOTOS = new ArrayList<>();

    /** The photos in the phone's DCIM/Camera, listed in its media store (newest last). */
    public static List<String> photos() {
        return Collections.unmodifiableList(PHOTOS);
    }

    /**
     * The phone the app is installed on, as it is before the app's process starts, for the start and
     * every test: Robolectric runs this when it instantiates the Application (before its
     * attachBaseContext and onCreate; src/test/resources/robolectric.properties lists it under
     * "shadows"). The phone has its id, shared storage mounted with 1 GB of 4 GB free (and as much
     * inside), a SIM card of its country, Wi-Fi connected, a microphone that records in real time,
     * a back and a front camera (in both camera APIs), photos in the DCIM of its shared storage
     * listed in its media store, and Android's (OkHttp's) URL connections.
     */
    @Implements(value = AppComponentFactory.class, minSdk = 28)
    public static class Phone {
        @RealObject
        private AppComponentFactory real;

        @Implementation
        protected Application instantiateApplication(ClassLoader cl, String className)
                throws InstantiationException, IllegalAccessException, ClassNotFoundException {
            setUp(((ActivityThread) RuntimeEnvironment.getActivityThread()).getSystemContext());
            return reflector(Factory.class, real).instantiateApplication(cl, className);
        }

        private static void setUp(Context system) {
            current = null;
            SERVICES.clear();
            // The app's own services that it binds run for real (created, bound, their connection told).
            System.setProperty("robolectric.bindRealServices", "true");
            Settings.Secure.putString(system.getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);

            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Its public folders (DCIM, Pictures, Android/data) are in its shared storage, as on Android.
            ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
            // A new process: the support library's FileProvider reads its roots (these folders) again.
            reflector(FileProviderRoots.class).getCache().clear();
            // Its URL connections are Android's (OkHttp's).
            AndroidUrlConnections.install();
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 18, 1 << 18);
            ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);

            TelephonyManager telephony = system.getSystemService(TelephonyManager.class);
            shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
            shadowOf(telephony).setSimCountryIso(SIM_COUNTRY);

            NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ConnectivityManager connectivity = system.getSystemService(ConnectivityManager.class);
            shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
            shadowOf(connectivity).setActiveNetworkInfo(wifi);

            ShadowAudioRecord.setSourceProvider(record -> MICROPHONES.computeIfAbsent(record, Microphone::new));

            // Its back camera (id 0, sensor at 90°, with autofocus) and front camera (id 1, at 270°), as its
            // features say and in both camera APIs.
            for (String feature : new String[]{PackageManager.FEATURE_CAMERA, PackageManager.FEATURE_CAMERA_ANY,
                    PackageManager.FEATURE_CAMERA_AUTOFOCUS, PackageManager.FEATURE_CAMERA_FRONT}) {
                shadowOf(system.getPackageManager()).setSystemFeature(feature, true);
            }
            CameraManager cameras = system.getSystemService(CameraManager.class);
            addCamera(cameras, 0, Camera.CameraInfo.CAMERA_FACING_BACK, CameraCharacteristics.LENS_FACING_BACK, 90);
            addCamera(cameras, 1, Camera.CameraInfo.CAMERA_FACING_FRONT, CameraCharacteristics.LENS_FACING_FRONT, 270);

            // The media store is MediaStoreHost, in place of the one Robolectric would add after this.
            System.setProperty("robolectric.installFakeMediaProvider", "false");
            MediaStoreHost.install(system);
            PHOTOS.clear();
            File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
            try {
                PHOTOS.add(MediaStoreHost.addPicture(camera, "IMG_20240512_101500.jpg", 600, 800,
                        Color.rgb(200, 120, 90)));
                PHOTOS.add(MediaStoreHost.addPicture(camera, "IMG_20240512_101800.jpg", 800, 600,
                        Color.rgb(90, 140, 200)));
            } catch (IOException e) {
                throw new AssertionError("the phone's photos can't be written", e);
            }
        }

        /** A camera as both APIs list it: android.hardware.Camera and camera2 (full hardware level). */
        private static void addCamera(CameraManager cameras, int id, int facing, int lensFacing, int orientation) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            info.orientation = orientation;
            ShadowCamera.addCameraInfo(id, info);
            CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
            shadow.set(CameraCharacteristics.LENS_FACING, lensFacing);
            shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL,
                    CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
            shadow.set(CameraCharacteristics.STATISTICS_INFO_MAX_FACE_COUNT, 10);
            shadowOf(cameras).addCamera(String.valueOf(id), characteristics);
        }
    }

    private static final Map<AudioRecord, Microphone> MICROPHONES = Collections.synchronizedMap(new WeakHashMap<>());

    /** The phone's microphone: silence, read at the pace of the recording's sample rate (real time). */
    private static final class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final long bytesPerSecond;
        private final long start = System.nanoTime();
        private long read;

        Microphone(AudioRecord record) {
            int sampleBytes = record.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 4
                    : record.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 1 : 2;
            bytesPerSecond = (long) Math.max(record.getSampleRate(), 8000) * Math.max(record.getChannelCount(), 1)
                    * sampleBytes;
        }

        /** Waits until the bytes read so far have been recorded; returns the count asked for. */
        private synchronized int pace(int bytes) {
            read += bytes;
            long wait = start + read * 1_000_000_000L / bytesPerSecond - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            return bytes;
        }

        @Override
        public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
            java.util.Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
            return pace(sizeInBytes);
        }

        @Override
        public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
            java.util.Arrays.fill(audioData, offsetInShorts, offsetInShorts + sizeInShorts, (short) 0);
            return pace(sizeInShorts * 2) / 2;
        }

        @Override
        public int readInFloatArray(float[] audioData, int offsetInFloats, int sizeInFloats, boolean isBlocking) {
            java.util.Arrays.fill(audioData, offsetInFloats, offsetInFloats + sizeInFloats, 0f);
            return pace(sizeInFloats * 4) / 4;
        }

        @Override
        public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
            return pace(sizeInBytes);
        }
    }

    @ForType(android.support.v4.content.FileProvider.class)
    interface FileProviderRoots {
        @Static
        @Accessor("sCache")
        Map<String, ?> getCache();
    }

    @ForType(AppComponentFactory.class)
    interface Factory {
        @Direct
        Application instantiateApplication(ClassLoader cl, String className);
    }

    /** Starts the activity the manifest gives this intent to (resolving its filters when needed). */
    public Activity start(Intent intent) {
        return paced(() -> startNow(intent));
    }

    private Activity startNow(Intent intent) {
        Application app = app();
        if (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            return null;
        }
        String className = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (className == null) {
            ActivityInfo info = ownActivity(intent);
            if (info == null) {
                return null;
            }
            className = info.name;
            intent.setClassName(app.getPackageName(), className);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(className).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + className, e);
        }
        boolean fromLauncher = Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        Activity top = top();
        if (fromLauncher && top != null) {
            // The app's task is there: the launcher brings it to the front.
            foreground();
            return top;
        }
        background = false;
        ActivityController<? extends Activity> running = runningFor(intent, cls);
        if (running != null) {
            return newIntent(running, intent);
        }
        Activity caller = caller();
        int requestCode = requestCode(intent, caller);
        // The page on top pauses first.
        pauseResumed();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
        Activity activity = controller.get();
        started.add(controller);
        shadowOf(activity).setIsTaskRoot(top == null);
        if (caller != null && requestCode >= 0) {
            shadowOf(activity).setCallingActivity(caller.getComponentName());
        }
        controller.create();
        if (activity.isFinishing()) {
            // finish() in onCreate: destroyed at once, never shown.
            controller.destroy();
            stages.put(activity, Stage.DESTROYED);
            idle();
            return activity;
        }
        // The referrer Android gives it: the launcher, or the app that started it (null: from outside).
        reflector(ActivityFields.class, activity).setReferrer(fromLauncher ? LAUNCHER
                : caller != null || !Intent.ACTION_VIEW.equals(intent.getAction()) ? app.getPackageName() : null);
        controller.start().postCreate(null).resume().visible().topActivityResumed(true);
        stages.put(activity, Stage.RESUMED);
        // Its window is laid out at the next frame, and the window manager gives it the focus.
        drawFrames();
        controller.windowFocusChanged(true);
        if (caller != null && requestCode >= 0) {
            callers.put(activity, caller);
            requestCodes.put(activity, requestCode);
        }
        // The pages it covers stop, and finished ones are destroyed.
        if (!seeThrough(activity)) {
            for (ActivityController<? extends Activity> c : pages()) {
                if (c.get() != activity && stages.get(c.get()) == Stage.PAUSED) {
                    c.stop();
                    stages.put(c.get(), Stage.STOPPED);
                }
            }
        }
        destroyFinished();
        idle();
        return activity;
    }

    /**
     * The page that takes this intent in place of a new one, as its launch mode or the intent's
     * flags say (single task, single top, clear top); null when a new page is made.
     */
    private ActivityController<? extends Activity> runningFor(Intent intent, Class<? extends Activity> cls) {
        int launchMode;
        try {
            launchMode = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        boolean singleTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        boolean clearTop = launchMode == ActivityInfo.LAUNCH_SINGLE_TASK
                || launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE
                || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        List<ActivityController<? extends Activity>> above = new ArrayList<>();
        for (ActivityController<? extends Activity> c : pages()) {
            if (c.get().isFinishing()) {
                continue;
            }
            if (c.get().getClass() == cls && (clearTop || singleTop)) {
                if (clearTop && !singleTop && launchMode == ActivityInfo.LAUNCH_MULTIPLE) {
                    // Clear top of a standard page: it closes with the pages above it, and is made again.
                    above.add(c);
                    for (ActivityController<? extends Activity> a : above) {
                        a.get().finish();
                    }
                    return null;
                }
                return c;
            }
            if (!clearTop) {
                return null;
            }
            above.add(c);
        }
        return null;
    }

    /** The page on top (the resumed one) pauses. */
    private void pauseResumed() {
        for (ActivityController<? extends Activity> c : pages()) {
            if (stages.get(c.get()) == Stage.RESUMED) {
                c.pause().windowFocusChanged(false);
                stages.put(c.get(), Stage.PAUSED);
            }
        }
    }

    /** The running page gets the intent: the pages above it close, it pauses, takes it and comes back. */
    private Activity newIntent(ActivityController<? extends Activity> page, Intent intent) {
        boolean above = true;
        for (ActivityController<? extends Activity> c : pages()) {
            if (c == page) {
                above = false;
            } else if (above) {
                c.get().finish();
            }
        }
        pauseResumed();
        page.newIntent(intent);
        idle();
        return page.get();
    }

    /** The package of the home screen that starts the app. */
    public static final String LAUNCHER = "com.android.launcher3";

    /** Where a started activity is in its lifecycle, as the system drives it. */
    private enum Stage { RESUMED, PAUSED, STOPPED, DESTROYED }

    private final Map<Activity, Stage> stages = new IdentityHashMap<>();
    /** The page that started each one for a result, and with which request code. */
    private final Map<Activity, Activity> callers = new IdentityHashMap<>();
    private final Map<Activity, Integer> requestCodes = new IdentityHashMap<>();
    /** The intents the app asked for (as the driver took them from the queue). */
    private final Set<Intent> asked = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The pages the app asked for together, taken from the queue and not started yet, the first asked first. */
    private final List<Intent> waiting = new ArrayList<>();
    /** The user went to the launcher: the app's pages are stopped. */
    private boolean background;

    /** The driver of the running test: idle() and runFor() do the system's part for its pages. */
    private static AppDriver current;

    @ForType(Activity.class)
    interface ActivityFields {
        @Accessor("mReferrer")
        void setReferrer(String referrer);
    }

    /** The started pages that are not destroyed, the top one first. */
    private List<ActivityController<? extends Activity>> pages() {
        List<ActivityController<? extends Activity>> pages = new ArrayList<>();
        for (ActivityController<? extends Activity> c : started) {
            if (stages.get(c.get()) != null && stages.get(c.get()) != Stage.DESTROYED) {
                pages.add(0, c);
            }
        }
        return pages;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : started) {
            if (c.get() == activity) {
                return c;
            }
        }
        return null;
    }

    /** The page the user sees: the top one that is not finishing; null when there is none. */
    private Activity top() {
        for (ActivityController<? extends Activity> c : pages()) {
            if (!c.get().isFinishing()) {
                return c.get();
            }
        }
        return null;
    }

    /** The page that asks for a start: the top one, finishing or not. */
    private Activity caller() {
        List<ActivityController<? extends Activity>> pages = pages();
        return pages.isEmpty() ? null : pages.get(0).get();
    }

    /** The request code the caller started this intent with (-1: no result wanted). */
    private int requestCode(Intent intent, Activity caller) {
        if (caller == null || !asked.remove(intent)) {
            return -1;
        }
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(caller).getNextStartedActivityForResult()) != null) {
            if (request.intent == intent) {
                return request.requestCode;
            }
        }
        return -1;
    }

    /** A translucent or floating page leaves the one below it visible (paused, not stopped). */
    private static boolean seeThrough(Activity activity) {
        TypedArray a = activity.getTheme().obtainStyledAttributes(
                new int[]{android.R.attr.windowIsTranslucent, android.R.attr.windowIsFloating});
        try {
            return a.getBoolean(0, false) || a.getBoolean(1, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * The system's part after the app's work: a finishing page pauses; unless the app asked for
     * another page (which comes first), the page below comes back (its results handed to it first)
     * and the finished pages stop and are destroyed.
     */
    private void settle() {
        for (ActivityController<? extends Activity> c : pages()) {
            if (c.get().isFinishing() && stages.get(c.get()) == Stage.RESUMED) {
                c.pause().windowFocusChanged(false);
                stages.put(c.get(), Stage.PAUSED);
            }
        }
        if (appStartAsked()) {
            return;
        }
        Activity top = top();
        if (top != null && !background && stages.get(top) != Stage.RESUMED) {
            ActivityController<? extends Activity> c = controllerOf(top);
            if (stages.get(top) == Stage.STOPPED) {
                c.restart();
            }
            for (ActivityController<? extends Activity> done : started) {
                Activity page = done.get();
                if (callers.get(page) == top && page.isFinishing()) {
                    callers.remove(page);
                    shadowOf(top).internalCallDispatchActivityResult(null, requestCodes.remove(page),
                            shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
                }
            }
            c.resume().topActivityResumed(true).windowFocusChanged(true);
            stages.put(top, Stage.RESUMED);
        }
        destroyFinished();
        reportTask();
    }

    /** The app's task as the system reports it (ActivityManager.getRunningTasks): its top and base pages. */
    private void reportTask() {
        List<ActivityController<? extends Activity>> pages = pages();
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!pages.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = pages.get(0).get().getComponentName();
            task.baseActivity = pages.get(pages.size() - 1).get().getComponentName();
            task.numActivities = pages.size();
            tasks.add(task);
        }
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    /** The app asked for a page of its own that the driver hasn't started yet. */
    private static boolean appStartAsked() {
        if (current != null && !current.waiting.isEmpty()) {
            return true;
        }
        Intent next = shadowOf(app()).peekNextStartedActivity();
        if (next == null) {
            return false;
        }
        if (next.getComponent() != null) {
            return app().getPackageName().equals(next.getComponent().getPackageName());
        }
        return ownActivity(next) != null;
    }

    /** The app's own activity that the intent's filters resolve to; null when it is none of the app's. */
    private static ActivityInfo ownActivity(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        return info == null || info.activityInfo == null || !app().getPackageName().equals(info.activityInfo.packageName)
                ? null : info.activityInfo;
    }

    /** The app's own service that the intent resolves to; null when it is none of the app's. */
    private static ServiceInfo ownService(Intent intent) {
        ResolveInfo info = app().getPackageManager().resolveService(intent, 0);
        return info == null || !app().getPackageName().equals(info.serviceInfo.packageName) ? null : info.serviceInfo;
    }

    private void destroyFinished() {
        for (ActivityController<? extends Activity> c : pages()) {
            Stage stage = stages.get(c.get());
            if (c.get().isFinishing() && stage != Stage.RESUMED) {
                if (stage == Stage.PAUSED) {
                    c.stop();
                }
                c.destroy();
                stages.put(c.get(), Stage.DESTROYED);
            }
        }
    }

    /** The user goes to the launcher: the page on top pauses, and the app's pages stop. */
    public void background() {
        paced(() -> {
            backgroundNow();
            return null;
        });
    }

    private void backgroundNow() {
        settle();
        for (ActivityController<? extends Activity> c : pages()) {
            if (stages.get(c.get()) == Stage.RESUMED) {
                c.pause().windowFocusChanged(false);
                stages.put(c.get(), Stage.PAUSED);
            }
            if (stages.get(c.get()) == Stage.PAUSED) {
                c.stop();
                stages.put(c.get(), Stage.STOPPED);
            }
        }
        background = true;
        idle();
    }

    /** The user brings the app back (from the launcher or the recent apps): its top page restarts. */
    public void foreground() {
        background = false;
        idle();
    }

    /** The user removes the app's task (from the recent apps): its pages are destroyed, top first. */
    public void close() {
        paced(() -> {
            closeNow();
            return null;
        });
    }

    private void closeNow() {
        for (ActivityController<? extends Activity> c : pages()) {
            Activity page = c.get();
            if (stages.get(page) == Stage.RESUMED) {
                c.pause().windowFocusChanged(false);
            }
            if (stages.get(page) != Stage.STOPPED) {
                c.stop();
            }
            c.destroy();
            stages.put(page, Stage.DESTROYED);
        }
        idle();
    }

    /** The next activity the app asked to start, not started yet; null when there is none. */
    public Intent nextStartedIntent() {
        // The queue gives the page asked for last first: pages asked for together (startActivities)
        // are started in the order asked, as the system does.
        int at = waiting.size();
        for (Intent intent; (intent = shadowOf(app()).getNextStartedActivity()) != null; ) {
            waiting.add(at, intent);
        }
        Intent next = waiting.isEmpty() ? null : waiting.remove(0);
        for (ActivityController<? extends Activity> c : new ArrayList<>(started)) {
            if (next != null) {
                break;
            }
            next = shadowOf(c.get()).getNextStartedActivity();
        }
        if (next != null) {
            asked.add(next);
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

    /**
     * The user taps the app's icon on the launcher and goes along with the start (grants what the
     * app asks for, answers a permission explanation with its button) while the pages the app asks
     * for are started, until a page of that class is on top; returns it (null on time out).
     */
    public Activity launch(Class<? extends Activity> until, long timeoutMs) {
        start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName()));
        return runUntilOnTop(until, timeoutMs);
    }

    /**
     * Runs the app as the user goes along (as in launch) until a page of that class is on top;
     * returns it (null on time out).
     */
    public Activity runUntilOnTop(Class<? extends Activity> cls, long timeoutMs) {
        idleUntil(() -> {
            grantPermissions();
            Dialog dialog = showingDialog();
            if (dialog != null && dialog.getClass().getSimpleName().contains("Permission")) {
                tapPositive(dialog);
            }
            Intent next = nextStartedIntent();
            if (next != null) {
                start(next);
            }
            return cls.isInstance(top()) && stages.get(top()) == Stage.RESUMED;
        }, timeoutMs);
        Activity top = top();
        return cls.isInstance(top) ? top : null;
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

    /**
     * The web page answers the prompt by which the app's script bridge asked it for a command's
     * parameters. True when the app took the answer.
     */
    public static boolean answerPrompt(WebView view, String pageUrl, String parameters) {
        String fetch = shadowOf(view).getLastLoadedUrl();
        String name = fetch.substring("javascript:prompt('".length(), fetch.indexOf("',"));
        return shadowOf(view).getWebChromeClient().onJsPrompt(view, pageUrl, name, parameters,
                ShadowJsPromptResult.newInstance());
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
        tap(positive);
        return true;
    }

    /**
     * The user taps the view as a user does, a moment after the page has shown: 600 ms of the real
     * clock pass first, the device running meanwhile (the app's guards read the JVM's clock and drop
     * taps closer than 300–500 ms, also across pages); then the tap's work runs. True when the view
     * took the tap.
     */
    public static boolean tap(View view) {
        long shown = System.currentTimeMillis();
        idleUntil(() -> System.currentTimeMillis() - shown >= TAP_PAUSE_MS, 2 * TAP_PAUSE_MS);
        boolean taken = paced(view::performClick);
        idle();
        return taken;
    }

    private static final long TAP_PAUSE_MS = 600;

    /** A finger on the view pulls it down by distance pixels from (x, y), 20 pixels each 16 ms, and lets go. */
    public static void pullDown(View view, int x, int y, int distance) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int at = y; at <= y + distance; at += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, x, at, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, x, y + distance, 0));
    }

    /**
     * Runs the work the app posted that is due now, and lets the display draw the frames the app
     * asks for, one after the other as the clock goes on a frame at a time (for at most a second:
     * an endless animation doesn't run the clock away). Then the system does its part for the
     * pages (a finished one is closed and the one below comes back).
     */
    public static void idle() {
        paced(() -> {
            drawFrames();
            runSystem();
            return null;
        });
    }

    /**
     * Runs the work with the display's frames coming with the clock (a vsync each 15 ms), as the
     * driver runs the device: the display shows the app's windows, each draws at the vsync it asks
     * for (in either graphics mode), and the view animations run as they are drawn, to their end and
     * its callbacks. Outside it Robolectric's own (each frame at once, nothing drawn) stays, as a
     * view that draws again at every frame would never let that idle end.
     */
    private static <T> T paced(java.util.function.Supplier<T> work) {
        boolean paused = ShadowChoreographer.isPaused();
        boolean outer = !displayOn;
        ShadowChoreographer.setPaused(true);
        display(true);
        try {
            return work.get();
        } finally {
            ShadowChoreographer.setPaused(paused);
            if (outer) {
                display(false);
            }
        }
    }

    private static boolean displayOn;

    private static void display(boolean on) {
        displayOn = on;
        System.setProperty("robolectric.areWindowsMarkedVisible", String.valueOf(on));
        System.setProperty("robolectric.useRealDrawTraversals", String.valueOf(on));
        ShadowView.setUseRealViewAnimations(on);
    }

    private static void drawFrames() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idle();
        for (int frame = 0; frame < FRAMES_PER_IDLE && ShadowChoreographer.getNextVsyncTimeNanos() != 0; frame++) {
            long wait = ShadowChoreographer.getNextVsyncTimeNanos() - SystemClock.uptimeMillis() * 1_000_000L;
            main.idleFor(Duration.ofNanos(Math.max(wait, 1_000_000)));
        }
    }

    private static final int FRAMES_PER_IDLE = 60;

    /**
     * Lets the device run for that much of its clock: posted and delayed work as it comes due, and a
     * display frame each time a vsync comes; then the system's part for the pages. (The app's own
     * code reads the JVM's clock for System.currentTimeMillis: to let that time pass, use idleUntil.)
     */
    public static void runFor(long ms) {
        paced(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
            runSystem();
            return null;
        });
    }

    /**
     * The user leaves the phone for that long and it sleeps: its elapsed time goes on by it, and the
     * app's alarms due within it go off, the earliest first. (The app's own code reads the JVM's
     * clock, which doesn't jump: a wall-clock alarm is due when it falls within the time left.)
     */
    public static void leave(Duration time) {
        ShadowSystemClock.simulateDeepSleep(time);
        fireAlarms(System.currentTimeMillis() + time.toMillis());
        idle();
    }

    /** The system's part after the app's work: its services, its alarms due now, its pages. */
    private static void runSystem() {
        runServices();
        fireAlarms(System.currentTimeMillis());
        if (current != null) {
            current.settle();
        }
    }

    /** The app's own services that the phone runs, by class name (bound ones are Robolectric's). */
    private static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();
    private static final Map<String, Integer> LAST_START = new HashMap<>();

    /**
     * Runs the app's own services as Android does: one that the app starts is created (once), then
     * gets onStartCommand with the next start id (an IntentService's work runs on its worker
     * thread); one that the app stops, or that stopped itself at its last start, is destroyed.
     */
    private static void runServices() {
        for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; ) {
            ServiceInfo info = ownService(intent);
            if (info == null) {
                continue;
            }
            String name = info.name;
            ServiceController<? extends Service> service = SERVICES.get(name);
            if (service == null) {
                try {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                } catch (ClassNotFoundException e) {
                    throw new AssertionError("no service class " + name, e);
                }
                SERVICES.put(name, service);
                LAST_START.put(name, 0);
            }
            int startId = LAST_START.merge(name, 1, Integer::sum);
            service.withIntent(intent).startCommand(0, startId);
        }
        for (Intent intent; (intent = shadowOf(app()).getNextStoppedService()) != null; ) {
            ServiceInfo info = ownService(intent);
            ServiceController<? extends Service> service = info == null ? null : SERVICES.remove(info.name);
            if (service != null) {
                service.destroy();
            }
        }
        for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<>(SERVICES.entrySet())) {
            ShadowService shadow = shadowOf(e.getValue().get());
            int last = LAST_START.get(e.getKey());
            if (shadow.isStoppedBySelf() && (shadow.getStopSelfId() == last || shadow.getStopSelfResultId() == last
                    || shadow.getStopSelfId() == 0 && shadow.getStopSelfResultId() == 0)) {
                SERVICES.remove(e.getKey());
                e.getValue().destroy();
            }
        }
    }

    /**
     * The app's alarms that are due go off, the earliest first: their PendingIntent is sent (a page
     * the app asks for, a broadcast, a service to start). A wall-clock one (RTC) is due by the wall
     * clock given; the others by the device's elapsed time.
     */
    private static void fireAlarms(long wallClock) {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        Collections.sort(scheduled);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
            boolean wall = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
            if (alarm.triggerAtTime <= (wall ? wallClock : SystemClock.elapsedRealtime())) {
                alarms.fireAlarm(alarm);
            }
        }
    }

    /**
     * Lets the device run (its clock goes on, 20 ms a step, with the posted work and frames due)
     * while the app's threads work, until the condition holds or the time (real time) runs out.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            runFor(20);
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
