package com.renvozo.makeup.beauty.v3.material;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps the URLs of the material downloads started in this run, oldest first.
 */
public class DownloadUrlRecorder {
    private static final List<String> urls = Collections.synchronizedList(new ArrayList<String>());

    public static void record(String url) {
        if (url != null) {
            urls.add(url);
        }
    }

    public static List<String> getRecordedUrls() {
        synchronized (urls) {
            return new ArrayList<String>(urls);
        }
    }
}
