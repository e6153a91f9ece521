/*
 * Stores analytics entities and byte blobs as one file per key in a named folder under the app's
 * cache directory. Writes use Java serialization (put) or a raw byte stream (putBytes), and a
 * failed write deletes the partial file. Reads go through isExpired, which both ages files out and
 * decides when they are ready: a file is returned only once it is more than reportInterval minutes
 * old, and a file seven or more days old is deleted when checked. listFileNames gathers up to 50
 * ready names for reporting, and remove deletes by key.
 */
package com.renvozo.business.ads.analytics.common;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.business.ads.analytics.common.entities.BaseEntity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DiskCache implements Cache {
    private File dir;
    /**
     * Minutes a file must age before get, getBytes and listFileNames return it; static, so every
     * instance shares it, and changed through setReportInterval.
     */
    public static int reportInterval = 5;

    public DiskCache(Context context, String name) {
        this.dir = openDir(context, name);
    }

    /**
     * mkdir creates only this one folder level; the parent comes from the Context's cache
     * directory.
     */
    private static File openDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    public static void setReportInterval(int reportInterval) {
        AnalyticsLog.info("analytics-DiskCache", "setReportInterval() called with: reportInterval = [" + reportInterval + "]");
        DiskCache.reportInterval = reportInterval;
    }

    // Files older than 7 days are deleted; files older than the report interval are ready for reporting.
    private boolean isExpired(File file) {
        if (file != null && file.exists()) {
            if (TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toDays(file.lastModified()) >= 7) {
                file.delete();
            } else if (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis()) - TimeUnit.MILLISECONDS.toMinutes(file.lastModified()) > reportInterval) {
                return true;
            }
        }
        return false;
    }

    private File fileFor(String name) {
        return new File(this.dir, name);
    }

    @Override
    @Nullable
    public <T extends BaseEntity> T get(String name) {
        File file = fileFor(name);
        if (isExpired(file)) {
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(file));
                T ret = (T) ois.readObject();
                try {
                    ois.close();
                } catch (IOException e) {
                    a_2.a(e);
                }
                return ret;
            } catch (IOException e2) {
                a_2.a(e2);
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e22) {
                        a_2.a(e22);
                    }
                }
            } catch (ClassNotFoundException e3) {
                a_2.a(e3);
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e222) {
                        a_2.a(e222);
                    }
                }
            } catch (ArrayIndexOutOfBoundsException e5) {
                a_2.a(e5);
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e2222) {
                        a_2.a(e2222);
                    }
                }
            } catch (Throwable th) {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e22222) {
                        a_2.a(e22222);
                    }
                }
                throw th;
            }
        }
        return null;
    }

    @android.support.annotation.Nullable
    public synchronized List<String> listFileNames() {
        List<String> list = new ArrayList();
        if (this.dir != null) {
            File[] files = this.dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (list.size() >= 50) {
                        return list;
                    } else if (isExpired(file)) {
                        list.add(file.getName());
                    }
                }
            }
        }
        AnalyticsLog.info("analytics-DiskCache", "getFilesName() called report files num = [" + list.size() + "]");
        return list;
    }

    @Override
    public synchronized <T extends BaseEntity> void put(String name, T value) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        File file = fileFor(name);
        boolean failed = false;
        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(value);
            oos.flush();
            fos.close();
        } catch (IOException e2) {
            a_2.a(e2);
            failed = true;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                a_2.a(e);
            }
        }
        if (failed && !file.delete()) {
            AnalyticsLog.info("analytics-DiskCache", "Could not clean up file " + file.getAbsolutePath());
        }
    }

    @Override
    public synchronized void putBytes(String key, byte[] data) {
        FileOutputStream fos = null;
        File file = fileFor(key);
        BufferedOutputStream bos = null;
        boolean failed = false;
        try {
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            bos.flush();
            fos.close();
        } catch (IOException e2) {
            a_2.a(e2);
            failed = true;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (bos != null) {
                    bos.close();
                }
                AnalyticsLog.info("analytics-DiskCache", "push disk cache with " + key + " succeed.");
            } catch (IOException e) {
                a_2.a(e);
            }
        }
        if (failed && !file.delete()) {
            Log.d("analytics-DiskCache", "Could not clean up file " + file.getAbsolutePath());
        }
    }

    @Override
    @Nullable
    public byte[] getBytes(String name) {
        // As with get, only a ready file is read. The buffer is sized from available() and filled
        // by a single read; on an I/O or index error the file is deleted and null is returned.
        File datafile = fileFor(name);
        if (!isExpired(datafile)) {
            return null;
        }
        byte[] data = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(datafile);
            data = new byte[fis.available()];
            fis.read(data);
        } catch (IOException | ArrayIndexOutOfBoundsException e) {
            a_2.a(e);
            datafile.delete();
            data = null;
        }
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e22) {
                a_2.a(e22);
            }
        }
        return data;
    }

    @Override
    public void remove(String name) {
        if (!fileFor(name).delete()) {
            AnalyticsLog.info("analytics-DiskCache", "Could not delete by " + name + " in " + this.dir.getPath());
        }
    }
}
