package com.nostra13.universalimageloader.core.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.nostra13.universalimageloader.core.assist.ContentLengthInputStream;
import com.nostra13.universalimageloader.core.decode.ExtraDecryptor;
import com.nostra13.universalimageloader.utils.VideoUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5 (shadows the served class of the
 * same name, which the served configuration builds by default). The fork adds
 * getStreamFromNetwork(String, Object, ExtraDecryptor), which OkHttpDownloader overrides. Streams
 * come from http(s) (HttpURLConnection), files, content uris, assets and drawables; a video file or
 * content uri gives its thumbnail (through the fork's VideoUtils).
 */
public class BaseImageDownloader implements ImageDownloader {
    private static final int BUFFER_SIZE = 32 * 1024;
    /** Characters Uri.encode leaves as they are in a url. */
    protected static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";

    protected final Context context;
    protected final int connectTimeout;
    protected final int readTimeout;

    public BaseImageDownloader(Context context) {
        this(context, 5000, 20000);
    }

    public BaseImageDownloader(Context context, int connectTimeout, int readTimeout) {
        this.context = context.getApplicationContext();
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    @Override
    public InputStream getStream(String imageUri, Object extra) throws IOException {
        switch (Scheme.ofUri(imageUri)) {
            case HTTP:
            case HTTPS:
                return getStreamFromNetwork(imageUri, extra);
            case FILE:
                String path = Scheme.FILE.crop(imageUri);
                if (VideoUtils.isVideoFileUri(imageUri)) {
                    return streamOf(VideoUtils.getVideoThumbnailFromFile(path));
                }
                return new ContentLengthInputStream(new BufferedInputStream(new FileInputStream(path), BUFFER_SIZE),
                        (int) new File(path).length());
            case CONTENT:
                Uri uri = Uri.parse(imageUri);
                if (VideoUtils.isVideoContentUri(context, uri)) {
                    return streamOf(VideoUtils.getVideoThumbnailFromContent(context, uri));
                }
                return context.getContentResolver().openInputStream(uri);
            case ASSETS:
                return context.getAssets().open(Scheme.ASSETS.crop(imageUri));
            case DRAWABLE:
                return context.getResources().openRawResource(Integer.parseInt(Scheme.DRAWABLE.crop(imageUri)));
            default:
                throw new UnsupportedOperationException("Unsupported image uri: " + imageUri);
        }
    }

    protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
        return getStreamFromNetwork(imageUri, extra, null);
    }

    /** A response other than 200 fails; the decryptor, when given, unwraps the body. */
    protected InputStream getStreamFromNetwork(String imageUri, Object extra, ExtraDecryptor decryptor) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(Uri.encode(imageUri, ALLOWED_URI_CHARS)).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            conn.disconnect();
            throw new IOException("Image request failed with response code " + code);
        }
        InputStream in = conn.getInputStream();
        if (decryptor != null) {
            in = decryptor.decrypt(in);
        }
        return new ContentLengthInputStream(new BufferedInputStream(in, BUFFER_SIZE), conn.getContentLength());
    }

    private static InputStream streamOf(Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("No thumbnail for the video");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
        return new ByteArrayInputStream(out.toByteArray());
    }
}
