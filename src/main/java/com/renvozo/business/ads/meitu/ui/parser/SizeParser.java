/*
 * Parses a "widthxheight" string into pixel width and height via UIUtils.dp2px; fromSpec creates
 * the parser and parses at once. Width and height stay -1 unless both parts convert, which is how
 * the generators tell a usable preferred size from none.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

/**
 * <p>
 * Parse size information
 * </p>
 */
public class SizeParser extends BaseParser {
    private static final boolean DEBUG = LogUtils.enabled;
    private int mWidth = -1;
    private int mHeight = -1;

    protected SizeParser(String value) {
        super(value);
    }

    /**
     * 创建解析器并立即解析
     *
     * @param value 格式为 "widthxheight"
     * @return 解析后的解析器
     */

    public static SizeParser fromSpec(String value) {
        SizeParser sizeParser = new SizeParser(value);
        sizeParser.parse();
        return sizeParser;
    }

    /**
     * 解析
     */

    public void parse() {
        if (DEBUG) {
            LogUtils.logInfo("SizeParser", "[SizeParser] parse(): " + value);
        }
        String temp = value;
        if (!TextUtils.isEmpty(temp)) {
            // The split is on a lowercase x only: "320x480" gives two parts, while "320X480" gives
            // one and "320x480x1" gives three, and both of those keep -1.
            String[] arr = temp.split("x");
            if (arr == null || arr.length != 2) {
                if (DEBUG) {
                    LogUtils.logInfo("SizeParser", "[SizeParser] parse(): parse error");
                }
                return;
            }
            try {
                mWidth = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[0]));
                mHeight = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[1]));
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.logException(e);
                }
                mWidth = -1;
                mHeight = -1;
            }
        }

        if (DEBUG) {
            LogUtils.logInfo("SizeParser", "[SizeParser] parse(): " + toString());
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return "SizeParser{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                '}';
    }
}
