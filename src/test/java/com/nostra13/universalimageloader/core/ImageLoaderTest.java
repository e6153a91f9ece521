package com.nostra13.universalimageloader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.BaseBitmapDrawable;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The way the app shows pictures: the app's start (ApplicationPresenter.initAll) sets the shared
 * ImageLoader up through ConfigurationUtils, and a screen asks it to show a file (album, feedback)
 * or a GIF url (theme makeup, banners) in an ImageView.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private File picture(int width, int height) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        File file = new File(activity.getCacheDir(), "photo_" + width + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private Bitmap awaitBitmap(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Drawable drawable = view.getDrawable();
            if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
                return ((BitmapDrawable) drawable).getBitmap();
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no picture shown");
    }

    @Test
    public void albumThumbnailOfALocalFileIsShownNoLargerThanAsked() throws Exception {
        File file = picture(400, 300);
        ImageView view = new ImageView(activity);

        ImageLoader.getInstance().displaySdCardImage(file.getPath(), view,
                ConfigurationUtils.getAlbumThumbsDisOptions(100, android.R.color.darker_gray));

        // The gray placeholder shows until the picture is decoded.
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        Bitmap shown = awaitBitmap(view);
        assertTrue(shown.getWidth() <= 200 && shown.getHeight() <= 150);
        assertEquals(Color.RED, shown.getPixel(0, 0));
    }

    @Test
    public void gifDisplayReportsTheLoadedDrawableToItsListener() throws Exception {
        File file = picture(64, 64);
        ImageView view = new ImageView(activity);
        final BaseBitmapDrawable[] loaded = new BaseBitmapDrawable[1];
        ImageLoadingListener listener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View v) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View v, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View v, BaseBitmapDrawable drawable) {
                loaded[0] = drawable;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View v) {
            }
        };
        String uri = "file://" + file.getPath();
        ImageLoader.getInstance().displayImageAsGif(uri, view, true,
                ConfigurationUtils.getHttpDownloadDisOptions(0, 0, 0), listener, null);

        awaitBitmap(view);
        assertNotNull(loaded[0]);
        assertEquals(64, loaded[0].getBitmap().getWidth());
    }
}
