package com.renvozo.business.ads.analytics.avro.lib.io;

import java.io.OutputStream;

/**
 * Hands out the binary encoders of the analytics records.
 */
public class EncoderFactory {
    private static final EncoderFactory INSTANCE = new EncoderFactory();

    public static EncoderFactory getInstance() {
        return INSTANCE;
    }

    /**
     * An encoder writing to out; a reused encoder is reset to out, otherwise a new one is made.
     */
    public BinaryEncoder binaryEncoder(OutputStream out, BinaryEncoder reuse) {
        if (reuse != null) {
            reuse.setOutput(out);
            return reuse;
        }
        return new BinaryEncoder(out);
    }
}
