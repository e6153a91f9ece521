/*
 * Part of the stand-in for the in-house HTTP client (packages com.renvozo.network.http, com.renvozo.net.http,
 * com.renvozo.http.client, com.renvozo.http.request, com.renvozo.netstat.report), outside code that can't be had here.
 * The one implementation the HttpClient classes of all those packages hand on to: it does the HTTP with okhttp 3.12
 * (requests, async callbacks, downloads to a file with resume and progress). Where the traffic goes is left to the
 * JVM's proxy settings, as for any okhttp client (see stubs/server/LocalServer.java).
 */
package com.renvozo.network.http;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.renvozo.net.http.response.ResponseCallback;
import com.renvozo.netstat.report.StatRequest;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpMethod;

public final class HttpEngine {

    /** Receives the events of one download. */
    public interface DownloadSink {
        /** total: the whole file's length; toFetch: the bytes this transfer brings (total less what was there). */
        void start(long total, long toFetch);

        void progress(long total, long toFetch, long done);

        void finish(long total, long toFetch, long done);

        /** The request was canceled while it ran. */
        void paused(long total, long toFetch, long done);

        /** code: the HTTP status, or -1 when no response came. */
        void failure(HttpRequest request, int code, Exception e);
    }

    private static final OkHttpClient BASE = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private HttpEngine() {
    }

