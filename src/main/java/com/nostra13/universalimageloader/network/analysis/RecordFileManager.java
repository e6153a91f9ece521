/*
 * Writes analysis records for the whole process. getInstance lazily creates one shared instance,
 * and writeToFile hands each append to that instance's single-thread executor, so callers do not
 * wait on disk I/O and records reach the file in the order they were submitted. Write failures are
 * only printed and are not reported to the caller.
 */
package com.nostra13.universalimageloader.network.analysis;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecordFileManager {
    /**
     * Volatile so that the double-checked lock in getInstance cannot publish a partly constructed
     * instance.
     */
    private volatile static RecordFileManager recordFileManager;

    private RecordFileManager() {
    }

    public static RecordFileManager getInstance() {
        if (recordFileManager == null) {
            synchronized (RecordFileManager.class) {
                if (recordFileManager == null) {
                    recordFileManager = new RecordFileManager();
                }
            }
        }
        return recordFileManager;
    }


    /**
     * Overwrites the file with the given bytes rather than appending; a path that cannot be opened
     * is printed and swallowed, while write errors propagate to the caller.
     */
    private void wirteToFile(File file, byte[] bytes) throws IOException {
        FileOutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file.getAbsolutePath());
            outputStream.write(bytes);
            outputStream.close();
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            IoUtils.closeSilently(outputStream);
        }
    }

    // Appends the text to the file on a single background thread.
    public synchronized void writeToFile(File file, String string) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileWriter outputStream = null;
                try {
                    // The true flag opens the file in append mode, so earlier records are kept.
                    outputStream = new FileWriter(file,true);
                    outputStream.write(string);
                    outputStream.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                } finally {
                    IoUtils.closeSilently(outputStream);
                }
            }
        });

    }

    /**
     * One worker thread per instance; since the constructor is private and getInstance shares one
     * instance, every record goes through this queue.
     */
    Executor executor = Executors.newSingleThreadExecutor();
}
