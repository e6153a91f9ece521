/*
 * Connects the shared BasePlatform flow to one social network: login, logout, and three request
 * types that doAction routes by class to loadUserInfo, loadAlbums or uploadPhoto. The session, the
 * cached user name and the album list all live in RenrenPrefs. The load methods read that cache
 * first and go to the network only when forced or when the configured interval has passed. Network
 * calls go through RenrenApiRequest with the decoded app secret from PlatformRenrenConfig, and
 * each callback checks isContextValid before it touches the context. getErrorResponse turns API
 * error codes into localized responses and also clears the stored session for codes that mean the
 * session is no longer usable.
 */
package com.renvozo.libmtsns.Renren;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.libmtsns.Renren.base.RenrenAlbum;
import com.renvozo.libmtsns.Renren.base.RenrenLoginActivity;
import com.renvozo.libmtsns.Renren.storage.RenrenPrefs;
import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.response.SNSResponse;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.net.i.HttpRequestCallback;
import com.renvozo.libmtsns.net.i.ParamsEncoder;
import com.renvozo.libmtsns.net.i.SnsParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformRenren extends BasePlatform {
	/**
	 * Request passed to authorize and kept until a login outcome arrives; failure and cancel reset
	 * it to null, while success calls its onSuccess and leaves it in place.
	 */
	private BaseShareRequest loginCallback = null;

	public PlatformRenren(Activity activity) {
		super(activity);
	}

	/**
	 * Each task class returns its own action code, and that code is passed with every callback
	 * made for the request, including the early -1001 notice.
	 */
	public static class UserInfoTask extends BaseRequestParams {
		@Override
		protected int getAction() {
			return 2002;
		}

		/**
		 * When true, the HTTP call goes through requestSync instead of requestAsync.
		 */
		public boolean sync = false;
		// after a cached value was delivered, still check whether a refresh is due
		public boolean continueOnCache = true;
		// skip the cache and always request from the server
		public boolean forceRefresh = false;
	}

	/**
	 * Uses the same cache switches as UserInfoTask; its refresh check also uses the config's user
	 * interval.
	 */
	public static class AlbumsTask extends BaseRequestParams {
		@Override
		protected int getAction() {
			return 2003;
		}

		public boolean sync = false;
		// after a cached value was delivered, still check whether a refresh is due
		public boolean continueOnCache = true;
		// skip the cache and always request from the server
		public boolean forceRefresh = false;
	}

	/**
	 * imagePath must name an existing file, and the text field becomes the photo caption.
	 */
	public static class PhotoUploadTask extends BaseRequestParams {
		@Override
		protected int getAction() {
			return 2001;
		}

		public boolean sync = false;
		/**
		 * Only values above 0 are sent as aid, so the default 0 sends no album id.
		 */
		public int albumId = 0;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void setRequestTimeout(int timeoutInMs) {
	}

	@Override
	public boolean isAuthorized() {
		// Authorization is judged only from the session stored in preferences; no network check is
		// made.
		return RenrenPrefs.isLoggedIn(getContext());
	}

	@Override
	protected void authorize(BaseShareRequest authReq) {
		// Without a valid context, nothing is stored and no login screen opens, so the caller gets
		// no callback at all.
		if (!isContextValid()) {
			return;
		}

		// Stored before the activity starts so that onLoginSuccess can call it later.
		loginCallback = authReq;
		Intent intent = new Intent(getContext(), RenrenLoginActivity.class);
		getContext().startActivity(intent);
	}

	public void onLoginSuccess() {
		if (!isContextValid()) {
			return;
		}

		// The platform-level login action is reported first, then the per-request callback, if
		// there is one.
		this.callbackAction(ACTION_LOGIN, SNSResponse.create(getContext(), 0));
		if (loginCallback != null) {
			loginCallback.onSuccess();
		}
	}

	public void onLoginFailed(String reason) {
		if (!isContextValid()) {
			return;
		}

		// The stored request is dropped without a call on it; only the login action listener hears
		// of the failure, with the reason text as given.
		this.callbackAction(ACTION_LOGIN, new SNSResponse(-1006, reason));
		loginCallback = null;
	}

	public void onLoginCancel() {
		if (!isContextValid()) {
			return;
		}

		this.callbackAction(ACTION_LOGIN, new SNSResponse(-1008, getContext().getString(RenrenResourceIds.StringIds.login_cancel)));
		loginCallback = null;
	}

	@Override
	public void logout() {
		if (!isContextValid()) {
			return;
		}

		// Logout is local: the stored session is cleared and no request is sent to the server.
		RenrenPrefs.clearSession(getContext());
		this.callbackAction(ACTION_LOGOUT, new SNSResponse(0, getContext().getString(RenrenResourceIds.StringIds.logout_success)));
	}

	@Override
	public void login() {
		// A null request means only the ACTION_LOGIN callback reports the outcome.
		this.authorize((BaseShareRequest) null);
	}

	/**
	 * Delivers the user name from the cache, the server, or both. Example: with a cached name,
	 * continueOnCache true and the interval elapsed, the listener gets a success with the cached
	 * name and later a second success with the fresh name. With no cached name and the interval
	 * not yet elapsed, it gets no callback at all.
	 */
	private void loadUserInfo(final UserInfoTask task) {
		if (!task.forceRefresh) {
			String userName = RenrenPrefs.getUserName(getContext());
			SNSLog.b("get local userName:" + userName);
			if (!TextUtils.isEmpty(userName)) {
				this.callbackResult(task.getAction(), SNSResponse.create(getContext(), 0), task.listener, userName);
				if (!task.continueOnCache) {
					SNSLog.b("You choose no check data lately");
					return;
				}
			}

			// Runs whenever the cache step did not return, including when no name was cached; if a
			// refresh is not yet due, the call ends here.
			if (!RenrenPrefs.shouldRefreshUserInfo(getContext(), ((PlatformRenrenConfig) getPlatformConfig()).getUserInterval())) {
				SNSLog.b("No need to update UserInfo");
				return;
			}
		}

		// Sent just before the request starts; with forceRefresh set, the method comes straight
		// here.
		this.callbackResult(task.getAction(), new SNSResponse(-1001, ""), task.listener);

		String token = RenrenPrefs.getAccessToken(getContext());
		PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();

		RenrenApiRequest.getUserInfo(token, config.getAppSecret(), (task.sync), new HttpRequestCallback() {
			@Override
			public boolean onResponse(String httpUrl, long costTime, String response) {

				if (isContextValid()) {
					if (null != response) {
						try {
							// The server answers with an array, and only its first element is
							// read.
							JSONArray resArray = new JSONArray(response);
							if (null != resArray && resArray.length() > 0) {
								JSONObject user = resArray.getJSONObject(0);

								// Both fields are required before anything is saved; the saved uid
								// is what loadAlbums later sends.
								if (user.has("uid") && user.has("name")) {
									String uid = user.getString("uid");
									String userName = user.getString("name");

									RenrenPrefs.saveUid(getContext(), uid);
									RenrenPrefs.saveUserName(getContext(), userName);

									callbackResult(task.getAction(), SNSResponse.create(getContext(), 0), task.listener, userName);

									return true;
								}

								// An error object in the array is mapped through getErrorResponse,
								// which may also clear the session.
								if (user.has("error_code")) {
									final int errorCode = user.getInt("error_code");
									callbackResult(task.getAction(), getErrorResponse(errorCode), task.listener);

									return false;
								}
							}
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
						}
					}

					// Reached for a null body, an empty array, an element with neither uid/name
					// nor error_code, or unparsable JSON.
					callbackResult(task.getAction(), new SNSResponse(-1006, getContext().getString(RenrenResourceIds.StringIds.renren_share_get_userinfo_faild)), task.listener);
				}

				// The return value is true only on the saved-user path above.
				return false;

			}

			@Override
			public void onException(String httpUrl, long costTime, int errorCode, Exception exception) {
				if (isContextValid()) {
					// Transport failures map to -1005 whatever errorCode is passed in.
					callbackResult(task.getAction(), SNSResponse.create(getContext(), -1005), task.listener);
				}
			}
		});
	}

	/**
	 * Follows the same cache-then-refresh rules as loadUserInfo, but any non-null list counts as
	 * cached, even an empty one. The uid sent comes from preferences, which in this class only
	 * loadUserInfo's success path stores.
	 */
	private void loadAlbums(final AlbumsTask task) {
		if (!task.forceRefresh) {
			List<RenrenAlbum> localList = RenrenPrefs.getAlbumList(getContext());
			if (localList != null) {
				this.callbackResult(task.getAction(), SNSResponse.create(getContext(), 0), task.listener, localList);
				if (!task.continueOnCache) {
					SNSLog.b("You choose no check data lately");
					return;
				}
			}

			// Albums reuse the user interval; the config has no separate album interval.
			if (!RenrenPrefs.shouldRefreshAlbumInfo(getContext(), ((PlatformRenrenConfig) getPlatformConfig()).getUserInterval())) {
				SNSLog.b("No need to update albumsInfo");
				return;
			}
		}

		this.callbackResult(task.getAction(), new SNSResponse(-1001, ""), task.listener);

		String token = RenrenPrefs.getAccessToken(getContext());
		String uid = RenrenPrefs.getUid(getContext());

		PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();
		RenrenApiRequest.getAlbums(token, uid, config.getAppSecret(), task.sync, new HttpRequestCallback() {
			@Override
			public boolean onResponse(String httpUrl, long costTime, String response) {
				if (isContextValid()) {
					if (null != response) {
						try {

							// parseAlbumList decides success; on a list, the raw response text is
							// saved, not the parsed list.
							List<RenrenAlbum> albumList = RenrenPrefs.parseAlbumList(getContext(), response);
							if (albumList != null) {
								RenrenPrefs.saveAlbumInfo(getContext(), response);
								callbackResult(task.getAction(), SNSResponse.create(getContext(), 0), task.listener, albumList);
								return true;
							}

							// A body that is not an album list is read as an error object; if it
							// is not valid JSON either, the catch below reports -1006 with the
							// parser message.
							JSONObject error = new JSONObject(response);
							if (error.has("error_code")) {
								final int errorCode = error.getInt("error_code");
								callbackResult(task.getAction(), getErrorResponse(errorCode), task.listener);
								return false;
							}
						} catch (JSONException e) {
							ThrowableExtension.printStackTrace(e);
							callbackResult(task.getAction(), new SNSResponse(-1006, e.getMessage()), task.listener);
							return false;
						}
					}

					// Covers a null body and an object without error_code.
					callbackResult(task.getAction(), SNSResponse.create(getContext(), -1006), task.listener);
				}

				return false;

			}

			@Override
			public void onException(String httpUrl, long costTime, int errorCode, Exception exception) {
				if (isContextValid()) {
					callbackResult(task.getAction(), SNSResponse.create(getContext(), -1005), task.listener);
				}
			}
		});

	}

	/**
	 * The image is checked before any network work: an empty path or a missing file yields -1004
	 * and no request is sent.
	 */
	private void uploadPhoto(final PhotoUploadTask task) {
		if (task == null
				|| TextUtils.isEmpty(task.imagePath)
				|| !new File(task.imagePath).exists()) {

			this.callbackResult(task.getAction(), SNSResponse.create(getContext(), -1004), task.listener);

		} else {
			this.callbackResult(task.getAction(), new SNSResponse(-1001, ""), task.listener);

			String token = RenrenPrefs.getAccessToken(getContext());
			PlatformRenrenConfig config = (PlatformRenrenConfig) getPlatformConfig();

			RenrenApiRequest.uploadPhoto(token, config.getAppSecret(), task, new HttpRequestCallback() {

				@Override
				public boolean onResponse(String httpUrl, long costTime, String response) {
					if (isContextValid()) {
						if (null != response) {
							try {
								JSONObject data = new JSONObject(response);
								// A pid field marks a stored photo; without it, getInt throws when
								// error_code is also absent, which lands in the catch and then the
								// generic -1006 below.
								if (data.has("pid")) {
									callbackResult(task.getAction(), SNSResponse.create(getContext(), 0), task.listener);
									return true;
								}

								final int errorCode = data.getInt("error_code");
								callbackResult(task.getAction(), getErrorResponse(errorCode), task.listener);
								return false;

							} catch (JSONException e) {
								ThrowableExtension.printStackTrace(e);
							}
						}

						callbackResult(task.getAction(), SNSResponse.create(getContext(), -1006), task.listener);
					}

					return false;
				}

				@Override
				public void onProgress(String httpUrl, long costTime, int progress) {
					if (isContextValid()) {
						// Upload progress is passed straight through; the other task types have no
						// progress handler.
						callbackProgress(task.getAction(), progress, task.listener);
					}
				}

				@Override
				public void onException(String httpUrl, long costTime, int errorCode, Exception exception) {
					if (isContextValid()) {
						callbackResult(task.getAction(), SNSResponse.create(getContext(), -1005), task.listener);
					}
				}

			});
		}
	}

	@Override
	protected void doAction(@NonNull BaseRequestParams request) {
		// Dispatch is by runtime class; any other request type is ignored and gets no callback.
		if (request instanceof AlbumsTask) {
			this.loadAlbums((AlbumsTask) request);
		} else if (request instanceof UserInfoTask) {
			this.loadUserInfo((UserInfoTask) request);
		} else if (request instanceof PhotoUploadTask) {
			this.uploadPhoto((PhotoUploadTask) request);
		}
	}

	/**
	 * Builds the browser authorization address for the OAuth implicit-grant flow: response_type
	 * token asks for the access token in the redirect, and the scope comes from
	 * PlatformRenrenConfig.SCOPE. ParamsEncoder handles the parameter encoding.
	 */
	public String getAuthorizeUrl() {
		PlatformRenrenConfig config = (PlatformRenrenConfig) this.getPlatformConfig();

		ArrayList<SnsParameter> params = new ArrayList<>();
		params.add(new SnsParameter("client_id", config.getAppKey()));
		params.add(new SnsParameter("response_type", "token"));
		params.add(new SnsParameter("redirect_uri", config.getRediretUrl()));
		params.add(new SnsParameter("scope", PlatformRenrenConfig.SCOPE));
		params.add(new SnsParameter("display", "touch"));
		return "https://graph.renren.com/oauth/authorize?" + ParamsEncoder.encode(params);

	}

	/**
	 * Turns a server error_code into an SNSResponse that keeps the original code and carries a
	 * localized message. Example: code 4 gives SNSResponse(4, the renren_share_error_2 text),
	 * while an unlisted 999 gives the unknown-error text followed by (999).
	 */
	@Override
	protected SNSResponse getErrorResponse(int errorCode) {
		int id;
		switch (errorCode) {
			case 2:
			case 8:
				id = RenrenResourceIds.StringIds.renren_share_error_1;
				break;

			case 4:
				id = RenrenResourceIds.StringIds.renren_share_error_2;
				break;

			case 5:
				id = RenrenResourceIds.StringIds.renren_share_error_3;
				break;

			case 107:
				id = RenrenResourceIds.StringIds.renren_share_error_4;
				break;

			// 300 and 10511 share one message, as do 10504 and 1 further down.
			case 300:
				id = RenrenResourceIds.StringIds.renren_share_error_6;
				break;
			case 10511:
				id = RenrenResourceIds.StringIds.renren_share_error_6;
				break;

			// session is no longer usable: drop it and report code -1002
			case 202:
			case 2000:
			case 2001:
			case 2002:
			case 20200:
			case 20201:
			case 20202:
			case 20203:
			case 20204:
			case 20205:
			case 20207:
			case 20213:
				id = -1002;
				RenrenPrefs.clearSession(getContext());
				// This returns early, so these codes skip the message lookup below and the
				// response carries -1002 instead of the server code.
				return SNSResponse.create(getContext(), id);
			case 10702:
				id = RenrenResourceIds.StringIds.renren_share_error_8;
				break;
			case 20000:
				id = RenrenResourceIds.StringIds.renren_share_error_9;
				break;
			case 10502:
				id = RenrenResourceIds.StringIds.renren_share_error_5;
				break;
			case 10512:
				id = RenrenResourceIds.StringIds.renren_share_error_7;
				break;
			case 10504:
				id = RenrenResourceIds.StringIds.renren_share_unexistAlbum;
				break;
			case 1:
				id = RenrenResourceIds.StringIds.renren_share_unexistAlbum;
				break;
			case 20308:
				id = RenrenResourceIds.StringIds.renren_share_error_10;
				break;
			default:
				id = RenrenResourceIds.StringIds.share_error_unknow;
				break;
		}

		String message = getContext().getString(id);
		// Identity check on the resource id: only the default branch appends the numeric code.
		if (id == RenrenResourceIds.StringIds.share_error_unknow) {
			message += "(" + errorCode + ")";
		}

		return new SNSResponse(errorCode, message);
	}

}
