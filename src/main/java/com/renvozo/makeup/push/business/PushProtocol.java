package com.renvozo.makeup.push.business;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.push.business.processor.AlbumProcessor;
import com.renvozo.makeup.push.business.processor.BrandDetailProcessor;
import com.renvozo.makeup.push.business.processor.CameraProcessor;
import com.renvozo.makeup.push.business.processor.FeedbackProcessor;
import com.renvozo.makeup.push.business.processor.HomeOperateDialogProcessor;
import com.renvozo.makeup.push.business.processor.HomeProcessor;
import com.renvozo.makeup.push.business.processor.MakeupThemeProcessor;
import com.renvozo.makeup.push.business.processor.MaterialCenterProcessor;
import com.renvozo.makeup.push.business.processor.MaterialDetailProcessor;
import com.renvozo.makeup.push.business.processor.MijiProcessor;
import com.renvozo.makeup.push.business.processor.SchemeProcessor;
import com.renvozo.makeup.push.business.processor.TryonProcessor;
import com.renvozo.makeup.push.business.processor.UseMakeupProcessor;
import com.renvozo.makeup.push.business.processor.UseMaterialProcessor;
import com.renvozo.makeup.push.business.processor.WebViewProcessor;

/**
 * 推送详细Url枚举类
 *
 */
public enum PushProtocol {

    
    /* Url protocol*/
    UNKNOWN(-1, "unknown"),
    /**
     * OPEN_HOME and HOME use the same processor class, but each constant creates and caches its
     * own instance. Type codes are not in order and one is negative (materialdetail is -2). No two
     * constants share a type or a host, so each lookup has at most one match.
     */
    OPEN_HOME(1, "openapp", HomeProcessor.class),
    OPEN_MATERIAL_CENTER(2, "materialcenter", MaterialCenterProcessor.class),
    OPEN_MATERIAL_DETAIL(-2, "materialdetail",MaterialDetailProcessor.class),
    OPEN_WEBVIEW(4, "webview", WebViewProcessor.class),
    OPEN_CAMERA(12, "camera", CameraProcessor.class),
    OPEN_TIPS(14, "miji", MijiProcessor.class),
    OPEN_SENIOR_MAKEUP(16, "seniormakeup", AlbumProcessor.class),
    OPEN_FEEDBACK(100, "feedback",FeedbackProcessor.class),
    HOME_OPERATE_DIALOG(20, "homeoperatedialog",HomeOperateDialogProcessor.class),
    /**
     * No processor class is given here or for UNKNOWN, so getSchemeProcessor returns null for both
     * and callers must check for null.
     */
    INCLUDE_MAKEUP_PROTOCOL(21, "includeprotocol"),
    TRYON_PROTOCOL(80, "tryon", TryonProcessor.class),
    USE_MAKEUP(81, "usemakeup", UseMakeupProcessor.class),
    USE_MATERIAL(82, "usematerial", UseMaterialProcessor.class),
    HOME(83, "home", HomeProcessor.class),
    BRAND(84, "brandDetail", BrandDetailProcessor.class),
    AR_CAMERA(85, "arcamera", MakeupThemeProcessor.class);


    /* makeup protocol */
    public static final String PROTOCOL_SCHEME = "makeup://";
    /**
     * Cached per constant, and each enum constant is a single shared object. It stays null until
     * newInstance first succeeds.
     */
    private SchemeProcessor mSchemeProcessor;
    private Class<? extends SchemeProcessor> mSchemeProcessorCls;
    private int mType;
    private String mHost;


    PushProtocol(int type, String host) {
        this(type, host, null);
    }

    PushProtocol(int type, String host, Class<? extends SchemeProcessor> schemeProcessorCls) {
        mType = type;
        mHost = host;
        mSchemeProcessorCls = schemeProcessorCls;
    }

    public static boolean isMakeupScheme(String url) {
        return !TextUtils.isEmpty(url) && url.toLowerCase().startsWith(PROTOCOL_SCHEME);
    }

    /**
     * 由makeup协议中的host转换成对应的pushProtocol
     * 
     * @param host makeup协议中的host
     */
    public static PushProtocol setHost(String host) {
        PushProtocol[] pushProtocols = values();
        for (PushProtocol pushProtocol : pushProtocols) {
            // The match is exact and case-sensitive: "brandDetail" finds BRAND, but "branddetail"
            // falls through to UNKNOWN. A null host matches nothing, because every constant passes
            // a literal host.
            if (pushProtocol.mHost.equals(host)) {
                return pushProtocol;
            }
        }
        return UNKNOWN;
    }

    /**
     * 由type值转换成对应的pushProtocol
     * 
     * @param type type值
     */
    public static PushProtocol setType(int type) {
        PushProtocol[] pushProtocols = values();
        for (PushProtocol pushProtocol : pushProtocols) {
            // For example, setType(-1) returns UNKNOWN because UNKNOWN is declared first with -1,
            // and an unused code such as 3 also ends at UNKNOWN.
            if (pushProtocol.mType == type) {
                return pushProtocol;
            }
        }
        return UNKNOWN;
    }

    @Nullable
    public SchemeProcessor getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            try {
                // Needs an accessible no-argument constructor. If creation throws, the trace is
                // printed and null is returned, and the next call tries again because the cache is
                // still empty.
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

        }
        return mSchemeProcessor;
    }

    public int getType() {
        return mType;
    }

    /**
     * 由host拼接得到一个完整的url
     * 
     * @return 得到的协议
     */
    public String getUrl() {
        StringBuilder sb = new StringBuilder(PROTOCOL_SCHEME);
        sb.append(mHost);
        return sb.toString();
    }

}
