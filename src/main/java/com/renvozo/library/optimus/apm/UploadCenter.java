/*
 * Keeps a static switch and a list of pending file uploads in front of MtUploadClient.
 * submitUpload forwards a bean to the client and, in active mode, also records its path and key.
 * cancelPending removes a matching record. setUploadEnabled stores the switch and, when it is
 * true, calls cancelUpload for each recorded upload. Access to the list is synchronized on the
 * list itself. The switch is volatile, so a write from any thread is seen by the others.
 */
package com.renvozo.library.optimus.apm;

import android.content.Context;

import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.mtuploader.MtUploadClient;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.LinkedList;
import java.util.List;

/**
 * 文件上传相关的工具类
 */

public class UploadCenter {
    private static volatile boolean uploadEnabled = false;
    private static final List<PendingUpload> pendingUploads = new LinkedList<>();

    /**
     * Returns at once while the switch is off. When it is on, walks the list under its lock and
     * calls cancelUpload for each non-null record; the records stay in the list.
     */
    private static void flushPending() {
        if (!uploadEnabled) {
            return;
        }
        synchronized (pendingUploads) {
            for (int i = 0; i < pendingUploads.size(); i++) {
                PendingUpload pending = pendingUploads.get(i);
                if (pending != null) {
                    MtUploadClient.cancelUpload(pending.uploadKey, pending.filePath);
                }
            }
        }
    }

    /**
     * 初始化文件上传模块
     *
     * @param context 上下文
     */
    public static void initUpload(Context context) {
        // Example: on Wi-Fi the switch becomes false; on a connected non-Wi-Fi network it becomes
        // true; with no connection it is false.
        boolean wifiOnly = NetworkUtils.isWifi(context);
        boolean connected = NetworkUtils.isConnected(context);
        uploadEnabled = wifiOnly ? false : connected;
    }

    /**
     * 设置允许上传文件，仅当上传触发方式为主动上传的时候，才有效果
     *
     * @param enabled true 标示允许上传，false标示不允许上传
     */
    public static void setUploadEnabled(boolean enabled) {
        UploadCenter.uploadEnabled = enabled;
        // flushPending runs after the new value is stored, so it acts only when enabled is true.
        flushPending();
    }

    /**
     * 提交文件数据到上传进程
     *
     * @param active 为true标示采取用户主动上传方案
     * @param bean   上传文件相关的bean
     */
    public static void submitUpload(boolean active, MtUploadBean bean) {
        // A bean with no file path is ignored in both modes.
        String filePath = bean.getFile();
        if (filePath == null) {
            return;
        }
        if (!active) {
            MtUploadClient.upload(bean);
        } else {
            // Only active submissions are recorded. The record is added before the client upload
            // is started.
            synchronized (pendingUploads) {
                pendingUploads.add(new PendingUpload(filePath, bean.getUploadKey()));
            }
            MtUploadClient.upload(bean);
        }
    }

    /**
     * 取消某个文件的上传
     *
     * @param active    为true标示采取用户主动上传方案
     * @param filePath  文件绝对路径
     * @param uploadKey 文件对应的key
     */
    public static void cancelPending(boolean active, String filePath, String uploadKey) {
        // A missing path or key, or passive mode, leaves the list unchanged.
        if (filePath == null || uploadKey == null) {
            return;
        }
        if (active) {
            synchronized (pendingUploads) {
                for (int i = 0; i < pendingUploads.size(); i++) {
                    PendingUpload pending = pendingUploads.get(i);
                    if (pending != null) {
                        // Only the first record matching both path and key is removed. Returning
                        // right after remove(i) avoids continuing the index loop over a shifted
                        // list.
                        if (filePath.equals(pending.filePath) && uploadKey.equals(pending.uploadKey)) {
                            pendingUploads.remove(i);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * 是否允许上传文件
     *
     * @param active 为true标示采取用户主动上传方案
     * @return true标示允许上传，false表示不允许上传
     */
    public static boolean isUploadAllowed(boolean active) {
        // Example: active false gives true whatever the switch. Active true gives true only while
        // the switch is off.
        return !active || !uploadEnabled;
    }

    private static class PendingUpload {
        String filePath;
        String uploadKey;

        PendingUpload(String filePath, String uploadKey) {
            this.filePath = filePath;
            this.uploadKey = uploadKey;
        }
    }
}
