/*
 * Entry interface for startup tools used in release and debug builds.
 */
package com.renvozo.makeup.app.startup;

/**
 * 用于处理一些初始化启动任务的接口（入口层）
 */
public interface StartupStage {

    void initDebugTool();

    void initReleaseTool();

}
