/*
 * Static entry point that sends log calls through a fixed forwarder, which reads the current
 * delegate on every call. Swapping the delegate with setDelegate therefore redirects the internal
 * TaggedLogger, and any TaggedLogger bound here, without rebinding them. The delegate starts as a
 * LogcatLogger.
 */
package com.renvozo.library.optimus.log;

import com.renvozo.library.optimus.log.base.LogSink;

/**
 * 使用委托转发来实现修改日志策略更安全
 */
public class LogFacade {
    /**
     * 代理
     */
    private static LogSink delegate = null;

    /**
     * 日志转达者。通过该转达，可以确保代理被安全调用替换
     */
    private static LogSink forwarder = new LogSink() {

        @Override
        public void setLevel(int level) {
            // The delegate is read at call time, so after setDelegate(null) these calls throw
            // NullPointerException.
            delegate.setLevel(level);
        }

        @Override
        public void debug(String tag, String msg) {
            delegate.debug(tag, msg);
        }

        @Override
        public void warn(String tag, String msg) {
            delegate.warn(tag, msg);
        }

        @Override
        public void error(String tag, String msg) {
            delegate.error(tag, msg);
        }
    };

    private static TaggedLogger tagLogger = new TaggedLogger(forwarder);

    static {
        // 默认委托给LogcatLogger
        delegate = new LogcatLogger();
    }

    public static LogSink getDelegate() {
        return delegate;
    }

    public static void setLevel(int level) {
        delegate.setLevel(level);
    }

    public static void setDelegate(LogSink sink) {
        LogFacade.delegate = sink;
    }

    public static void bindTagLogger(TaggedLogger logger) {
        if (logger != null) {
            // Binding hands over the forwarder rather than the current delegate, so later
            // setDelegate calls also reach this logger.
            logger.setSink(forwarder);
        }
    }

    public static void debug(String tag, String msg) {
        tagLogger.debug(tag, msg);
    }

    public static void unbindTagLogger(TaggedLogger logger) {
        if (logger != null) {
            // With a null sink, the TaggedLogger drops every message.
            logger.setSink(null);
        }
    }
}
