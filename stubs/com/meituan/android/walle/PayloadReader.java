// Stand-in for the Walle channel library's PayloadReader (com.meituan.android:walle, not on Maven Central).
// It reads the id-value pairs of an APK Signing Block placed before the zip central directory and returns
// the value stored under the id asked for, or null when the file has no such block or no such id.
package com.meituan.android.walle;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class PayloadReader {
    private static final long MAGIC_LO = 0x20676953204b5041L; // "APK Sig "
    private static final long MAGIC_HI = 0x3234206b636f6c42L; // "Block 42"

    private PayloadReader() {
    }

    public static byte[] get(File apkFile, int id) {
        try (RandomAccessFile raf = new RandomAccessFile(apkFile, "r")) {
            long cdOffset = centralDirectoryOffset(raf);
            if (cdOffset < 32) {
                return null;
            }
            ByteBuffer footer = read(raf, cdOffset - 24, 24);
            if (footer.getLong(8) != MAGIC_LO || footer.getLong(16) != MAGIC_HI) {
                return null;
            }
            long blockSize = footer.getLong(0);
            long start = cdOffset - blockSize - 8;
            if (blockSize < 24 || start < 0 || blockSize > Integer.MAX_VALUE) {
                return null;
            }
            ByteBuffer pairs = read(raf, start + 8, (int) (blockSize - 24));
            while (pairs.remaining() >= 12) {
                long length = pairs.getLong();
                if (length < 4 || length > pairs.remaining()) {
                    return null;
                }
                int key = pairs.getInt();
                byte[] value = new byte[(int) length - 4];
                pairs.get(value);
                if (key == id) {
                    return value;
                }
            }
        } catch (IOException ignored) {
        }
        return null;
    }

    /** Finds the end-of-central-directory record (searching back over a comment) and reads its offset. */
    private static long centralDirectoryOffset(RandomAccessFile raf) throws IOException {
        long length = raf.length();
        if (length < 22) {
            return -1;
        }
        int window = (int) Math.min(length, 22 + 0xFFFF);
        ByteBuffer tail = read(raf, length - window, window);
        for (int i = window - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile raf, long position, int size) throws IOException {
        byte[] bytes = new byte[size];
        raf.seek(position);
        raf.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
