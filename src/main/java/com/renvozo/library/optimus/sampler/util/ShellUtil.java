/*
 * Runs a command without a shell and returns everything it printed to standard output as one
 * string. The list overload copies into an array and delegates to the array overload. That
 * overload reads the output line by line until end of stream, then closes the reader and destroys
 * the process whatever happened.
 */
package com.renvozo.library.optimus.sampler.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 执行shell脚本工具类
 *
 */
public class ShellUtil {

    @Nullable
    public static String execute(@NonNull List<String> cmd) throws IOException {
        String[] cmdStrings = new String[cmd.size()];
        return execute(cmd.toArray(cmdStrings));
    }

    @Nullable
    public static String execute(@NonNull String[] cmd) throws IOException {
        StringBuilder contentBuilder = new StringBuilder();

        BufferedReader reader = null;
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(cmd);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;

            while ((line = reader.readLine()) != null) {
                // Each line gets a trailing newline, so output lines a and b return "a\nb\n"; a
                // command with no output returns the empty string, not null.
                contentBuilder.append(line).append("\n");
            }
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Logger.logException("ShellUtil", e);
                }
            }

            if (process != null) {
                process.destroy();
            }
        }

        return contentBuilder.toString();
    }
}
