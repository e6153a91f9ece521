package com.renvozo.library.segment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.renvozo.library.application.BaseApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class SegmentDetectorTest {

    private File model(Application app) throws Exception {
        File model = new File(app.getFilesDir(), "m_r_b_a_1.5.0.bin");
        try (FileOutputStream out = new FileOutputStream(model)) {
            out.write("model bytes".getBytes("UTF-8"));
        }
        return model;
    }

    @Test
    public void theShaderCacheIsNamedByTheModelAndCountsOnlyWithItsLock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File model = model(app);
        // as ModelPreloader.asyncPreloadModel builds it; without GL3 nothing is precompiled
        SegmentDetector detector = new SegmentDetector.Builder(app).setModelType(0)
                .setModelPath(model.getAbsolutePath()).build();
        assertFalse(SegmentDetector.isGl3Supported());
        assertFalse(detector.loadShader());
        assertFalse(detector.isShaderReady());

        File dir = new File(app.getFilesDir(), "camera_segment_shader");
        String md5 = Md5Utils.md5Hex(new java.io.FileInputStream(model));
        assertEquals(32, md5.length());
        assertTrue(new File(dir, md5).createNewFile());
        assertFalse("a cache without its lock is incomplete", detector.isShaderReady());
        assertTrue(new File(dir, md5 + ".lock").createNewFile());
        assertTrue(detector.isShaderReady());
    }

    @Test
    public void theCpuTypeNeedsItsModelUpFrontInAnyPathForm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try {
            new SegmentDetector.Builder(app).setModelType(1).setModelPath("meitu/segmentdetector/none.bin").build();
            fail("a missing model must be refused");
        } catch (FileNotFoundException expected) {
        }
        File model = model(app);
        new SegmentDetector.Builder(app).setModelType(1).setModelPath("file://" + model.getAbsolutePath()).build();
        assertTrue(ResourceUtils.isResourceAvailable(app, "file://" + model.getAbsolutePath()));
        assertFalse(ResourceUtils.isResourceAvailable(app, ""));
    }
}
