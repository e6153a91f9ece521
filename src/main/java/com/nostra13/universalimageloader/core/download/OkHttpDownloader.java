/*
 * Fetches image streams over HTTP with an OkHttp client, either built here with 20-second connect
 * and read timeouts or built from a builder the caller passes in. The two-argument fetch calls the
 * three-argument one with no decryptor. That method encodes the URI, runs the call synchronously,
 * rejects responses that are not successful and wraps the body for the base downloader.
 */
package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.net.Uri;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.decode.ExtraDecryptor;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpDownloader extends BaseImageDownloader {
    OkHttpClient mOkHttpClient;

    public OkHttpDownloader(Context context) {
        super(context);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(20000L, TimeUnit.MILLISECONDS);
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS);
        mOkHttpClient = builder.build();
    }

    public OkHttpDownloader(Context context, OkHttpClient.Builder builder) {
        super(context);


        mOkHttpClient = builder.build();
    }

    @Override
    protected ContentLengthInputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return getStreamFromNetwork(imageUri, extra, null);
    }

    @Override
    protected ContentLengthInputStream getStreamFromNetwork(String imageUri, Object extra, ExtraDecryptor decryptor) throws IOException {
        if (mOkHttpClient == null) {
            throw new IllegalStateException("mOkHttpClient shouldn't be null");
        }
        // Characters in the allowed set, including '/', ':', '?' and '%', are left as they are, so
        // an already built or percent-encoded URL keeps its structure; a space, for example,
        // becomes %20.
        String resultUrl = Uri.encode(imageUri, "@#&=*+-_.,:!?()/~\'%");

        final Request request = new Request.Builder().url(resultUrl).build();
        final Response response = mOkHttpClient.newCall(request).execute();
        if (!response.isSuccessful()) {
            // Closing the body releases the connection before the error is thrown.
            response.body().close();
            throw new IOException("Unexpected code " + response);
        }
        InputStream is = response.body().byteStream();
        if (decryptor != null) {
            is = decryptor.decrypt(is);
        }
        // Decryption wraps the raw body stream, so this 32 KB buffer reads from the decrypted
        // bytes.
        BufferedInputStream bis = new BufferedInputStream(is, 32 * 1024);
        return new ContentLengthInputStream(bis, (int) response.body().contentLength());
    }
}
