/*
 * Bridges the generic platform request framework to the Facebook SDK. dispatchRequest routes each
 * request subclass to a handler that checks input and permissions, sends an interim response, then
 * issues a Graph, share, invite or login call whose outcome is reported through sendResponse or
 * notifyResponse. Each asynchronous callback is wrapped in a CancellableCallback and stored in
 * callbacks under its request type, so a newer request of the same type, cancelRequest or
 * logoutAll can cancel the pending one and silence its late results. An OAuth failure on a
 * networked call leads to logout, which clears the cached user and restarts login: publish
 * permissions first, then read permissions, then a profile fetch that fills FacebookUserStore.
 * Activity results must be forwarded through handleActivityResult so that SDK dialogs and login
 * can deliver their results.
 */
package com.renvozo.libmtsns.Facebook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookGraphResponseException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.internal.Utility;
import com.facebook.internal.WebDialog;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.renvozo.libmtsns.Facebook.auth.FacebookUserStore;
import com.renvozo.libmtsns.Facebook.model.FacebookAccount;
import com.renvozo.libmtsns.Facebook.model.FacebookUser;
import com.renvozo.libmtsns.framwork.response.SNSResponse;
import com.renvozo.libmtsns.framwork.ui.AuthorizationHint;
import com.renvozo.libmtsns.framwork.core.BasePlatform;
import com.renvozo.libmtsns.framwork.core.BasePlatform.BaseRequestParams;
import com.renvozo.libmtsns.framwork.core.BasePlatform.BaseShareRequest;
import com.renvozo.libmtsns.framwork.core.ImageItem;
import com.renvozo.libmtsns.framwork.core.PlatformResultListener;
import com.renvozo.libmtsns.framwork.util.ShareUtil;
import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实现Facebook
 */
public class PlatformFacebook extends BasePlatform {

    /** facebook SDK的回调管理器*/
    private CallbackManager callbackManager;

    /** facebook的请求*/
    SparseArray<CancellableCallback> callbacks = new SparseArray<>();
    /**
     *功能描述:主线程Handler
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     *功能描述:有关Facebook的权限
     */
    public enum PermissionsState {
        NO,// 无权限
        READ,// 只读
        PUBLISH, // 只发布
        ALL   // 读和发布
    }

    /**
     *功能描述: 可取消的回调包装，取消后不再转发结果
     */
    class CancellableCallback<RESULT> implements FacebookCallback<RESULT>, GraphRequest.Callback {

        /**
         * Set only after cancel has already forwarded onCancel, so the cancel notice still reaches
         * the wrapped callback once. Every later onCancel, onError, onSuccess or onCompleted is
         * then dropped.
         */
        private boolean cancelled = false;
        /**
         * Exactly one of callback and graphCallback is set, depending on which constructor is
         * used, and the other stays null. A share or login wrapper therefore ignores onCompleted,
         * and a Graph wrapper ignores onSuccess, onError and onCancel.
         */
        private FacebookCallback<RESULT> callback;
        private GraphRequest.Callback graphCallback;

        public CancellableCallback(FacebookCallback<RESULT> callback) {
            this.callback = callback;
        }

        public CancellableCallback(GraphRequest.Callback callback) {
            this.graphCallback = callback;
        }

        /**
         * Runs first in every callback method, whether or not the wrapper was cancelled. The
         * subclasses in this file override it to remove their own entry from callbacks, so the
         * array holds only requests still in flight.
         */
        public void markDone() {
            // 子类可覆盖，每次回调时先调用
        }

        /**
         * The order matters. onCancel runs while cancelled is still false, so markDone clears the
         * entry and a wrapped FacebookCallback receives exactly one cancel notice; a Graph wrapper
         * gets no notice because its callback is null. Setting the flag afterwards blocks the real
         * SDK result that may still arrive.
         */
        public void cancel() {
            onCancel();
            cancelled = true;
        }

        @Override
        public void onCancel() {
            markDone();
            if (!cancelled && callback != null) {
                callback.onCancel();
            }
        }

        @Override
        public void onCompleted(GraphResponse response) {
            markDone();
            if (!cancelled && graphCallback != null) {
                graphCallback.onCompleted(response);
            }
        }

        @Override
        public void onError(FacebookException e) {
            markDone();
            if (!cancelled && callback != null) {
                callback.onError(e);
            }
        }

        @Override
        public void onSuccess(RESULT result) {
            markDone();
            if (!cancelled && callback != null) {
                callback.onSuccess(result);
            }
        }
    }

    /**
     * Maps an SDK exception to a response for requestType, checked in this order: OAuth error,
     * user cancellation (-1008), network failure judged by message text (-1005), and anything else
     * (-1006 with the exception message). Nothing is sent when the activity is gone.
     */
    private void reportFacebookError(final int requestType, final FacebookException ex, final PlatformResultListener listener, boolean withNetwork) {
        SNSLog.d("facebook error,message:"+ex.getMessage());

        final Activity activity = this.getActivity();
        if (activity != null) {
            if (isAuthException(ex)) {
                // With withNetwork true, an OAuth error sends -1002 and calls logout, which wipes
                // the stored user and starts a fresh login. With false, it is reported as a plain
                // -1006 and the session is kept.
                if (withNetwork) {
                    this.sendResponse(requestType, SNSResponse.fromCode(activity, -1002), listener, new Object[0]);
                    this.logout(null);
                } else {
                    this.sendResponse(requestType, new SNSResponse(-1006, ex.getMessage()), listener, new Object[0]);
                }
            } else if (ex instanceof FacebookOperationCanceledException) {
                this.sendResponse(requestType, new SNSResponse(-1008, activity.getString(R.string.com_facebook_request_canceled)), listener, new Object[0]);
            } else if (isNetworkException(ex)) {
                this.sendResponse(requestType, new SNSResponse(-1005, activity.getString(R.string.com_facebook_network_error)), listener, new Object[0]);
            } else {
                this.sendResponse(requestType, new SNSResponse(-1006, ex.getMessage()), listener, new Object[0]);
            }
        }
    }

