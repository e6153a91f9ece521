package com.renvozo.makeup.share.ar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.settings.MakeupPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The AR camera's share screen, as the AR camera opens it: the photo or the recording is saved to
 * the picture folder, and a platform shares the saved file.
 */
@RunWith(RobolectricTestRunner.class)
public class ARCameraShareActivityTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File saveDir;
    private Activity camera;

    @Before
    public void setUp() throws Exception {
        // The picture folder lies in external storage, where the app's file provider serves files from.
        saveDir = new File(Environment.getExternalStorageDirectory(), "saved");
        saveDir.mkdirs();
        MakeupPreferences.setPicSavePath(saveDir.getPath() + "/");
        camera = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ARCameraShareActivity open(ArCameraExtra extra) {
        ARCameraShareActivity.launch(camera, extra, -1);
        Intent intent = shadowOf(camera).getNextStartedActivity();
        assertEquals(ARCameraShareActivity.class.getName(), intent.getComponent().getClassName());
        ARCameraShareActivity activity = Robolectric.buildActivity(ARCameraShareActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && !saved(activity); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return activity;
    }

    private static boolean saved(ARCameraShareActivity activity) {
        TextView state = (TextView) activity.findViewById(R.id.ar_share_state_tv);
        return activity.getString(R.string.share_saved).contentEquals(state.getText());
    }

    @Test
    public void aPhotoIsSavedAsItIsShown() {
        Bitmap photo = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(230, 180, 170));
        CaptureState.getInstance().setPreviewBitmap(photo);
        File path = new File(saveDir, "MAKEUP_1_org.jpg");
        CaptureState.getInstance().setPhotoPath(path.getPath());
        ArCameraExtra extra = new ArCameraExtra();
        extra.mSourceType = ArCameraExtra.AR_TYPE_BITMAP;

        ARCameraShareActivity activity = open(extra);

        assertTrue(saved(activity));
        assertTrue(path.length() > 0);
        assertTrue(((ViewGroup) activity.findViewById(R.id.ar_share_platforms_ll)).getChildCount() > 0);
    }

    @Test
    public void aRecordingIsKeptAndSharedAsAVideo() throws Exception {
        File recording = temp.newFile("temp.mp4");
        FileOutputStream out = new FileOutputStream(recording);
        out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        out.close();
        ArCameraExtra extra = new ArCameraExtra();
        extra.mSourceType = ArCameraExtra.AR_TYPE_VIDEO;
        extra.videoPath = recording.getPath();
        extra.videoTime = 3;

        ARCameraShareActivity activity = open(extra);

        assertTrue(saved(activity));
        File[] kept = saveDir.listFiles();
        assertEquals(1, kept.length);
        assertTrue(kept[0].getName().endsWith(".mp4"));

        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(activity.getPackageManager()).installPackage(facebook);
        ViewGroup platforms = (ViewGroup) activity.findViewById(R.id.ar_share_platforms_ll);
        TextView item = null;
        for (int i = 0; i < platforms.getChildCount(); i++) {
            TextView child = (TextView) platforms.getChildAt(i);
            if (activity.getString(R.string.share_facebook).contentEquals(child.getText())) {
                item = child;
            }
        }
        assertNotNull(item);
        AppDriver.tap(item);
        shadowOf(Looper.getMainLooper()).idle();

        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.facebook.katana", sent.getPackage());
        assertEquals("video/*", sent.getType());
    }
}
