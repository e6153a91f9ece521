/*
 * Reports native crashes. start registers the application with NativeCrashHandler and hands it the
 * configured library names as keywords when present. It then installs a listener that forwards
 * each NativeError to dispatchStart, and stop unregisters. Each createCollector call returns a new
 * StackTraceConverter.
 */
package com.renvozo.library.optimus.sampler.monitor;

import android.app.Application;
import android.os.Handler;

import com.renvozo.library.optimus.sampler.converter.Converter;
import com.renvozo.library.optimus.sampler.converter.throwable.StackTraceConverter;
import com.renvozo.library.optimus.sampler.config.rules.NativeLibConfig;
import com.renvozo.nativecrashreport.NativeCrashHandler;
import com.renvozo.nativecrashreport.NativeError;

/**
 * native闪退监控
 */
public class NativeCrashMonitor extends BaseMonitor<Throwable, NativeLibConfig> {

    @Override
    public void start(NativeLibConfig config, Handler workHandler, Application application) {
        NativeCrashHandler.registerForNativeCrash(application);
        // A null config or a null name array skips the keyword check, while native crash handling
        // stays registered.
        if (config != null) {
            String[] libNames = config.getNativeLibsNames();
            if (libNames != null) {
                NativeCrashHandler.addKeyWordCheck(libNames);
            }
        }

        NativeCrashHandler.setOnNativeCrashListener(new NativeCrashHandler.OnNativeCrashListener() {
            @Override
            public void onNativeCrash(NativeError error) {
                dispatchStart(error);
            }
        });
    }

    @Override
    public void stop() {
        NativeCrashHandler.unregisterForNativeCrash();
    }

    @Override
    protected Converter<Throwable> createCollector() {
        return new StackTraceConverter();
    }

    @Override
    public String getName() {
        // The same label that OomMonitor returns, so both crash sources report under one name.
        return "[闪退]";
    }
}
