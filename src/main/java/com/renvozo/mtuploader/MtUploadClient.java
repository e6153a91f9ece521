/*
 * Forwards uploads from the app to MtUploadService over Messenger IPC and routes the service's
 * replies back to each bean's UploadCallback. upload() checks the bean and fills in the default
 * key. While unbound, it queues the bean in pendingUploads and binds the service once.
 * onServiceConnected first sends registration message 1 carrying replyMessenger, then the
 * concurrency and flush messages, then drains the queue through startUpload. ReplyHandler finds
 * the bean in activeUploads by upload key plus file and calls its callback. All state is static
 * and shared by these paths.
 */
package com.renvozo.mtuploader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.mtuploader.log.UploadLog;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.List;

public class MtUploadClient {

    /**
     * Because the handler runs on the main looper, every callback triggered by a service reply
     * runs on the main thread. It reaches the service as replyTo of the registration message.
     */
    static final Messenger replyMessenger = new Messenger(new ReplyHandler(Looper.getMainLooper()));
    private static List<MtUploadBean> pendingUploads = new ArrayList<>();//缓存等待绑定service
    /**
     * Non-null only between onServiceConnected and onServiceDisconnected. upload() uses it to
     * choose between queuing and sending directly, and every send helper checks it.
     */
    private static Messenger serviceMessenger = null;
    /**
     * Beans sent to the service that have not finished yet. A bean leaves this list on reply
     * 15, 11 or 14, or when the service disconnects.
     */
    private static List<MtUploadBean> activeUploads = new ArrayList<>();
    private static ArrayList<String> clearRecords = null;
    private static boolean needsFlush = false;
    /**
     * Fallback key for beans that have none, also sent under "message" at registration. When
     * empty, keyless uploads fail with -1.
     */
    private static String defaultUploadKey = null;
    private static boolean keyCodeEnabled = false;
    private static GlobalConfig globalConfig = new GlobalConfig.GlobalConfigBuilder().getConfig();
    /**
     * Sent to the service only when positive.
     */
    private static int maxConcurrency = 0;

    //服务是否已经在启动中
    private static boolean serverStarting = false;

    /**
     * 注册回调时要求服务在消息中附带返回码
     */
    public static void enableKeyCode() {
        keyCodeEnabled = true;
    }

    /**
     * 添加上传的参数同时上传
     * @param bean
     */
    public static void upload(@NonNull MtUploadBean bean) {
        // Without a callback there is no way to report anything, so the bean is dropped with only
        // a debug log.
        if (bean.getCallback() == null) {
            UploadLog.logDebug("MtUpload", "MtUploadCallback is null");
            return;
        }
        if (TextUtils.isEmpty(bean.getFile())) {
            bean.getCallback().onFailure(null, -1, "file path is null");
            return;
        }

        if (TextUtils.isEmpty(bean.getUploadKey())) {
            UploadLog.logDebug("MtUpload", "Use the global default upload key");
            if (TextUtils.isEmpty(defaultUploadKey)) {
                bean.getCallback().onFailure(null, -1, "default uploadKey is null");
                return;
            } else {
                // This writes into the caller's bean, so the caller sees the default key set on
                // its own object afterwards.
                bean.setUploadKey(defaultUploadKey);
            }
        }

        if (serviceMessenger == null) {
            UploadLog.logDebug("MtUpload", "mMessenger is null mStartingServer:" + serverStarting);
            pendingUploads.add(bean);

            // The flag is set before binding, so a second upload() during binding only queues. It
            // is cleared again in both connection callbacks.
            if (!serverStarting) {
                serverStarting = true;
                //启动服务且注册绑定回调
                Intent intent = new Intent(BaseApplication.getCurrentApplication(), MtUploadService.class);
                // The service receives the current debug-log state at bind time, so a
                // setLogEnabled call made while unbound still reaches it here.
                intent.putExtra("apply_global_params", globalConfig);
                intent.putExtra("logger_enable", UploadLog.isDebugEnabled());
                BaseApplication.getCurrentApplication().bindService(intent,
                        serviceConnection,
                        Context.BIND_AUTO_CREATE);
            }
        } else {
            //服务已连接，直接上传
            UploadLog.logDebug("MtUpload", "do upload");
            startUpload(bean);
        }
    }

