/*
 * Runs Tumblr's three-legged OAuth login and keeps the resulting token through TokenStore.
 * authorize builds an OAuth configuration from the platform config, fetches a request token on a
 * background thread, then on the UI thread opens TumblrLoginActivity with the authorization URL.
 * That activity later calls either handleOAuthCallback or cancelLogin. handleOAuthCallback trades
 * the stored requestToken and the verifier for an access token, reports the outcome and, on
 * success, runs the request saved in callback. The fields authorization and requestToken are set
 * by authorize, so handleOAuthCallback relies on authorize having run first on the same instance.
 */
package com.renvozo.libmtsns.Tumblr;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.libmtsns.Tumblr.ResourceIds.StringIds;
import com.renvozo.libmtsns.Tumblr.base.TumblrLoginActivity;
import com.renvozo.libmtsns.Tumblr.storage.TokenStore;
import com.renvozo.libmtsns.framwork.bean.SNSResponse;
import com.renvozo.libmtsns.framwork.i.BasePlatform;
import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.taldador.OauthException;
import com.taldador.auth.AccessToken;
import com.taldador.auth.AuthorizationFactory;
import com.taldador.auth.OAuthAuthorization;
import com.taldador.auth.RequestToken;
import com.taldador.conf.Configuration;
import com.taldador.conf.ConfigurationBuilder;

public class PlatformTumblr extends BasePlatform {
	/**
	 * Built in authorize from the app key, the decoded secret and the three Tumblr OAuth URLs; it
	 * is replaced on each authorize call.
	 */
	public Configuration configuration;
	public OAuthAuthorization authorization;
	/**
	 * Request token from the first OAuth step; it must survive the trip through the login page,
	 * because handleOAuthCallback passes it back with the verifier.
	 */
	public RequestToken requestToken;
	/**
	 * Request to resume once login succeeds; the failure and cancel paths set it to null so a
	 * dropped login never runs it later.
	 */
	private BaseShareRequest callback = null;

    public PlatformTumblr(Activity activity) {
        super(activity);
    }

    @Override
    public void logout() {
        // The token is cleared and success reported only while the context is valid; otherwise the
        // call does nothing.
        if (isContextValid()) {
            TokenStore.clearToken(getActivity());
            notifyResult(ACTION_LOGOUT, new SNSResponse(0, getActivity().getString(StringIds.logout_success)));
        }
    }

