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

import server.LocalServer;

/**
 * A picture in the feedback chat: the picture pages hand back the picture, which is uploaded to the
 * file storage and sent as a chat; the row turns from "sending" to sent with the picture's address.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackPictureTest {

    @After
    public void tearDown() {
        LocalServer.stop();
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

    @Test
    public void aChosenPictureIsUploadedAndSent() throws Exception {
        LocalServer.start();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "feedback.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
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
        assertNotNull(sent);
        assertFalse(sent.getChatFail());
        assertTrue(sent.getContent().startsWith("http://cdn.example/"));
        assertFalse(picture.exists());
    }
}
