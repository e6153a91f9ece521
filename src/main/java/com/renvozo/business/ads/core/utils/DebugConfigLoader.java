/*
 * Reads an optional XML file named ConfigForMTB.xml from the root of external storage and applies
 * debug settings from it. These are the debugModel flag, the hot start time, the alive time, the
 * report interval and the material cache limit. Each start tag is matched by the value of its
 * first attribute, and its text content is parsed as the setting. Missing storage or a missing
 * file skips everything. Errors are printed and swallowed, leaving settings already applied in
 * place. Applied values are logged when debugModel or appLogEnable is true.
 */
package com.renvozo.business.ads.core.utils;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.util.Log;
import android.util.Xml;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.business.ads.analytics.common.DiskCache;
import com.renvozo.business.ads.core.data.config.AbTestRegistry;
import com.renvozo.business.ads.core.data.DataManager.SettingsManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint({"LogUtilsNotUsed", "LogWrongUsed"})
public class DebugConfigLoader {
	// Only a DebugModel entry changes it; parseBoolean turns any text other than "true" (in any
	// case) into false.
	public static boolean debugModel;

	// Computed once when the class loads, from the external storage path at that time.
	private static final String configPath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "ConfigForMTB.xml";

	public static void loadConfig(boolean appLogEnable) {
		InputStream inputStream = null;

		try {
			String sdState = Environment.getExternalStorageState();
			// Only removed or unmounted storage returns early; other unusable states fall through
			// and fail inside the try block.
			if (sdState.equals(Environment.MEDIA_REMOVED)
					|| sdState.equals(Environment.MEDIA_UNMOUNTED)) {
				return;
			}

			File file = new File(configPath);
			if (!file.exists()) {
				return;
			}

			inputStream = new FileInputStream(configPath);

			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser detect it from the document itself.
			parser.setInput(inputStream, null);

			int event = -1;
			try {
				event = parser.getEventType();
				// Every event is walked, but only start tags are handed to parseXML; text and end
				// tags are stepped over.
				while (event != XmlPullParser.END_DOCUMENT) {
					switch (event) {
					case XmlPullParser.START_TAG:
						parseXML(parser, appLogEnable);
						break;
					}
					event = parser.next();
				}
			} catch (Exception e) {
				// A parse error ends the walk, but settings applied before it stay in effect.
				ThrowableExtension.printStackTrace(e);
			}
			parser.nextTag();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			try {
				if (inputStream != null) {
					// Closing in finally releases the file on both the early-return and the error
					// paths.
					inputStream.close();
					inputStream = null;
				}
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}
		}
	}
	
	private static void parseXML(XmlPullParser parser, boolean appLogEnable)
			throws XmlPullParserException, IOException {
		if (parser.getAttributeCount() > 0) {
			// The key is the value of attribute 0, whatever that attribute is called. Example:
			// <item name="AliveTime">30</item> calls setAliveTime(30).
			String tagName = parser.getAttributeValue(0);
			if ("DebugModel".equals(tagName)) {

				// nextText reads the element's text and moves the parser to its end tag, so the
				// main loop resumes after this element.
				String value = parser.nextText();
				try {
					// Entries are applied in document order, so a DebugModel entry near the top
					// also turns on logging for the entries after it.
					debugModel = Boolean.parseBoolean(value);

					if (debugModel || appLogEnable) {
						Log.i("AutoTestConfig", "debugModel = [" + value + "]");
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			} else if ("HotStartupTime".equals(tagName)) {
				String value = parser.nextText();
				try {

					// Text that is not a whole number throws NumberFormatException, which is
					// caught, and the setting is left as it was.
					SettingsManager
							.getSettingsStore()
							.setHotStartTime(Integer.parseInt(value));

					if (debugModel || appLogEnable) {
						Log.i("AutoTestConfig", "hotStartupTime = ["
								+ Integer.parseInt(value) + "]");
					}

				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			} else if ("AliveTime".equals(tagName)) {
				String value = parser.nextText();
				try {

					SettingsManager
							.getSettingsStore()
							.setAliveTime(Integer.parseInt(value));
					if (debugModel || appLogEnable) {
						Log.i("AutoTestConfig", "aliveTime = ["
								+ Integer.parseInt(value) + "]");
					}

				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			} else if ("ReportTime".equals(tagName)) {
				String value = parser.nextText();
				try {

					// Handled like the integer settings above; an unparsable value leaves the
					// report interval unchanged.
					DiskCache.setReportInterval(Integer.parseInt(value));
					if (debugModel || appLogEnable) {
						Log.i("AutoTestConfig", "ReportTime = ["
								+ Integer.parseInt(value) + "]");
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}

			} else if ("MaterialCache".equals(tagName)) {
				String value = parser.nextText();
				try {
					int cache = Integer.parseInt(value);
					// Zero or negative values are ignored. Multiplying with 1024L keeps the result
					// long, so for example 4096 MB gives 4294967296 without int overflow.
					if (cache > 0) {
						// Megabytes to bytes: 5 gives 5 × 1024 × 1024 = 5242880.
						AbTestRegistry.setMaxCacheSize(cache * 1024L * 1024);
					}
					// The parsed value is logged even when it was ignored for not being positive.
					if (debugModel || appLogEnable) {
						Log.i("AutoTestConfig", "MaterialCache = [" + cache
								+ "]");
					}
				} catch (Exception e) {
					ThrowableExtension.printStackTrace(e);
				}
			}
		}

	}
}
