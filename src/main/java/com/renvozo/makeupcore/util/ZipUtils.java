/*
 * Extracts every entry of a zip archive into a target directory, copying each file entry through a
 * shared 4096-byte buffer. Each entry path is resolved canonically and must lie inside the target
 * directory, and missing directories are created on the way. The method is synchronized on the
 * class, so concurrent calls run one after another. Any Throwable during extraction is logged and
 * becomes a false result.
 */
package com.renvozo.makeupcore.util;

import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压缩工具类
 *
 */
public class ZipUtils {
	private static final String TAG = "Debug_"+ZipUtils.class.getSimpleName();
    /**
     * 解压缩指定zip文件的所有内容到指定目录
     * 如果指定目录不存在，可以自动创建，不会出错
     * @param zipFileName zip文件路径
     * @param extPlaceDir 解压目标目录
     * @return  boolean 解压success,true;解压失败或没有解压出任何文件,false
     */
    public static synchronized boolean unzip(String zipFileName, String extPlaceDir) {
    	ZipInputStream inZip = null;
        boolean result = false;
        if (!new File(zipFileName).exists()) {
            Debug.e(TAG, "unzip failed,file not exist,zipFileName="+zipFileName);
            return false;
        }       
        
        // The trailing slash lets entry names be appended directly, e.g. "out" plus "a/b.txt"
        // gives "out/a/b.txt".
        if (!extPlaceDir.endsWith("/")) {
            extPlaceDir= new StringBuilder(extPlaceDir).append("/").toString();
        }
        
        int BUFFER = 4096;
        
        BufferedOutputStream out=null;
        byte[] b =new byte[BUFFER];
        ZipEntry zipEntry = null;
        
        long timeBegin = System.currentTimeMillis();
        try {
            inZip = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFileName)));
            // Canonical paths resolve ".." segments and links, so the check below compares where
            // an entry would really land.
            String extPlaceDirCanonical = new File(extPlaceDir).getCanonicalPath();
            while((zipEntry = inZip.getNextEntry()) != null) {
            	File fileToCreate=new File(new StringBuilder(extPlaceDir).append(zipEntry.getName()).toString());
            	String fileToCreateCanonical = fileToCreate.getCanonicalPath();
            	// An entry is accepted only if its canonical path equals the target directory or
            	// starts with it plus a separator. The separator keeps "/data/out" from matching
            	// "/data/outside". A rejected entry stops extraction with false, and files already
            	// written stay on disk.
            	if (!fileToCreateCanonical.equals(extPlaceDirCanonical)
            			&& !fileToCreateCanonical.startsWith(extPlaceDirCanonical + File.separator)) {
            		Debug.e(TAG, "unzip failed, entry outside target dir, zipFileName=("+zipFileName+"), zipEntry.getName()="+zipEntry.getName());
            		return false;
            	}
            		if (zipEntry.isDirectory()) {
						if (!fileToCreate.exists() && !fileToCreate.mkdirs()) {
							Debug.e(TAG, "unzip failed, zipEntry.isDirectory(), mkdirs failed:("+fileToCreate.getAbsolutePath()+"), zipFileName=("+zipFileName+"), zipEntry.getName()="+zipEntry.getName());
							return false;
						}
            		} else {
						// Parent directories are created here because an archive may list a file
						// before its directory entry, or without one.
						File parentFileToCreate = fileToCreate.getParentFile();
            			if (!parentFileToCreate.exists() && !parentFileToCreate.mkdirs()) {
							Debug.e(TAG,"unzip failed, mkdirs failed:("+parentFileToCreate.getAbsolutePath()+"), zipFileName=("+zipFileName+"), zipEntry.getName()="+zipEntry.getName());
							return false;
            			}
						// out is reassigned for every file entry, so after the loop it is non-null
						// only if at least one file was written; the success check relies on that.
						out = new BufferedOutputStream(new FileOutputStream(fileToCreate),BUFFER);
						int cnt = 0;
						// read returns -1 at the end of the current entry, not the whole archive,
						// so this loop copies exactly one file.
						while ((cnt = inZip.read(b, 0, BUFFER)) != -1)  
		            		out.write(b, 0, cnt);
						out.flush();
		            	out.close();           			
            		}
            	inZip.closeEntry();
            }
            // 只有真正写出过文件才算解压成功
            if (null!=out) {
            	Debug.d(TAG, "unzip success,time="+ String.valueOf(System.currentTimeMillis() - timeBegin)+"ms,zipFileName=" + zipFileName);            	
            	result = true;
			}
        } catch (Throwable throwable) {
            Debug.e(TAG, "unzip throwable: "+throwable.toString());
            result = false;
        } finally {
            // These closes run on every exit path, including the early returns and exceptions
            // inside the try.
            if (null != out) {
                try {
                    out.close();
                } catch (IOException e) {
                	a_2.a(e);
                }
            }
            if(null != inZip) {
                try {
                    inZip.close();
                } catch (IOException e) {
                	a_2.a(e);
                }
            }
        }
        return result;
    }
}
