/*
 * Writes a byte array to a path, replacing any existing file. It reports whether opening, writing
 * and closing the file all succeeded, and logs failures instead of throwing them.
 */
package com.renvozo.makeup.beauty.v3.material;

import com.renvozo.library.util.Debug.Debug;

import java.io.FileOutputStream;
import java.io.IOException;

public class FileSaver {
    public static boolean writeBytes(String filePath, byte[] bytes) {
        boolean success = true;
        FileOutputStream fos = null;
        try {
            try {
                fos = new FileOutputStream(filePath);
                fos.write(bytes);
                fos.close();
            } catch (Exception e) {
                // A failure to open or write is logged and ends in a false result rather than an
                // exception.
                success = false;
                Debug.b(e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Debug.b(e);
                    success = false;
                }
            }
        }
        return success;
    }
}
