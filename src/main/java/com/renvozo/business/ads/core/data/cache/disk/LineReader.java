package com.renvozo.business.ads.core.data.cache.disk;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 一行一行的读取的InputStream
 */
/*package*/ class LineReader implements Closeable {
    /**
     * 从中读取的字节流
     */
    private final InputStream stream;

    /**
     * 支持的编码
     */
    private final Charset charset;

    /**
     * 缓冲区
     */
    private byte[] buf;

    /**
     * 下一次读取的位置
     */
    private int pos;

    /**
     * 最后一个有效字符所在的下一个位置
     */
    private int end;

    /**
     * 构造函数
     * @param in  {@link InputStream}
     * @param capacity 数据容量
     * @param charset {@link Charset}
     */
    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            throw new NullPointerException();
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }
        // Only BitmapUtils.CHARSET is accepted. Any other charset is rejected here, even one the
        // platform supports.
        if (!charset.equals(BitmapUtils.CHARSET)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = in;
        this.charset = charset;
        this.buf = new byte[capacity];
    }

    /**
     * 构造函数
     * @param in  {@link InputStream}
     * @param charset {@link Charset}
     */
    public LineReader(InputStream in, Charset charset) {
        this(in, 8192, charset);
    }

    /**
     * Refills the buffer from the stream.
     * @throws EOFException if the end of the stream has been reached
     */
    private void fillBuf() throws IOException {
        int result = stream.read(buf, 0, buf.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    /**
     * Reads the next line. A line ends with {@code "\n"} or {@code "\r\n"},
     * this end of line marker is not included in the result.
     *
     * @return A string containing the contents of the line.
     * @throws IOException If an I/O error occurs.
     */
    public String readLine() throws IOException {
        // readLine and close both lock on the stream, so a close cannot set buf to null in the
        // middle of a read.
        synchronized (stream) {
            if (buf == null) {
                throw new IOException("LineReader is closed");
            }
            // 填充缓冲区
            if (pos >= end) {
                fillBuf();
            }

            // 寻找行分割符，遍历缓冲区找到换行符
            for (int i = pos; i != end; ++i) {
                if (buf[i] == '\n') {
                    int res = i;
                    // A "\r" just before the "\n" is dropped. When i == pos there is no earlier
                    // byte in this buffer to test.
                    if (i != pos && buf[i - 1] == '\r') {
                        res = i - 1;
                    }
                    String str = new String(buf, pos, res - pos, charset.name());
                    pos = i + 1;
                    return str;
                }
            }
            // 缓冲区中找不到换行符
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // Strips a "\r" that came just before the "\n", including one left at the end
                    // of an earlier chunk.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e);
                    }
                }
            };
            // 迭代直到检测到换行标志
            while (true) {
                out.write(buf, pos, end - pos);
                // 标识缓冲区无效
                end = -1;
                fillBuf();
                // 重复查询
                for (int i = pos; i != end; ++i) {
                    if (buf[i] == '\n') {
                        if (i != pos) {
                            out.write(buf, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * 关闭流，更新buf变量
     */
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buf != null) {
                buf = null;
                stream.close();
            }
        }
    }
}
