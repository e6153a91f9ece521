package com.renvozo.makeup.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvozo.library.optimus.log.LogFacade;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.settings.MakeupPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import server.Data;
import server.LocalServer;

/**
 * Log upload: the app's log folders, opened at the start (DebugToolPresenter), are sent to the APM
 * server as a feedback report of their kind, and removed once sent.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @After
    public void stopServer() {
        LocalServer.stop();
    }

    /** The files under dir (the folders stay). */
    private static int files(File dir) {
        int n = 0;
        File[] list = dir.listFiles();
        for (File f : list == null ? new File[0] : list) {
            n += f.isDirectory() ? files(f) : 1;
        }
        return n;
    }

    private static JsonObject upload(String dir) {
        JsonArray reports = Data.posted("apm.reports");
        int before = reports.size();
        LogUploader.uploadFeedback(dir);
        assertTrue(AppDriver.idleUntil(() -> reports.size() > before && files(new File(dir)) == 0, 10000));
        return reports.get(before).getAsJsonObject();
    }

    @Test
    public void theAppsLogIsSentAsAppFeedbackWithTheContactAndRemoved() {
        LocalServer.start();
        MakeupPreferences.setContactWay("555-0100");
        assertTrue(new File(LogUploader.OPTIMUS_DIR).isDirectory());

        JsonObject report = upload(LogUploader.OPTIMUS_DIR);

        assertEquals("app_feedback", report.get("logType").getAsString());
        assertTrue(report.get("log").getAsString(), report.get("log").getAsString().contains("\"phone\":\"555-0100\""));
        assertTrue(report.get("log").getAsString().contains("\"type\":\"exception\""));
    }

    @Test
    public void theLogcatCaptureIsSentAsUserFeedbackAndItsCaptureStops() {
        LocalServer.start();
        assertTrue(ApmLogger.getInstance().isStarted());
        LogFacade.debug("home", "camera opened");

        JsonObject report = upload(LogUploader.FEEDBACK_DIR);

        assertEquals("user_feedback", report.get("logType").getAsString());
        JsonArray sent = report.getAsJsonArray("files");
        assertEquals(1, sent.size());
        assertTrue(sent.get(0).getAsJsonObject().get("size").getAsInt() > 0);
        assertFalse(report.get("log").getAsString().contains("phone"));
        assertFalse(ApmLogger.getInstance().isStarted());
    }

    @Test
    public void withNoServerTheLogIsRemovedAllTheSame() {
        File dir = new File(LogUploader.FEEDBACK_DIR);
        LogFacade.debug("home", "camera opened");
        // The capture ends (as the upload ends it first), its log written out.
        LogUploader.stopMonitoring();
        assertTrue(files(dir) > 0);
        int before = Data.posted("apm.reports").size();

        LogUploader.uploadFeedback(dir.getPath());

        assertTrue(AppDriver.idleUntil(() -> files(dir) == 0, 10000));
        assertEquals(before, Data.posted("apm.reports").size());
    }
}
