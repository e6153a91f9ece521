/*
 * Part of the stand-in for the app's servers (see LocalServer): the data set the answers are computed from (JSON and
 * files under stubs/server/data, read fresh on each use), what clients post (kept in memory while the server runs)
 * and the files they upload (kept in a folder of this run).
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Data {
    private static final Map<String, JsonArray> POSTED = new HashMap<>();
    private static final Map<String, AtomicLong> IDS = new HashMap<>();
    private static File uploads;

    private Data() {
    }

    /** The data folder: -Dlocalserver.data, else stubs/server/data under the working folder or one above it. */
    public static File dir() {
        String set = System.getProperty("localserver.data");
        if (set != null) {
            return new File(set);
        }
        File d = new File(System.getProperty("user.dir")).getAbsoluteFile();
        for (int i = 0; i < 4 && d != null; i++, d = d.getParentFile()) {
            File f = new File(d, "stubs/server/data");
            if (f.isDirectory()) {
                return f;
            }
        }
        return new File("stubs/server/data").getAbsoluteFile();
    }

    public static File file(String relative) {
        return new File(dir(), relative);
    }

    public static JsonElement json(String relative) {
        try (Reader r = new InputStreamReader(new FileInputStream(file(relative)), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        } catch (IOException e) {
            throw new IllegalStateException("data file " + relative, e);
        }
    }

    public static JsonArray array(String relative) {
        return json(relative).getAsJsonArray();
    }

    public static JsonObject object(String relative) {
        return json(relative).getAsJsonObject();
    }

    /** Page number page (from 1) of count items. */
    public static JsonArray page(JsonArray all, int page, int count) {
        JsonArray out = new JsonArray();
        if (page < 1 || count < 1) {
            return out;
        }
        long from = (long) (page - 1) * count;
        for (long i = from; i < Math.min(all.size(), from + count); i++) {
            out.add(all.get((int) i));
        }
        return out;
    }

    /** The first object of the array whose field equals value (compared as text), or null. */
    public static JsonObject find(JsonArray all, String field, String value) {
        for (JsonElement e : all) {
            if (e.isJsonObject() && e.getAsJsonObject().has(field)
                    && e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The records posted under key so far, oldest first (the live list). */
    public static synchronized JsonArray posted(String key) {
        return POSTED.computeIfAbsent(key, k -> new JsonArray());
    }

    /** The next id for key: start, start + 1, ... */
    public static synchronized long nextId(String key, long start) {
        return IDS.computeIfAbsent(key, k -> new AtomicLong(start)).getAndIncrement();
    }

    /** The folder of this run's uploaded files. */
    public static synchronized File uploads() {
        if (uploads == null) {
            try {
                uploads = Files.createTempDirectory("localserver-uploads").toFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return uploads;
    }

    /** Keeps an uploaded file under the given name (its folders made) and returns it. */
    public static File keep(String name, byte[] data) throws IOException {
        File f = new File(uploads(), name);
        if (!f.getCanonicalPath().startsWith(uploads().getCanonicalPath() + File.separator)) {
            throw new IOException("bad name " + name);
        }
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(data);
        }
        return f;
    }

    /** The folder zipped (its entries relative to it, sorted), as bytes. */
    public static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, "");
        }
        return bytes.toByteArray();
    }

    private static void addToZip(ZipOutputStream zip, File dir, String prefix) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (File c : children) {
            String name = prefix + c.getName();
            if (c.isDirectory()) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                addToZip(zip, c, name + "/");
            } else {
                ZipEntry entry = new ZipEntry(name);
                entry.setTime(c.lastModified());
                zip.putNextEntry(entry);
                try (InputStream in = new FileInputStream(c)) {
                    in.transferTo(zip);
                }
                zip.closeEntry();
            }
        }
    }

    static synchronized void reset() {
        POSTED.clear();
        IDS.clear();
        uploads = null;
    }
}
