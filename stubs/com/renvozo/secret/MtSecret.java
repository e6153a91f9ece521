// Stand-in for the native secret library's MtSecret (com.renvozo.secret, a JNI library not available here).
// DesEnCrypt encrypts the text with DES (key: the first 8 bytes of the given key, zero-padded; ECB, PKCS5) and
// returns it Base64-encoded; shiftCrypt rewrites the file in place with each byte rotated left by 3 bits.
package com.renvozo.secret;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class MtSecret {

    public static String DesEnCrypt(String plaintext, String key) {
        if (plaintext == null || key == null) {
            return null;
        }
        try {
            byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DES"));
            byte[] encrypted = cipher.doFinal(plaintext.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean shiftCrypt(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            for (int i = 0; i < bytes.length; i++) {
                int b = bytes[i] & 0xff;
                bytes[i] = (byte) (((b << 3) | (b >>> 5)) & 0xff);
            }
            raf.seek(0);
            raf.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
