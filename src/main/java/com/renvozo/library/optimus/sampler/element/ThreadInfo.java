/*
 * Describes one thread for an ANR report, from either ready-made stack text or a StackTraceElement
 * array. toValue formats name, info, id and stack as labelled lines ending in CRLF. The stack text
 * is built on first use and cached.
 */
package com.renvozo.library.optimus.sampler.element;

public class ThreadInfo implements Element {

	private String threadInfo;
	private String stackTraceText;
	private StackTraceElement[] stackTrace;
	private String threadName;
	private String threadId;
	/**
	 * Cap on frames written; zero or less disables the cap.
	 */
	private int maxStackSize = 20000;

	public ThreadInfo(String threadName, String threadId, String threadInfo, String stackTraceText) {
		this.threadName = threadName;
		this.threadId = threadId;
		this.threadInfo = threadInfo;
		this.stackTraceText = stackTraceText;
	}

	public ThreadInfo(String threadName, String threadId, StackTraceElement[] stackTrace) {
		this.threadName = threadName;
		this.threadId = threadId;
		this.stackTrace = stackTrace;
	}

	/**
	 * Name, id and info stay null here and appear as "null" in toValue.
	 */
	public ThreadInfo(StackTraceElement[] stackTrace) {
		this.stackTrace = stackTrace;
	}

	private String getStackTraceText() {
		// Supplied text takes priority over any frame array, and a cached build is returned as is.
		if (this.stackTraceText != null) {
			return this.stackTraceText;
		} else if (this.stackTrace == null || this.stackTrace.length == 0) {
			// The placeholder is cached, so later calls skip the empty check.
			this.stackTraceText = "stack trace is empty!";
			return this.stackTraceText;
		} else {
			StringBuilder sb = new StringBuilder();
			StackTraceElement[] stackTraceElements = this.stackTrace;
			int overLimit = 0;
			for (StackTraceElement element : stackTraceElements) {
				// The check runs before each append and fires only once the count exceeds the cap.
				// With the default 20000, a 20005-frame array gives 20001 frame lines, then the
				// marker.
				if (this.maxStackSize > 0 && overLimit > maxStackSize) {
					sb.append("Stack over limit size :").append(maxStackSize);
					break;
				}
				sb.append(element.toString()).append("\r\n");
				overLimit++;
			}
			this.stackTraceText = sb.toString();
			return this.stackTraceText;
		}
	}

	@Override
	public Object toValue() {
		StringBuilder sb = new StringBuilder();
		sb.append("threadName:").append(threadName).append("\r\n");
		sb.append("threadInfo:").append(threadInfo).append("\r\n");
		sb.append("threadId:").append(threadId).append("\r\n");
		sb.append("threadStack:").append(getStackTraceText()).append("\r\n");
		return sb.toString();
	}
}
