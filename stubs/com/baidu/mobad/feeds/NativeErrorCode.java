// Stand-in for the Baidu Mobads SDK: why a feed load failed.
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    UNKNOWN,
    LOAD_AD_FAILED,
    CONFIG_ERROR
}
