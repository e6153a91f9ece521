/*
 * A Writer that silently discards every character written; flush and close do nothing.
 */
package com.nostra13.universalimageloader.utils;

import android.support.annotation.NonNull;

import java.io.Writer;

public class IdleWriter extends Writer {
    @Override
    public void write(@NonNull char[] cbuf, int off, int len) {
    }

    @Override
    public void flush() {
    }

    @Override
    public void close() {
    }
}