    /**
     * Same mapping as reportFacebookError, but for an error object carried in a GraphResponse.
     * There is no cancellation branch here, so only the OAuth, network-by-message and generic
     * cases exist.
     */
    private void reportRequestError(final int requestType, FacebookRequestError error, final PlatformResultListener listener, boolean withNetwork) {
        SNSLog.d("facebook error,message:"+error.getErrorMessage());

        final Activity activity = this.getActivity();
        if (activity != null) {
            if (isAuthError(error)) {
                if (withNetwork) {
                    this.sendResponse(requestType, SNSResponse.fromCode(activity, -1002), listener, new Object[0]);
                    this.logout(null);
                } else {
                    this.sendResponse(requestType, new SNSResponse(-1006, error.getErrorMessage()), listener, new Object[0]);
                }
            } else if (isNetworkErrorMessage(error.getErrorMessage())) {
                this.sendResponse(requestType, new SNSResponse(-1005, activity.getString(R.string.com_facebook_network_error)), listener, new Object[0]);
            } else {
                this.sendResponse(requestType, new SNSResponse(-1006, error.getErrorMessage()), listener, new Object[0]);
            }
        }
    }

    /**
     * Keeps at most one pending callback per request type. The old one is cancelled before put
     * because the markDone overrides remove the entry for this type; putting first would let that
     * removal delete the new callback.
     */
    private void replaceCallback(final int requestType, CancellableCallback callback) {
        CancellableCallback old = callbacks.get(requestType);
        if (old != null) {
            old.cancel();
        }
        callbacks.put(requestType, callback);
    }

    public static class RevokePermissionsRequest extends BaseRequestParams {
        @Override
        protected int getRequestType() {
            // Request types double as keys in callbacks. A second request of the same type
            // therefore cancels the first instead of running alongside it.
            return 6008;
        }
    }

