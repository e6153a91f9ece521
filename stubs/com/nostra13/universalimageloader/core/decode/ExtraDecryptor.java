package com.nostra13.universalimageloader.core.decode;

import java.io.InputStream;

/**
 * Stand-in for the app's fork of Universal Image Loader 1.9.5: turns a downloaded (encrypted)
 * image stream into the plain one. Nothing in the app implements it; downloaders apply one when
 * given.
 */
public interface ExtraDecryptor {
    InputStream decrypt(InputStream in);
}
