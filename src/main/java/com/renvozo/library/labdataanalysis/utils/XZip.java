package com.renvozo.library.labdataanalysis.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class XZip {

    private XZip() {
    }

    /**
     * Zips the files of a folder (recursively, paths relative to it) into zipFilePath. The zip
     * may lie inside the folder; it is not packed into itself.
     */
    public static void ZipFolder(String srcFolderPath, String zipFilePath) throws IOException {
        File folder = new File(srcFolderPath);
        File zipFile = new File(zipFilePath);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addChildren(out, folder, "", zipFile.getCanonicalFile());
        }
    }

    private static void addChildren(ZipOutputStream out, File dir, String prefix, File skip) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getCanonicalFile().equals(skip)) {
                continue;
            }
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                out.putNextEntry(new ZipEntry(name + "/"));
                out.closeEntry();
                addChildren(out, child, name + "/", skip);
            } else {
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = new FileInputStream(child)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                    }
                }
                out.closeEntry();
            }
        }
    }
}
