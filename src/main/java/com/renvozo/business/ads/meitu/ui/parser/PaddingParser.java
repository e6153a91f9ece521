/*
 * Parses a four-number "left,top,right,bottom" padding string into pixel values via UIUtils.dp2px.
 * fromSpec creates the parser and parses in one call. Any outcome other than a full, valid parse
 * leaves all four paddings at 0, so a malformed string reads the same as "0,0,0,0".
 */
package com.renvozo.business.ads.meitu.ui.parser;

import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

/**
 * <p>
 * Gets the padding of the view: left, top, right, bottom
 * </p>
 */
public class PaddingParser extends BaseParser {
    private static final boolean DEBUG = LogUtils.enabled;
    /**
     * Zero is both the default and the fallback, so an absent padding simply adds no space.
     */
    private int mPaddingLeft = 0;
    private int mPaddingTop = 0;
    private int mPaddingRight = 0;
    private int mPaddingBottom = 0;

    protected PaddingParser(String value) {
        super(value);
    }

    /**
     * 创建解析器并立即解析
     *
     * @param value 格式为 "left,top,right,bottom"
     * @return 解析后的解析器
     */

    public static PaddingParser fromSpec(String value) {
        PaddingParser sizeParser = new PaddingParser(value);
        sizeParser.parse();
        return sizeParser;
    }

    /**
     * 解析
     */

    public void parse() {
        String temp = value;
        if (DEBUG) {
            LogUtils.logInfo("PaddingParser", "[PaddingParser] parse(): " + value);
        }
        // Null or empty input skips parsing and keeps zero padding.
        if (!TextUtils.isEmpty(temp)) {
            String[] arr = temp.split(",");
            // A count other than four, such as "8,8" or "8,8,8,8,8", returns early with the zeros
            // untouched.
            if (arr == null || arr.length != 4) {
                if (DEBUG) {
                    LogUtils.logInfo("PaddingParser", "[PaddingParser] parse(): parse error");
                }
                return;
            }
            try {
                // Left, top, right and bottom are filled in that order. Float.parseFloat accepts
                // decimals such as "4.5" and surrounding whitespace such as " 4".
                mPaddingLeft = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[0]));
                mPaddingTop = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[1]));
                mPaddingRight = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[2]));
                mPaddingBottom = UIUtils.dp2px(MtbGlobalAdConfig.getApplication(), Float.parseFloat(arr[3]));
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.logException(e);
                }
                mPaddingLeft = 0;
                mPaddingTop = 0;
                mPaddingRight = 0;
                mPaddingBottom = 0;
            }
        }

        if (DEBUG) {
            LogUtils.logInfo("PaddingParser", "[PaddingParser] parse(): " + toString());
        }
    }

    public int getPaddingLeft() {
        return mPaddingLeft;
    }

    public int getPaddingTop() {
        return mPaddingTop;
    }

    public int getPaddingRight() {
        return mPaddingRight;
    }

    public int getPaddingBottom() {
        return mPaddingBottom;
    }

    @Override
    public String toString() {
        return "PaddingParser{" +
                "mPaddingLeft=" + mPaddingLeft +
                ", mPaddingTop=" + mPaddingTop +
                ", mPaddingRight=" + mPaddingRight +
                ", mPaddingBottom=" + mPaddingBottom +
                '}';
    }
}
