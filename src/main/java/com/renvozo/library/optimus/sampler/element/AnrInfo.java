/*
 * Holds one ANR report, filled through setters: process name, pid, crash time, short and long
 * messages and a map of per-thread traces. toValue serialises it to a JSON string. Each thread's
 * entry is the text its ThreadInfo produces, stored under that thread's map key inside
 * "threadsTraces".
 */
package com.renvozo.library.optimus.sampler.element;

import android.support.annotation.Nullable;

import com.renvozo.library.optimus.sampler.util.Logger;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class AnrInfo implements Element {

	private String processName = null;
	private long pid;
	private Map<String, ThreadInfo> threadTraces = null;
	/**
	 * -1 stands for a crash time that was never set.
	 */
	private long crashTime = -1;
	private String longMsg = null;
	private String shortMsg = null;

	public long getPid() {
		return pid;
	}

	public void setPid(long pid) {
		this.pid = pid;
	}

	public void setProcessName(String processName) {
		this.processName = processName;
	}

	public void setThreadTraces(Map<String, ThreadInfo> threadTraces) {
		this.threadTraces = threadTraces;
	}

	public String getProcessName() {
		return processName;
	}

	public void setCrashTime(long crashTime) {
		this.crashTime = crashTime;
	}

	public void setLongMsg(String longMsg) {
		this.longMsg = longMsg;
	}

	@Nullable
	public Map<String, ThreadInfo> getThreadTraces() {
		return threadTraces;
	}

	public void setShortMsg(String shortMsg) {
		this.shortMsg = shortMsg;
	}

	public long getCrashTime() {
		return crashTime;
	}

	@Override
	public Object toValue() {
		JSONObject object = new JSONObject();

		try {
			object.put("processName", processName);
			object.put("pid", pid);
			object.put("crashTime", crashTime);
			// Android's JSONObject.put removes the key for a null value, so an unset message or
			// process name is simply absent from the output.
			object.put("shortMsg", shortMsg);
			object.put("longMsg", longMsg);

			JSONObject threadsJson = new JSONObject();
			// A null or empty map still yields an empty "threadsTraces" object.
			if (threadTraces != null && !threadTraces.isEmpty()) {
				Set<Map.Entry<String, ThreadInfo>> threadsEntry = threadTraces.entrySet();
				for (Map.Entry<String, ThreadInfo> entry : threadsEntry) {
					// Entries with a null ThreadInfo are left out of the JSON.
					if (entry.getValue() != null) {
						String threadInfo = entry.getValue().toValue().toString();
						threadsJson.put(entry.getKey(), threadInfo);
					}
				}
			}
			object.put("threadsTraces", threadsJson);
		} catch (Exception e) {
			// On a JSON error the output keeps only the fields added before the failure.
			Logger.logException("AnrInfoElement", e);
		}
		// Returns a String rather than the JSONObject, so ElementStringConverter's toString call
		// gives the same text back.
		return object.toString();
	}
}
