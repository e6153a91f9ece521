package com.renvozo.makeup.common.download;

/**
 * 下载状态
 */
public class DownloadState {
    /**
     * NEW : 新任务
     */
    public static int STATE_NEW = 0;
    /**
     * RUNNING : 运行中
     */
    public static int STATE_RUNNING = 1;
    /**
     * PAUSED : 暂停中
     */
    public static int STATE_PAUSED = 2;
    /**
     * DONE : 完成
     */
    public static int STATE_DONE = 3;
}
