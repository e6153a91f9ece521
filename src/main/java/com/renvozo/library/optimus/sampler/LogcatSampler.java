/*
 * Reads recent logcat output by running the logcat command through ShellUtil, with the line count
 * and an optional tag taken from a LogReadConfig. sample wraps the text in a TextElement. It
 * returns null when the command throws or ShellUtil returns null.
 */
package com.renvozo.library.optimus.sampler;

import android.support.annotation.Nullable;

import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.element.TextElement;
import com.renvozo.library.optimus.sampler.config.stack.LogReadConfig;
import com.renvozo.library.optimus.sampler.util.Logger;
import com.renvozo.library.optimus.sampler.util.ShellUtil;

import java.util.ArrayList;

/**
 * 用于获取本地 logcat 信息的采集器
 */

public class LogcatSampler extends BaseSampler<LogReadConfig> {
    private LogReadConfig strategy = new LogReadConfig();

    @Nullable
    private static String readLogcat(int readLine, @Nullable String tag) {
        String result = null;
        try {
            // Builds "logcat -v time -t N", which prints the last N lines with timestamps and then
            // exits instead of streaming.
            ArrayList<String> cmds = new ArrayList<>();
            cmds.add("logcat");
            cmds.add("-v");
            cmds.add("time");
            cmds.add("-t");
            cmds.add(String.valueOf(readLine));
            // With a tag, "tag:V" shows that tag at every level and "*:S" silences all others.
            // Example: tag Foo gives logcat -v time -t N Foo:V *:S.
            if (tag != null) {
                cmds.add(tag + ":V");
                cmds.add("*:S");
            }

            result = ShellUtil.execute(cmds);
        } catch (Exception e) {
            Logger.logException("LogcatSampler", e);
        }
        return result;
    }

    @Override
    public Element sample() {
        String output = readLogcat(strategy.getReadLine(), strategy.getFilterTag());
        return output == null ? null : new TextElement(output);
    }

    public void setStrategy(LogReadConfig strategy) {
        // A null config is ignored, so the current one stays in place.
        if (strategy != null) {
            this.strategy = strategy;
        }
    }

    @Override
    public String getName() {
        return "LogcatSampler";
    }
}
