/*
 * Delivers Activity lifecycle events from the Application to a list of listeners through one inner
 * dispatcher. register adds a listener and attaches the dispatcher if it is not yet attached;
 * unregister detaches it once the list becomes empty. Attaching needs the Application from
 * ApplicationHolder; when that is still null, the listener is kept and ensureRegistered, called
 * from ApplicationHolder.init, attaches it later. The callbacks list is the lock for all of this,
 * and each event goes to a copy of the list taken under that lock.
 */
package com.renvozo.library.optimus.sampler.core;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.renvozo.library.optimus.sampler.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理Activity的生命周期回调
 * 添加回调时，通过一个分发器统一注册给Application
 * 当所有回调都移除时，会取消注册
 */
public class LifecycleManager {

	private static volatile LifecycleManager instance;
	/**
	 * One dispatcher for the whole process; its registered flag tracks whether it is currently
	 * attached to the Application.
	 */
	private CallbackDispatcher dispatcher = new CallbackDispatcher();
	/**
	 * Serves both as the listener store and as the lock around every change to it and to the
	 * dispatcher's attachment.
	 */
	private final List<Application.ActivityLifecycleCallbacks> callbacks = new ArrayList<>();

	private LifecycleManager() {
	}

	public static LifecycleManager getInstance() {
		if (instance == null) {
			synchronized (LifecycleManager.class) {
				if (instance == null) {
					instance = new LifecycleManager();
				}
			}
		}
		return instance;
	}

	public void register(Application.ActivityLifecycleCallbacks listener) {
		synchronized (callbacks) {
			// A listener already in the list is ignored, so it is never called twice per event.
			if (callbacks.contains(listener)) {
				return;
			}

			callbacks.add(listener);
			if (!dispatcher.isRegistered()) {
				Application application = ApplicationHolder.getInstance().getApplication();
				if (application == null) {
					// The listener stays in the list; ensureRegistered attaches the dispatcher
					// once init supplies the Application.
					return;
				}
				application.registerActivityLifecycleCallbacks(dispatcher);
				dispatcher.setRegistered(true);
			}
		}
	}

	/**
	 * Package-private hook for ApplicationHolder.init. With no listeners it does nothing, and the
	 * first later register call attaches the dispatcher instead.
	 */
	void ensureRegistered() {
		synchronized (callbacks) {
			if (callbacks.isEmpty()) {
				Logger.debug("ActivityLifecycleManager", "init mActivityLifecycleListeners is empty, return");
				return;
			}
			if (!dispatcher.isRegistered()) {
				Application application = ApplicationHolder.getInstance().getApplication();
				if (application == null) {
					return;
				}
				application.registerActivityLifecycleCallbacks(dispatcher);
				dispatcher.setRegistered(true);
			}
		}
	}

	public void unregister(Application.ActivityLifecycleCallbacks listener) {
		synchronized (callbacks) {
			// Removing an absent listener changes nothing, but the empty check below still runs.
			callbacks.remove(listener);
			if (callbacks.isEmpty()) {
				if (dispatcher.isRegistered()) {
					Application application = ApplicationHolder.getInstance().getApplication();
					if (application == null) {
						return;
					}
					application.unregisterActivityLifecycleCallbacks(dispatcher);
					dispatcher.setRegistered(false);
				}
			}
		}
	}

	/**
	 * Inner, non-static class so it can read the outer callbacks list and share its lock.
	 */
	private class CallbackDispatcher implements Application.ActivityLifecycleCallbacks {

		/**
		 * Written only while the outer methods hold the callbacks lock.
		 */
		private volatile boolean registered;

		public void setRegistered(boolean registered) {
			this.registered = registered;
		}

		public boolean isRegistered() {
			return registered;
		}

		/**
		 * Copies under the lock, so listeners run without it held and may register or unregister
		 * during an event without disturbing the loop. Returns null for an empty list, which each
		 * event method treats as nothing to do.
		 */
		private Object[] snapshotCallbacks() {
			Object[] copy = null;
			synchronized (callbacks) {
				if (callbacks.size() > 0) {
					copy = callbacks.toArray();
				}
			}
			return copy;
		}

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Every event method follows this pattern: take a snapshot, skip when it is null, then
			// call each listener in registration order.
			Object[] callbacksArray = snapshotCallbacks();
			if (callbacksArray != null) {
				for (Object callback : callbacksArray) {
					((Application.ActivityLifecycleCallbacks) callback).onActivityCreated(activity, savedInstanceState);
				}
			}
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			Object[] callbacksArray = snapshotCallbacks();
			if (callbacksArray != null) {
				for (Object callback : callbacksArray) {
					((Application.ActivityLifecycleCallbacks) callback).onActivityDestroyed(activity);
				}
			}
		}

		@Override
		public void onActivityPaused(Activity activity) {
			Object[] callbacksArray = snapshotCallbacks();
			if (callbacksArray != null) {
				for (Object callback : callbacksArray) {
					((Application.ActivityLifecycleCallbacks) callback).onActivityPaused(activity);
				}
			}
		}

		@Override
		public void onActivityResumed(Activity activity) {
			Object[] callbacksArray = snapshotCallbacks();
			if (callbacksArray != null) {
				for (Object callback : callbacksArray) {
					((Application.ActivityLifecycleCallbacks) callback).onActivityResumed(activity);
				}
			}
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			Object[] callbacksArray = snapshotCallbacks();
			if (callbacksArray != null) {
				for (Object callback : callbacksArray) {
					((Application.ActivityLifecycleCallbacks) callback).onActivitySaveInstanceState(activity, outState);
				}
			}
		}

		@Override
		public void onActivityStarted(Activity activity) {
			Object[] callbacksArray = snapshotCallbacks();
			if (callbacksArray != null) {
				for (Object callback : callbacksArray) {
					((Application.ActivityLifecycleCallbacks) callback).onActivityStarted(activity);
				}
			}
		}

		@Override
		public void onActivityStopped(Activity activity) {
			Object[] callbacksArray = snapshotCallbacks();
			if (callbacksArray != null) {
				for (Object callback : callbacksArray) {
					((Application.ActivityLifecycleCallbacks) callback).onActivityStopped(activity);
				}
			}
		}
	}
}
