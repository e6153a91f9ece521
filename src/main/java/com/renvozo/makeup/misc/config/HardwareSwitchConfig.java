/*
 * Connects the app to the hardware library's singleton switch config. initConfig applies the debug
 * flag, a server refresh interval and a result listener that only logs, and calls init after these
 * setters. isHardwareSwitchOn later reads the recording-support flag from that same singleton.
 */
package com.renvozo.makeup.misc.config;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.config.AppConfig;

/**
 * 硬件检测开关 Config
 */
public class HardwareSwitchConfig {
    private static final String TAG = "Debug_" + HardwareSwitchConfig.class.getSimpleName();

    /**
     * 是否打开 硬件检测记录
     *
     * @return true, 打开 硬件检测记录;
     */
    public static boolean isHardwareSwitchOn() {
        // Read fresh from the library singleton and logged on every call; nothing is cached here.
        boolean switchHardwareRecord = com.renvozo.hardware.HardwareSwitchConfig.getInstance().isHardwareRecordSupported();
        Debug.log(TAG, "getSwitchHardwareRecord()...switchHardwareRecord=" + switchHardwareRecord);
        return switchHardwareRecord;
    }

    public static void initConfig() {
        // One flag drives both the library's debug mode and which refresh interval is used.
        final boolean isDebug = AppConfig.isTestConfigLoaded();
        final com.renvozo.hardware.HardwareSwitchConfig config = com.renvozo.hardware.HardwareSwitchConfig.getInstance();
        config.setDebug(isDebug);
        // release 1小时刷新一次服务器数据
        config.setRequestInterval(isDebug ? AppConfig.getPushTimeDistance() * 60 * 1000L : 1 * 60 * 60 * 1000L);
        config.setListener(new com.renvozo.hardware.HardwareSwitchConfig.ResultListener() {
            @Override
            public void onResult(String result) {
                Debug.log(TAG, "parseCustomData()..." + result);
            }
        });

        config.init(2, isDebug, MakeupApplication.getCurrentApplication());
    }
}
