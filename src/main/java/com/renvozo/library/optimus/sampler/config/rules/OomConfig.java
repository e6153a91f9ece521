package com.renvozo.library.optimus.sampler.config.rules;

import com.google.gson.annotations.SerializedName;

/**
 * Heap dumps on out-of-memory crashes: on or off, and the directory and file name of the dump.
 */
public class OomConfig extends RuleConfig {

    @SerializedName("is_open")
    private boolean enabled = false;

    @SerializedName("dump_dir")
    private String dumpDir;

    @SerializedName("dump_file_name")
    private String dumpFileName = "oom.hprof";

    public boolean isEnabled() {
        return enabled;
    }

    public String getDumpDir() {
        return dumpDir;
    }

    public String getDumpFileName() {
        return dumpFileName;
    }
}
