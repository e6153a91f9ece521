/*
 * Copies logcat output into a file logger under the feedback directory while it is started. start
 * creates an AppenderLogger, installs it as the LogFacade delegate and begins logcat capture
 * through a LogcatMonitor that reports back to this listener. Each onStart or onStop callback
 * writes the received object's text under the "logcat" tag. stop flushes and drops the logger,
 * then halts capture.
 */
package com.renvozo.makeup.log;

import com.renvozo.library.optimus.log.AppenderLogger;
import com.renvozo.library.optimus.log.LogFacade;
import com.renvozo.library.optimus.log.core.SecurityLevel;
import com.renvozo.library.optimus.sampler.monitor.LogcatMonitor;
import com.renvozo.library.optimus.sampler.util.Dispatcher;
import com.renvozo.library.optimus.sampler.util.Listener;

public class ApmLogger extends Listener {

	private static ApmLogger sInstance;

	private LogcatMonitor monitor;
	private boolean started = false;
	/**
	 * Each callback copies this into a local before checking it, so if stop clears the field
	 * between the check and the write, no NullPointerException results.
	 */
	private volatile AppenderLogger logger;

	public static ApmLogger getInstance() {
		if (sInstance == null) {
			sInstance = new ApmLogger();
		}
		return sInstance;
	}

	public ApmLogger() {
		monitor = new LogcatMonitor();
		// Registers itself so the monitor's output reaches onStart and onStop.
		monitor.setListener(this);
	}

	private void initLogger() {
		logger = new AppenderLogger();
		logger.open(1, LogUploader.FEEDBACK_DIR, "mtlog");
		logger.setSecurityLevel(SecurityLevel.LOW);
		logger.setConsoleLogOpen(true);
		LogFacade.setDelegate(logger);
	}

	private void releaseLogger() {
		// Flushes pending output, then drops the reference so later callbacks skip writing; the
		// LogFacade delegate set in initLogger is left as it is.
		logger.flush(true);
		logger = null;
	}

	@Override
	protected void onStartMessage(Dispatcher dispatcher, String s) {

	}

	@Override
	protected void onStart(Dispatcher dispatcher, Object o) {
		AppenderLogger current = logger;
		if (current != null) {
			current.debug("logcat", o.toString());
		}
	}

	@Override
	protected void onStop(Dispatcher dispatcher, Object o) {
		AppenderLogger current = logger;
		if (current != null) {
			current.debug("logcat", o.toString());
		}
	}

	public void start() {
		// The started flag makes repeated start calls no-ops, so no second logger or second
		// capture is created.
		if (!started) {
			initLogger();
			monitor.startLogcat();
			started = true;
		}
	}

	public void stop() {
		if (started) {
			// The logger is cleared before capture stops, so any lines that arrive in between are
			// skipped by the null check in the callbacks.
			releaseLogger();
			monitor.stopLogcat();
			started = false;
		}
	}

	public boolean isStarted() {
		return started;
	}
}
