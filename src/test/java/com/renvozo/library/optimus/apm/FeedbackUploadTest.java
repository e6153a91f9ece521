package com.renvozo.library.optimus.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.model.Report;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Data;
import server.LocalServer;

/**
 * The APM uploader's rules. Its job (today's feedback log packed and posted from the feedback screen) is shown
 * through the app's LogUploader in com.renvozo.makeup.log.LogUploaderTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FeedbackUploadTest {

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
