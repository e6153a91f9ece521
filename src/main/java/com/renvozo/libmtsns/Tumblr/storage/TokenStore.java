/*
 * Saves a Tumblr access token (token, secret, user id) in one preferences file and reads it back.
 * saveToken writes it, loadToken rebuilds it with "" and 0 as defaults, hasToken requires both
 * strings to be non-empty, and clearToken wipes the file. On a null context every method does
 * nothing and returns null or false.
 */
package com.renvozo.libmtsns.Tumblr.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.renvozo.libmtsns.framwork.util.SharedPrefsUtil;
import com.taldador.auth.AccessToken;

public class TokenStore{
    public static void clearToken(Context context){
		if (context != null){
			// clear removes every key in this file, not only the three written by saveToken;
			// commit writes before returning.
			Editor eidtor = SharedPrefsUtil.getSharedPreferences(context, PreferName, 32768).edit();
			eidtor.clear();
			eidtor.commit();			
		}
	}

	public static void saveToken(Context context, AccessToken token){
		// A null token is ignored, so any stored token is left in place.
		if (context != null && token != null){
			Editor eidtor = SharedPrefsUtil.getSharedPreferences(context, PreferName, 32768).edit();
			eidtor.putString("token", token.getToken());
			eidtor.putString("tokenSecret", token.getTokenSecret());
			eidtor.putLong("uid", token.getUserId());
			eidtor.commit();
		}
	}

	public static AccessToken loadToken(Context context){
		AccessToken token = null;
		if (context != null){
			SharedPreferences preferences = SharedPrefsUtil.getSharedPreferences(context, PreferName, 32768);
			// With the "" and 0 defaults, a non-null context always gets a token object back, even
			// when nothing was saved.
			token = new AccessToken(preferences.getString("token", ""), preferences.getString("tokenSecret", ""), preferences.getLong("uid", 0));
		}
		return token;
	}
	
	public static boolean hasToken(Context context) {
		boolean ret = false;
		if (context != null) {
			AccessToken token = loadToken(context);
			// loadToken cannot return null here because the context was checked, and the empty
			// defaults make an unsaved token count as absent.
			ret = !TextUtils.isEmpty(token.getToken()) && !TextUtils.isEmpty(token.getTokenSecret());
		}

		return ret;
	}

	/**
	 * All four methods share this file name; changing it leaves tokens saved under the old name
	 * unread.
	 */
	private static final String PreferName = "com_tumblr_sdk_android";
}