    /**
     * Deletes the current token's granted permissions through the Graph API. Errors are reported
     * with withNetwork false, so an OAuth error here comes back as -1006 without triggering
     * logout.
     */
    private void revokePermissions(final RevokePermissionsRequest request) {
        final CancellableCallback callback = new CancellableCallback(new GraphRequest.Callback() {

            @Override
            public void onCompleted(GraphResponse response) {
                // The Graph wrapper has no markDone override, so the entry is removed by hand
                // here. This runs only if the wrapper was not cancelled first.
                callbacks.remove(request.getRequestType());
                final Activity activity = PlatformFacebook.this.getActivity();
                if (activity != null) {
                    if (response.getError() != null) {
                        reportRequestError(request.getRequestType(), response.getError(), request.listener, false);
                    } else {
                        sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, 0), request.listener, new Object[]{});
                    }
                }
            }
        });
        replaceCallback(request.getRequestType(), callback);
        // The response can arrive after the activity is gone. In that case nothing is sent, but
        // the callbacks entry has still been removed above.
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me/permissions", null,
                HttpMethod.DELETE, callback).executeAsync();

    }

    public static class PostFeedRequest extends BaseRequestParams {
        public FacebookAccount account;
        public String message;
        public String link;// 某文章的网页链接
        public String picture;// 发布文章时可通过picture参数自定义文章图标
        public String name;// 发布文章时可通过name定制文章的标题
        public String caption; // 发布文章时可通过caption参数自定义文章的链接描述
        public String description; // 发布文章时可通过description参数自定义文章的描述内容

        @Override
        protected int getRequestType() {
            return 6007;
        }

    }

    /**
     * Posts to me/feed with the page token from request.account, not the current user token: the
     * GraphRequest gets a null token and the page token goes in the access_token parameter. Needs
     * an account with a non-empty token (else -1004) and publish_pages on the current token (else
     * -1002 plus a permission prompt).
     */
    private void postFeed(final PostFeedRequest request) {
        final Activity activity = getActivity();
        if (activity != null) {
            if (request.account != null && !TextUtils.isEmpty(request.account.accessToken)) {
                if (!hasPermissions(Arrays.asList("publish_pages"))) {
                    sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1002), request.listener, new Object[0]);
                    // The permission prompt is started with a null callback, so this post is not
                    // retried. The caller has to send the request again after the grant.
                    requestPublishPermissions(Arrays.asList("publish_pages"), null);
                } else {
                    // -1001 is sent before the Graph call is issued, so the listener sees it ahead
                    // of the final 0 or error response.
                    sendResponse(request.getRequestType(), new SNSResponse(-1001, ""), request.listener, new Object[0]);

                    // Only non-empty optional fields are added. For example, a request with just
                    // message and link yields a Bundle holding message, link and access_token.
                    final Bundle params = new Bundle();
                    if (!TextUtils.isEmpty(request.message)) {
                        params.putString("message", request.message);
                    }
                    if (!TextUtils.isEmpty(request.link)) {
                        params.putString("link", request.link);
                    }
                    if (!TextUtils.isEmpty(request.picture)) {
                        params.putString("picture", request.picture);
                    }
                    if (!TextUtils.isEmpty(request.name)) {
                        params.putString("name", request.name);
                    }
                    if (!TextUtils.isEmpty(request.caption)) {
                        params.putString("caption", request.caption);
                    }
                    if (!TextUtils.isEmpty(request.description)) {
                        params.putString("description", request.description);
                    }
                    params.putString("access_token", request.account.accessToken);

                    final CancellableCallback callback = new CancellableCallback(new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            callbacks.remove(request.getRequestType());
                            final Activity activity = getActivity();
                            if (activity != null) {
                                if (response.getError() != null) {
                                    reportRequestError(request.getRequestType(), response.getError(), request.listener, true);
                                } else {
                                    sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, 0), request.listener, new Object[0]);
                                }
                            }
                        }
                    });

                    replaceCallback(request.getRequestType(), callback);
                    new GraphRequest(null, "me/feed",
                            params, HttpMethod.POST, callback).executeAsync();
                }
            } else {
                sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1004), request.listener, new Object[0]);

            }
        }
    }

    /**
     *功能描述: 获取用户管理的Facebook粉丝专页
     */
    public static class FetchPagesRequest extends BaseRequestParams {
        @Override
        protected int getRequestType() {
            return 6006;
        }
    }

    /**
     *功能描述:获取用户管理的Facebook粉丝专页，成功时返回FacebookAccount列表
     */
    private void fetchPages(final FetchPagesRequest request) {
        final Activity activity = this.getActivity();
        if (activity != null) {
            // Pages are gated on manage_pages, which is requested through the publish login flow.
            // If it is missing, -1002 and the prompt are sent and the request is not retried.
            if (!hasPermissions(Arrays.asList("manage_pages"))) {
                this.sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1002), request.listener, new Object[0]);
                this.requestPublishPermissions(Arrays.asList("manage_pages"), null);
            } else {
                this.sendResponse(request.getRequestType(), new SNSResponse(-1001, ""), request.listener, new Object[0]);

                // Asks me/accounts for just these four fields, which are exactly the ones copied
                // into each FacebookAccount below.
                final Bundle params = new Bundle(1);
                params.putString("fields", "access_token,category,name,id");

                CancellableCallback callback = new CancellableCallback(new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        callbacks.remove(request.getRequestType());
                        // The error path runs before the activity check; reportRequestError does
                        // that check itself.
                        if (response.getError() != null) {
                            reportRequestError(request.getRequestType(), response.getError(), request.listener, true);
                        } else {
                            final Activity activity = getActivity();
                            if (activity != null) {
                                // Any parsing failure lands in the catch and becomes -1006,
                                // including a response with no JSON body, no data array or a
                                // non-object entry. Fields missing from an entry become empty
                                // strings through optString rather than null.
                                try {
                                    JSONArray jsonArray = response.getJSONObject().optJSONArray("data");
                                    List<FacebookAccount> ret = new ArrayList<>(jsonArray.length());
                                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                                        JSONObject item = jsonArray.optJSONObject(i);
                                        FacebookAccount account = new FacebookAccount();
                                        account.accessToken = item.optString("access_token");
                                        account.category = item.optString("category");
                                        account.id = item.optString("id");
                                        account.name = item.optString("name");
                                        ret.add(account);
                                    }
                                    // The list is the single extra argument of the success
                                    // response, in the order of the data array. An empty array
                                    // gives an empty list with code 0.
                                    sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, 0), request.listener, new Object[]{ret});
                                } catch (Exception ex) {
                                    SNSLog.d(ex.getMessage());
                                    sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1006), request.listener, new Object[0]);
                                }
                            }
                        }
                    }
                });
                this.replaceCallback(request.getRequestType(), callback);
                new GraphRequest(AccessToken.getCurrentAccessToken(), "me/accounts",
                        params, HttpMethod.GET, callback).executeAsync();
            }
        }
    }

    /**
     *功能描述:检查缓存的Facebook登陆状态
     */
    public static class LoginRequest extends BaseRequestParams {
        @Override
        protected int getRequestType() {
            return 6002;
        }
    }
    /**
     *功能描述:检查缓存的Facebook登陆状态，有效时返回缓存的用户信息
     */
    private void checkCachedLogin(LoginRequest request) {
        final Activity activity = this.getActivity();
        if (activity != null) {
            // Answers from local storage only, with no network call. If the stored info is older
            // than the configured user interval, the prefs are cleared, -1002 is sent and logout
            // starts a fresh login. A missing user takes the same path without the explicit clear.
            if (FacebookUserStore.needsUserInfoUpdate(activity, ((PlatformFacebookConfig) this.getConfig()).getUserInterval())) {
                FacebookUserStore.clearPrefs(activity);
                this.sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1002), request.listener, new Object[0]);
                this.logout(null);
            } else {
                FacebookUser user = FacebookUserStore.getUserInfo(activity);
                if (user == null) {
                    this.sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1002), request.listener, new Object[0]);
                    this.logout(null);
                } else {
                    // The cached FacebookUser is passed as the only extra argument of the success
                    // response.
                    this.sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, 0), request.listener, new Object[]{user});
                }
            }
        }
    }

    /**
     * The type Share request.
     */
    public static class SharePhotosRequest extends BaseRequestParams {

        /** 图片序列*/
        public final List<ImageItem> photos = new ArrayList<>();
        /** 单张图片*/
        @Deprecated
        public Bitmap bitmap;
        /** 图片的说明 */
        public String caption;

        @Override
        protected int getRequestType() {
            return 6001;
        }
    }

    /**
     *功能描述:同{@link AppInviteRequest}
     */
    public static class AppInviteUrlRequest extends BaseRequestParams {

        /** 链接地址*/
        public String url;
        /** (可选) 邀请界面预览图的图片url */
        public String previewImageUrl;

        @Override
        protected int getRequestType() {
            // Shares 6003 with AppInviteRequest, so both kinds of invite use one callbacks slot
            // and cancel each other.
            return 6003;
        }
    }

    /**
     *功能描述: 通过Facebook邀请好友使用应用
     */
    public static class AppInviteRequest extends BaseRequestParams {

        /**
        * 可以是Google Play Store URL，深度链接，或短连接形式的AppLink URL
        */
        public String applinkUrl;
        /**
         * (可选) 用作邀请界面预览图的图片url
         */
        public String previewImageUrl;

        @Override
        protected int getRequestType() {
            return 6003;
        }
    }

    /**
     *功能描述:分享链接到Facebook
     */
    public static class ShareLinkRequest extends BaseRequestParams {
        /**链接的标题*/
        public String title;
        /**链接的描述*/
        public String description;
        /**链接上的图片*/
        public String imageUrl;
        /**链接的地址*/
        public String contentUrl;

        @Override
        protected int getRequestType() {
            return 6004;
        }
    }

    /**
     * The application id from the config is set before sdkInitialize so that the SDK starts with
     * that id. The WebDialog theme is set here, through a static call, for the SDK's web dialogs.
     */
    public PlatformFacebook(Activity activity) {
        super(activity);

        //Facebook初始化
        String appKey = ((PlatformFacebookConfig) getConfig()).getAppKey();
        Log.d("facebooklog", "PlatformFacebook: appKey " + appKey);
        FacebookSdk.setApplicationId(appKey);
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        WebDialog.setWebDialogTheme(R.style.sns_progressdialog);
    }

    /**
     * Created lazily on the first dialog or login registration. Until then, handleActivityResult
     * forwards nothing.
     */
    private CallbackManager getCallbackManager() {
        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }
        return callbackManager;
    }

    @Override
    protected SNSResponse createResponse(int requestType) {
        // Each handler builds its responses inline, so no default response is supplied for any
        // request type.
        return null;
    }

    /**
     * 将Activity结果转交给Facebook SDK
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Must be called from the host activity's onActivityResult. Otherwise login, invite and
        // permission callbacks registered on the CallbackManager do not receive their results.
        if (isAvailable() && callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void dispatchRequest(@NonNull BaseRequestParams request) {

        // Unrecognised request types, and any request made while the platform is unavailable, are
        // dropped with no response.
        if (isAvailable()) {
            if (request instanceof SharePhotosRequest) {
                sharePhotos((SharePhotosRequest) request);
            } else if (request instanceof LoginRequest) {
                checkCachedLogin((LoginRequest) request);
            } else if (request instanceof AppInviteRequest) {
                AppInviteRequest appInviteRequest = (AppInviteRequest) request;
                shareAppInvite(appInviteRequest);
            } else if (request instanceof PlatformFacebook.AppInviteUrlRequest) {

                // The URL variant is turned into an AppInviteRequest with url as applinkUrl and
                // the same preview image URL, then handled by the same invite path.
                AppInviteRequest appInviteRequest = new AppInviteRequest();
                appInviteRequest.applinkUrl = ((AppInviteUrlRequest) request).url;
                appInviteRequest.previewImageUrl = ((AppInviteUrlRequest) request).previewImageUrl;

                shareAppInvite(appInviteRequest);
            } else if (request instanceof ShareLinkRequest) {
                shareLink((ShareLinkRequest) request);
            } else if (request instanceof FetchPagesRequest) {
                fetchPages((FetchPagesRequest) request);
            } else if (request instanceof PostFeedRequest) {
                postFeed((PostFeedRequest) request);
            } else if (request instanceof PlatformFacebook.RevokePermissionsRequest) {
                revokePermissions((PlatformFacebook.RevokePermissionsRequest) request);
            }
        }

    }

    @Override
    protected void logout(BaseShareRequest request) {
        // Logging out here is not final. clearSession wipes stored data and immediately starts a
        // new login for the configured scopes.
        this.clearSession(request, true);
    }

    /**
     *功能描述:判断异常是否登陆有问题
     */
    private boolean isAuthException(final FacebookException ex) {
        // Only FacebookGraphResponseException carries a GraphResponse. A null response makes
        // getError throw, and the catch turns that into false.
        boolean isAuthException = false;
        try {
            if (ex instanceof FacebookGraphResponseException) {
                GraphResponse response = ((FacebookGraphResponseException) ex).getGraphResponse();
                isAuthException = isAuthError(response.getError());
            }
        } catch (NullPointerException ignored) {

        }
        return isAuthException;
    }

    /**
     *功能描述:判断Facebook返回类型是否是登陆有问题
     */
    private boolean isAuthError(FacebookRequestError error) {
        if (error == null) {
            return false;
        }

        // OAuthException is matched case-insensitively. A null error, or a null error type, gives
        // false.
        String errorType = error.getErrorType();
        return "OAuthException".equalsIgnoreCase(errorType);
    }

    /**
     *功能描述:判断异常是否是网络问题
     */
    private boolean isNetworkException(FacebookException ex) {
        return ex != null && isNetworkErrorMessage(ex.getMessage());
    }

    /**
     *功能描述:判断Facebook返回异常类型是否是网络问题
     */
    private boolean isNetworkErrorMessage(String msg) {
        // Classifies by substring of the message, so message wording decides the result. For
        // example, "java.net.ConnectException: failed to connect" counts as network, while a null
        // or empty message never does.
        return !TextUtils.isEmpty(msg)
                && (msg.contains("CONNECTION_FAILURE")
                || msg.contains("Connection timed out")
                || msg.contains("could not construct request body")
                || msg.contains("java.net.ConnectException")
                || msg.contains("java.net.UnknownHostException"));
    }

    /**
     * Shares a link through ShareApi without a dialog. contentUrl is required (-1004) and so is
     * publish_actions (-1002 plus a permission request whose outcome is reported under 6009);
     * otherwise -1001 is sent before the result.
     */
    private void shareLink(final ShareLinkRequest request) {
        Activity activity = this.getActivity();
        if (activity != null) {
            if (TextUtils.isEmpty(request.contentUrl)) {
                this.sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1004), request.listener, new Object[0]);
            } else {
                if (!hasPublishPermissions()) {
                    this.sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1002), request.listener, new Object[0]);
                    this.ensurePublishPermissions();
                } else {
                    this.sendResponse(request.getRequestType(), new SNSResponse(-1001, ""), request.listener, new Object[0]);

                    ShareLinkContent.Builder convo = new ShareLinkContent.Builder()
                            .setContentDescription(request.description).setContentTitle(request.title);
                    if (!TextUtils.isEmpty(request.imageUrl)) {
                        convo.setImageUrl(Uri.parse(request.imageUrl));
                    }
                    if (!TextUtils.isEmpty(request.contentUrl)) {
                        convo.setContentUrl(Uri.parse(request.contentUrl));
                    }
                    ShareLinkContent linkContent = convo.build();

                    CancellableCallback<Sharer.Result> callback = new CancellableCallback<Sharer.Result>(new FacebookCallback<Sharer.Result>() {
                        @Override
                        public void onSuccess(Sharer.Result result) {
                            Activity activity = getActivity();
                            if (activity != null) {
                                // Success and cancel messages come from string resources. Errors
                                // go through reportFacebookError with withNetwork true, so an
                                // OAuth failure logs out and restarts login.
                                sendResponse(request.getRequestType(), new SNSResponse(0, activity.getString(R.string.share_success)), request.listener, new Object[0]);
                            }
                        }

                        @Override
                        public void onCancel() {
                            Activity activity = getActivity();
                            if (activity != null) {
                                sendResponse(request.getRequestType(), new SNSResponse(-1008, activity.getString(R.string.share_cancel)), request.listener, new Object[0]);
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            reportFacebookError(request.getRequestType(), error, request.listener, true);
                        }
                    }) {
                        // markDone frees slot 6004 on every outcome, including cancel, before the
                        // result is forwarded.
                        @Override
                        public void markDone() {
                            callbacks.remove(request.getRequestType());
                        }
                    };
                    replaceCallback(request.getRequestType(), callback);
                    ShareApi.share(linkContent, callback);
                }
            }
        }

    }

    /**
     * 功能描述:发布Facebook相册(参数封装)
     */
    private void sharePhotos(final SharePhotosRequest request) {
        // Fails with -1004 only when there is neither an image in photos nor a valid bitmap. This
        // path uses getContext rather than the activity, so it has no activity check.
        if (!ShareUtil.hasImages(request.photos) && !ShareUtil.isValidBitmap(request.bitmap)) {
            this.sendResponse(request.getRequestType(), SNSResponse.fromCode(this.getContext(), -1004), request.listener, new Object[0]);
        } else {
            if (!hasPublishPermissions()) {
                this.sendResponse(request.getRequestType(), SNSResponse.fromCode(this.getContext(), -1002), request.listener, new Object[0]);
                this.ensurePublishPermissions();
            } else {
                this.sendResponse(request.getRequestType(), new SNSResponse(-1001, ""), request.listener, new Object[0]);

                SharePhotoContent.Builder windowShareContent = new SharePhotoContent.Builder();
                // Items that ShareUtil.hasImage rejects are skipped, and the deprecated bitmap is
                // appended after the list. For example, two valid items plus a valid bitmap give
                // three photos, each carrying the same caption.
                for (ImageItem item : request.photos) {
                    if (ShareUtil.hasImage(item)) {
                        windowShareContent.addPhoto(new SharePhoto.Builder().setBitmap(item.bitmap).setImageUrl(item.imageUrl).setCaption(request.caption).build());
                    }
                }

                if (ShareUtil.isValidBitmap(request.bitmap)) {
                    windowShareContent.addPhoto(new SharePhoto.Builder().setBitmap(request.bitmap).setCaption(request.caption).build());
                }

                SharePhotoContent windowShareContent2 = windowShareContent.build();

                CancellableCallback<Sharer.Result> callback = new CancellableCallback<Sharer.Result>(new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result sharer) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            sendResponse(request.getRequestType(), new SNSResponse(0, activity.getString(R.string.share_success)),
                                    request.listener, new Object[0]);
                        }
                    }

                    @Override
                    public void onCancel() {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            sendResponse(request.getRequestType(), new SNSResponse(-1008, activity.getString(R.string.share_cancel)),
                                    request.listener, new Object[0]);
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        reportFacebookError(request.getRequestType(), exception, request.listener, true);
                    }
                }) {
                    @Override
                    public void markDone() {
                        callbacks.remove(request.getRequestType());
                    }
                };

                replaceCallback(request.getRequestType(), callback);
                // Runs under slot 6001. A new SharePhotosRequest sent before this finishes cancels
                // it, and this listener then receives -1008 with the share_cancel text.
                ShareApi.share(windowShareContent2, callback);
            }
        }
    }

    /**
     *功能描述:通过Facebook邀请用户下载应用
     */
    private void shareAppInvite(final AppInviteRequest request) {
        final Activity activity = this.getActivity();
        if (activity != null) {
            // Only applinkUrl is required. previewImageUrl is passed to the builder as given, even
            // when null.
            if (TextUtils.isEmpty(request.applinkUrl)) {
                this.sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, -1004), request.listener, new Object[0]);
            } else {
                AppInviteDialog appInviteDialog = new AppInviteDialog(activity);

                AppInviteContent appInviteContent = new AppInviteContent.Builder().setApplinkUrl(request.applinkUrl)
                        .setPreviewImageUrl(request.previewImageUrl).build();

                CancellableCallback<AppInviteDialog.Result> callback = new CancellableCallback<AppInviteDialog.Result>(new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            sendResponse(request.getRequestType(), SNSResponse.fromCode(activity, 0), request.listener, new Object[0]);
                        }
                    }

                    @Override
                    public void onCancel() {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            sendResponse(request.getRequestType(), new SNSResponse(-1008, activity.getString(R.string.com_facebook_request_canceled)), request.listener, new Object[0]);
                        }
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // Invite errors use withNetwork false, so an OAuth error is reported as
                        // -1006 and does not log the user out.
                        reportFacebookError(request.getRequestType(), error, request.listener, false);
                    }
                }) {
                    @Override
                    public void markDone() {
                        callbacks.remove(request.getRequestType());
                    }
                };
                replaceCallback(request.getRequestType(), callback);

                // The callback is registered on the shared CallbackManager before show, because
                // the dialog's result comes back through handleActivityResult.
                appInviteDialog.registerCallback(this.getCallbackManager(), callback);
                appInviteDialog.show(appInviteContent);

            }
        }
    }

    /**
     *功能描述:请求登录（在UI线程中以网页方式登录）
     */
    private void loginWithPermissions(final BaseShareRequest request, final Collection<String> permissions, final boolean withPublish) {
        // Used for the retry after a publish-permission cancellation. It forces webOnly to true
        // and posts doLogin to the UI thread, so the login starts there.
        Activity activity = this.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    doLogin(request, permissions, true, withPublish);
                }
            });
        }
    }

    /**
     * 登陆具体实现
     *
     * @param request     the request
     * @param permissions the permissions
     * @param webOnly     the web only
     * @param withPublish the with publish
     */
    private void doLogin(final BaseShareRequest request, final Collection<String> permissions, final boolean webOnly, final boolean withPublish) {
        // Two-phase login. With withPublish, this set holds the publish permissions from the list
        // despite its name, and the login asks for those; on success doLogin runs again with
        // withPublish false for the read permissions. If there are no read permissions, the
        // profile is fetched straight away.
        final Set<String> readPermissions;
        if (withPublish) {
            readPermissions = FacebookPermissions.filterPublishPermissions(permissions);
        } else {
            //获取读权限
            readPermissions = FacebookPermissions.filterReadPermissions(permissions);
            if (readPermissions.isEmpty()) { // 仅需要发布权限
                fetchUserProfile(request);
                return;
            }
        }

        CancellableCallback<LoginResult> callback = new CancellableCallback<LoginResult>(new FacebookCallback<LoginResult>() {
            private void handleLoginResult(LoginResult result) {
                if (isAvailable()) {
                    // Success requires every permission of this phase to be on the current token.
                    // A partial grant sends -1011 under 65537 and stops the chain.
                    if (!hasPermissions(readPermissions)) {
                        final Activity activity = getActivity();
                        if (activity != null) {
                            notifyResponse(65537, new SNSResponse(-1011, activity.getString(R.string.login_fail)));
                        }
                    } else { // success
                        if (withPublish) {
                            // This recursion runs inside onSuccess after markDone has freed slot
                            // 65537. The second phase's replaceCallback therefore finds the slot
                            // empty instead of cancelling this wrapper.
                            doLogin(request, permissions, webOnly, false);
                        } else {
                            fetchUserProfile(request);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                final Activity activity = getActivity();
                if (activity != null) {
                    notifyResponse(65537, new SNSResponse(-1008, activity.getString(R.string.login_cancel)));
                }
            }

            @Override
            public void onSuccess(LoginResult result) {
                handleLoginResult(result);
            }

            @Override
            public void onError(FacebookException error) {
                SNSLog.print(" exception? "+(error != null?error.getMessage()+" class:(" + String.valueOf(error.getClass()) + ")":" null "));
                final Activity activity = getActivity();
                if (activity != null) {
                    // A cancel whose message mentions publish permissions is retried: a hint is
                    // shown and login restarts through loginWithPermissions with the same
                    // permissions and phase, now web only. Any other cancel sends -1008.
                    if (error instanceof FacebookOperationCanceledException) {

                        String message = error.getMessage();
                        if (message != null && message.contains("publish permissions")) {

                            AuthorizationHint.init(activity);
                            AuthorizationHint.show(R.string.sns_authorize_need);
                            loginWithPermissions(request, permissions, withPublish);
                        } else {
                            notifyResponse(65537, new SNSResponse(-1008,activity.getString(R.string.login_cancel)));
                        }
                    } else if (isNetworkException(error)) {
                        notifyResponse(65537, new SNSResponse(-1005, activity.getString(R.string.com_facebook_network_error)));
                    } else {
                        notifyResponse(65537, new SNSResponse(-1006, error.getMessage()));
                    }
                }
            }
        }) {
            @Override
            public void markDone() {
                callbacks.remove(65537);
            }
        };

        // Every login phase and the profile fetch share slot 65537. A new login therefore cancels
        // a pending one, whose onCancel then sends -1008.
        replaceCallback(65537, callback);
        LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
        // webOnly is true only when called from loginWithPermissions. clearSession passes false,
        // which lets the native app handle login with a web fallback.
        if (webOnly) {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.WEB_ONLY);
        } else {
            LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        }
        if (withPublish) {
            LoginManager.getInstance().logInWithPublishPermissions(getContext(), readPermissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(getContext(), readPermissions);
        }
    }

    /**
     *功能描述:清除Facebook登陆信息，请求重新登陆
     */
    private void clearSession(BaseShareRequest request, boolean showHint) {
        // Clears stored user data and the SDK session, then starts the two-phase login with the
        // configured scopes, publish phase first. Nothing happens while the platform is
        // unavailable.
        if (isAvailable()) {
            FacebookUserStore.clearPrefs(this.getContext());
            LoginManager.getInstance().logOut();

            doLogin(request, getScopes(), false, true);
        }
    }

    /**
     * If the token already holds every permission, the callback's onSuccess is called
     * synchronously with a null result and no login starts. Otherwise the callback, possibly null,
     * is registered and a publish login opens, provided the activity still exists.
     */
    public void requestPublishPermissions(Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        if (hasPermissions(permissions)) {
            if (callback != null) {
                callback.onSuccess(null);
            }
        } else {
            LoginManager.getInstance().registerCallback(getCallbackManager(), callback);
            final Activity activity = this.getActivity();
            if (activity != null) {
                LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
            }
        }
    }

    /**
     * Returns true only when there is a current token whose permissions contain all of the given
     * ones. No token, or a null collection, gives false; an empty collection gives true when a
     * token exists. For example, a token holding only publish_actions, asked for publish_actions
     * and manage_pages, gives false.
     */
    public boolean hasPermissions(Collection<String> permissions) {
        AccessToken at = AccessToken.getCurrentAccessToken();
        if (at != null) {
            Set<String> current = at.getPermissions();
            if (permissions == null || !current.containsAll(permissions)) {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    public int[] getSupportedRequestTypes() {
        return PlatformFacebookSSOShare.SUPPORTED_REQUEST_TYPES;
    }

    @Override
    public void logoutAll() {
        Activity activity = this.getActivity();
        if (activity != null) {
            // The pending callbacks are copied first because cancel runs markDone, which removes
            // entries and would shift indexes during iteration. Share, invite and login wrappers
            // forward the cancel, so their listeners get cancel responses before the logout
            // notice.
            List<CancellableCallback> pending = new ArrayList<>();
            for (int i = 0, count = callbacks.size(); i < count; i++) {
                pending.add(callbacks.valueAt(i));
            }
            for (CancellableCallback pendingCallback : pending) {
                pendingCallback.cancel();
            }

            FacebookUserStore.clearPrefs(activity);
            LoginManager.getInstance().logOut();
            // Unlike logout, this does not start a new login. Completion is announced under 65538.
            notifyResponse(65538, new SNSResponse(0, getContext().getString(R.string.logout_success)));
        }
    }

    @Override
    public void cancelRequest(int requestType) {
        // Cancelling runs the wrapper's onCancel, so a FacebookCallback-based request reports its
        // cancel response. A Graph request gets no notice, and its later response is ignored.
        CancellableCallback callback = callbacks.get(requestType);
        if (callback != null) {
            callback.cancel();
        }
    }

    /**
    *功能描述:根据本地缓存判断Facebook登陆信息
    */
    @Override
    public boolean isSessionValid() {
        // Valid only when the SDK has a current token and a user name is cached. Otherwise the SDK
        // session is logged out as a side effect, so calling this can end a session that had a
        // token but no cached name.
        if (AccessToken.getCurrentAccessToken() != null && !TextUtils.isEmpty(FacebookUserStore.getUserName(this.getContext()))) {
            return true;
        } else {
            LoginManager.getInstance().logOut();
            return false;
        }
    }

    public void activateApp() {
        Activity activity = this.getActivity();
        if (activity != null) {
            // The config's app key is passed to AppEventsLogger as the app id.
            AppEventsLogger.activateApp(activity, this.getConfig().getAppKey());
        }
    }

    /**
     * shareLink and sharePhotos gate publishing on publish_actions only.
     */
    public boolean hasPublishPermissions() {
        return hasPermissions(Arrays.asList("publish_actions"));
    }

    public void ensurePublishPermissions(){
        // Reports under 6009: 0 when publish_actions is granted, -1008 on cancel or when login
        // ends without the permission, and mapped errors otherwise. If the permission is already
        // present, the result is reported synchronously through requestPublishPermissions.
        CancellableCallback<LoginResult> callback = new CancellableCallback<LoginResult>(new FacebookCallback<LoginResult>() {
            protected void handleLoginResult(LoginResult result) {
                if (isAvailable()) {
                    if (hasPublishPermissions()){
                        notifyResponse(6009, new SNSResponse(0,null));
                    }else{
                        notifyResponse(6009, new SNSResponse(-1008,null));
                    }
                }
            }

            @Override
            public void onCancel() {
                notifyResponse(6009, new SNSResponse(-1008,null));
            }

            @Override
            public void onSuccess(LoginResult result) {
                handleLoginResult(result);
            }

            @Override
            public void onError(FacebookException error) {
                // Uses withNetwork false and no listener, so an OAuth error here does not trigger
                // logout, and the response goes out under 6009 with a null listener.
                PlatformFacebook.this.reportFacebookError(6009, error, null, false);
            }
        }) {
            @Override
            public void markDone() {
                callbacks.remove(6009);
            }
        };
        replaceCallback(6009,callback);
        requestPublishPermissions(Arrays.asList("publish_actions"),callback);
    }

    private void fetchUserProfile(final BaseShareRequest baseShareRequest) {
        // -1009 is sent under 65537 before the Graph call, and -1010 when its response arrives,
        // ahead of the final success or failure.
        notifyResponse(65537, new SNSResponse(-1009, ""));
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The token is saved before the Graph call, so it is stored even when the profile fetch
        // fails.
        FacebookUserStore.saveAccessToken(this.getContext(), accessToken.getToken());
        final Utility.GraphMeRequestWithCacheCallback callback = new Utility.GraphMeRequestWithCacheCallback() {
            @Override
            public void onSuccess(JSONObject userInfo) {
                SNSLog.print("executeMeRequestAsync ---- onCompleted:" + userInfo);
                final Activity activity = PlatformFacebook.this.getActivity();
                if (activity != null) {
                    // A profile without a name counts as a login failure. The name is stored
                    // before the full JSON is parsed and saved.
                    if (userInfo != null && !TextUtils.isEmpty(userInfo.optString("name"))) {
                        FacebookUserStore.saveUserName(activity, userInfo.optString("name"));
                        String userStr = userInfo.toString();
                        if (FacebookUserStore.parseUserInfo(userStr) != null && FacebookUserStore.saveUserInfo(activity, userStr)) {
                            notifyResponse(65537, new SNSResponse(0, activity.getString(R.string.login_success)));
                            if (baseShareRequest != null) {
                                // The originating request, if any, is told of success only after
                                // parsing and saving both succeed.
                                baseShareRequest.onSuccess();
                            }
                        } else {
                            notifyResponse(65537, new SNSResponse(-1006, activity.getString(R.string.login_fail)));
                        }
                    } else {
                        notifyResponse(65537, new SNSResponse(-1006, activity.getString(R.string.login_fail)));
                    }
                }
            }

            @Override
            public void onFailure(FacebookException error) {
                // Failures go through reportFacebookError with withNetwork false, so an OAuth
                // error here gives -1006 rather than another logout.
                reportFacebookError(65537, error, null, false);
            }
        };

        // me request
        Bundle params = new Bundle(1);
        // The fields parameter limits the me response to these five values, and that JSON is what
        // gets parsed and stored.
        params.putString("fields", "name,location,id,gender,link");

        CancellableCallback callback3 = new CancellableCallback(new GraphRequest.Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                notifyResponse(65537, new SNSResponse(-1010, ""));
                // Removed by hand because this Graph wrapper has no markDone override. The adapter
                // above then turns the GraphResponse into success or failure.
                callbacks.remove(65537);
                if (response.getError() != null) {
                    callback.onFailure(response.getError().getException());
                } else {
                    callback.onSuccess(response.getJSONObject());
                }

            }
        });

        // Taking slot 65537 means a new login or logoutAll during the fetch cancels it, and the
        // Graph wrapper then drops the response without notice.
        this.replaceCallback(65537, callback3);
        new GraphRequest(AccessToken.getCurrentAccessToken(), "me", params,
                HttpMethod.GET, callback3).executeAsync();
    }

    private List<String> getScopes() {
        String scope = ((PlatformFacebookConfig) getConfig()).getScope();
        // Splits on commas without trimming, so "email,publish_actions" gives two entries and
        // "email, x" keeps the leading space in " x". An empty or null scope gives null.
        return !TextUtils.isEmpty(scope)?Arrays.asList(scope.split(",")):null;

    }

}
