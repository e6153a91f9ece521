package com.renvozo.mtuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Data;
import server.LocalServer;

/**
 * The debug upload path: with the key code on (as LogUploader.uploadFeedback turns it on for test builds) the upload
 * service takes its policy from the fixed address the code names, http://203.0.113.10:8083. The JVM's proxy setting
 * brings that request to the loopback server; nothing leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MtTokenUtilTest {

    @Test
    public void withTheKeyCodeThePolicyComesFromTheFixedAddressServedOnThisMachine() throws Exception {
        LocalServer.start();
        Application app = RuntimeEnvironment.getApplication();
        MtUploadService service = Robolectric.buildService(MtUploadService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, MtUploadService.class));
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MtUploadService.class), binder);

        File log = new File(app.getFilesDir(), "feedback.zip");
        byte[] content = {'P', 'K', 3, 4, 9};
        Files.write(log.toPath(), content);
        final List<String> results = new ArrayList<>();
        MtUploadBean bean = new MtUploadBean("user-token", log.getPath(), new UploadCallback() {
            @Override
            public void onStart(String file) {
            }

            @Override
            public void onProgress(String file, int percent) {
            }

            @Override
            public void onFinish(String file, int code, String message) {
                results.add("finish:" + code + ":" + message);
            }

            @Override
            public void onSuccess(String file, String message) {
                results.add(message);
            }

            @Override
            public void onError(String file, int code) {
            }

            @Override
            public void onFailure(String file, int code, String message) {
                results.add("failure:" + code + ":" + message);
            }
        });
        bean.setUploadKey("makeup");
        MtUploadClient.enableKeyCode();
        MtUploadClient.upload(bean);

        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, results.size());
        JsonArray asked = Data.posted("upload.policy");
        assertEquals(1, asked.size());
        assertEquals("203.0.113.10", asked.get(0).getAsJsonObject().get("host").getAsString());
        assertEquals("makeup", asked.get(0).getAsJsonObject().get("app").getAsString());
        JsonObject answer = JsonParser.parseString(results.get(0)).getAsJsonObject();
        assertArrayEquals(content, Files.readAllBytes(new File(Data.uploads(), answer.get("key").getAsString()).toPath()));
    }
}
