package com.renvozo.makeup;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import server.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host of the app. Robolectric creates the Application named in the manifest; this launches
 * the LAUNCHER activity (or, given -Dapp.uri=..., the activity the manifest hands that URI to) and
 * from then on only plays the device and the user while the app's own code goes on (AppDriver): it
 * starts each activity of the app the app asks for, answers the permission explanation with its
 * button, grants the permissions the app requests, runs the posted work, and saves a PNG of each
 * screen and dialog it reaches under target/screens/ (beside the build's test-classes). It stops
 * after a quiet spell with no new screen, dialog or request (-Dapp.quietMs, 3000 by default).
 *
 * Run: mvn -q test -Dtest=AppStart [-Dapp.uri=makeup://...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    /** target/screens: beside the test-classes folder of the build that runs this. */
    private static final File SCREENS = screensDir();

    private static final long STEP_MS = 50;

    private final AppDriver driver = new AppDriver();
    private final Set<Dialog> seenDialogs = new HashSet<>();
    private int shots = 0;

    /** The app's servers on this machine (stubs/server), up before the Application starts. */
    @BeforeClass
    public static void servers() {
        LocalServer.start();
    }

    @Test
    public void start() throws Exception {
        Application app = AppDriver.app();
        SCREENS.mkdirs();
        // The screens of this run only.
        File[] old = SCREENS.listFiles((dir, name) -> name.endsWith(".png"));
        for (File f : old == null ? new File[0] : old) {
            f.delete();
        }
        System.out.println("[AppStart] application " + app.getClass().getName());
        String uri = System.getProperty("app.uri");
        Intent first = uri != null && !uri.isEmpty()
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        open(first);

        long quiet = Long.getLong("app.quietMs", 3000L);
        long last = System.currentTimeMillis();
        while (System.currentTimeMillis() - last < quiet) {
            // The device's clock runs along with real time: posted and delayed work comes due.
            AppDriver.runFor(STEP_MS);
            boolean changed = driver.grantPermissions();
            Dialog dialog = AppDriver.showingDialog();
            if (dialog != null && seenDialogs.add(dialog)) {
                shot(dialog.getWindow().getDecorView(), "dialog-" + dialog.getClass().getSimpleName());
                // The user's answer to the permission explanation; other dialogs are left as they are.
                if (dialog.getClass().getSimpleName().contains("Permission")) {
                    AppDriver.tapPositive(dialog);
                }
                changed = true;
            }
            Intent next = driver.nextStartedIntent();
            if (next != null) {
                open(next);
                changed = true;
            }
            if (changed) {
                last = System.currentTimeMillis();
            } else {
                // Quiet counts only while the app's background tasks are done.
                if (appWorking()) {
                    last = System.currentTimeMillis();
                }
                Thread.sleep(STEP_MS);
            }
        }
        for (ActivityController<? extends Activity> c : driver.started) {
            Activity a = c.get();
            System.out.println("[AppStart] " + a.getClass().getSimpleName() + (a.isFinishing() ? " finished" : " open"));
            if (!a.isFinishing()) {
                shot(a.getWindow().getDecorView(), a.getClass().getSimpleName() + "-last");
            }
        }
    }

    /** An AsyncTask of the app (the start's wipe and init tasks) is running. */
    private static boolean appWorking() {
        return AsyncTask.THREAD_POOL_EXECUTOR instanceof ThreadPoolExecutor
                && ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0;
    }

    private static File screensDir() {
        try {
            // .../test-classes/com/renvozo/makeup/AppStart.class
            File classes = new File(AppStart.class.getResource("AppStart.class").toURI())
                    .getParentFile().getParentFile().getParentFile().getParentFile();
            return new File(classes.getParentFile(), "screens");
        } catch (Exception e) {
            return new File("target/screens");
        }
    }

    private void open(Intent intent) throws Exception {
        System.out.println("[AppStart] start " + intent);
        Activity activity = driver.start(intent);
        if (activity == null) {
            System.out.println("[AppStart] nothing handles " + intent);
        } else if (!activity.isFinishing()) {
            shot(activity.getWindow().getDecorView(), activity.getClass().getSimpleName());
        }
    }

    private void shot(View view, String name) throws Exception {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[AppStart] screen " + file);
    }
}
