/*
 * Downloads files in a started service, one worker thread per download, each shown as a persistent
 * notification with a continue/pause and a cancel button. startDownload packs the URL, folder and
 * optional listener class name into an intent. onStartCommand builds a DownloadTask, records the
 * URL in DownloadDatabase and starts it; button clicks return as intents whose notification id
 * finds the task in downloadTasks. Worker threads fetch through HttpClient and post notification
 * and listener updates to the main looper. On completion the notification and record are removed
 * and the file is opened unless the listener takes it.
 */
package com.renvozo.makeup.common.net;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.ui.toast.ToastUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.network.http.HttpClient;
import com.renvozo.network.http.HttpRequest;
import com.renvozo.network.http.callback.HttpDownloadListener;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DownloadService extends Service {

	/**
	 * The first two keys carry a new download's URL and folder, the listener key carries a class
	 * name, and the notification id tells a button click which task it targets.
	 */
	private static final String EXTRA_KEY_DOWNLOAD_URL = "EXTRA_KEY_DOWNLOAD_URL";
	private static final String EXTRA_KEY_SAVE_DIRECTORY = "EXTRA_KEY_SAVE_DIRECTORY";
	private static final String EXTRA_KEY_DOWNLOAD_SERVICE_LISTENER = "EXTRA_KEY_DOWNLOAD_SERVICE_LISTENER";
	private static final String EXTRA_KEY_NOTIFICATION_ID = "EXTRA_KEY_NOTIFICATION_ID";

	/**
	 * Holds 1 for the continue/pause button and 2 for cancel; an intent without it (0) is treated
	 * as a new download request.
	 */
	private static final String EXTRA_MSG_BTN_CLICK = "EXTRA_MSG_BTN_CLICK";

	/**
	 * Tasks keyed by notification id; entries are removed on cancel or completion and replaced
	 * when a paused download restarts.
	 */
	private SparseArray<DownloadTask> downloadTasks;
	private NotificationManager notificationManager;

	/**
	 * Static, so ids keep rising across service instances in the same process; each new download
	 * takes the current value as its notification id, request-code base and map key.
	 */
	private static int nextNotificationId = 6000;

	/**
	 * One download on its own thread. perform() advances a small state machine on each button
	 * click: the first call starts the thread, then calls alternate between pausing (cancelling
	 * the HTTP request) and resuming (starting a replacement task that continues into the same
	 * file).
	 */
	private class DownloadTask extends Thread {
		private Handler mainHandler = new Handler(Looper.getMainLooper());

		private int notificationId;
		private Notification notification;
		private ProgressUpdater progressUpdater;
		private TaskState state;
		/**
		 * Set first by cancel(), so later progress and button updates stop touching the removed
		 * notification.
		 */
		private boolean cancelled;

		private HttpRequest request;
		private String url;
		private String saveDirectory;
		private DownloadListener listener;

		private String filePath;
		private String fileName;

		public DownloadTask(int notificationId, Notification notification, String urlString,
				String saveDirectory, DownloadListener listener) {
			this.notificationId = notificationId;
			this.notification = notification;
			this.progressUpdater = new ProgressUpdater();
			this.state = new IdleState();
			this.url = urlString;
			this.saveDirectory = saveDirectory;
			this.listener = listener;
		}

		/**
		 * Runs on the main thread via ProgressUpdater; progress is a percentage drawn against a
		 * maximum of 100, e.g. 42 fills the bar to 42 and shows "42%".
		 */
		private void updateProgress(int progress) {
			if (!cancelled && notification != null && notificationManager != null) {
				RemoteViews contentView = notification.contentView;
				contentView.setProgressBar(R.id.progress_bar, 100, progress, false);
				contentView.setTextViewText(R.id.tv_progress, progress + "%");
				notificationManager.notify(notificationId, notification);
			}
		}

		/**
		 * Pausing only cancels the in-flight request; the partial file stays on disk for a later
		 * resume.
		 */
		private void pauseDownload() {
			if (request != null) {
				request.cancel();
			}
		}

		private String getFileExtension(String fileName) {
			String file = null;
			if (fileName != null && !"".equals(fileName)) {
				int lastIndexOfPoint = fileName.lastIndexOf(".");
				//当没有点时或在第一位时
				if (lastIndexOfPoint > 0 && lastIndexOfPoint + 1 <= fileName.length()) {
					file = fileName.substring(lastIndexOfPoint + 1, fileName.length());
				}
			}
			return file;
		}

		/**
		 * A Thread can be started only once, so resuming builds a new task with the same id,
		 * notification, path and name and swaps it into downloadTasks. Because filePath is already
		 * set, the new task's run() skips naming and reports no new start. Offline, nothing is
		 * replaced and this task stays in ResumingState.
		 */
		private void restartDownload() {
			if (!isNetworkAvailable(getApplicationContext())) {
				ToastUtils.showToast(R.string.meitu_netlib_network_disabled);
				return;
			}
			downloadTasks.remove(notificationId);
			DownloadTask task = new DownloadTask(notificationId, notification, url, saveDirectory,
					listener);
			task.setFilePath(filePath);
			task.setFileName(fileName);
			downloadTasks.put(notificationId, task);
			task.perform();
		}

		/**
		 * Drops the task from the map, removes the notification and deletes this URL's database
		 * row, so isDownloading reports false afterwards.
		 */
		private void removeNotification() {
			// remove record
			downloadTasks.remove(notificationId);

			// remove notification
			notificationManager.cancel(notificationId);

			// remove database record
			DownloadDatabase database = new DownloadDatabase();
			database.removeRecord(DownloadService.this, url);
		}

		private void deleteFile() {
			File file = new File(filePath);
			if (file.exists() && !file.isDirectory()) {
				file.delete();
			}
		}

		/**
		 * cancelled is set before anything else so callbacks still arriving see it; pending
		 * progress posts are removed, the request stopped, the partial file deleted and the
		 * notification and record cleared before the listener hears of it.
		 */
		private void cancel() {
			cancelled = true;
			mainHandler.removeCallbacks(progressUpdater);
			pauseDownload();
			deleteFile();
			removeNotification();
			if (listener != null) {
				listener.onCancel(url, fileName);
			}
		}

		/**
		 * The MIME type comes from the extension, e.g. "app.apk" gives "apk"; with no extension
		 * the type stays "". From Android N a FileProvider content URI with a read grant replaces
		 * the file URI, and NEW_TASK is needed because a service is not an activity. Failures,
		 * such as no app handling the type, are only logged.
		 */
		private void openFile() {
			try {
				String extension = getFileExtension(filePath);
				String mime = "";
				if (!TextUtils.isEmpty(extension)) {
					mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = new File(filePath);
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					uri = FileProvider.getUriForFile(MakeupApplication.getCurrentApplication(),
							"com.renvozo.makeup.ownfileprovider", file);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				} else {
					uri = Uri.fromFile(file);
				}
				intent.setDataAndType(uri, mime);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				DownloadService.this.getApplication().startActivity(intent);
			} catch (Exception e) {
				Log.w("DownloadService", e);
			}
		}

		/**
		 * Each call first steps the state, then acts on the new one. Trace: Idle becomes Starting
		 * and the thread starts; the next click turns Starting into Paused and cancels the
		 * request; the next turns Paused into Resuming and restarts; after that Resuming and
		 * Paused alternate. Offline, the state is left unchanged.
		 */
		public void perform() {
			if (!isNetworkAvailable(getApplicationContext())) {
				ToastUtils.showToast(R.string.meitu_netlib_network_disabled);
				return;
			}
			state.execute();
			if (state instanceof StartingState) {
				start();
			} else if (state instanceof PausedState) {
				pauseDownload();
			} else if (state instanceof ResumingState) {
				restartDownload();
			}
		}

		/**
		 * Besides storing the state, updates the notification button: Paused shows the continue
		 * label on green, Resuming the pause label on orange; Starting leaves it as is. Skipped
		 * once cancelled.
		 */
		public void setState(TaskState state) {
			this.state = state;

			if (!cancelled) {
				if (this.state instanceof PausedState) {
					if (notification != null && notificationManager != null) {
						RemoteViews views = notification.contentView;
						views.setTextViewText(R.id.btn_continue, getString(R.string.meitu_netlib_continue));
						views.setInt(R.id.btn_continue, "setBackgroundResource",
								R.drawable.meitu_netlib_gradient_green);
						notificationManager.notify(notificationId, notification);
					}
				} else if (this.state instanceof ResumingState) {
					if (notification != null && notificationManager != null) {
						RemoteViews views = notification.contentView;
						views.setTextViewText(R.id.btn_continue, getString(R.string.meitu_netlib_pause));
						views.setInt(R.id.btn_continue, "setBackgroundResource",
								R.drawable.meitu_netlib_gradient_orange);
						notificationManager.notify(notificationId, notification);
					}
				}
			}
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		@Override
		public void run() {
			super.run();
			boolean downloading = true;
			request = new HttpRequest();
			request.setUrl(url);

			HttpClient httpClient = HttpClient.getInstance();
			if (TextUtils.isEmpty(filePath)) {
				downloading = false;

				String fileName = URLUtil
						.guessFileName(url, null, null);

				// With no name from the URL, a request is made just to read the
				// Content-Disposition header. It is lowercased, the text after "filename=" taken,
				// quotes removed and only the last path component kept; "." and ".." are rejected.
				// E.g. filename="Report.PDF" gives report.pdf.
				if (TextUtils.isEmpty(fileName)) {
					try {
						String contentDisposition = httpClient.execute(request).getHeader("Content-Disposition");
						if (!TextUtils.isEmpty(contentDisposition)) {
							Pattern pattern = Pattern.compile(".*filename=(.*)");
							Matcher matcher = pattern.matcher(contentDisposition.toLowerCase());
							if (matcher.find()) {
								String tempName = matcher.group(1);
								if (!TextUtils.isEmpty(tempName)) {
									fileName = tempName;
									fileName = stripQuotes(fileName);
									if (fileName != null) {
										fileName = new File(fileName).getName();
										if (".".equals(fileName) || "..".equals(fileName)) {
											fileName = null;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}
				}

				if (TextUtils.isEmpty(fileName)) {
					fileName = "makeup_down.apk";
				}

				// If "a.apk" already exists the name becomes "a_1.apk".
				fileName = uniqueFileName(saveDirectory, fileName);
				this.fileName = fileName;
				// A separator is appended only when missing, so "/sdcard/dl" and "/sdcard/dl/"
				// both give "/sdcard/dl/a.apk".
				if (saveDirectory != null && !saveDirectory.endsWith(File.separator)) {
					saveDirectory = saveDirectory + File.separator;
				}
				filePath = saveDirectory + fileName;
			}

			File file = new File(saveDirectory);
			if (!file.exists()) {
				file.mkdirs();
			}

			// Copied into a final local so the posted Runnable can read it.
			final boolean wasDownloading = downloading;
			mainHandler.post(new Runnable() {

				@Override
				public void run() {
					if (notificationManager != null && notification != null) {
						RemoteViews views = notification.contentView;
						if (views != null) {
							if (!wasDownloading) {
								views.setTextViewText(R.id.tv_progress, "0%");
							}
							views.setTextViewText(R.id.tv_title,
									getString(R.string.meitu_netlib_notification_prefix) + fileName);
							views.setTextViewText(R.id.tv_description, "");
						}

						notification.contentView = views;
						notificationManager.notify(notificationId, notification);
					}

					if (!wasDownloading && listener != null) {
						listener.onStart(url, fileName);
					}
				}
			});

			httpClient.execute(request,
					new HttpDownloadListener(filePath) {
						@Override
						public void onProgress(long totalSize, long resumedSize) {
							// Percentage as (totalSize - resumedSize) / totalSize; total 1000 and
							// resumed 250 give 75. Computed in float then truncated, so 99.9 shows
							// 99.
							int progress = (int) ((totalSize - resumedSize) * 1f / totalSize * 100);
							progressUpdater.progress = progress;
							mainHandler.post(progressUpdater);
						}

						@Override
						public void onFailure(HttpRequest request, int responseCode, Exception exception) {
							// A failure just moves the task to Paused and turns the button into
							// continue; the next click restarts it.
							setState(new PausedState());
						}

						@Override
						public void onResumeProgress(long totalSize, long resumedSize, long resumedOffset) {
							// Adds resumedOffset to the received amount: total 1000, resumedSize
							// 600, offset 100 give 50. Only rising values are posted, so the bar
							// never moves backwards and the listener gets each new percentage
							// once.
							int progress = (int) ((totalSize - resumedSize + resumedOffset) * 1f / totalSize * 100);
							if (progress > progressUpdater.progress) {
								progressUpdater.progress = progress;
								mainHandler.post(progressUpdater);
								final int p = progress;
								mainHandler.post(new Runnable() {
									@Override
									public void run() {
										if (listener != null) {
											listener.onProgress(url, p);
										}
									}
								});
							}
						}

						@Override
						public void onComplete(long totalSize, long resumedSize, long resumedOffset) {
							// Posted so notification removal and the listener both run on the main
							// thread.
							mainHandler.post(new Runnable() {
								@Override
								public void run() {
									removeNotification();
									if (listener != null) {
										boolean intercept = listener.onComplete(url, fileName, filePath);
										if (!intercept) {
											openFile();
										}
									} else {
										openFile();
									}
								}
							});
						}
					});
		}

		/**
		 * States only decide the next state and the button look; perform() chooses the actual work
		 * from the state's type.
		 */
		private abstract class TaskState {
			public abstract void execute();
		}

		private class IdleState extends TaskState {
			@Override
			public void execute() {
				setState(new StartingState());
			}
		}

		private class StartingState extends TaskState {
			@Override
			public void execute() {
				setState(new PausedState());
			}
		}

		private class PausedState extends TaskState {
			@Override
			public void execute() {
				setState(new ResumingState());
			}
		}

		private class ResumingState extends TaskState {

			@Override
			public void execute() {
				setState(new PausedState());
			}

		}

		/**
		 * One instance per task; progress is overwritten before each post, so every queued post
		 * shows the newest value.
		 */
		private class ProgressUpdater implements Runnable {
			public int progress;

			@Override
			public void run() {
				updateProgress(progress);
			}
		}
	}

	/**
	 * Instantiated by reflection from a class name, so an implementation needs an accessible
	 * no-argument constructor; every callback arrives on the main thread.
	 */
	public interface DownloadListener {

		void onStart(String url, String fileName);

		void onProgress(String url, int progress);

		/**
		 * 若返回值true,表示拦截下载完成后打开文件的逻辑,由开发者决定后续操作
		 */
		boolean onComplete(String url, String fileName, String filePath);

		void onCancel(String url, String fileName);
	}

	/**
	 * Removes every double quote and trims; "\"a b.zip\" " gives "a b.zip". Null or "" gives null.
	 */
	public static String stripQuotes(String s) {
		if (!TextUtils.isEmpty(s)) {
			Pattern q = Pattern.compile("\"");
			return q.matcher(s).replaceAll("").trim();
		}
		return null;
	}

	/**
	 * Tries "_1", "_2", ... until no file of that name exists in saveDirectory; returns the
	 * original name if it is free.
	 */
	public static String uniqueFileName(String saveDirectory, String fileName) {
		File file = new File(saveDirectory, fileName);
		String newName = fileName;
		int i = 1;
		while (file.exists()) {
			newName = addNameSuffix(fileName, "_" + i);
			file = new File(saveDirectory, newName);
			i++;
		}
		return newName;
	}

	/**
	 * 文件名添加后缀名
	 */
	public static String addNameSuffix(String fileName, String suffix) {
		String newFileName = removeExtension(fileName);
		// Without a usable extension the suffix goes at the end: "readme" gives "readme_1" and
		// ".hidden" gives ".hidden_1"; otherwise it goes before the last dot, "a.tar.gz" giving
		// "a.tar_1.gz".
		if (newFileName != null) {
			newFileName += suffix;
			newFileName += ("." + getFileExtension(fileName));
		} else {
			newFileName = fileName + suffix;
		}
		return newFileName;
	}

	/**
	 * 获得去掉扩展名的文件名
	 */
	public static String removeExtension(String fileName) {
		String file = null;
		if (fileName != null && !"".equals(fileName)) {
			int lastIndexOfPoint = fileName.lastIndexOf(".");
			//当没有点时或在第一位时
			if (lastIndexOfPoint > 0) {
				file = fileName.substring(0, lastIndexOfPoint);
			}
		}
		return file;
	}

	/**
	 * 获得文件扩展名
	 */
	public static String getFileExtension(String fileName) {
		String file = null;
		if (fileName != null && !"".equals(fileName)) {
			int lastIndexOfPoint = fileName.lastIndexOf(".");
			//当没有点时或在第一位时
			if (lastIndexOfPoint > 0 && lastIndexOfPoint + 1 <= fileName.length()) {
				file = fileName.substring(lastIndexOfPoint + 1, fileName.length());
			}
		}
		return file;
	}

	/**
	 * Needs an active network that reports connected; any exception, such as a missing system
	 * service, yields false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		boolean result = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				if (ni.isConnected()) {
					// a WAP access point also counts as available
					result = !TextUtils.isEmpty(ni.getExtraInfo())
							&& ni.getExtraInfo().toLowerCase().indexOf("wap") > 0 ? true : true;
				}
			}
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Looks for the class name among the running services the ActivityManager reports.
	 */
	private static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		boolean result = false;
		ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 查看该url是否还在下载
	 */
	public static boolean isDownloading(Context context, String url) {
		// True only while the service runs and the URL still has a record; records are cleared in
		// onCreate and removed on cancel or completion.
		if (isServiceRunning(context, DownloadService.class)) {
			DownloadDatabase database = new DownloadDatabase();
			return database.hasRecord(context, url);
		} else {
			return false;
		}
	}

	/**
	 * 下载
	 */
	public static void startDownload(Context context, String urlString, String saveDirectory, Class<? extends DownloadListener> listenerClazz) {
		// Checked here as well as in the task so no service start happens offline.
		if (!isNetworkAvailable(context)) {
			ToastUtils.showToast(R.string.meitu_netlib_network_disabled);
			return;
		}
		Intent intent = new Intent(context, DownloadService.class);
		intent.putExtra(EXTRA_KEY_DOWNLOAD_URL, urlString);
		intent.putExtra(EXTRA_KEY_SAVE_DIRECTORY, saveDirectory);
		// The listener travels as a class name, since an intent cannot carry the object; an
		// interface is refused up front because it cannot be instantiated.
		if (listenerClazz != null) {
			boolean isInterface = listenerClazz.isInterface();
			if (isInterface) {
				throw new IllegalArgumentException("OnDownloadProcessListener参数不能被实例化，请检查是否实现接口方法");
			}
			intent.putExtra(EXTRA_KEY_DOWNLOAD_SERVICE_LISTENER, listenerClazz.getName());
		}
		context.startService(intent);
	}

	/**
	 * Returns null for a null name or any reflection failure; the task then skips every listener
	 * callback.
	 */
	private static DownloadListener createListener(String listenerClazzName) {
		DownloadListener node = null;
		try {
			node = (DownloadListener) Class.forName(listenerClazzName).newInstance();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
		return node;
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		Log.e("Test",  "DownloadService onBind");
		return null;
	}

	@Override
	public void onCreate() {
		Log.e("Test",  "DownloadService onCreate");
		super.onCreate();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		downloadTasks = new SparseArray<>();
		DownloadDatabase database = new DownloadDatabase();
		// Records from before this instance are cleared, since its task map starts empty.
		database.clearRecords(this);
	}

	@Override
	public void onDestroy() {
		Log.e("Test",  "DownloadService onDestroy");
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.e("Test",  "DownloadService onStartCommand");
		if (intent != null) {
			// Button intents carry 1 or 2 with a notification id; a missing task, e.g. after
			// completion, means the click is ignored. Anything else is a new download.
			int tag = intent.getIntExtra(EXTRA_MSG_BTN_CLICK, 0);
			if (tag == 1) {
				int notificationId = intent.getIntExtra(EXTRA_KEY_NOTIFICATION_ID, -1);
				DownloadTask task = downloadTasks.get(notificationId);
				if (task != null) {
					task.perform();
				}
			} else if (tag == 2) {
				int notificationId = intent.getIntExtra(EXTRA_KEY_NOTIFICATION_ID, -1);
				DownloadTask task = downloadTasks.get(notificationId);
				if (task != null) {
					task.cancel();
				}
			} else {
				handleDownloadIntent(intent);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void handleDownloadIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		
		String urlString = intent.getStringExtra(EXTRA_KEY_DOWNLOAD_URL);
		String saveDirectory = intent.getStringExtra(EXTRA_KEY_SAVE_DIRECTORY);
		// Both URL and folder are required; a listener is optional.
		if (TextUtils.isEmpty(urlString) || TextUtils.isEmpty(saveDirectory)) {
			return;
		}
		
		String listenerClazzName = intent.getStringExtra(EXTRA_KEY_DOWNLOAD_SERVICE_LISTENER);
		DownloadListener listener = createListener(listenerClazzName);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
		builder.setTicker(getString(R.string.meitu_netlib_service_started));
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(R.mipmap.ic_launcher);
		
		RemoteViews contentRemoteViews = new RemoteViews(getPackageName(), R.layout.meitu_netlib_download_notification);
		contentRemoteViews.setOnClickPendingIntent(R.id.btn_continue,
				createActionIntent(BTN_ACTION_CONTINUE, nextNotificationId));
		contentRemoteViews.setOnClickPendingIntent(R.id.btn_cancel,
				createActionIntent(BTN_ACTION_CANCEL, nextNotificationId));
		Notification notification = builder.build();
		notification.contentView = contentRemoteViews;
		// FLAG_NO_CLEAR keeps the user from swiping the notification away.
		notification.flags = notification.flags | Notification.FLAG_NO_CLEAR;
		DownloadTask task = new DownloadTask(nextNotificationId, notification, urlString, saveDirectory, listener);
		downloadTasks.put(nextNotificationId, task);
		nextNotificationId++;
		DownloadDatabase database = new DownloadDatabase();
		// State 0 is stored for the URL before the task runs, so isDownloading sees it at once.
		database.saveRecord(this, urlString, 0);
		task.perform();
	}

	private static final int BTN_ACTION_CONTINUE = 1;
	private static final int BTN_ACTION_CANCEL = 2;

	private PendingIntent createActionIntent(int intentCode, int notificationId) {
		Intent continueIntent = new Intent(getApplicationContext(), DownloadService.class);
		continueIntent.putExtra(EXTRA_MSG_BTN_CLICK, intentCode);
		continueIntent.putExtra(EXTRA_KEY_NOTIFICATION_ID, notificationId);
		// Request code notificationId * 3 + action keeps codes distinct, e.g. id 6000 gives 18001
		// and 18002; FLAG_CANCEL_CURRENT replaces any earlier intent with that code.
		PendingIntent continuePendingIntent = PendingIntent.getService(getApplicationContext(),
				notificationId * 3 + intentCode,
				continueIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		return continuePendingIntent;
	}
}