    /**
     * 取消对应的上传路径
     *
     * @param file 本地上传路径
     */
    public static void cancelUpload(String uploadKey, String file) {
        // Before the service is connected, a matching bean still waiting in pendingUploads is
        // dropped so it does not start.
        if (serviceMessenger != null && (!TextUtils.isEmpty(file))
                && (!TextUtils.isEmpty(uploadKey))) {
            // With the service bound but an empty key or file, no branch runs and the call does
            // nothing. A sent cancel leaves the bean in activeUploads until a final reply or a
            // disconnect removes it.
            sendCancelMessage(uploadKey, file);
        } else if (serviceMessenger == null) {
            // Walking backwards lets remove(i) run without skipping the next element. Queued beans
            // have non-empty keys and files because upload() checked them before queuing.
            for (int i = pendingUploads.size() - 1; i >= 0; --i) {
                MtUploadBean bean = pendingUploads.get(i);
                if (bean.getUploadKey().equals(uploadKey) && bean.getFile().equals(file)) {
                    pendingUploads.remove(i);
                }
            }
        }
    }

    /**
     * 输出上传日志，调试用
     */
    public static void setLogEnabled(boolean enabled) {
        UploadLog.setDebugEnabled(enabled);
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 18);
                Bundle bundle = new Bundle();
                bundle.putBoolean("logger_enable", enabled);
                msg.setData(bundle);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Returns the first bean matching both key and file, or null. Replies for beans that are not
     * listed are therefore ignored.
     */
    private static MtUploadBean findUpload(String uploadKey, String file) {
        for (int i = 0; i < activeUploads.size(); ++i) {
            MtUploadBean bean = activeUploads.get(i);
            if (bean.getUploadKey().equals(uploadKey) && bean.getFile().equals(file)) {
                return bean;
            }
        }
        return null;
    }

    /**
     * The duplicate check compares only the file path. Example: "/a.jpg" is active under key "y"
     * and the same file is uploaded under key "x": an error is logged, the new bean gets -101, and
     * the active one carries on.
     */
    private static void startUpload(MtUploadBean bean) {
        boolean exist = false;
        String inputPath = bean.getFile();
        for (MtUploadBean upload : activeUploads) {
            if (inputPath.equals(upload.getFile())) {
                exist = true;
                if (!upload.getUploadKey().equals(bean.getUploadKey())) {
                    UploadLog.logErrorMessage("MtUpload", "unsame key do upload the same file");
                }
                break;
            }
        }

        // 已经存在的文件不进行上传
        if (exist) {
            bean.getCallback().onFailure(bean.getFile(), -101,
                                            "file " + bean.getFile() + " is already uploading");
        } else {
            // The bean is added before the message is sent, so the service's first reply can
            // already find it.
            activeUploads.add(bean);
            sendUploadMessage(bean);
        }
    }

