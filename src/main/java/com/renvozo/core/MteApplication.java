/*
 * Keeps one process-wide Context, set explicitly through init or found by reflection on the base
 * application class. It also loads the mttypes native library when the class initializes. The
 * static block itself calls getInstance and getContext, so the singleton and its lock exist before
 * any other member is used.
 */
package com.renvozo.core;

import android.app.Application;
import android.content.Context;
import android.support.annotation.Keep;

import com.getkeepsafe.relinker.ReLinker;
import com.renvozo.core.types.NDebug;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@Keep
public class MteApplication {

	private static MteApplication application = null;

	private Context context = null;

	private static Object mSyncLock;

	/**
	 * This first check is unsynchronized; newInstance repeats it under the class lock, so only one
	 * instance and one lock object are created.
	 */
	public static MteApplication getInstance() {
		if (application == null) {
			newInstance();
		}
		return application;
	}

	private synchronized static MteApplication newInstance() {
		if (application == null) {
			application = new MteApplication();
			mSyncLock= new Object();
		}
		return application;
	}

	/**
	 * Without a context from init, this looks up the static getCurrentApplication of the base application
	 * class by reflection. Any lookup failure is swallowed and null is returned. A found context
	 * is kept, so later calls skip the lookup.
	 */
	public Context getContext() {
		if (context == null) {
			try {
				Class<?> clz = Class.forName("com.renvozo.library.application.BaseApplication");
				if (clz != null) {
					Method mthod = null;
					try {
						mthod = clz.getMethod("getCurrentApplication");
						if (mthod != null) {
							Application app = null;
							try {
								app = (Application) mthod.invoke(null);
								if (app != null) {
									synchronized (mSyncLock) {
										context = app.getBaseContext();
									}
								}
							} catch (IllegalAccessException e) {
							} catch (InvocationTargetException e) {
							}
						}
					} catch (NoSuchMethodException e) {
					}
				}
			} catch (ClassNotFoundException e) {
			}
			// needPrintfError is still false during the static block's own lookup, so that first
			// failure is not logged; later failures are.
			if (context == null &&  needPrintfError) {
				NDebug.e("ERROR: please setContext for MteApplication.");
			}
		}
		return context;
	}

	/**
	 * Writes the shared instance's context under the lock; a context set this way before
	 * getContext runs makes the reflective lookup unnecessary.
	 */
	public void init(Context context) {
		synchronized (mSyncLock) {
			this.application.context = context;
		}
	}
	private static boolean needPrintfError = false;
	
	static {
		if (MteApplication.getInstance().getContext() != null) {
			// With a resolved context, ReLinker loads the library; otherwise the plain system
			// loader is used.
			ReLinker.loadLibrary(MteApplication.getInstance().getContext(), "mttypes");
		} else {
			System.loadLibrary("mttypes");
		}
		needPrintfError = true;
	}
}
