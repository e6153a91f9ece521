/*
 * Parses a four-number "left,top,width,height" string into pixel values via UIUtils.dp2px.
 * fromSpec builds the parser and parses at once. The getters return the parsed values, or the
 * defaults when the string is null, empty or malformed: 0 for left and top and -1 for width and
 * height.
 */
package com.renvozo.business.ads.meitu.ui.parser;

import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

/**
 * <p>
 * Parse position information
 * </p>
 */
public class LocationParser extends BaseParser {
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * -1 marks an unknown width or height, so callers can test for values above zero.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private int mTop = 0;
    private int mLeft = 0;

    protected LocationParser(String value) {
        super(value);
    }

    /**
     * 创建解析器并立即解析
     *
     * @param value 格式为 "left,top,width,height"
     * @return 解析后的解析器
     */

    public static LocationParser fromSpec(String value) {
        LocationParser sizeParser = new LocationParser(value);
        sizeParser.parse();
        return sizeParser;
    }

    /**
     * 解析
     */

    public void parse() {
        String temp = value;
        if (DEBUG) {
            LogUtils.logInfo("SizeParser", "[LocationParser] parse(): " + value);
        }
        // A null or empty string keeps all defaults.
        if (!TextUtils.isEmpty(temp)) {
            String[] arr = temp.split(",");
            // Exactly four parts are required: "0,0,100" and "0,0,100,50,5" both keep the
            // defaults. split drops trailing empty parts, so "0,0,100," also has only three parts.
            if (arr == null || arr.length != 4) {
                if (DEBUG) {
                    LogUtils.logInfo("SizeParser", "[LocationParser] parse(): parse error");
                }
                return;
            }
            try {
                mLeft = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[0]));
                mTop = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[1]));
                mWidth = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[2]));
                mHeight = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[3]));
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.logException(e);
                }
                mTop = 0;
                mLeft = 0;
                mWidth = -1;
                mHeight = -1;
            }
        }

        if (DEBUG) {
            LogUtils.logInfo("SizeParser", "[LocationParser] parse(): " + toString());
        }
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getTop() {
        return mTop;
    }

    public int getLeft() {
        return mLeft;
    }

    @Override
    public String toString() {
        return "LocationParser{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mTop=" + mTop +
                ", mLeft=" + mLeft +
                '}';
    }
}
