/*
 * Stand-in for the ad SDK's crash reporter library (com.renvozo.mtblibcrashreporter), outside code that can't be had
 * here. init keeps the configuration it is given; nothing is reported anywhere.
 */
package com.renvozo.mtblibcrashreporter;

import android.content.Context;

public final class CrashReporter {
    private static ReporterConfig config;

    private CrashReporter() {
    }

    public static synchronized void init(Context context, ReporterConfig reporterConfig) {
        config = reporterConfig;
    }

    public static synchronized ReporterConfig getConfig() {
        return config;
    }

    public static final class ReporterConfig {
        private final String sdkVersion;
        private final String versionCode;
        private final String appId;
        private final String packageName;

        private ReporterConfig(ReporterConfigBuilder builder) {
            sdkVersion = builder.sdkVersion;
            versionCode = builder.versionCode;
            appId = builder.appId;
            packageName = builder.packageName;
        }

        public String getSdkVersion() {
            return sdkVersion;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getAppId() {
            return appId;
        }

        public String getPackageName() {
            return packageName;
        }

        public static final class ReporterConfigBuilder {
            private String sdkVersion;
            private String versionCode;
            private String appId;
            private String packageName;

            public ReporterConfigBuilder setSdkVersion(String sdkVersion) {
                this.sdkVersion = sdkVersion;
                return this;
            }

            public ReporterConfigBuilder setVersionCode(String versionCode) {
                this.versionCode = versionCode;
                return this;
            }

            public ReporterConfigBuilder setAppId(String appId) {
                this.appId = appId;
                return this;
            }

            public ReporterConfigBuilder setPackageName(String packageName) {
                this.packageName = packageName;
                return this;
            }

            public ReporterConfig build() {
                return new ReporterConfig(this);
            }
        }
    }
}
