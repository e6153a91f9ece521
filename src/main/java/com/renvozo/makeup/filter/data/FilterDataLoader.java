/*
 * Imports the bundled filter list from the app's assets into the filter repository once, and
 * builds asset paths for thumbnails. loadFromAssets reads and parses a JSON asset, stamps each
 * filter with an increasing insert order and stores them. It then sets the parsed flag in
 * FilterPrefs, which isParsed reads so that later calls skip the import.
 */
package com.renvozo.makeup.filter.data;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.io.StreamUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.bean.dao.MakeupFilterRepository;
import com.renvozo.makeup.location.RegionUtils;
import com.renvozo.makeup.util.GsonUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FilterDataLoader {
    private static boolean loading;

    /**
     * Overseas regions use the "asia" folder and all others "europe". For example, id x outside an
     * overseas region gives makeup_filter/thumbnails/europe/x.jpg.
     */
    public static String getThumbnailPath(String filterId) {
        String folder;

        // 根据地区选择缩略图目录
        if (RegionUtils.isOverseasRegion()) {
            folder = "asia";
        } else {
            folder = "europe";
        }
        return "makeup_filter/thumbnails/" + folder + "/" + filterId + ".jpg";
    }

    public static boolean isParsed() {
        // 美妆滤镜是否从本地读取过
        return FilterPrefs.isParsed();
    }

    public static void loadFromAssets() {
        // The loading flag blocks re-entry while an import is under way, and the parsed flag
        // blocks any later import.
        if (!isParsed() && !loading) {
            InputStream inputStream = null;
            try {
                loading = true;
                // 读取assets文件夹中的文件
                inputStream = StreamUtils.openAsset(MakeupApplication.getCurrentApplication(), "makeup_filter/filter.json");
                // 解析assets中的美妆数据
                ArrayList<MakeupFilter> filters = GsonUtils.fromJsonList(StreamUtils.readString(inputStream), MakeupFilter.class);
                // Orders count up from the current time, so for three filters a start of 1000
                // gives 1000, 1001 and 1002, following the file's order.
                long order = System.currentTimeMillis();
                for (int i = 0; i < filters.size(); i++) {
                    filters.get(i).setInsertOrder(order);
                    order++;
                }
                // 保存当前美妆滤镜数据
                MakeupFilterRepository.insertOrReplace(filters);
                // 标记为已经从本地读取过数据
                FilterPrefs.setParsed(true);
            } catch (IOException e) {
                // On a read failure the parsed flag stays false, so the next load tries the import
                // again.
                ThrowableExtension.printStackTrace(e);
            } finally {
                StreamUtils.closeQuietly(inputStream);
                // Reset in finally so that a failed import does not leave the loader blocked for
                // later calls.
                loading = false;
            }
        }
    }
}
