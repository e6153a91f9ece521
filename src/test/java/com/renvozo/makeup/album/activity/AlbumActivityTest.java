package com.renvozo.makeup.album.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.MediaStoreHost;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.camera.common.CaptureState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The album lists the device's pictures; a pick opens the editor or returns the path. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AlbumActivityTest {

    private final AppDriver driver = new AppDriver();
    private String picture;

    @Before
    public void deviceWithPictures() throws Exception {
        shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        MediaStoreHost.install();
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        picture = MediaStoreHost.addPicture(dcim, "IMG_1.jpg", 600, 800, Color.rgb(200, 120, 90));
        MediaStoreHost.addPicture(new File(Environment.getExternalStorageDirectory(), "Pictures/Trips"),
                "IMG_2.jpg", 800, 600, Color.BLUE);
    }

    private Activity openAlbum(int from) {
        AlbumExtra extra = new AlbumExtra();
        extra.mFrom = from;
        Activity album = driver.start(new Intent(AppDriver.app(), AlbumActivity.class)
                .putExtra(AlbumExtra.class.getSimpleName(), extra));
        AppDriver.idleUntil(() -> !thumbnails(album).isEmpty(), 5000);
        return album;
    }

    /** The picture thumbnails the list shows, in order. */
    private static List<View> thumbnails(Activity album) {
        List<View> found = new ArrayList<>();
        collect(album.findViewById(R.id.album_fgelv), found);
        return found;
    }

    private static void collect(View view, List<View> found) {
        if (view == null) {
            return;
        }
        if (view.getId() == R.id.album_elv_child_item_img_siv && view.getVisibility() == View.VISIBLE
                && view.hasOnClickListeners()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    @Test
    public void pickingAPictureOpensTheEditorWithIt() {
        Activity album = openAlbum(AlbumExtra.DEFAULT);
        List<View> shown = thumbnails(album);
        java.util.List<com.renvozo.makeup.album.model.Album> b = com.renvozo.makeup.album.model.AlbumQuery.queryBuckets(album);
        System.out.println("DIAG buckets=" + (b == null ? null : b.size()));
        if (b != null) for (com.renvozo.makeup.album.model.Album a : b) System.out.println("DIAG b " + a.getBucketId() + " " + a.getPath() + " " + a.getCount() + " imgs=" + com.renvozo.makeup.album.model.AlbumQuery.queryImages(album, a.getPath()).size());
        com.renvozo.makeup.album.callback.data.BucketData bd = com.renvozo.makeup.album.callback.BucketManager.loadBuckets(null, false, false);
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) { if (e.getKey().getName().startsWith("Makeup-Exec")) { System.out.println("DIAG thread " + e.getKey().getName() + " " + e.getKey().getState()); for (int i = 0; i < Math.min(25, e.getValue().length); i++) System.out.println("DIAG    " + e.getValue()[i]); } }
        try { System.out.println("DIAG model=" + com.renvozo.makeup.album.callback.BucketManager.loadModelBucket()); } catch (Throwable t) { t.printStackTrace(System.out); }
        System.out.println("DIAG bd=" + bd + " " + (bd == null ? "" : bd.getImages().size()));
        try { for (android.support.v4.app.Fragment fr : ((android.support.v4.app.FragmentActivity) album).getSupportFragmentManager().getFragments()) { System.out.println("DIAG frag " + fr + " visible=" + fr.isVisible()); for (java.lang.reflect.Field x : fr.getClass().getDeclaredFields()) { x.setAccessible(true); System.out.println("DIAG f " + x.getName() + "=" + x.get(fr)); } } } catch (Exception e) { throw new RuntimeException(e); }
        android.widget.ExpandableListView lv = album.findViewById(R.id.album_fgelv);
        System.out.println("DIAG lv=" + lv + " adapter=" + lv.getExpandableListAdapter() + " groups=" + (lv.getExpandableListAdapter()==null?-1:lv.getExpandableListAdapter().getGroupCount()) + " children=" + lv.getChildCount() + " h=" + lv.getHeight());
        if (lv.getExpandableListAdapter()!=null) for (int g=0; g<lv.getExpandableListAdapter().getGroupCount(); g++) System.out.println("DIAG g" + g + " kids=" + lv.getExpandableListAdapter().getChildrenCount(g) + " expanded=" + lv.isGroupExpanded(g));
        assertTrue("the pictures are listed", shown.size() >= 2);

        for (View thumb : shown) {
            thumb.performClick();
            if (AppDriver.awaitStart(BeautyMakeupActivity.class, 3000) != null) {
                break;
            }
        }

        assertNotNull(AppDriver.awaitStart(BeautyMakeupActivity.class, 100));
        assertNotNull(CaptureState.getInstance().getPreviewBitmap());
        assertTrue(new File(CaptureState.getInstance().getPhotoPath()).exists());
    }

    @Test
    public void pickingForAnotherScreenReturnsThePath() {
        Activity album = openAlbum(AlbumExtra.FROM_ALBUM_SELECT);
        for (View thumb : thumbnails(album)) {
            thumb.performClick();
            AppDriver.idle();
            if (album.isFinishing()) {
                break;
            }
        }
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        String path = shadowOf(album).getResultIntent().getStringExtra("FILE_PATH");
        assertTrue(path.endsWith(".jpg") && new File(path).exists());
    }
}
