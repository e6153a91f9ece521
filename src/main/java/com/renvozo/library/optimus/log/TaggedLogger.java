/*
 * Front-end logger that fills in its own tag when the caller gives none and replaces a null
 * message with "noMsg". It appends a throwable's stack trace after a newline and passes the result
 * to a replaceable LogSink. The tag starts as "Meitu" and can be changed, and while no sink is
 * set, messages are dropped. The shorter overloads chain into the three-argument debug, warn and
 * error methods, which do the work.
 */
package com.renvozo.library.optimus.log;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.optimus.log.base.LogSink;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 带Tag的Logger，可以动态设置底层实现
 */
public class TaggedLogger {
    /**
     * tag
     */
    private String tag;
    /**
     * 日志接收方
     */
    private LogSink sink = null;

    public TaggedLogger() {
        tag = "Meitu";
    }

    public TaggedLogger(LogSink sink) {
        this();
        setSink(sink);
    }

    private String stackTraceToString(Throwable t) {
        StringWriter wr = new StringWriter(256);
        PrintWriter printer = new PrintWriter(wr, false);
        // The trace goes through the PrintWriter into the in-memory StringWriter, and the flush
        // empties the printer before the text is read.
        ThrowableExtension.printStackTrace(t, printer);
        printer.flush();
        return wr.toString();
    }

    public void setSink(LogSink sink) {
        this.sink = sink;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void debug(String tag, String msg) {
        debug(tag, msg, null);
    }

    public void debug(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "noMsg";
        }
        // The sink is read into a local once, so a concurrent setSink(null) between the check and
        // the call cannot cause a NullPointerException.
        LogSink sink = this.sink;
        if (sink != null) {
            if (throwable == null) {
                sink.debug(tag, msg);
            } else {
                // For example, message "boom" with an exception becomes "boom", a newline, then
                // the full printed stack trace, all sent as one message.
                sink.debug(tag, msg + "\n" + stackTraceToString(throwable));
            }
        }
    }

    public void debug(String msg, Throwable throwable) {
        debug(tag, msg, throwable);
    }

    public void warn(Throwable e) {
        warn(tag, e);
    }

    public void debug(String msg) {
        debug(tag, msg);
    }

    public void warn(String msg) {
        warn(tag, msg);
    }

    public void warn(String tag, String msg) {
        warn(tag, msg, null);
    }

    public void warn(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "noMsg";
        }
        LogSink sink = this.sink;
        if (sink != null) {
            if (throwable == null) {
                sink.warn(tag, msg);
            } else {
                sink.warn(tag, msg + "\n" + stackTraceToString(throwable));
            }
        }
    }

    public void warn(String msg, Throwable throwable) {
        warn(tag, msg, throwable);
    }

    public void error(Throwable throwable) {
        error(tag, throwable);
    }

    public void error(String msg) {
        error(tag, msg);
    }

    public void error(String tag, String msg) {
        error(tag, msg, null);
    }

    public void error(String tag, String msg, Throwable throwable) {
        if (msg == null) {
            msg = "noMsg";
        }
        LogSink sink = this.sink;
        if (sink != null) {
            if (throwable == null) {
                sink.error(tag, msg);
            } else {
                sink.error(tag, msg + "\n" + stackTraceToString(throwable));
            }
        }
    }

    public void error(String msg, Throwable throwable) {
        error(tag, msg, throwable);
    }

}
