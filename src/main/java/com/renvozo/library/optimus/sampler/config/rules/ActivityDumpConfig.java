/*
 * Holds the Gson-loaded settings that decide which activities get dumped; shouldDumpActivity
 * combines the only-target switch with the name set to give an answer for each activity name.
 */
package com.renvozo.library.optimus.sampler.config.rules;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * Config of which activities need to be dumped.
 */
public class ActivityDumpConfig extends RuleConfig {

    /**
     * 是否直接过滤转储对象
     */
    @SerializedName("is_only_dump_target_activity")
    private boolean onlyDumpTarget = false;

    /**
     * 需要dump的Activity名称集
     */
    @SerializedName("need_dump_activity")
    private Set<String> dumpActivities;

    public boolean isOnlyDumpTarget() {
        return onlyDumpTarget;
    }

    /**
     * 当前Activity是否需要dump
     *
     * @param activityName 当前Activity名称
     * @return 返回false表示无需dump
     */
    public boolean shouldDumpActivity(@NonNull String activityName) {
        // When the switch is off, every name passes; when it is on, only listed names pass, and a
        // missing set passes none, e.g. the set {"MainActivity"} rejects "SettingsActivity".
        return !isOnlyDumpTarget() || (dumpActivities != null && dumpActivities.contains(activityName));
    }
}
