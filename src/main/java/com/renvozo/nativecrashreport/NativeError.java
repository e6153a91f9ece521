package com.renvozo.nativecrashreport;

/**
 * A crash of native code read back from the dump file: the error text and signal from its first
 * line, the native frames from the lines after it.
 */
public class NativeError extends Throwable {

    private final int signal;

    public NativeError(String message, int signal) {
        super(message);
        this.signal = signal;
    }

    public int getSignal() {
        return signal;
    }

    /**
     * The native frames replace the Java stack of this object, so getStackTrace returns them.
     */
    public void setNativeStackTrace(StackTraceElement[] stackTrace) {
        setStackTrace(stackTrace);
    }
}
