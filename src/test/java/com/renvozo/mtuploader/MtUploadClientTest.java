package com.renvozo.mtuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Data;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MtUploadClientTest {

    /** Uploads the file as the app does (the phone runs the service the client binds), and waits for the end. */
    static List<String> upload(File file) throws Exception {
        final List<String> results = new ArrayList<>();
        MtUploadBean bean = new MtUploadBean("user-token", file.getPath(), new UploadCallback() {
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
        MtUploadClient.upload(bean);

        long end = System.currentTimeMillis() + 15000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return results;
    }

    @Test
    public void aFileGoesThroughTheServiceWithATokenFromThePolicyAndIsKeptUnderItsKey() throws Exception {
        LocalServer.start();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "face.jpg");
        byte[] content = {(byte) 0xff, (byte) 0xd8, 1, 2, 3, 4, 5};
        Files.write(photo.toPath(), content);
        List<String> results = upload(photo);

        assertEquals(1, results.size());
        assertEquals("strategy.uploader.example",
                Data.posted("upload.policy").get(0).getAsJsonObject().get("host").getAsString());
        JsonObject answer = JsonParser.parseString(results.get(0)).getAsJsonObject();
        String key = answer.get("key").getAsString();
        assertTrue(key, key.startsWith("makeup/photo/"));
        assertArrayEquals(content, Files.readAllBytes(new File(Data.uploads(), key).toPath()));
    }

    @Test
    public void withThePolicyServerDownTheUploadEndsWithoutAToken() throws Exception {
        LocalServer.stop();
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "lost.jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 9});
        List<String> results = upload(photo);

        // the token request that reaches no server ends the upload with code 0 and no message
        assertEquals("[finish:0:null]", results.toString());
    }

    @Test
    public void aFileRetriedFromOnFailureIsUploadedAgain() throws Exception {
        LocalServer.start();
        final File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "retry.jpg");
        Files.write(photo.toPath(), new byte[0]);
        final byte[] content = {(byte) 0xff, (byte) 0xd8, 7, 7};
        final List<String> results = new ArrayList<>();
        final UploadCallback[] callback = new UploadCallback[1];
        callback[0] = new UploadCallback() {
            @Override
            public void onStart(String file) {
            }

            @Override
            public void onProgress(String file, int percent) {
            }

            @Override
            public void onFinish(String file, int code, String message) {
                results.add("finish:" + code);
            }

            @Override
            public void onSuccess(String file, String message) {
                results.add("success");
            }

            @Override
            public void onError(String file, int code) {
            }

            @Override
            public void onFailure(String file, int code, String message) {
                results.add("failure:" + code);
                if (results.size() == 1) {
                    // the empty file is written and sent again, as a retry from the failure
                    try {
                        Files.write(photo.toPath(), content);
                    } catch (java.io.IOException e) {
                        throw new AssertionError(e);
                    }
                    MtUploadBean retry = new MtUploadBean("user-token", photo.getPath(), callback[0]);
                    retry.setUploadKey("makeup");
                    MtUploadClient.upload(retry);
                }
            }
        };
        MtUploadBean bean = new MtUploadBean("user-token", photo.getPath(), callback[0]);
        bean.setUploadKey("makeup");
        MtUploadClient.upload(bean);

        long end = System.currentTimeMillis() + 15000;
        while (results.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, results.size());
        assertTrue(results.toString(), results.get(0).startsWith("failure:"));
        assertEquals(results.toString(), "success", results.get(1));
    }
}
