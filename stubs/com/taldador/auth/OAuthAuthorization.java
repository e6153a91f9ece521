// Stand-in for the OAuth 1.0a client the Tumblr platform uses (com.taldador auth/conf, a renamed client library not available here).
// The OAuth 1.0a exchanges (HMAC-SHA1 signed POSTs): a request token, then, with the verifier the provider gave
// after the user authorized it, the access token. Answers are form-encoded (oauth_token, oauth_token_secret,
// user_id, screen_name).
package com.taldador.auth;

import com.taldador.OauthException;
import com.taldador.conf.Configuration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class OAuthAuthorization implements Authorization {
    private final Configuration conf;

    public OAuthAuthorization(Configuration conf) {
        this.conf = conf;
    }

    public RequestToken getOAuthRequestToken() throws OauthException {
        Map<String, String> answer = post(conf.getOAuthRequestTokenURL(), null, null, null);
        return new RequestToken(answer.get("oauth_token"), answer.get("oauth_token_secret"),
                conf.getOAuthAuthorizationURL());
    }

    public AccessToken getOAuthAccessToken(RequestToken requestToken, String verifier) throws OauthException {
        if (requestToken == null) {
            throw new OauthException("no request token");
        }
        Map<String, String> answer = post(conf.getOAuthAccessTokenURL(), requestToken.getToken(),
                requestToken.getTokenSecret(), verifier);
        long userId = 0;
        try {
            userId = Long.parseLong(answer.get("user_id"));
        } catch (NumberFormatException ignored) {
        }
        return new AccessToken(answer.get("oauth_token"), answer.get("oauth_token_secret"), userId,
                answer.get("screen_name"));
    }

    private Map<String, String> post(String url, String token, String tokenSecret, String verifier) throws OauthException {
        Map<String, String> oauth = new TreeMap<>();
        oauth.put("oauth_consumer_key", String.valueOf(conf.getOAuthConsumerKey()));
        oauth.put("oauth_nonce", Long.toHexString(new SecureRandom().nextLong()));
        oauth.put("oauth_signature_method", "HMAC-SHA1");
        oauth.put("oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        oauth.put("oauth_version", "1.0");
        if (token != null) {
            oauth.put("oauth_token", token);
        }
        if (verifier != null) {
            oauth.put("oauth_verifier", verifier);
        }
        StringBuilder params = new StringBuilder();
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            params.append(params.length() == 0 ? "" : "&").append(enc(e.getKey())).append('=').append(enc(e.getValue()));
        }
        String base = "POST&" + enc(url) + "&" + enc(params.toString());
        String key = enc(String.valueOf(conf.getOAuthConsumerSecret())) + "&" + enc(tokenSecret == null ? "" : tokenSecret);
        StringBuilder header = new StringBuilder("OAuth ");
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            oauth.put("oauth_signature", Base64.getEncoder().encodeToString(mac.doFinal(base.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new OauthException("signing failed", -1, e);
        }
        boolean first = true;
        for (Map.Entry<String, String> e : oauth.entrySet()) {
            header.append(first ? "" : ", ").append(enc(e.getKey())).append("=\"").append(enc(e.getValue())).append('"');
            first = false;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", header.toString());
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new byte[0]);
            }
            int status = connection.getResponseCode();
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            String body = read(in);
            if (status != 200) {
                throw new OauthException(body, status, null);
            }
            return parse(body);
        } catch (IOException e) {
            throw new OauthException(e.getMessage(), -1, e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream s = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buf = new byte[4096];
            int n;
            while ((n = s.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static Map<String, String> parse(String body) throws IOException {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.trim().split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
