/*
 * Static helpers that set up file logging and upload collected logs as feedback. initLog installs
 * an AppenderLogger writing to OPTIMUS_DIR as the LogFacade delegate, and releaseLog flushes and
 * closes whatever delegate is installed. startMonitoring starts ApmLogger, which writes to
 * FEEDBACK_DIR, first closing the initLog logger in beta builds. uploadFeedback stops monitoring,
 * then on a background executor gathers today's log from the given folder, uploads it as a typed
 * report and deletes the folder once the upload finishes.
 */
package com.renvozo.makeup.log;

import android.os.Environment;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.optimus.OptimusManager;
import com.renvozo.library.optimus.apm.AbstractApm;
import com.renvozo.library.optimus.apm.ApmResult;
import com.renvozo.library.optimus.apm.file.ReportFile;
import com.renvozo.library.optimus.log.AppenderLogger;
import com.renvozo.library.optimus.log.LogFacade;
import com.renvozo.library.optimus.log.core.SecurityLevel;
import com.renvozo.library.optimus.model.Report;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.mtuploader.MtUploadClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploader {

	/**
	 * uploadFeedback compares its argument to these two strings to pick the report type, so a
	 * folder passed in must match one of them exactly to get a specific type.
	 */
	public static final String OPTIMUS_DIR = Environment.getExternalStorageDirectory() + "/Android/data/com.beauty.selfieplus/optimus/optimus";
	public static final String FEEDBACK_DIR = Environment.getExternalStorageDirectory() + "/Android/data/com.beauty.selfieplus/optimus/feedback";

	/**
	 * Guards initLog and releaseLog so each runs only once per open/close cycle.
	 */
	private static boolean initialized = false;

	public static void initLog() {
		if (!initialized) {
			AppenderLogger logger = new AppenderLogger();
			AppenderLogger.setDebugLogLevel(0);
			logger.open(1, OPTIMUS_DIR, "mtlog");
			logger.setSecurityLevel(SecurityLevel.LOW);
			logger.setConsoleLogOpen(true);
			LogFacade.setDelegate(logger);
			initialized = true;
		}
	}

	/**
	 * dir must be non-null because it is compared with equals inside the task. Monitoring is
	 * stopped first so ApmLogger flushes its file before the file is read.
	 */
	public static void uploadFeedback(final String dir) {
		stopMonitoring();

		if (AppConfig.isTestConfigLoaded()) {
			MtUploadClient.enableKeyCode();
		}

		ExecutorUtil.execute(new Runnable() {
			@Override
			public void run() {
				AbstractApm apm = new AbstractApm.Builder(MakeupApplication.getCurrentApplication())
						.build();

				// May be null when no log file from today exists; the report is then uploaded
				// without any attached files.
				File logFile = AppenderLogger.findTodayLogFile(dir, "mtlog");

				if (AppConfig.isTestConfigLoaded()) {
					apm.getParams().setDebug(true);
				}

				List<ReportFile> reportFiles = new ArrayList<>();
				if (logFile != null) {
					reportFiles.add(new ReportFile("logApm", logFile));
				}

				JSONObject fields;
				fields = new JSONObject();

				// The phone field is added only for a non-empty contact value, while type is
				// always "exception"; a JSONException is printed and the upload continues with
				// whatever fields were set.
				String contactWay = MakeupPreferences.getContactWay();
				try {
					if (!TextUtils.isEmpty(contactWay)) {
						fields.put("phone", contactWay);
					}
					fields.put("type", "exception");
				} catch (JSONException e) {
					ThrowableExtension.printStackTrace(e);
				}

				// Maps FEEDBACK_DIR to USER_FEEDBACK and OPTIMUS_DIR to APP_FEEDBACK; any other
				// folder keeps OTHER_FEEDBACK.
				String type = Report.LogType.OTHER_FEEDBACK.getValue();
				if (dir.equals(FEEDBACK_DIR)) {
					type = Report.LogType.USER_FEEDBACK.getValue();
				} else if (dir.equals(OPTIMUS_DIR)) {
					type = Report.LogType.APP_FEEDBACK.getValue();
				}

				apm.upload(type, fields, reportFiles,
						new AbstractApm.UploadCallback() {
							@Override
							public void onStart() {
								Debug.debug("dzb", "upload start");
							}

							@Override
							public void onFilesPrepared(List<ReportFile> list) {
							}

							@Override
							public void onProgress(int progress, int max) {
								Debug.debug("dzb", "onUploadFileComplete " + progress + " " + max);
							}

							@Override
							public void onFinish(boolean success, ApmResult apmResult) {
								// The folder is deleted whether the upload succeeded or failed.
								PathUtil.deleteDirectory(dir);
								Debug.debug("dzb", "onComplete " + success
										+ " " + apmResult.getRawJson()
										+ " " + apmResult.getMessage());

							}
						});
			}
		});

	}

	public static void releaseLog() {
		if (initialized) {
			// Casts whatever delegate is currently installed and closes it, then clears the flag
			// so initLog can install a fresh logger.
			AppenderLogger logger = (AppenderLogger) LogFacade.getDelegate();
			logger.flush(true);
			logger.close();
			initialized = false;
		}
	}

	public static void initOptimus() {
		OptimusManager.getInstance().init(MakeupApplication.getCurrentApplication());
	}

	public static void startMonitoring() {
		// In beta builds the logger from initLog is closed before ApmLogger installs its own
		// delegate.
		if (AppConfig.isBeta()) {
			releaseLog();
		}
		ApmLogger.getInstance().start();
	}

	public static void stopMonitoring() {
		if (ApmLogger.getInstance().isStarted()) {
			ApmLogger.getInstance().stop();
		}
	}

}
