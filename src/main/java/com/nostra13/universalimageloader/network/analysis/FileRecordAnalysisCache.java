/*
 * Logs cache evictions as readable timing records. When an entry is evicted, its key and time
 * consumed are formatted into a line and appended through RecordFileManager, in the background, to
 * the path held in diskCacheDir; the base handling then runs.
 */
package com.nostra13.universalimageloader.network.analysis;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileRecordAnalysisCache extends BaseAnalysisCache {
    String diskCacheDir;

    public FileRecordAnalysisCache(int maxSize, String diskCacheDir) {
        super(maxSize);
        this.diskCacheDir = diskCacheDir;
    }

    private String stampToDate(String s) {
        String res;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The timestamp must be numeric milliseconds, otherwise new Long throws
        // NumberFormatException; it is formatted in the default time zone.
        long lt = new Long(s);
        Date date = new Date(lt);
        res = simpleDateFormat.format(date);
        return res;
    }

    // The key is "<name>_<timestamp>"; split at the last underscore.
    protected String createRecordStr(String key, Long timeConsumed) {
        String[] res = new String[2];
        int index = key.lastIndexOf("_");
        res[0] = key.substring(0, index);
        res[1] = key.substring(index + 1);
        // For key "a_b.jpg_1000" and 35 ms, the name is "a_b.jpg" and the record reads "<formatted
        // 1000> : a_b.jpg ; Time Consumed : 35 ms;" followed by a blank line.
        return stampToDate(res[1]) + " : " + res[0] + " ; Time Consumed : " + timeConsumed + " ms;\n\n";
    }


    @Override
    protected void entryRemoved(boolean evicted, String key, Long oldValue, Long newValue) {
        // Removals that are not evictions are passed on without a record.
        if (evicted){
            RecordFileManager recordFileManager = RecordFileManager.getInstance();
            recordFileManager.writeToFile(new File(diskCacheDir), createRecordStr(key,oldValue));
        }
        super.entryRemoved(evicted, key, oldValue, newValue);
    }




    public void setDiskCacheDir(String diskCacheDir) {
        this.diskCacheDir = diskCacheDir;
    }
}