    public static OkHttpClient client(StatRequest config) {
        if (config == null || (config.getConnectTimeout() <= 0 && config.getReadTimeout() <= 0
                && config.getWriteTimeout() <= 0)) {
            return BASE;
        }
        OkHttpClient.Builder b = BASE.newBuilder();
        if (config.getConnectTimeout() > 0) {
            b.connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getReadTimeout() > 0) {
            b.readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS);
        }
        if (config.getWriteTimeout() > 0) {
            b.writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS);
        }
        return b.build();
    }

    /** The okhttp request for a request of the family. */
    public static Request toOkRequest(HttpRequest req) {
        return toOkRequest(req, null);
    }

    private static Request toOkRequest(HttpRequest req, String range) {
        String method = req.getMethod();
        boolean withBody = HttpMethod.permitsRequestBody(method);
        HttpUrl.Builder url = HttpUrl.get(req.getUrl()).newBuilder();
        for (Map.Entry<String, String> e : req.queryParams) {
            url.addQueryParameter(e.getKey(), e.getValue());
        }
        if (!withBody) {
            for (Map.Entry<String, String> e : req.params) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : req.formParams) {
                url.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder b = new Request.Builder().url(url.build());
        for (Map.Entry<String, String> e : req.headers) {
            b.addHeader(e.getKey(), e.getValue());
        }
        if (range != null) {
            b.header("Range", range);
        }
        b.method(method, withBody ? body(req) : null);
        return b.build();
    }

    private static RequestBody body(HttpRequest req) {
        if (!req.files.isEmpty() || !req.byteParams.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : req.params) {
                mb.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : req.formParams) {
                mb.addFormDataPart(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, byte[]> e : req.byteParams) {
                mb.addFormDataPart(e.getKey(), e.getKey(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), e.getValue()));
            }
            for (Map.Entry<String, File> e : req.files) {
                File f = e.getValue();
                String type = URLConnection.guessContentTypeFromName(f.getName());
                mb.addFormDataPart(e.getKey(), f.getName(),
                        RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), f));
            }
            return mb.build();
        }
        if (!req.params.isEmpty() || !req.formParams.isEmpty()) {
            FormBody.Builder fb = new FormBody.Builder();
            for (Map.Entry<String, String> e : req.params) {
                fb.add(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : req.formParams) {
                fb.add(e.getKey(), e.getValue());
            }
            return fb.build();
        }
        return RequestBody.create(null, new byte[0]);
    }

    /** A call for the request, canceled with it. */
    public static Call newCall(HttpRequest req, StatRequest config) {
        return newCall(req, config, null);
    }

    private static Call newCall(HttpRequest req, StatRequest config, String range) {
        Call call = client(config).newCall(toOkRequest(req, range));
        req.attach(call);
        return call;
    }

    /** Runs the request on this thread; the body is read before it returns. */
    public static com.renvozo.http.client.HttpResponse execute(HttpRequest req, StatRequest config) throws IOException {
        Call call = newCall(req, config);
        try {
            Response res = call.execute();
            com.renvozo.http.client.HttpResponse out = new com.renvozo.http.client.HttpResponse(req, res);
            out.getBodyBytes();
            res.close();
            return out;
        } finally {
            req.detach(call);
        }
    }

    /** Runs the request, on this thread or on okhttp's, and reports to the callback (which may be null). */
    public static void call(final HttpRequest req, StatRequest config, final ResponseCallback cb, boolean async) {
        final Call call;
        try {
            call = newCall(req, config);
        } catch (RuntimeException e) {
            if (cb != null) {
                cb.dispatchFailure(req, e);
            }
            return;
        }
        if (async) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    req.detach(c);
                    if (cb != null) {
                        cb.dispatchFailure(req, e);
                    }
                }

                @Override
                public void onResponse(Call c, Response res) {
                    req.detach(c);
                    deliver(req, res, cb);
                }
            });
        } else {
            Response res;
            try {
                res = call.execute();
            } catch (IOException e) {
                req.detach(call);
                if (cb != null) {
                    cb.dispatchFailure(req, e);
                }
                return;
            }
            req.detach(call);
            deliver(req, res, cb);
        }
    }

    private static void deliver(HttpRequest req, Response res, ResponseCallback cb) {
        try {
            if (cb != null) {
                cb.dispatchResponse(new com.renvozo.http.client.HttpResponse(req, res));
            }
        } finally {
            res.close();
        }
    }

    /**
     * Downloads to path. A file already there is taken as the start of the download and the rest is asked for with
     * a Range header; a server that answers 200 gets the whole file written anew.
     */
    public static void download(final HttpRequest req, final String path, final DownloadSink sink, boolean async) {
        final File file = new File(path);
        final long have = file.isFile() ? file.length() : 0;
        final Call call;
        try {
            call = newCall(req, null, have > 0 ? "bytes=" + have + "-" : null);
        } catch (RuntimeException e) {
            sink.failure(req, -1, e);
            return;
        }
        if (async) {
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    req.detach(c);
                    failed(req, sink, e);
                }

                @Override
                public void onResponse(Call c, Response res) {
                    req.detach(c);
                    write(req, res, file, have, sink);
                }
            });
        } else {
            Response res;
            try {
                res = call.execute();
            } catch (IOException e) {
                req.detach(call);
                failed(req, sink, e);
                return;
            }
            req.detach(call);
            write(req, res, file, have, sink);
        }
    }

    private static void failed(HttpRequest req, DownloadSink sink, IOException e) {
        if (req.isCanceled()) {
            sink.paused(0, 0, 0);
        } else {
            sink.failure(req, -1, e);
        }
    }

    private static void write(HttpRequest req, Response res, File file, long have, DownloadSink sink) {
        long total = 0;
        long toFetch = 0;
        long done = 0;
        try {
            ResponseBody body = res.body();
            int code = res.code();
            if (code == 416 && have > 0) {
                // The file is already whole when the server's length is the one on disk.
                String range = res.header("Content-Range");
                if (range != null && range.endsWith("/" + have)) {
                    sink.start(have, 0);
                    sink.finish(have, 0, 0);
                    return;
                }
            }
            if (!res.isSuccessful() || body == null) {
                sink.failure(req, code, new IOException("HTTP " + code));
                return;
            }
            boolean append = code == 206 && have > 0;
            long length = body.contentLength();
            toFetch = length;
            total = append ? have + length : length;
            if (append) {
                String range = res.header("Content-Range");
                int slash = range == null ? -1 : range.lastIndexOf('/');
                if (slash >= 0 && !range.endsWith("*")) {
                    total = Long.parseLong(range.substring(slash + 1).trim());
                }
            }
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.isDirectory()) {
                dir.mkdirs();
            }
            sink.start(total, toFetch);
            try (RandomAccessFile out = new RandomAccessFile(file, "rw"); InputStream in = body.byteStream()) {
                if (append) {
                    out.seek(have);
                } else {
                    out.setLength(0);
                }
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    sink.progress(total, toFetch, done);
                }
            }
            if (toFetch >= 0 && done != toFetch) {
                sink.failure(req, code, new IOException("Got " + done + " of " + toFetch + " bytes"));
                return;
            }
            sink.finish(total, toFetch, done);
        } catch (Exception e) {
            if (req.isCanceled()) {
                sink.paused(total, toFetch, done);
            } else {
                sink.failure(req, res.code(), e);
            }
        } finally {
            res.close();
        }
    }
}
