/*
 * Singleton default uncaught-exception handler that passes each uncaught exception to its
 * registered handlers in insertion order, then to the default handler that was set before it. The
 * constructor both captures that earlier handler and installs itself, so the first getInstance
 * call does the installation.
 */
package com.renvozo.library.optimus.sampler.core;

import java.util.ArrayList;
import java.util.List;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static volatile CrashHandler instance;

	private final List<Thread.UncaughtExceptionHandler> handlers = new ArrayList<>();

	/**
	 * Field initializers run before the constructor body, so this captures the earlier default
	 * before the constructor replaces it.
	 */
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private CrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	public static CrashHandler getInstance() {
		if (instance == null) {
			synchronized (CrashHandler.class) {
				if (instance == null) {
					instance = new CrashHandler();
				}
			}
		}
		return instance;
	}

	public void addHandler(Thread.UncaughtExceptionHandler handler) {
		if (handler != null) {
			synchronized (handlers) {
				// Adding the same handler twice keeps a single entry.
				if (!handlers.contains(handler)) {
					handlers.add(handler);
				}
			}
		}
	}

	/**
	 * Has no body; a caller's getInstance() call is what installs the handler.
	 */
	void init() {
	}

	public void removeHandler(Thread.UncaughtExceptionHandler handler) {
		if (handler != null) {
			synchronized (handlers) {
				handlers.remove(handler);
			}
		}
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		synchronized (handlers) {
			for (Thread.UncaughtExceptionHandler handler : handlers) {
				// Runs while holding the handlers lock, so adding or removing handlers from
				// another thread waits until every handler has run.
				handler.uncaughtException(t, e);
			}
		}
		// Runs only after every registered handler has returned.
		defaultHandler.uncaughtException(t, e);
	}
}