    private static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // The messenger is stored first, because every send helper below returns silently
            // while it is null.
            serviceMessenger = new Messenger(service);
            try {
                // Registration goes first so the service has replyTo before any upload message. If
                // this send throws, the steps after it in the try are skipped.
                Message msg = Message.obtain(null, 1);
                msg.replyTo = replyMessenger;
                Bundle bundle = new Bundle();
                bundle.putString("message", defaultUploadKey);
                if (keyCodeEnabled) {
                    bundle.putInt("keyCode", 1);
                }
                // The paths go under "clearRecord", which UploadHelper.clearCaches can use to
                // delete the recorder entries for those paths.
                if (clearRecords != null && !clearRecords.isEmpty()) {
                    bundle.putStringArrayList("clearRecord", clearRecords);
                }
                msg.setData(bundle);
                serviceMessenger.send(msg);

                //确保只清理一次缓存断点续传记录
                if (clearRecords != null && !clearRecords.isEmpty()) {
                    clearRecords.clear();
                }

                if (maxConcurrency > 0) {
                    sendConcurrencyMessage();
                }

                if (needsFlush) {
                    sendFlushMessage();
                }
                // Queued beans pass through startUpload, so two queued beans for the same file end
                // with the first sent and the second failed with -101. Each send catches its own
                // RemoteException, so the loop runs to the end.
                if (!pendingUploads.isEmpty()) {
                    UploadLog.logDebug("MtUpload", "mCacheUpload size:" + pendingUploads.size());
                    for (int k = 0; k < pendingUploads.size(); ++k) {
                        startUpload(pendingUploads.get(k));
                    }
                    pendingUploads.clear();
                }
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
            // The flag is reset even when the registration send failed.
            serverStarting = false;
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Uploads in progress cannot finish without the service, so each bean leaves
            // activeUploads and gets onFailure.
            serviceMessenger = null;
            serverStarting = false;
            // The list is copied and cleared before the callbacks run. An onFailure that calls
            // upload() again for the same file is then not rejected as a duplicate; it is queued
            // and triggers a new bind.
            List<MtUploadBean> lost = new ArrayList<>(activeUploads);
            activeUploads.clear();
            for (MtUploadBean bean : lost) {
                bean.getCallback().onFailure(bean.getFile(), -1, "upload service disconnected");
            }
            UploadLog.logDebug("MtUpload", "onServiceDisconnected");
        }
    };

    /**
     * Each send is fire-and-forget. failCount is passed through unchanged from the bean.
     */
    private static void sendUploadMessage(MtUploadBean bean) {
        if (serviceMessenger != null) {
            try {
                UploadLog.logDebug("MtUpload", "send doUpload Message " + bean.getFile());
                Message msg = Message.obtain(null, 4);
                Bundle bundle = new Bundle();
                bundle.putString("uploadKey", bean.getUploadKey());
                bundle.putString("accessToken", bean.getAccessToken());
                bundle.putString("file", bean.getFile());
                bundle.putString("fileType", bean.getFileType());
                bundle.putInt("failCount", bean.getFailCount());
                msg.setData(bundle);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static void sendCancelMessage(String uploadKey, String file) {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 5);
                Bundle bundle = new Bundle();
                bundle.putString("uploadKey", uploadKey);
                bundle.putString("file", file);
                msg.setData(bundle);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static void sendFlushMessage() {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, 8);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private static void sendConcurrencyMessage() {
        if (serviceMessenger != null) {
            try {
                // The value goes in both arg1 and arg2, with no bundle.
                Message msg = Message.obtain(null, 3, maxConcurrency, maxConcurrency);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Each reply's bundle carries "uploadKey" and "file", and the pair selects the bean. Replies
     * 13, 12 and 16 leave the bean listed. Reply 15 removes it before calling onFailure, while 11
     * and 14 remove it after their callback. So an upload() of the same file from inside onFinish
     * or onSuccess is still rejected with -101, but one from onFailure is accepted.
     */
    static class ReplyHandler extends Handler {
        public ReplyHandler() {
        }

        public ReplyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            UploadLog.logDebug("MtUpload", "msg:" + msg.what);
            switch (msg.what) {
            case 13: {
                Bundle bundle = msg.getData();
                String file = bundle.getString("file");
                int percent = bundle.getInt("progress");
                MtUploadBean bean = findUpload(bundle.getString("uploadKey"), file);
                if (bean != null) {
                    bean.getCallback().onProgress(file, percent);
                }
                break;
            }
            case 12: {
                Bundle bundle = msg.getData();
                String uploadKey = bundle.getString("uploadKey");
                String file = bundle.getString("file");
                MtUploadBean bean = findUpload(uploadKey, file);
                if (bean != null) {
                    bean.getCallback().onStart(file);
                }
                break;
            }
            case 16: {
                Bundle bundle = msg.getData();
                String file = bundle.getString("file");
                int keyCode = bundle.getInt("keyCode");
                MtUploadBean bean = findUpload(bundle.getString("uploadKey"), file);
                if (bean != null) {
                    bean.getCallback().onError(file, keyCode);
                }
                break;
            }
            case 15: {
                Bundle bundle = msg.getData();
                String file = bundle.getString("file");
                int keyCode = bundle.getInt("keyCode");
                String message = bundle.getString("message");
                MtUploadBean bean = findUpload(bundle.getString("uploadKey"), file);
                if (bean != null) {
                    // Replies 15, 11 and 14 are final. The bean is removed so the same path can
                    // be uploaded again.
                    activeUploads.remove(bean);
                    bean.getCallback().onFailure(file, keyCode, message);
                }
                break;
            }
            case 11: {
                Bundle bundle = msg.getData();
                String file = bundle.getString("file");
                int keyCode = bundle.getInt("keyCode");
                String message = null;
                if (bundle.containsKey("message")) {
                    message = bundle.getString("message");
                }
                MtUploadBean bean = findUpload(bundle.getString("uploadKey"), file);
                if (bean != null) {
                    bean.getCallback().onFinish(file, keyCode, message);
                    activeUploads.remove(bean);
                }
                break;
            }
            case 14: {
                Bundle bundle = msg.getData();
                String file = bundle.getString("file");
                String message = bundle.getString("message");
                MtUploadBean bean = findUpload(bundle.getString("uploadKey"), file);
                if (bean != null) {
                    bean.getCallback().onSuccess(file, message);
                    activeUploads.remove(bean);
                }
                break;
            }
            // Any other code falls through to Handler's default handling.
            default:
                super.handleMessage(msg);
                break;
            }
        }
    }
}