    @Override
    protected void doAction(@NonNull BaseRequestParams baseRequestParams) {
        if (!isContextValid()) {
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isAuthorized() {
        // Authorized means both a token and a token secret are stored as non-empty strings;
        // requestToken plays no part.
        return TokenStore.hasToken(getActivity());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void authorize(BaseShareRequest sreq) {

        // Without a usable activity or Tumblr config the request is dropped quietly: no status or
        // result is sent, and callback keeps its old value.
        if (!isContextValid()) {
            return;
        }

        PlatformTumblrConfig config = (PlatformTumblrConfig) getPlatformConfig();
        if (config == null) {
            return;
        }
        // Status -1009 goes out before any network work, and -1010 goes out once the request-token
        // step ends, on both success and exception.
        notifyStatus(ACTION_LOGIN, SNSResponse.fromCode(getActivity(), -1009), null);
        callback = sreq;

        ConfigurationBuilder cb = new ConfigurationBuilder();
        cb.setConsumerKey(config.getAppKey());
        cb.setConsumerSecret(config.getAppSecret());
        cb.setRequestTokenURL(PlatformTumblrConfig.REQUEST_URL);
        cb.setAuthorizationURL(PlatformTumblrConfig.AUTHORIZE_URL);
        cb.setAccessTokenURL(PlatformTumblrConfig.ACCESS_TOKEN_URL);
        configuration = cb.build();

        authorization = (OAuthAuthorization) AuthorizationFactory.getInstance(configuration);

        // Fetching the request token is network I/O, so it runs off the UI thread; starting the
        // login activity goes back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isContextValid()) {
                        requestToken = authorization.getOAuthRequestToken();
                        final String authUrl = requestToken.getAuthorizationURL();

                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // Checked again because the activity may have finished during the
                                // network call.
                                if (isContextValid()) {
                                    notifyStatus(ACTION_LOGIN, SNSResponse.fromCode(getActivity(), -1010), null);
                                    // An empty authorization URL ends the login with -1006 instead
                                    // of opening an empty login page.
                                    if (!TextUtils.isEmpty(authUrl)) {
                                        Intent intent = new Intent(getActivity(), TumblrLoginActivity.class);
                                        // The key "login_url" must match the extra that
                                        // TumblrLoginActivity reads in onCreate.
                                        intent.putExtra("login_url", authUrl);
                                        getActivity().startActivity(intent);
                                    } else {
                                        callback = null;
                                        notifyResult(ACTION_LOGIN, new SNSResponse(-1006,
                                                getActivity().getString(StringIds.login_fail)));
                                    }
                                }
                            }
                        });
                    }
                } catch (OauthException exception) {
                    com.google.a.a.a.a.a.a_2.a(exception);
                    // These notifications are sent from the background thread itself, not through
                    // runOnUiThread as on the success path.
                    notifyStatus(ACTION_LOGIN, SNSResponse.fromCode(getActivity(), -1010), null);

                    callback = null;

                    // The message is compared with the localized auth_challenge_error text; a
                    // match shows auth_challenge_response, while any other exception, including
                    // one with no message, shows login_fail. Every branch uses code -1006.
                    if (exception.getMessage() == null) {
                        notifyResult(ACTION_LOGIN, new SNSResponse(-1006,
                                getActivity().getString(StringIds.login_fail)));

                    } else if (exception.getMessage().equals(getActivity().getString(StringIds.auth_challenge_error))) {
                        notifyResult(ACTION_LOGIN, new SNSResponse(-1006,
                                getActivity().getString(StringIds.auth_challenge_response)));

                    } else {
                        notifyResult(ACTION_LOGIN, new SNSResponse(-1006,
                                getActivity().getString(StringIds.login_fail)));
                    }
                }
            }
        }).start();

    }

    @Override
    protected SNSResponse getResponse(int operation) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent data) {

    }

    @Override
    public void cancel(int operation) {

    }

    /**
     * Called by the login activity when the redirect carries no verifier; code -1008 tells a
     * cancel apart from the -1006 failure.
     */
    public void cancelLogin() {
        callback = null;
        notifyResult(ACTION_LOGIN, new SNSResponse(-1008, getActivity().getString(StringIds.login_cancel)));
    }

    public boolean handleOAuthCallback(Uri uri) {
        // For a redirect whose query holds oauth_verifier=v, this yields "v"; if the parameter is
        // absent, null is passed on to the exchange.
        String oauthVerifier = uri.getQueryParameter(PlatformTumblrConfig.URL_TUMBLR_OAUTH_VERIFIER);

        boolean result = false;

        try {
            AccessToken accessToken = authorization.getOAuthAccessToken(requestToken, oauthVerifier);
            if (accessToken != null) {
                TokenStore.saveToken(getActivity(), accessToken);
                SNSLog.log("accessToken useName:" + accessToken.getScreenName());
                result = true;
            }
        } catch (OauthException exception) {
            com.google.a.a.a.a.a.a_2.a(exception);
        } finally {
            // Reporting sits in finally, so a thrown OauthException still ends in a failure result
            // rather than no result.
            if (result) {
                notifyResult(ACTION_LOGIN, new SNSResponse(0, getActivity().getString(StringIds.login_success)));
                if (callback != null) {
                    // callback is not cleared after it runs; it stays set until a later failure or
                    // cancel.
                    callback.execute();
                }
            } else {
                callback = null;
                notifyResult(ACTION_LOGIN, new SNSResponse(-1006, getActivity().getString(StringIds.login_fail)));
            }
        }

        return result;
    }
}
