/*
 * Part of the stand-in for the app's servers (see LocalServer): file and material downloads on cdn.example,
 * cdn.service.example and downloads.example. GET /some/path gives data/files/<host>/some/path; a ".zip" whose
 * file is not there but whose folder (the path without ".zip") is, is zipped from that folder. Ranges are honoured
 * (resumed downloads). Files uploaded to this server are read back at /<key> (or /uploads/<key>) on these hosts.
 */
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class MaterialHandlers {
    static final String[] HOSTS = LocalServer.hosts("cdn.example", "cdn.service.example", "downloads.example");

    private MaterialHandlers() {
    }

    static void register(LocalServer s) {
        s.route(HOSTS, "GET", "/uploads/*", MaterialHandlers::uploaded);
        s.route(HOSTS, "GET", "/*", MaterialHandlers::file);
    }

    static void uploaded(Req req) throws IOException {
        String key = req.pathAfter("/uploads/");
        File f = new File(Data.uploads(), key);
        if (key.isEmpty() || key.contains("..")) {
            req.error(404, 404, "no file");
            return;
        }
        req.file(f);
    }

    static void file(Req req) throws IOException {
        String rel = req.path().substring(1);
        if (rel.isEmpty() || rel.contains("..")) {
            req.error(404, 404, "no file");
            return;
        }
        File base = Data.file("files/" + req.host());
        File f = new File(base, rel);
        if (!f.isFile() && rel.endsWith(".zip")) {
            File folder = new File(base, rel.substring(0, rel.length() - 4));
            if (folder.isDirectory()) {
                f = zipped(req.host() + "/" + rel, folder);
            }
        }
        if (!f.isFile()) {
            // An uploaded file, under its key; an image style ("key!X1") gives the file itself.
            int bang = rel.indexOf('!');
            f = new File(Data.uploads(), bang > 0 ? rel.substring(0, bang) : rel);
        }
        req.file(f);
    }

    /** The folder zipped into this run's upload area (made once per server run). */
    private static synchronized File zipped(String key, File folder) throws IOException {
        File out = new File(Data.uploads(), ".zips/" + key);
        if (!out.isFile()) {
            out.getParentFile().mkdirs();
            try (FileOutputStream o = new FileOutputStream(out)) {
                o.write(Data.zip(folder));
            }
        }
        return out;
    }
}
