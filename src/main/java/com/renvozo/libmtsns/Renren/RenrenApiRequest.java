/*
 * Builds signed calls to the REST server. Each request method fills a parameter map with the
 * method name, version, token and format, signs it with computeSignature, and hands it to the
 * shared SnsHttpClient, synchronously or asynchronously depending on the caller's flag. The
 * signature must be added after every signed parameter and before anything that has to stay out of
 * it, such as the upload file.
 */
package com.renvozo.libmtsns.Renren;

import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.renvozo.libmtsns.net.client.SnsHttpClient;
import com.renvozo.libmtsns.net.i.HttpRequestCallback;
import com.renvozo.libmtsns.net.request.HttpRequestParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 人人RPC，HTTP请求数据
 */
class RenrenApiRequest {

	/**
	 * MD5 signature over the sorted "key=value" pairs followed by the secret,
	 * as lowercase hex; null when MD5 is unavailable.
	 */
	private static String computeSignature(
			HashMap<String, Object> jsonParams, String keySecret) {
		// Pairs are built as key=value, sorted as plain strings and joined with no separator.
		// Example: {v=1.0, format=JSON} becomes format=JSONv=1.0, and the secret is then appended
		// before hashing.
		List<String> list = buildSignParams(jsonParams);
		Collections.sort(list);
		StringBuffer sb = new StringBuffer();
		for (String string : list) {
			sb.append(string);
		}
		SNSLog.a("Signature String=" + sb.toString());
		sb.append(keySecret);
		String result = null;

		try {
			MessageDigest md = MessageDigest.getInstance("MD5");

			StringBuffer encodedKey = new StringBuffer();
			try {
				byte[] byteArray = md
						.digest(sb.toString().getBytes("UTF-8"));
				for (byte byteData : byteArray) {
					// Each byte becomes two hex digits, and the mask strips the sign first, so the
					// byte 0xA3 (-93) gives a then 3. A leading zero is kept, so 0x05 gives 05.
					encodedKey.append(Integer
							.toHexString((byteData & 0xF0) >>> 4));
					encodedKey.append(Integer.toHexString(byteData & 0x0F));
				}
			} catch (UnsupportedEncodingException e) {
				// The fallback uses the platform default charset, which can give a different
				// digest for non-ASCII values.
				byte[] byteArray = md.digest(sb.toString().getBytes());
				for (byte byteData : byteArray) {
					encodedKey.append(Integer
							.toHexString((byteData & 0xF0) >>> 4));
					encodedKey.append(Integer.toHexString(byteData & 0x0F));
				}
			}

			SNSLog.a("getSignature=" + encodedKey.toString());
			result = encodedKey.toString();
			return result;

		} catch (NoSuchAlgorithmException e) {
			SNSLog.d(e.getMessage());
			return result;

		}
	}

	private static List<String> buildSignParams(
			HashMap<String, Object> jsonParams) {
		List<String> params = new ArrayList<>();
		// Values become text through string concatenation, so whatever toString returns is what
		// gets signed.
		for (String key : jsonParams.keySet()) {
			params.add(key + "=" + jsonParams.get(key));
		}
		return params;
	}

	private static final String RENREN_RPC = "https://api.renren.com/restserver.do";

	protected static void uploadPhoto(String senssionKey, String keySecret,
			PlatformRenren.PhotoUploadTask task, HttpRequestCallback httpRequestCallback) {
		HashMap<String, Object> parames = new HashMap<>();
		parames.put("method", "photos.upload");
		parames.put("v", "1.0");
		parames.put("access_token", senssionKey);
		parames.put("caption", task.text);
		// A value of 0 or below leaves aid out of both the request and the signature.
		if (task.albumId > 0) {
			parames.put("aid", "" + task.albumId);
		}

		parames.put("format", "JSON");
		// Signed before upload is added, so the file is sent but not hashed; sig itself is also
		// left out because it is not yet in the map.
		parames.put("sig", computeSignature(parames, keySecret));
		parames.put("upload", new File(task.imagePath));

		HttpRequestParams httpRequestParams = new HttpRequestParams(RENREN_RPC, parames);

		// Works like the sync switch in the other calls; the caller's callback is used in both
		// modes.
		if (task.sync) {
			SnsHttpClient.getInstance().requestSync(httpRequestCallback,
					httpRequestParams);
		} else {
			SnsHttpClient.getInstance().requestAsync(httpRequestCallback,
					httpRequestParams);
		}
	}

	protected static void getAlbums(String senssionKey, String uid,
			String keySecret, boolean sync, HttpRequestCallback httpRequestCallback) {
		HashMap<String, Object> params = new HashMap<>();
		params.put("method", "photos.getAlbums");
		params.put("v", "1.0");
		params.put("uid", uid);
		params.put("access_token", senssionKey);
		params.put("format", "JSON");
		params.put("sig", computeSignature(params, keySecret));

		HttpRequestParams httpRequestParams = new HttpRequestParams(
				RENREN_RPC, params);

		if (sync) {
			SnsHttpClient.getInstance().requestSync(httpRequestCallback,
					httpRequestParams);
		} else {
			SnsHttpClient.getInstance().requestAsync(httpRequestCallback,
					httpRequestParams);
		}

	}

	protected static void getUserInfo(String senssionKey, String keySecret,
			boolean sync, HttpRequestCallback httpRequestCallback) {

		HashMap<String, Object> params = new HashMap<>();
		params.put("method", "users.getInfo");
		params.put("v", "1.0");
		params.put("format", "JSON");
		// Only uid and name are requested, which are exactly the fields PlatformRenren checks.
		params.put("fields", "uid,name");
		params.put("access_token", senssionKey);
		params.put("sig", computeSignature(params, keySecret));

		HttpRequestParams httpRequestParams = new HttpRequestParams(
				RENREN_RPC, params);

		if (sync) {
			SnsHttpClient.getInstance().requestSync(httpRequestCallback,
					httpRequestParams);
		} else {
			SnsHttpClient.getInstance().requestAsync(httpRequestCallback,
					httpRequestParams);
		}

	}

}
