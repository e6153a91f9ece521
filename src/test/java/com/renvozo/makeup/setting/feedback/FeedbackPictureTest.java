package com.renvozo.makeup.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.Chat;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.google.gson.JsonObject;

import server.Data;
import server.LocalServer;

/**
 * A picture in the feedback chat: the picture pages hand back the picture, which is uploaded to the
 * file storage and sent as a chat; the row turns from "sending" to sent with the picture's address, or to failed
 * when the storage refuses the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPictureTest {

    @After
    public void tearDown() {
        LocalServer.stop();
        System.clearProperty("localserver.data");
    }

    private static boolean contains(ListAdapter adapter, String content) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (content.equals(((Chat) adapter.getItem(i)).getContent())) {
                return true;
            }
        }
        return false;
    }

    private static Chat sentPicture(ListAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Chat chat = (Chat) adapter.getItem(i);
            if (chat.getHasimg() != null && chat.getHasimg() == 1 && chat.getUploadState() != null && chat.getUploadState() == 2) {
                return chat;
            }
        }
        return null;
    }

    /** Opens the chat, chooses the picture on the picture pages and waits until its row is no longer "sending". */
    private static Chat sendPicture(File picture) throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.listview_feedback)).getRefreshableView();
        for (int i = 0; i < 500 && !contains(list.getAdapter(), activity.getString(R.string.alert_welcome)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        ((EditText) activity.findViewById(R.id.edit_contact)).setText("me@mail.example");

        activity.findViewById(R.id.img_select_pic).performClick();
        Intent select = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackPictureSelectActivity.class.getName(), select.getComponent().getClassName());
        // The picture pages hand back the picture to send.
        shadowOf(activity).receiveResult(select, Activity.RESULT_OK, new Intent().putExtra("send_path", picture.getPath()));

        Chat sent = null;
        for (int i = 0; i < 500 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sent = sentPicture(list.getAdapter());
            Thread.sleep(20);
        }
        return sent;
    }

    private static File picture() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return picture;
    }

    @Test
    public void aChosenPictureIsUploadedAndSent() throws Exception {
        LocalServer.start();
        File picture = picture();
        Chat sent = sendPicture(picture);
        assertNotNull(sent);
        assertFalse(sent.getChatFail());
        assertTrue(sent.getContent(), sent.getContent().startsWith("http://cdn.example/face/"));
        assertTrue(sent.getContent(), sent.getContent().endsWith("!X1"));
        assertFalse(picture.exists());
    }

    /** The storage refuses the upload (the upload token has expired): the row turns failed and the picture is kept. */
    @Test
    public void aRefusedUploadMarksThePictureFailed() throws Exception {
        File shipped = Data.dir();
        File dir = Files.createTempDirectory("feedback-data").toFile();
        for (File f : shipped.listFiles()) {
            if (!f.getName().equals("upload")) {
                Files.createSymbolicLink(new File(dir, f.getName()).toPath(), f.toPath());
            }
        }
        JsonObject policy = Data.object("upload/policy.json");
        policy.getAsJsonObject("apps").getAsJsonObject("makeup").addProperty("token_ttl_seconds", -60);
        new File(dir, "upload").mkdirs();
        Files.write(new File(dir, "upload/policy.json").toPath(), policy.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("localserver.data", dir.getPath());
        LocalServer.start();

        File picture = picture();
        Chat failed = sendPicture(picture);
        assertNotNull(failed);
        assertTrue(failed.getChatFail());
        assertTrue(picture.exists());
    }
}
