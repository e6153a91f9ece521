/*
 * Carries a Gson-loaded array of native library names; the getter hands back the field itself,
 * which is null when the JSON omits it.
 */
package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

/**
 * 配置需要加载的so库名称
 */
public class NativeLibConfig extends RuleConfig {

    @SerializedName("native_libs_names")
    private String[] nativeLibsNames;

    public String[] getNativeLibsNames() {
        return nativeLibsNames;
    }
}
