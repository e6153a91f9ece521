/*
 * Holds the chosen ad A/B test and the time it took effect, and converts it to and from its text
 * form. fromString accepts only tags listed in AbTestRegistry.validTests and returns null for
 * anything it cannot parse, while toString writes the same form back.
 */
package com.renvozo.business.ads.core.abtest;

import android.text.TextUtils;

import com.renvozo.business.ads.core.data.config.AbTestRegistry;
import com.renvozo.business.ads.core.data.bean.BaseBean;

/**
 * fields ＝ "tag;timestamp"
 * timestamp代表生效时间
 */
public class ABTestBean extends BaseBean {

    private static final long serialVersionUID = 5989733754287231149L;

    private static final String FIELD_DELIMITER = ";";

    /**
     * 生效的abtest
     */
    private String mEffectTest;

    /**
     * 测试生效时间
     */
    private long mEffectTime;

    private ABTestBean() {
    }

    private ABTestBean(String abTest) {
        this.mEffectTest = abTest;
        // The effect time is the current wall-clock time in milliseconds at creation.
        this.mEffectTime = System.currentTimeMillis();
    }

    /**
     * 获取默认的ABTestBean
     * @return 默认ABTestBean
     */
    public static ABTestBean getDefaultABTestBean() {
        return new ABTestBean("abtest_first");
    }

    /**
     * Returns null on empty input, no delimiter, a field count other than two, a non-numeric time
     * or an unregistered tag. For example, "abtest_first;" splits into a single field, because
     * trailing empty strings are dropped, and so yields null.
     */
    public static ABTestBean fromString(String response) {
        ABTestBean abTest = null;

        if (!TextUtils.isEmpty(response) && response.contains(FIELD_DELIMITER)) {
            String[] fields = response.split(FIELD_DELIMITER);

            if (fields != null && fields.length == 2) {
                long effectTime;

                try {
                    effectTime = Long.parseLong(fields[1]);
                } catch (Exception e) {
                    return abTest = null;
                }

                if (AbTestRegistry.validTests.contains(fields[0])) {
                    abTest = new ABTestBean();
                    abTest.mEffectTime = effectTime;
                    abTest.mEffectTest = fields[0];
                }
            }

        }
        return abTest;
    }

    public String getEffectTest() {
        return mEffectTest;
    }

    public void setEffectTest(String effectTest) {
        mEffectTest = effectTest;
    }

    public long getEffectTime() {
        return mEffectTime;
    }

    public void setEffectTime(long effectTime) {
        mEffectTime = effectTime;
    }

    @Override
    public String toString() {
        return mEffectTest + FIELD_DELIMITER + mEffectTime;
    }
}
