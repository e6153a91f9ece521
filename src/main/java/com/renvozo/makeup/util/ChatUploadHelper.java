/*
 * Uploads a chat image as feedback in three asynchronous stages: request an upload token, upload
 * the local file under the returned key, then submit a feedback record carrying that key.
 * uploadChat registers the Chat in pendingChats under its local path, marks it uploading, saves a
 * ChatFiled row and posts it on EventBus, then queues doUpload on a thread pool. pendingImageKeys
 * maps the remote URL built from the key back to that path, so the feedback callbacks can find the
 * Chat. Each failure branch calls markChatFailed and drops the pending entry, and
 * resendUnsentChats uses pendingChats to tell running uploads from stale rows.
 */
package com.renvozo.makeup.util;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.FeedbackApi;
import com.renvozo.makeup.api.FeedbackInfo;
import com.renvozo.makeup.api.UploadApi;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.bean.Chat;
import com.renvozo.makeup.bean.ChatFiled;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.UploadTokenBean;
import com.renvozo.makeup.permission.PermissionHelper;
import com.renvozo.makeup.push.token.PushTokenStore;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeupcore.util.UnboxUtils;
import org.greenrobot.eventbus.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ChatUploadHelper {
    private static final String TAG = ChatUploadHelper.class.getSimpleName();

    private static final int CPU_COUNT;
    private static final int POOL_SIZE;

    private static Executor executor;

    static {
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // One thread more than the core count, e.g. 9 threads on an 8-core device; the pool is
        // created once at class load and shared by every upload.
        POOL_SIZE = CPU_COUNT + 1;
        executor = Executors.newFixedThreadPool(POOL_SIZE);
    }

    /**
     * Refreshed from the current account id and push token just before each token request in
     * doUpload, which is their only reader.
     */
    private static long uid = -1;
    private static String token = "";
    /**
     * In-flight chats keyed by local image path, present from uploadChat until success or a
     * failure removes them; a second upload of the same path replaces the earlier Chat.
     */
    private static Map<String, Chat> pendingChats = Collections.synchronizedMap(new HashMap<>());
    /**
     * Maps the remote image URL, built from a fixed prefix, the uploaded key and a fixed suffix,
     * back to the local path until the feedback callbacks remove it.
     */
    private static Map<String, String> pendingImageKeys = Collections.synchronizedMap(new HashMap<>());

    /**
     * 将数据库中已不在上传队列里的图片消息的上传状态置为 2 并重新保存
     */
    public static void resendUnsentChats() {
        // Rows are looked up by the logged-in account from getOldAccount or, when logged out, by
        // the push token; if getOldAccount throws, the exception is caught and the query still
        // runs.
        String account = "";
        boolean isAccountId = false;
        if (AccountHelper.hasAccountId()) {
            isAccountId = true;

            try {
                account = AccountHelper.getOldAccount();
            } catch (Exception e) {
                Debug.c(e);
            }
        } else {
            account = PushTokenStore.getToken(MakeupApplication.getCurrentApplication());
        }
        List<ChatFiled> uploadedChatFileds = DaoManager.queryUploadedChatFileds(account, isAccountId);
        if (uploadedChatFileds != null && uploadedChatFileds.size() > 0) {
            for (ChatFiled chatFiled : uploadedChatFileds) {
                String imagePath = chatFiled.getImagePath();
                // Paths still pending belong to an upload running in this process, so they keep
                // state 1; every other returned row is set to 2 and saved again.
                if (!pendingChats.containsKey(imagePath)) {
                    chatFiled.setUploadState(2);
                    DaoManager.saveChatFiled(chatFiled);
                }
            }
        }
    }

    /**
     * Builds a fresh ChatFiled from the chat content, which is the local image path while
     * uploading, and from its state; save errors are caught so callers still go on to post the
     * event.
     */
    private static void saveChatToDb(Chat chat) {
        ChatFiled chatFiled = new ChatFiled();
        chatFiled.setImagePath(chat.getContent());
        chatFiled.setUploadState(chat.getUploadState());

        if (AccountHelper.hasAccountId()) {
            chatFiled.setUid(AccountHelper.getOldAccount());
        } else {
            chatFiled.setToken(PushTokenStore.getToken(MakeupApplication.getCurrentApplication()));
        }
        try {
            DaoManager.saveChatFiled(chatFiled);
        } catch (Exception e) {
            Debug.b(TAG, "发送中或发送失败的消息存入数据库异常" + e);
        }
    }

    public static void uploadChat(String imagePath, String contact, Chat chat, long labelId) {
        if (TextUtils.isEmpty(imagePath) || chat == null)
            return;
        // Registered before queuing because the task uploads only while the path is pending; state
        // 1 is saved and posted first so subscribers and the database show the message as sending.
        pendingChats.put(imagePath, chat);
        chat.setUploadState(1);
        saveChatToDb(chat);
        EventBus.getDefault().post(chat);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If the entry is gone by the time a pool thread runs this, no upload starts.
                if (pendingChats.containsKey(imagePath))
                    doUpload(imagePath, contact, labelId);
            }
        });
    }

    /**
     * Sets the fail flag together with state 2, the same state the success path uses, so
     * subscribers tell the two apart by the flag; a null chat, as when the path is no longer
     * pending, skips all of this.
     */
    private static void markChatFailed(String message, Chat chat) {
        Debug.f(TAG, ">>>uploadPic error = " + message);
        if (chat != null) {
            chat.setChatFail(true);
            chat.setUploadState(2);
            saveChatToDb(chat);
            EventBus.getDefault().post(chat);
        }
    }

    private static void doUpload(final String imagePath, final String contact, final long labelId) {
        // With no network no request is made, and the chat is failed with the localized network
        // error text.
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            Chat chat = pendingChats.get(imagePath);
            markChatFailed(MakeupApplication.getCurrentApplication().getResources().getString(R.string.error_network), chat);
            pendingChats.remove(imagePath);
        } else {
            uid = AccountHelper.getAccountId();
            token = PushTokenStore.getToken(MakeupApplication.getCurrentApplication());
            new UploadApi().requestUploadToken(uid, token, null, new ApiCallback<UploadTokenBean>() {
                @Override
                public void notifySuccess(int code, @NonNull UploadTokenBean bean) {
                    if (bean != null) {
                        Debug.c("Test", "start upload feedback localImg:" + imagePath);
                        new UploadApi().uploadFileWithKey(bean.getUpload_token(), bean.getKey(), imagePath, new ApiCallback<UploadTokenBean>() {
                            @Override
                            public void onSuccess(int statusCode, @NonNull UploadTokenBean bean) {
                                if (bean != null && !TextUtils.isEmpty(bean.getKey())) {
                                    Debug.c("Test", "start upload feedback:" + "http://cdn.example/" + bean.getKey());
                                    // Stored before sendFeedback because its success handler looks
                                    // up the returned chat content here; it finds the path only if
                                    // the server returns the URL in exactly this form.
                                    pendingImageKeys.put("http://cdn.example/" + bean.getKey() + "!X1", imagePath);
                                    sendFeedback(bean.getKey(), contact, labelId);
                                } else {
                                    markChatFailed("bean imageKey is null", pendingChats.get(imagePath));
                                    pendingChats.remove(imagePath);
                                }
                            }

                            @Override
                            public void notifyError(APIException exception) {
                                super.notifyError(exception);
                                markChatFailed("bean is null", pendingChats.get(imagePath));
                                pendingChats.remove(imagePath);
                            }

                            @Override
                            public void notifyApiError(ErrorBean errorBean) {
                                super.notifyApiError(errorBean);
                                markChatFailed("bean is null", pendingChats.get(imagePath));
                                pendingChats.remove(imagePath);
                            }
                        });
                    } else {
                        markChatFailed("bean is null", pendingChats.get(imagePath));
                        pendingChats.remove(imagePath);
                    }
                }

                @Override
                public void notifyError(APIException exception) {
                    Chat chat = pendingChats.get(imagePath);
                    markChatFailed("getUploadToken postException = " + exception.getErrorType(), chat);
                    pendingChats.remove(imagePath);
                    Debug.c(exception.getResponse());
                }

                @Override
                public void notifyApiError(ErrorBean error) {
                    Chat chat = pendingChats.get(imagePath);
                    markChatFailed("getUploadToken APIError = " + error.getError(), chat);
                    pendingChats.remove(imagePath);
                    Debug.c(error.getError());
                }
            });
        }
    }

    /**
     * Builds a record with empty text and the uploaded key as its image. A logged-in user found by
     * id supplies phone and name, one not found leaves both unset, and only logged-out users get
     * the caller's contact. A positive labelId sets the label and replaces the permission log with
     * labelId as text.
     */
    private static void sendFeedback(String imageKey, String contact, long labelId) {
        final FeedbackInfo feedbackInfo = new FeedbackInfo();
        feedbackInfo.fillDeviceInfo();
        feedbackInfo.setContent("");
        feedbackInfo.setImage(imageKey);

        if (AccountHelper.hasAccountId()) {
            AccountUser accountUser = AccountHelper.findUserById(AccountHelper.getAccountId());
            if (accountUser != null) {
                String phone = accountUser.getPhone();
                feedbackInfo.setContact(phone);
                feedbackInfo.setUserName(accountUser.getName());
            }
        } else {
            feedbackInfo.setContact(contact);
        }
        feedbackInfo.setLog(PermissionHelper.getPermissionLog(MakeupApplication.getCurrentApplication()));
        if (labelId > 0) {
            feedbackInfo.setLabelId(29);
            feedbackInfo.setLog(String.valueOf(labelId));
        }
        new FeedbackApi().submitFeedback(feedbackInfo, new ApiCallback<Chat>() {
            @Override
            public void onSuccess(int statusCode, @NonNull Chat bean) {
                // For logged-in users the returned Chat is also inserted into the local database;
                // insert errors are caught.
                if (bean != null && AccountHelper.hasAccountId()) {
                    try {
                        DaoManager.insertChat(bean);
                    } catch (Exception e) {
                        Debug.f(TAG, ">>>>DBUserHelper insert chat error ");
                        Debug.c(e);
                    }
                }
            }

            @Override
            public void notifySuccess(int code, @NonNull Chat chat) {
                if (chat != null) {
                    String url = chat.getContent();
                    String oldFilePath = pendingImageKeys.get(url);
                    Chat pendingChat = pendingChats.get(oldFilePath);
                    if (pendingChat != null) {
                        pendingChat.setId(UnboxUtils.floatOrDefault(chat.getId(), 0.0F));
                        pendingChat.setContent(url);
                        pendingChat.setTime(chat.getTime());
                        pendingChat.setChatFail(false);
                        pendingChat.setUploadState(2);
                        pendingImageKeys.remove(url);
                        pendingChats.remove(oldFilePath);
                        DaoManager.deleteChatFiledByImagePath(oldFilePath);
                        EventBus.getDefault().post(pendingChat);

                        Debug.c("Test", "upload feedback over, delete imgLocal:" + oldFilePath);
                        FileUtil.deleteFile(oldFilePath);
                    }
                }
            }

            @Override
            public void notifyError(APIException exception) {
                super.notifyError(exception);
                // No Chat comes back on error, so the URL is rebuilt from imageKey; if that
                // mapping is gone, oldFilePath is null, the HashMap-backed lookup returns null and
                // markChatFailed updates no chat.
                String oldFilePath = pendingImageKeys.get("http://cdn.example/" + imageKey + "!X1");
                Chat chat = pendingChats.get(oldFilePath);
                markChatFailed(exception.getResponse(), chat);
                pendingImageKeys.remove("http://cdn.example/" + imageKey + "!X1");
                pendingChats.remove(oldFilePath);
            }

            @Override
            public void notifyApiError(ErrorBean error) {
                super.notifyApiError(error);
                String oldFilePath = pendingImageKeys.get("http://cdn.example/" + imageKey + "!X1");
                Chat chat = pendingChats.get(oldFilePath);
                markChatFailed(error.getError(), chat);
                pendingImageKeys.remove("http://cdn.example/" + imageKey + "!X1");
                pendingChats.remove(oldFilePath);
            }
        });
    }
}
