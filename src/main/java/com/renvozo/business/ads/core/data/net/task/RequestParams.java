package com.renvozo.business.ads.core.data.net.task;

import android.os.Build;
import android.text.TextUtils;

import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.cpm.s2s.S2SRequestTask;
import com.renvozo.business.ads.core.data.DataManager.AppInstallHelper;
import com.renvozo.business.ads.core.utils.DeviceUtils;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.NetUtils;
import com.renvozo.business.ads.core.utils.TimeUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

import java.util.Map;

/**
 * 负责填充通用请求参数
 */
public final class RequestParams {
    private interface ParamSupplier {
        String get();
    }

    /**
     * A null supplier gives "" and a null result gives the literal string "null". A
     * RuntimeException is logged and gives "", so one failing value never stops the map from being
     * filled.
     */
    private static String resolveValue(ParamSupplier supplier) {
        String value;
        if (supplier == null) {
            value = "";
        } else {
            try {
                value = supplier.get();
                if (value == null) {
                    value = "null";
                }
            } catch (RuntimeException e) {
                LogUtils.logException(e);
                value = "";
            }
        }
        return value;
    }

    /**
     * params must be non-null and mutable. Keys already present are overwritten, and other entries
     * are kept.
     */
    public static void fillCommonParams(final Map<String, String> params) {

        params.put("resolution", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return UIUtils.getScreenResolution(MtbGlobalAdConfig.getApplication());
            }
        }));
        params.put("resolution_logical", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return UIUtils.getScreenSize(MtbGlobalAdConfig.getApplication());
            }
        }));
        // These constant entries, timestamp and android_id below skip resolveValue, so their
        // values go in exactly as returned.
        params.put("os_type", "android");
        params.put("platform", "2");
        params.put("timestamp", Long.toString(TimeUtils.getTimestamp()));
        params.put("mac_addr", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return NetUtils.getMacAddress();
            }
        }));
        params.put("os_version", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return String.valueOf(Build.VERSION.SDK_INT);
            }
        }));
        params.put("version", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return String.valueOf(Build.VERSION.RELEASE);
            }
        }));
        // AdsFilterTask sends the same version values; change both places together.
        params.put("sdk_version", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return "3.3.1";
            }
        }));
        params.put("sdk_version_code", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return "3030100";
            }
        }));
        params.put("device_model", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return Build.MODEL;
            }
        }));
        params.put("network", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return NetUtils.getNetworkType(MtbGlobalAdConfig.getApplication(), "");
            }
        }));
        params.put("language", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return DeviceUtils.getLocale(MtbGlobalAdConfig.getApplication());
            }
        }));
        params.put("app_version", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return MtbGlobalAdConfig.getVersion();
            }
        }));
        params.put("channel", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return MtbGlobalAdConfig.getAppId();
            }
        }));
        params.put("channel_id", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return MtbGlobalAdConfig.getAppKey();
            }
        }));
        // A null or empty IMEI is sent as "" rather than "null"; mcc below does the same.
        params.put("device_id", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return !TextUtils.isEmpty(NetUtils.getImei()) ? NetUtils.getImei() : "";
            }
        }));
        // Not wrapped, so a null is stored as null and an exception propagates out of
        // fillCommonParams.
        params.put("android_id", DeviceUtils.getAndroidId(MtbGlobalAdConfig.getApplication()));
        params.put("mcc", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return !TextUtils.isEmpty(DeviceUtils.getSimCountryIso(MtbGlobalAdConfig.getApplication())) ? DeviceUtils.getSimCountryIso(MtbGlobalAdConfig.getApplication()) : "";
            }
        }));
        params.put("bundle", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return S2SRequestTask.getBundle();
            }
        }));
        params.put("product", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                String product = DeviceUtils.getDeviceModel();
                return !TextUtils.isEmpty(product) ? product.trim() : "";
            }
        }));
        params.put("filtermask", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return AppInstallHelper.getBinaryFilter();
            }
        }));
        // Must stay last: the token is computed from the map as filled so far, including the
        // caller's own entries, so anything added after it is not covered.
        params.put("token", resolveValue(new ParamSupplier() {
            @Override
            public String get() {
                return NetUtils.generateToken(params);
            }
        }));
    }
}
