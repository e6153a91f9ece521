/*
 * Part of the stand-in for the app's servers (see LocalServer): one request as a handler sees it (host, path,
 * query and body params, uploaded parts) and the ways to answer it.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

public final class Req {

    /** A multipart part that came with a file name (or as bytes). */
    public static final class Part {
        public final String name;
        public final String fileName;
        public final String contentType;
        public final byte[] data;

        Part(String name, String fileName, String contentType, byte[] data) {
            this.name = name;
            this.fileName = fileName;
            this.contentType = contentType;
            this.data = data;
        }
    }

    private static final Gson GSON = new Gson();

    private final HttpExchange ex;
    private final String host;
    private final String path;
    private final byte[] body;
    private final Map<String, List<String>> params = new LinkedHashMap<>();
    private final Map<String, Part> parts = new LinkedHashMap<>();
    private boolean answered;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        URI uri = ex.getRequestURI();
        String h = uri.getHost();
        if (h == null) {
            h = ex.getRequestHeaders().getFirst("Host");
            if (h == null) {
                h = "";
            }
            int colon = h.lastIndexOf(':');
            if (colon > 0 && h.indexOf(']') < colon) {
                h = h.substring(0, colon);
            }
        }
        this.host = h.toLowerCase(Locale.ROOT);
        String p = uri.getRawPath();
        this.path = p == null || p.isEmpty() ? "/" : decode(p);
        parseQuery(uri.getRawQuery());
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            this.body = out.toByteArray();
        }
        String type = header("Content-Type");
        if (type != null) {
            String lower = type.toLowerCase(Locale.ROOT);
            if (lower.startsWith("application/x-www-form-urlencoded")) {
                parseQuery(new String(body, StandardCharsets.ISO_8859_1));
            } else if (lower.startsWith("multipart/")) {
                parseMultipart(type);
            }
        }
    }

    public String method() {
        return ex.getRequestMethod().toUpperCase(Locale.ROOT);
    }

    /** The host the request was meant for (the name in the URL, without port). */
    public String host() {
        return host;
    }

    public String path() {
        return path;
    }

    /** The part of the path after prefix, e.g. after "/files/". */
    public String pathAfter(String prefix) {
        return path.startsWith(prefix) ? path.substring(prefix.length()) : "";
    }

    public String header(String name) {
        return ex.getRequestHeaders().getFirst(name);
    }

    /** A query, form or multipart text param (the first of that name), or null. */
    public String param(String name) {
        List<String> v = params.get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    public String param(String name, String def) {
        String v = param(name);
        return v == null || v.isEmpty() ? def : v;
    }

    public int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double doubleParam(String name, double def) {
        try {
            return Double.parseDouble(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public Map<String, List<String>> params() {
        return Collections.unmodifiableMap(params);
    }

    /** The params as one JSON object (first value of each). */
    public JsonObject paramsJson() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue().get(0));
        }
        return o;
    }

    /** The uploaded parts by field name. */
    public Map<String, Part> files() {
        return Collections.unmodifiableMap(parts);
    }

    public byte[] body() {
        return body;
    }

    boolean answered() {
        return answered;
    }

    // ---- answers

    public void json(Object value) throws IOException {
        json(200, value);
    }

    public void json(int status, Object value) throws IOException {
        String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
        bytes(status, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The app's error form: {"error": message, "error_code": code}. */
    public void error(int status, int errorCode, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        o.addProperty("error_code", errorCode);
        json(status, o);
    }

    public void text(int status, String text) throws IOException {
        bytes(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    public void html(int status, String html) throws IOException {
        bytes(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public void bytes(int status, String contentType, byte[] data) throws IOException {
        answered = true;
        ex.getResponseHeaders().set("Content-Type", contentType);
        boolean noBody = "HEAD".equals(method()) || data.length == 0;
        ex.sendResponseHeaders(status, noBody ? -1 : data.length);
        if (!noBody) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    public void header(String name, String value) {
        ex.getResponseHeaders().set(name, value);
    }

    /** A file, honouring "Range: bytes=N-" (206, or 416 past its end); 404 when there is none. */
    public void file(File f) throws IOException {
        if (f == null || !f.isFile()) {
            error(404, 404, "no file " + path);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        long length = f.length();
        long from = 0;
        String range = header("Range");
        if (range != null && range.startsWith("bytes=")) {
            String spec = range.substring(6);
            int dash = spec.indexOf('-');
            try {
                from = Long.parseLong(spec.substring(0, dash).trim());
            } catch (RuntimeException e) {
                from = 0;
            }
            if (from >= length) {
                answered = true;
                ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
        }
        answered = true;
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + f.getName() + "\"");
        int status = 200;
        if (from > 0) {
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
        }
        long count = length - from;
        if ("HEAD".equals(method()) || count == 0) {
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, count);
        try (RandomAccessFile in = new RandomAccessFile(f, "r"); OutputStream out = ex.getResponseBody()) {
            in.seek(from);
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        }
    }

    // ---- parsing

    private void parseQuery(String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = decode(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void parseMultipart(String type) {
        int at = type.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (at < 0) {
            return;
        }
        String boundary = type.substring(at + 9).trim();
        if (boundary.startsWith("\"")) {
            boundary = boundary.substring(1, boundary.indexOf('"', 1));
        }
        String all = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = all.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (all.startsWith("--", start)) {
                break;
            }
            int next = all.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            String part = all.substring(start, next);
            if (part.startsWith("\r\n")) {
                part = part.substring(2);
            }
            int split = part.indexOf("\r\n\r\n");
            if (split >= 0) {
                String head = part.substring(0, split);
                byte[] data = part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                String partType = null;
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                        partType = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    if (fileName != null) {
                        parts.put(name, new Part(name, fileName, partType, data));
                    } else {
                        params.computeIfAbsent(name, x -> new ArrayList<>())
                                .add(new String(data, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next + 2;
        }
    }

    private static String attribute(String head, String key) {
        String needle = key + "=\"";
        int i = 0;
        while ((i = head.indexOf(needle, i)) >= 0) {
            char before = i == 0 ? ';' : head.charAt(i - 1);
            if (before == ' ' || before == ';') {
                int end = head.indexOf('"', i + needle.length());
                return end < 0 ? null : new String(head.substring(i + needle.length(), end)
                        .getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            }
            i += needle.length();
        }
        return null;
    }
}
