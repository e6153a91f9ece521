package com.renvozo.library.util.io;

/**
 * The uri helpers of {@link UriUtils} under the name some callers use.
 */
public class UriPathHelper extends UriUtils {
}
