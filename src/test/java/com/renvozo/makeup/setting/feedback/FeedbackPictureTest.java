package com.renvozo.makeup.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumActivityTest;
import com.renvozo.makeup.bean.Chat;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.setting.activity.UserCenterActivity;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import com.google.gson.JsonObject;

import server.Data;
import server.LocalServer;

/**
 * A picture in the feedback chat: the user picks it from the album and sends it, it is uploaded to the
 * file storage and sent as a chat; the row turns from "sending" to sent with the picture's address, or to failed
 * when the storage refuses the upload.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPictureTest {

    private final AppDriver driver = new AppDriver();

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

    /** The row the list draws for the chat, its picture view; null when none is drawn. */
    private static View pictureOf(ListView list, Chat chat) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) == chat) {
                return list.getChildAt(i).findViewById(R.id.img_chat_pic);
            }
        }
        return null;
    }

    /**
     * From the app's start: Me, feedback, the picture button, "Album" in the picker, a photo of the phone, and
     * Send; waits until its row is no longer "sending" and is drawn in the chat.
     */
    private Chat sendPicture() throws Exception {
        Activity home = driver.launch(MakeupMainActivity.class, 20000);
        // Taps closer than 500 ms are taken as one double tap.
        Thread.sleep(600);
        home.findViewById(R.id.home_setting_rl).performClick();
        Activity centre = driver.runUntilOnTop(UserCenterActivity.class, 10000);
        Thread.sleep(600);
        centre.findViewById(R.id.uc_feedback).performClick();
        Activity feedback = driver.runUntilOnTop(FeedbackActivity.class, 10000);
        ListView list = ((PullToRefreshListView) feedback.findViewById(R.id.listview_feedback)).getRefreshableView();
        AppDriver.idleUntil(() -> contains(list.getAdapter(), feedback.getString(R.string.alert_welcome)), 5000);
        ((EditText) feedback.findViewById(R.id.edit_contact)).setText("me@mail.example");
        Thread.sleep(600);
        feedback.findViewById(R.id.img_select_pic).performClick();

        driver.runUntilOnTop(FeedbackPictureSelectActivity.class, 10000);
        ViewGroup options = AppDriver.showingDialog().findViewById(R.id.dialog_items);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (feedback.getString(R.string.select_from_album).contentEquals(((TextView) options.getChildAt(i)).getText())) {
                options.getChildAt(i).performClick();
            }
        }
        Activity album = driver.runUntilOnTop(AlbumActivity.class, 10000);
        assertTrue(AppDriver.idleUntil(() -> AlbumActivityTest.thumbnails(album).size() >= AppDriver.photos().size(), 10000));
        Thread.sleep(600);
        List<View> thumbnails = AlbumActivityTest.thumbnails(album);
        thumbnails.get(thumbnails.size() - 1).performClick();

        Activity send = driver.runUntilOnTop(FeedbackPictureSendActivity.class, 10000);
        ImageView shown = send.findViewById(R.id.img_pic_selected);
        assertTrue(AppDriver.idleUntil(() -> shown.getDrawable() != null, 10000));
        Thread.sleep(600);
        send.findViewById(R.id.btn_send_pic).performClick();

        assertEquals(feedback, driver.runUntilOnTop(FeedbackActivity.class, 10000));
        Chat[] sent = new Chat[1];
        AppDriver.idleUntil(() -> (sent[0] = sentPicture(list.getAdapter())) != null && pictureOf(list, sent[0]) != null, 10000);
        return sent[0];
    }

    /** The picture reaches the file storage, and the chat shows it at its address there. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheAlbumIsUploadedAndSent() throws Exception {
        LocalServer.start();
        Chat sent = sendPicture();
        assertNotNull(sent);
        assertFalse(sent.getChatFail());
        assertTrue(sent.getContent(), sent.getContent().startsWith("http://cdn.example/face/"));
        assertTrue(sent.getContent(), sent.getContent().endsWith("!X1"));
        String key = sent.getContent().substring("http://cdn.example/".length(), sent.getContent().length() - "!X1".length());
        assertNotNull(ImageIO.read(new File(Data.uploads(), key)));
    }

    /** The storage refuses the upload (the upload token has expired): the row turns failed and the picture is kept. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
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

        Chat failed = sendPicture();
        assertNotNull(failed);
        assertTrue(failed.getChatFail());
        assertTrue(new File(failed.getContent()).exists());
    }
}
