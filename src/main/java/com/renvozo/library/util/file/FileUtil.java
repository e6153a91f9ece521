package com.renvozo.library.util.file;

/**
 * The file helpers of {@link FileUtil2} under a shorter name.
 */
public class FileUtil extends FileUtil2 {
}
