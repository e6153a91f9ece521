package com.renvozo.core.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the native image SDK's file cipher (CryptUtil of the native libraries): the cipher
 * itself lives in native code, so this returns the file's bytes as they are, or null when the file
 * can't be read.
 */
public class CryptUtil {

    public static byte[] deCryptFile2Bytes(String path, boolean isEncrypted) {
        if (path == null) {
            return null;
        }
        try {
            return Files.readAllBytes(new File(path).toPath());
        } catch (IOException e) {
            return null;
        }
    }
}
