package com.renvozo.makeup.app.init;

import com.renvozo.makeup.app.startup.StartupStage;
import com.renvozo.makeup.log.LogUploader;

/**
 * Log tools started with the application: the optimus report client and the log file, then the
 * logcat capture that feeds the user feedback upload.
 */
public class DebugToolPresenter implements StartupStage {

    @Override
    public void initReleaseTool() {
        LogUploader.initOptimus();
        LogUploader.initLog();
    }

    @Override
    public void initDebugTool() {
        LogUploader.startMonitoring();
    }
}
