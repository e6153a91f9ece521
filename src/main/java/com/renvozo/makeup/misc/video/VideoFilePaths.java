/*
 * Builds paths for recorded videos. The new*FilePath methods append a millisecond-timestamp name
 * to getSaveDirectory, which chooses a public folder by device manufacturer and creates it on
 * every call. getVideoDirectory instead returns a fixed app-specific folder under external
 * storage, which is also created on every call.
 */
package com.renvozo.makeup.misc.video;

import android.os.Build;
import android.os.Environment;

import com.renvozo.library.util.file.FileUtil;

import java.io.File;
import java.util.Date;

public class VideoFilePaths {
    private static final String VIDEO_DIR = Environment.getExternalStorageDirectory()
            + "/Android/data/com.renvozo.makeup/files/Video";

    /**
     * </br>根据当前时间生成的新文件
     */
    public static String newVideoFilePath() {
        // Timestamp 12345 gives "<dir>/makeup_video_12345.mp4"; two calls in the same millisecond
        // return the same path.
        return getSaveDirectory() + "/makeup_video_" + new Date().getTime() + ".mp4";
    }

    /**
     * </br>根据当前时间生成的新文件,无声
     */
    public static String newNoVoiceVideoFilePath() {
        // No separator comes before the timestamp: 12345 gives "makeup_video_no_voice12345.mp4".
        return getSaveDirectory() + "/makeup_video_no_voice" + new Date().getTime() + ".mp4";
    }

    /**
     * 视频的保存目录
     * vivo是 相机, 魅族是 DCIM/Video, 其它是 DCIM/Camera
     */
    public static String getSaveDirectory() {
        String savePathFor720P;
        // The manufacturer match ignores case; unmatched devices use DCIM/Camera/, the only branch
        // whose path ends with a slash.
        if ("vivo".equalsIgnoreCase(android.os.Build.MANUFACTURER)) {
            savePathFor720P = getVivoSaveDirectory();
            FileUtil.createDir(savePathFor720P);
        } else if ("Meizu".equalsIgnoreCase(Build.MANUFACTURER)) {
            savePathFor720P = getMeizuSaveDirectory();
            FileUtil.createDir(savePathFor720P);
        } else {
            savePathFor720P =
                    Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_DCIM).toString() + "/Camera/";
            FileUtil.createDir(savePathFor720P);
        }
        return savePathFor720P;
    }

    /**
     * 视频的存储地址
     */
    public static String getVideoDirectory() {
        // Created on every call, so callers get an existing directory.
        FileUtil.createDir(VIDEO_DIR);
        return VIDEO_DIR;
    }

    /**
     * 得到在魅族手机中的存储目录 DCIM/Video
     */
    private static String getMeizuSaveDirectory() {
        // 得到文件夹目录
        final String strNewDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM).toString()
                + File.separator + "Video";
        return strNewDir;
    }

    /**
     * 得到vivo手机中的存储目录
     */
    private static String getVivoSaveDirectory() {
        // 得到文件夹
        final File fileStorageDir = Environment.getExternalStorageDirectory();
        // 得到文件夹目录
        return fileStorageDir.getPath() + File.separator + "相机";
    }
}
