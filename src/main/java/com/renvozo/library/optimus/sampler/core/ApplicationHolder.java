/*
 * Process-wide singleton that keeps a weak reference to the Application and, on the first init
 * call, sets up lifecycle dispatch and the crash handler. LifecycleManager reads the Application
 * from here, so its dispatcher can only attach once init has run.
 */
package com.renvozo.library.optimus.sampler.core;

import android.app.Application;
import android.util.Log;

import com.renvozo.library.optimus.sampler.util.Logger;

import java.lang.ref.WeakReference;

public class ApplicationHolder {

	private static volatile ApplicationHolder instance;
	/**
	 * Weak, so getApplication can return null before init or after the Application is collected.
	 */
	private WeakReference<Application> application;
	private volatile Boolean initialized = false;

	private ApplicationHolder() {

	}

	public static ApplicationHolder getInstance() {
		if (instance == null) {
			synchronized (ApplicationHolder.class) {
				if (instance == null) {
					instance = new ApplicationHolder();
				}
			}
		}
		return instance;
	}

	public void init(Application app) {
		if (!initialized) {
			synchronized (initialized) {
				if (!initialized) {
					this.application = new WeakReference<>(app);
					// Attaches the lifecycle dispatcher if listeners were registered before the
					// Application was known.
					LifecycleManager.getInstance().ensureRegistered();
					// Getting the CrashHandler instance creates it, which installs it as the
					// default uncaught-exception handler.
					CrashHandler.getInstance().init();
					initialized = true;
				}
			}
		}
	}

	public void setDebuggable(boolean debuggable) {
		Log.d("Optimus", "isDebuggable:" + debuggable);

		// Turns the library's Logger output on or off.
		Logger.setEnabled(debuggable);
	}

	public Application getApplication() {
		return application == null ? null : application.get();
	}
}
