/*
 * Collects system and app memory figures into a string map and returns it as a JsonElement. System
 * values come from ActivityManager.MemoryInfo and are skipped if the context has been collected or
 * the service is unavailable. App values come from the Java Runtime and are always present. The
 * keys carry a "system:" or "app:" prefix so both sets can share one map.
 */
package com.renvozo.library.optimus.sampler;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.renvozo.library.optimus.sampler.element.Element;
import com.renvozo.library.optimus.sampler.element.JsonElement;
import com.renvozo.library.optimus.sampler.util.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 内存信息相关的 Sampler
 */

public class MemorySampler implements Sampler {
    private WeakReference<Context> contextRef;

    public MemorySampler(@NonNull Context context) {
        // Holds the application context instead of the caller's, and only weakly, so an Activity
        // passed in is not kept alive.
        context = context.getApplicationContext();
        contextRef = new WeakReference<>(context);
    }

    /**
     * 获取系统内存信息
     */
    public static void putSystemMemoryInfo(@Nullable Context context, @NonNull Map<String, String> result) {
        Logger.debug("MemorySampler", "putSystemMemoryInfo");
        // Returns early and leaves the map without system keys instead of failing.
        if (context == null) {
            Logger.debug("MemorySampler", "context null");
            return;
        }
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            Logger.debug("MemorySampler", " activityManager null");
            return;
        }
        android.app.ActivityManager.MemoryInfo outInfo = new android.app.ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(outInfo);
        // availMem and threshold are byte counts, and lowMemory is true when the system considers
        // itself low on memory.
        result.put("system:availMem", String.valueOf(outInfo.availMem));
        result.put("system:lowMemory", String.valueOf(outInfo.lowMemory));
        result.put("system:threshold", String.valueOf(outInfo.threshold));
    }

    /**
     * 获取当前应用内存信息
     */
    private void putAppMemoryInfo(Map<String, String> result) {
        // The heap in use can be derived as totalMemory minus freeMemory. maxMemory is not
        // recorded, so growth headroom is not visible in the sample.
        Runtime runtime = Runtime.getRuntime();
        //Runtime.freeMemory() - Returns the total number of free bytes of memory available.
        //返回内存剩余的空间
        long freeMemory = runtime.freeMemory();
        //Runtime.totalMemory() - Returns the total number of bytes currently available for this application to use.
        //返回总内存空间
        long totalMemory = runtime.totalMemory();
        result.put("app:freeMemory", String.valueOf(freeMemory));
        result.put("app:totalMemory", String.valueOf(totalMemory));
    }

    @Override
    public Element sample() {
        Logger.debug("MemorySampler", "sample");
        Context ctx = contextRef.get();
        // A new map is built on each call. When the context is gone, only the two app keys are
        // filled.
        Map<String, String> result = new HashMap<>();
        putSystemMemoryInfo(ctx, result);
        putAppMemoryInfo(result);
        return new JsonElement(result);
    }

    @Override
    public String getName() {
        return "MemorySampler";
    }
}
