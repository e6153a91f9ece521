package com.renvozo.mtuploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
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
        File log = new File(RuntimeEnvironment.getApplication().getFilesDir(), "feedback.zip");
        byte[] content = {'P', 'K', 3, 4, 9};
        Files.write(log.toPath(), content);
        MtUploadClient.enableKeyCode();
        List<String> results = MtUploadClientTest.upload(log);

        assertEquals(1, results.size());
        JsonArray asked = Data.posted("upload.policy");
        assertEquals(1, asked.size());
        assertEquals("203.0.113.10", asked.get(0).getAsJsonObject().get("host").getAsString());
        assertEquals("makeup", asked.get(0).getAsJsonObject().get("app").getAsString());
        JsonObject answer = JsonParser.parseString(results.get(0)).getAsJsonObject();
        assertArrayEquals(content, Files.readAllBytes(new File(Data.uploads(), answer.get("key").getAsString()).toPath()));
    }
}
