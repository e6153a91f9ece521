/*
 * Runs uploads requested by a bound client over a Messenger and reports start, progress, retry,
 * success, failure and error messages back. For each request upload fetches a token through
 * MtTokenUtil when the bean has none, then picks an uploader from the token's provider order and
 * starts it. On failure it makes one fresh-token retry for unauthorized codes, counted retries for
 * retryable codes (switching to the second provider once the fail count passes retryCount), or
 * else reports failure. The static GlobalConfig it holds is what MtTokenUtil reads.
 */
package com.renvozo.mtuploader;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;
import com.renvozo.mtuploader.log.UploadLog;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MtUploadService extends Service {

    /**
     * Static and shared: MtTokenUtil reads the token timeouts from it on every fetch, and
     * applyParams replaces it for all later calls.
     */
    private static GlobalConfig globalConfig = new GlobalConfig.GlobalConfigBuilder().getConfig();

    @NonNull
    static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * The reply channel used by every send method; while it is null, sends are skipped and uploads
     * still run.
     */
    private Messenger clientMessenger = null;
    /**
     * This is the limit for counted retries and also the fail count above which getCurrentType
     * switches to the second provider. It is 0 until a client sets it.
     */
    private int retryCount = 0;
    private boolean retryDoubling = false;
    /**
     * Holds the beans that have already had their one fresh-token retry after an unauthorized
     * code. Each terminal send removes the bean, so a later upload of it can retry again.
     */
    private final Set<MtUploadBean> tokenRetried = Collections.synchronizedSet(new HashSet<MtUploadBean>());

    private void applyParams(Bundle params) {
        if (params != null) {
            // The whole config is replaced, not merged; a Bundle without this key keeps the
            // current one.
            GlobalConfig param = (GlobalConfig) params.getSerializable("apply_global_params");
            if (param != null) {
                globalConfig = param;
            }
            // The logger setting is applied even when no config was sent.
            applyLogger(params);
        }
    }

    class MessageHandler extends Handler {
        @Override public void handleMessage(Message msg) {
            UploadLog.logDebug("MtUploadService", "msg:" + msg.what);
            switch (msg.what) {
                case 1:
                    // Registers the client's reply Messenger. The presence of a keyCode entry,
                    // whatever its value, turns on MtTokenUtil's debug mode, which nothing in this
                    // service turns off.
                    clientMessenger = msg.replyTo;
                    Bundle data = msg.getData();
                    if (data.containsKey("keyCode")) {
                        MtTokenUtil.setDebugMode(true);
                    }
                    if (data.containsKey("clearRecord")) {
                        UploadHelper.clearCaches(data.getStringArrayList("clearRecord"));
                    }
                    break;
                case 4:
                    data = msg.getData();
                    String accessToken = data.getString("accessToken");
                    String uploadKey = data.getString("uploadKey");
                    String file = data.getString("file");
                    String fileType = data.getString("fileType");
                    int failCount = data.getInt("failCount");
                    // A failCount sent by the client seeds the bean's count, which feeds both the
                    // retry limit and the provider choice; a missing key gives 0.
                    MtUploadBean bean = new MtUploadBean(accessToken, file, failCount);
                    bean.setUploadKey(uploadKey);
                    bean.setFileType(fileType);
                    Debug.log("MSG_NEW_UPLOAD file " + file);
                    upload(bean);
                    break;
                case 2:
                    clientMessenger = null;
                    break;
                case 3:
                    // The limit is read at failure time, so a new value also applies to uploads
                    // already running.
                    retryCount = msg.arg1;
                    Debug.log("get retry count " + retryCount);
                    break;
                case 5:
                    Bundle messageData = msg.getData();
                    String removeKey = messageData.getString("uploadKey");
                    String removePath = messageData.getString("file");
                    removeUploadRecord(removeKey, removePath);
                    break;
                case 6:
                    String path = msg.getData().getString("file");
                    UploadHelper.clearCache(path);
                    break;
                case 8:
                    // Once set, doubling stays on for the life of this service instance; it raises
                    // the limit to twice retryCount, with a minimum of 1.
                    retryDoubling = true;
                    break;
                case 17:
                    applyParams(msg.getData());
                    return;
                case 18:
                    Bundle params = msg.getData();
                    if (params != null) {
                        applyLogger(params);
                    }
                    break;
                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    private void applyLogger(@NonNull Bundle params) {
        // Falls back to the current UploadLog setting, so a Bundle without logger_enable leaves
        // logging unchanged.
        final boolean enable = params.getBoolean("logger_enable", UploadLog.isDebugEnabled());
        UploadLog.setDebugEnabled(enable);
    }

    /**
     * Needs a token bean, because both the provider type and the token item come from it. If the
     * type matches neither provider and the bean has no uploader from an earlier attempt, nothing
     * starts and no callback fires.
     */
    private void startUpload(final MtUploadBean bean) {
        selectUploader(bean);
        if (bean.getMtUploader() != null) {
            MtTokenItem item = getCurrentTokenItem(bean);
            bean.getMtUploader().upload(bean, item.getKey(), item.getToken());
        }
    }

    /**
     * Entry point for new requests and for every retry. It installs a new callback on each call
     * and fetches a token only when the bean has none, which is why the unauthorized path clears
     * the token first.
     */
    public void upload(final MtUploadBean bean) {
        UploadHelper.removeRecord(bean);
        bean.setCallback(new UploadCallback() {
            @Override public void onStart(String path) {
                sendStarted(bean);
            }

            @Override public void onProgress(String path, int percent) {
                sendProgress(bean, percent);
            }

            @Override public void onError(String path, int keyCode) {
            }

            @Override public void onSuccess(String path, String url) {
                sendComplete(bean, url);
            }

            @Override public void onFailure(String path, int keyCode, String message) {
                // handleTokenError runs for every failure code, before any branching.
                UploadHelper.handleTokenError(keyCode, bean.getUploadKey(), path, bean.getTokenBean());
                // add returns false when the bean is already in the set, so each bean gets one
                // fresh-token retry until a terminal send clears it. A second unauthorized code
                // falls through to the branches below.
                if (UploadHelper.isUnauthorized(keyCode) && tokenRetried.add(bean)) {
                    bean.setTokenBean(null);
                    upload(bean);
                } else if (UploadHelper.isRetryableError(keyCode)) {
                    // Limit example: retryCount 3 allows 3 retries, or 6 with doubling; retryCount
                    // 0 with doubling still allows 1. The count is raised before re-uploading so
                    // that getCurrentType sees the new value.
                    if (bean.getFailCount() < (retryDoubling ? Math.max(1, retryCount * 2) : retryCount)) {
                        int count = bean.getFailCount() + 1;
                        bean.setFailCount(count);
                        sendRetryCount(bean, count);
                        upload(bean);
                    } else {
                        // For code 701 the file's cache is cleared before the failure is sent; the
                        // non-retryable branch below does the same.
                        if (keyCode == 701) {
                            UploadHelper.clearCache(path);
                        }
                        sendFailure(bean, keyCode, message);
                    }
                } else {
                    if (keyCode == 701) {
                        UploadHelper.clearCache(path);
                    }
                    sendFailure(bean, keyCode, message);
                }
            }

            @Override public void onFinish(String path, int keyCode, String message) {
                // The token-fetch path below calls this to report its error through sendError
                // rather than sendFailure.
                sendError(bean, keyCode, message);
            }
        });

        if (bean.getTokenBean() == null) {
            // MtTokenUtil posts the result to the main thread, so startUpload runs there after a
            // fetch.
            MtTokenUtil.fetchToken(bean.getUploadKey(), bean.getAccessToken(), bean.getFile(),
                    bean.getFileType(), new MtTokenUtil.TokenCallback() {
                        @Override public void onResult(int keyCode, String message, MtTokenBean result) {
                            // -1 is MtTokenUtil's success code; any other code ends the upload
                            // through onFinish.
                            if (keyCode == -1) {
                                bean.setTokenBean(result);
                                startUpload(bean);
                            } else {
                                bean.getCallback().onFinish(bean.getFile(), keyCode, message);
                            }
                        }
                    });
        } else {
            startUpload(bean);
        }
    }

    private void selectUploader(MtUploadBean bean) {
        String currentType = getCurrentType(bean);
        if (currentType.equalsIgnoreCase("qiniu")) {
            // Sets the shared uploader field as well as the bean's, so the field holds whichever
            // uploader was picked last.
            uploader = QiniuUploadManager.getInstance(bean.getTokenBean().getQiniu().getUrl());
            bean.setMtUploader(uploader);
        } else if (currentType.equalsIgnoreCase("mtyun")) {
            uploader = MeituUploadManager.getInstance(bean.getTokenBean().getMtyun().getUrl());
            bean.setMtUploader(uploader);
        }
    }

    private MtTokenItem getCurrentTokenItem(MtUploadBean bean) {
        String currentType = getCurrentType(bean);
        if (currentType.equalsIgnoreCase("qiniu")) {
            return bean.getTokenBean().getQiniu();
        } else if (currentType.equalsIgnoreCase("mtyun")) {
            return bean.getTokenBean().getMtyun();
        }
        return null;
    }

    /**
     * Index 0 of the token's order is used until failCount exceeds retryCount, then index 1.
     * Example: with retryCount 2 and doubling on, counts 0 to 2 use the first provider and counts
     * 3 and 4 use the second. The order list then needs at least two entries.
     */
    private String getCurrentType(MtUploadBean bean) {
        int index = 0;
        if (bean.getFailCount() > retryCount) {
            index = 1;
        }
        String currentType = bean.getTokenBean().getOrder().get(index);
        UploadLog.logDebug("MtUploadService", "getCurrentType " + currentType);
        return currentType;
    }

    private void removeUploadRecord(String uploadKey, String path) {
        UploadHelper.addRecord(uploadKey, path);
    }

    private void sendStarted(MtUploadBean bean) {
        if (clientMessenger != null) {
            try {
                Message message = Message.obtain(null, 12);
                Bundle bundle = new Bundle();
                fillBundle(bundle, bean);
                message.setData(bundle);
                clientMessenger.send(message);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void sendProgress(MtUploadBean bean, int progress) {
        if (clientMessenger != null) {
            try {
                Message message = Message.obtain(null, 13);
                Bundle bundle = new Bundle();
                fillBundle(bundle, bean);
                bundle.putInt("progress", progress);
                message.setData(bundle);
                clientMessenger.send(message);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void sendError(MtUploadBean bean, int errCode, String message) {
        // Each terminal send (error, complete or failure) drops the bean from tokenRetried, which
        // resets its one fresh-token retry.
        tokenRetried.remove(bean);
        if (clientMessenger != null) {
            try {
                Message msg = Message.obtain(null, 11);
                Bundle bundle = new Bundle();
                fillBundle(bundle, bean);
                bundle.putInt("keyCode", errCode);
                if (!TextUtils.isEmpty(message)) {
                    bundle.putString("message", message);
                }
                msg.setData(bundle);
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    /**
     * Every outgoing message carries uploadKey and file so the client can match it to its request.
     */
    private void fillBundle(@NonNull Bundle bundle, @NonNull MtUploadBean bean) {
        bundle.putString("uploadKey", bean.getUploadKey());
        bundle.putString("file", bean.getFile());
    }

    private void sendComplete(MtUploadBean bean, String url) {
        tokenRetried.remove(bean);
        if (clientMessenger != null) {
            try {
                Message msg = Message.obtain(null, 14);
                Bundle bundle = new Bundle();
                fillBundle(bundle, bean);
                bundle.putString("message", url);
                msg.setData(bundle);
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void sendFailure(MtUploadBean bean, int keyCode, String message) {
        tokenRetried.remove(bean);
        if (clientMessenger != null) {
            try {
                Message msg = Message.obtain(null, 15);
                Bundle bundle = new Bundle();
                fillBundle(bundle, bean);
                bundle.putInt("keyCode", keyCode);
                bundle.putString("message", message);
                msg.setData(bundle);
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private void sendRetryCount(MtUploadBean bean, int count) {
        if (clientMessenger != null) {
            try {
                Message msg = Message.obtain(null, 16);
                Bundle bundle = new Bundle();
                fillBundle(bundle, bean);
                // The new fail count travels under the keyCode entry.
                bundle.putInt("keyCode", count);
                msg.setData(bundle);
                clientMessenger.send(msg);
            } catch (RemoteException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    private Uploader uploader;
    /**
     * The handler is created together with the service, on the looper of the thread that creates
     * it; its binder is what onBind gives to clients.
     */
    final Messenger messenger = new Messenger(new MessageHandler());

    @Override
    public IBinder onBind(Intent intent) {
        Debug.log("MtUploadServiceonBind");
        // Extras passed at bind time can carry a config and a logger setting, and they are applied
        // before the client receives the binder.
        applyParams(intent.getExtras());
        Message.obtain(null, 1, "sdf");
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Debug.log("MtUploadServiceonCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Debug.log("MtUploadServiceonDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Debug.log("MtUploadServiceonStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }
}
