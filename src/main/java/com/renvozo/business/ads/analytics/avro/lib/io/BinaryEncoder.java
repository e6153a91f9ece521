package com.renvozo.business.ads.analytics.avro.lib.io;

import com.renvozo.business.ads.analytics.avro.value.ByteString;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes values in the Avro binary encoding: ints and longs as zig-zag varints, floats and doubles
 * little-endian, strings and bytes as a length followed by the bytes, maps as blocks ended by a
 * zero count. Bytes go straight to the stream; flush flushes it.
 */
public class BinaryEncoder {
    private OutputStream out;

    BinaryEncoder(OutputStream out) {
        this.out = out;
    }

    void setOutput(OutputStream out) {
        this.out = out;
    }

    public void writeInt(int n) throws IOException {
        writeLong(n);
    }

    public void writeLong(long n) throws IOException {
        long v = (n << 1) ^ (n >> 63);
        while ((v & ~0x7FL) != 0) {
            out.write((int) ((v & 0x7F) | 0x80));
            v >>>= 7;
        }
        out.write((int) v);
    }

    public void writeFloat(float f) throws IOException {
        int bits = Float.floatToRawIntBits(f);
        for (int i = 0; i < 4; i++) {
            out.write((bits >>> (8 * i)) & 0xFF);
        }
    }

    public void writeDouble(double d) throws IOException {
        long bits = Double.doubleToRawLongBits(d);
        for (int i = 0; i < 8; i++) {
            out.write((int) ((bits >>> (8 * i)) & 0xFF));
        }
    }

    public void writeString(String s) throws IOException {
        byte[] bytes = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
        writeLong(bytes.length);
        out.write(bytes);
    }

    public void writeBytes(ByteString bytes) throws IOException {
        writeLong(bytes.getSize());
        out.write(bytes.getData(), 0, bytes.getSize());
    }

    public void writeMapStart() throws IOException {
    }

    /**
     * Starts a block of count items; an empty map writes no block.
     */
    public void setItemCount(long count) throws IOException {
        if (count > 0) {
            writeLong(count);
        }
    }

    public void startItem() throws IOException {
    }

    public void writeMapEnd() throws IOException {
        writeLong(0);
    }

    public void flush() throws IOException {
        out.flush();
    }
}
