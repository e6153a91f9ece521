/*
 * Extracts a zip file into a directory and reports success as a boolean. Each entry's canonical
 * path is checked to lie inside the target directory before anything is written. Directories are
 * created as needed, and file entries are streamed out through a 4096-byte buffer. Any throwable
 * causes a false result, and the streams are closed in finally.
 */
package com.renvozo.makeup.beauty.v3.material;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.optimus.log.LogFacade;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtil {
    /**
     * Both paths must be non-null: the endsWith call runs before the try. Returns true only if no
     * exception occurred and at least one file entry was written.
     */
    public static boolean unzip(String inFilePath, String outFilePath) {
        boolean hasError = false;
        if (!outFilePath.endsWith("/")) {
            outFilePath += "/";
        }

        BufferedOutputStream dest = null;
        ZipInputStream zipIn = null;
        ZipEntry entry = null;
        int BUFFER_SIZE = 4096;
        byte data[] = new byte[BUFFER_SIZE];
        LogFacade.debug("Material_Zip", "unzip start ,file path :" + inFilePath);
        try {
            // The trailing separator keeps a sibling directory from passing the prefix check. For
            // example, a base of /a/out with no separator would also match /a/out2/x.
            String canonicalBase = new File(outFilePath).getCanonicalPath();
            if (!canonicalBase.endsWith(File.separator)) {
                canonicalBase += File.separator;
            }
            zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(inFilePath)));
            while ((entry = zipIn.getNextEntry()) != null) {
                File outFile = new File(outFilePath + entry.getName());
                // An entry that resolves outside the base, such as one named ../x, throws here.
                // The throw ends the whole extraction, the catch below handles it, and the method
                // returns false. Files already extracted stay on disk.
                if (!isInsideDir(outFile, canonicalBase)) {
                    throw new IOException("zip entry outside target dir: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    outFile.mkdirs();
                } else {
                    File destDir = outFile.getParentFile();
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    // dest is replaced for each file entry, so after the loop it refers only to
                    // the last file written. That is why its null check can detect an archive with
                    // no files.
                    dest = new BufferedOutputStream(new FileOutputStream(outFile), BUFFER_SIZE);
                    int count;
                    while ((count = zipIn.read(data, 0, BUFFER_SIZE)) != -1) {
                        dest.write(data, 0, count);
                    }
                    dest.flush();
                    dest.close();
                }
                zipIn.closeEntry();
            }
            // 没有解压出任何文件时视为失败
            if (dest == null) {
                hasError = true;
                LogFacade.debug("Material_Zip", "dest!= null");
            }
        } catch (Throwable t) {
            hasError = true;
            LogFacade.debug("Material_Zip", "unzip throwable: " + t.toString());
        } finally {
            if (dest != null) {
                try {
                    dest.close();
                } catch (IOException e) {
                    a_2.a(e);
                }
            }

            if (zipIn != null) {
                try {
                    zipIn.close();
                } catch (IOException e) {
                    a_2.a(e);
                }
            }
        }
        return !hasError;
    }

    private static boolean isInsideDir(File file, String canonicalBase) throws IOException {
        String path = file.getCanonicalPath();
        // The second condition accepts an entry that resolves to the base directory itself, such
        // as "./", whose canonical path has no trailing separator.
        return path.startsWith(canonicalBase) || (path + File.separator).equals(canonicalBase);
    }
}
