/*
 * Renders a Throwable and its cause chain as text: the throwable's own line, one tab-indented "at"
 * line per frame, then each cause in the same layout after "Caused by ". The static printer writes
 * to any PrintWriter, and convert points it at an in-memory StringWriter and returns the collected
 * text. If printing throws, convert logs the message and returns an empty string.
 */
package com.renvozo.library.optimus.sampler.converter.throwable;

import com.renvozo.library.optimus.sampler.util.Logger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

public class StackTraceConverter implements ThrowableConverter {

	private static final String TAG = StackTraceConverter.class.getName();

	/**
	 * Recurses once per cause, printing every frame of each cause in full.
	 */
	public static void printStackTrace(Throwable throwable, PrintWriter printWriter) {
		printWriter.println(throwable);
		StackTraceElement[] trace = throwable.getStackTrace();
		int traceLength = trace.length;
		for (int i = 0; i < traceLength; i++) {
			printWriter.println("\tat " + trace[i]);
		}

		Throwable cause = throwable.getCause();
		if (cause != null) {
			printWriter.print("Caused by ");
			printStackTrace(cause, printWriter);
		}
	}

	@Override
	public String convert(Object object) {
		// The cast is unchecked, so a non-Throwable argument throws ClassCastException here,
		// outside the try block below.
		return convert((Throwable) object);
	}

	public String convert(Throwable object) {
		StringWriter writer = new StringWriter();
		final PrintWriter printWriter = new PrintWriter(writer);
		String text = null;
		try {
			printStackTrace(object, printWriter);
			text = writer.toString();
		} catch (Exception e) {
			if (e != null) {
				Logger.debug(TAG, e.getMessage());
			}
			text = "";
		} finally {
			try {
				writer.close();
				printWriter.close();
			} catch (IOException e) {
				// Ignore
			}
		}
		return text;
	}
}
