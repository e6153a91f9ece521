/*
 * Wraps Google Sign-In through GoogleApiClient. signIn builds a client bound to the activity on
 * first use, then starts the sign-in screen for a result. The caller must pass the returned Intent
 * to handleSignInResult, which reports the ID token, a failure or a cancel. After a success it
 * signs the Google client out, waiting for the connection if the client is still connecting. The
 * static account name is shared by all instances and read when a client is built.
 */
package com.renvozo.makeup.setting.account.countrycode;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.ref.WeakReference;

public class GoogleSignInHelper {

    /**
     * Static, so a name set before any helper exists applies to the next client that is built.
     */
    private static String accountName;

    private GoogleApiClient apiClient;

    public interface SignInCallback {
        void onSignInSucceeded(String idToken);

        void onSignInFailed(String errorMsg);

        void onSignInCancelled();
    }

    /**
     * Signs out at once if connected. While the client is connecting, it registers callbacks that
     * sign out once connected. With no client, or a client neither connected nor connecting,
     * nothing happens.
     */
    private void signOut() {
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                Auth.GoogleSignInApi.signOut(apiClient);
            } else if (apiClient.isConnecting()) {
                apiClient.registerConnectionCallbacks(new GoogleConnectionCallbacks(apiClient));
            }
        }
    }

    public static final void setAccountName(String accountName) {
        GoogleSignInHelper.accountName = accountName;
    }

    /**
     * The callback is held weakly, so a connection failure is reported only while the caller still
     * holds the callback elsewhere. enableAutoManage ties connecting and disconnecting to the
     * activity's lifecycle. Beyond default sign-in, only email is requested.
     */
    private void buildApiClient(FragmentActivity activity,
                                final SignInCallback callback) {
        final WeakReference<SignInCallback> callbackRef = new WeakReference<>(callback);

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .setAccountName(accountName)
                .requestEmail()
                .build();


        apiClient = new GoogleApiClient.Builder(activity).enableAutoManage(activity, new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                if (connectionResult != null && callbackRef != null) {
                    SignInCallback sb = callbackRef.get();
                    if (sb != null) {
                        AccountSdkLog.error("google sign in failed:" + connectionResult.getErrorMessage());
                        sb.onSignInFailed(connectionResult.getErrorMessage());
                    }
                }
            }
        }).addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

    /**
     * A null result counts as a cancel, and so does any unsuccessful status; the status code and
     * message are only logged. A null callback skips everything, including sign-out.
     */
    public void handleSignInResult(Intent data, SignInCallback callback) {
        if (callback != null) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result == null) {
                callback.onSignInCancelled();
            } else {
                AccountSdkLog.debug("handleSignInResult:" + result.isSuccess());
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    callback.onSignInSucceeded(acct.getIdToken());
                    signOut();
                } else {
                    AccountSdkLog.debug("Sign out or unauthenticated:" + result.getStatus().getStatusCode() + result.getStatus().getStatusMessage());
                    callback.onSignInCancelled();
                }
            }
        }
    }

    /**
     * Ignored for a null or finishing activity. The client and its failure callback come from the
     * first call; later calls reuse them, even with another activity or callback.
     */
    public void signIn(FragmentActivity activity, SignInCallback callback) {
        if (activity != null && !activity.isFinishing()) {
            if (apiClient == null) {
                buildApiClient(activity, callback);
            }
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
            // request code for the sign-in result
            activity.startActivityForResult(signInIntent, 9001);
        }
    }

    /**
     * Holds the client weakly, so registering these callbacks does not by itself keep the client
     * reachable.
     */
    private static final class GoogleConnectionCallbacks implements GoogleApiClient.ConnectionCallbacks {

        private WeakReference<GoogleApiClient> clientRef;

        public GoogleConnectionCallbacks(GoogleApiClient client) {
            clientRef = new WeakReference<>(client);
        }

        @Override
        public void onConnectionSuspended(int i) {

        }

        /**
         * Signs out once the pending connection completes, provided the client is still reachable.
         */
        @Override
        public void onConnected(@Nullable Bundle bundle) {
            if (clientRef != null) {
                GoogleApiClient client = clientRef.get();
                if (client != null) {
                    Auth.GoogleSignInApi.signOut(client);
                }
            }
        }
    }
}
