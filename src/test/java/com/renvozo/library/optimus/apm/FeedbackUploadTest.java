package com.renvozo.library.optimus.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.log.AppenderLogger;
import com.renvozo.library.optimus.log.LogFacade;
import com.renvozo.library.optimus.log.core.SecurityLevel;
import com.renvozo.library.optimus.model.Report;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Data;
import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class, shadows = ShadowDataProcessor.class,
        instrumentedPackages = "com.renvozo.library.optimus.apm")
public class FeedbackUploadTest {

    @Test
    public void todaysFeedbackLogIsPackedAndPostedToTheApmServer() throws Exception {
        LocalServer.start();
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "optimus/feedback");
        // the feedback log, as ApmLogger opens it and the app logs through the facade
        AppenderLogger logger = new AppenderLogger();
        logger.open(1, dir.getAbsolutePath(), "mtlog");
        logger.setSecurityLevel(SecurityLevel.LOW);
        LogFacade.setDelegate(logger);
        LogFacade.debug("feedback", "camera opened");
        logger.flush(true);

        // as LogUploader.uploadFeedback sends it
        AbstractApm apm = new AbstractApm.Builder(RuntimeEnvironment.getApplication()).build();
        File logFile = AppenderLogger.findTodayLogFile(dir.getAbsolutePath(), "mtlog");
        assertNotNull(logFile);
        List<ReportFile> files = new ArrayList<>();
        files.add(new ReportFile("logApm", logFile));
        JSONObject fields = new JSONObject();
        fields.put("type", "exception");
        final boolean[] result = new boolean[1];
        final List<String> steps = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        int reports = Data.posted("apm.reports").size();
        apm.upload(Report.LogType.USER_FEEDBACK.getValue(), fields, files, new AbstractApm.UploadCallback() {
            @Override
            public void onStart() {
                steps.add("start");
            }

            @Override
            public void onFilesPrepared(List<ReportFile> validatedFiles) {
                steps.add("prepared");
            }

            @Override
            public void onProgress(int fileCount, int filteredFileCount) {
                steps.add("progress " + fileCount + "/" + filteredFileCount);
            }

            @Override
            public void onFinish(boolean success, ApmResult apmResult) {
                result[0] = success;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(result[0]);
        assertEquals("[start, prepared, progress 1/1]", steps.toString());

        JsonObject report = Data.posted("apm.reports").get(reports).getAsJsonObject();
        assertEquals("user_feedback", report.get("logType").getAsString());
        assertEquals("makeup_apm_key", report.get("appKey").getAsString());
        assertEquals("{\"type\":\"exception\"}", report.get("log").getAsString());
        JsonObject sent = report.getAsJsonArray("files").get(0).getAsJsonObject();
        assertEquals(logFile.getName(), sent.get("fileName").getAsString());
        assertTrue(sent.get("size").getAsInt() > 0);
        long end = System.currentTimeMillis() + 5000;
        while (logFile.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertFalse("a sent log that is not sticky is removed", logFile.exists());
    }

    @Test
    public void aDisabledUploaderSendsNothingWithoutFiles() throws Exception {
        LocalServer.start();
        int reports = Data.posted("apm.reports").size();
        AbstractApm apm = new AbstractApm.Builder(RuntimeEnvironment.getApplication()).build();
        apm.setEnabled(false);
        final boolean[] result = {true};
        final ApmResult[] answer = new ApmResult[1];
        final CountDownLatch done = new CountDownLatch(1);
        apm.upload(Report.LogType.APP_FEEDBACK.getValue(), null, null, new AbstractApm.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFilesPrepared(List<ReportFile> validatedFiles) {
            }

            @Override
            public void onProgress(int fileCount, int filteredFileCount) {
            }

            @Override
            public void onFinish(boolean success, ApmResult apmResult) {
                result[0] = success;
                answer[0] = apmResult;
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertFalse(result[0]);
        assertEquals("upload without file : false", answer[0].getMessage());
        assertEquals(reports, Data.posted("apm.reports").size());
    }
}
