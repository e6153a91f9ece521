package com.renvozo.library.camera.basecamera;

import android.hardware.camera2.CaptureRequest;

/**
 * A key and value to set on a camera2 capture request.
 */
public class CaptureValue<V> {
    public final CaptureRequest.Key<V> key;
    public final V value;

    public CaptureValue(CaptureRequest.Key<V> key, V value) {
        this.key = key;
        this.value = value;
    }
}
