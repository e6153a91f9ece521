package com.renvozo.makeup.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The editor's image holder runs on the JVM: its native image library is stood in for by Robolectric shadows
 * (robolectric.properties), so a picture is loaded from a file and saved as the share copy.
 */
@RunWith(RobolectricTestRunner.class)
public class MtImageControlTest {

    private static File picture(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffcc3366);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static int[] savedSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        return new int[]{options.outWidth, options.outHeight};
    }

    @Test
    public void shareCopyOfALoadedPhotoHasItsLongerSideCappedAt1280AndASmallOneKeepsItsSize() throws IOException {
        MtImageControl control = MtImageControl.getInstance();
        File share = new File(RuntimeEnvironment.getApplication().getCacheDir(), "share.jpg");

        assertTrue(control.loadPictureFile(picture("big.jpg", 2000, 1500).getPath(), 1600));
        assertEquals(1600, control.getRealWidth());
        assertTrue(control.saveScaledImage(share.getPath(), 1280, 2));
        assertEquals(1280, savedSize(share)[0]);
        assertEquals(960, savedSize(share)[1]);

        assertTrue(control.loadPictureFile(picture("small.jpg", 600, 400).getPath(), 1600));
        assertTrue(control.saveScaledImage(share.getPath(), 1280, 2));
        assertEquals(600, savedSize(share)[0]);
        assertEquals(400, savedSize(share)[1]);
    }

    @Test
    public void aMissingFileIsRefusedAndThePhotoLoadedBeforeStays() throws IOException {
        MtImageControl control = MtImageControl.getInstance();
        assertTrue(control.loadPictureFile(picture("kept.jpg", 800, 600).getPath(), 1600));

        try {
            control.loadPictureFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg").getPath(),
                    1600);
            fail("a missing file must be refused");
        } catch (RuntimeException expected) {
        }
        assertEquals(800, control.getRealWidth());
        assertEquals(600, control.getRealHeight());
    }
}
