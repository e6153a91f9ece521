/*
 * Coordinates a push SDK through one eagerly created singleton that owns a worker HandlerThread.
 * Public entry points either act at once or post numbered messages, and handleMessage dispatches
 * those on the worker thread to PushApiClient calls. Tokens flow from notifyTokenInfo, which
 * compares fresh tokens with stored and pending ones in PushConfig for single (combine 0) or
 * combined (combine 1) mode, into postTokenIfChanged, which caches tokens per channel and queues
 * an upload. Channel switching turns off unused channels by reflection and turns on the chosen
 * ones through PushChannelProxy. The wake path filters stored wake tasks, starts each target,
 * reports the woken packages and reschedules its alarm. Most entry points store the first
 * application context they see, and the worker thread later uses it.
 */
package com.renvozo.pushkit;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.util.SparseArray;

import com.renvozo.library.optimus.log.LogFacade;
import com.renvozo.pushkit.sdk.InitOptions;
import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;
import com.renvozo.pushkit.sdk.info.PushInfo;
import com.renvozo.pushkit.sdk.info.TokenInfo;
import com.renvozo.pushkit.sdk.info.WakeBean;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;

/**
 * Implements Handler.Callback so that workHandler routes every posted message into handleMessage
 * on the worker thread, not the caller's thread.
 */
public class PushTaskManager implements Handler.Callback {
    // token
    private SparseArray<TokenInfo> tokenInfos = new SparseArray<>();
    /**
     * While true, notifyTokenInfo posts tokens even when nothing differs and no reupload is
     * flagged. disableLaunchBind clears it.
     */
    private boolean isLaunchBind = true;
    // recently seen message ids
    private LruCache<String, String> dedupeCache = new LruCache<>(10);
    // proxy
    private PushChannelProxy channelRegistry = new PushChannelProxy();
    // thread
    private HandlerThread workThread;
    /**
     * Bound to workThread's looper with this class as callback. Every sendMessage/sendEmptyMessage
     * in this class is handled serially on that thread.
     */
    private Handler workHandler;
    // appContext
    private Context appContext;
    // connect
    private InnerReceiver connectivityReceiver;
    // wake
    private List<WakeBean> wakeTasks;

    /**
     * Created when the class loads, so the worker thread is started before the first getInstance
     * call returns.
     */
    private static PushTaskManager instance = new PushTaskManager();

    /**
     * Private so that only the static instance exists. Starting the thread before calling
     * getLooper is required, or the Handler would have no looper to bind to.
     */
    private PushTaskManager() {
        workThread = new HandlerThread("pushkit.work");
        workThread.start();
        workHandler = new Handler(workThread.getLooper(), this);
    }

    /**
     * Returns the installed package's uid, or -1 when the lookup throws, for example because the
     * package is not installed. needWake treats a negative result as "don't wake".
     */
    public static int getPackageUid(Context context, String packageName) {
        int id = -1;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager().
                    getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                id = applicationInfo.uid;
            }
        } catch (Exception e) {
            id = -1;
        }
        return id;
    }

    public static PushTaskManager getInstance() {
        return instance;
    }

    /**
     * Maps true to 1 and false to 0. A token re-upload is triggered only when PushConfig reports
     * that the stored flag actually changed, so repeated calls with the same value send nothing.
     */
    public static void onCombineChanged(Context context, boolean combine) {
        int newFlag = combine ? 1 : 0;
        if (PushConfig.getInstance().updateShowNewNotification(context, newFlag)) {
            getInstance().notifyNeedUploadToken(context);
        }
    }

    /**
     * Either argument may be null. The first is the main token, the second the manufacturer token.
     * A token counts as changed when it differs from the cached one for its channel id, and only
     * then is the cache updated. One changed token is enough to post message 3 with both tokens as
     * given, so an unchanged partner is still sent alongside.
     */
    private void postTokenIfChanged(@Nullable TokenInfo tokenInfo, @Nullable TokenInfo tokenInfo1) {
        boolean mainDiff = false, manuDiff = false;
        if (tokenInfo != null) {
            int channelId = tokenInfo.pushChannel.getPushChannelId();
            boolean diff = TokenInfo.isDiff(tokenInfos.get(channelId), tokenInfo);
            if (diff) {
                tokenInfos.put(channelId, tokenInfo);
                mainDiff = true;
            }
        }

        if (tokenInfo1 != null) {
            int channelId = tokenInfo1.pushChannel.getPushChannelId();
            boolean diff = TokenInfo.isDiff(tokenInfos.get(channelId), tokenInfo1);
            if (diff) {
                tokenInfos.put(channelId, tokenInfo1);
                manuDiff = true;
            }
        }

        boolean diff = mainDiff || manuDiff;
        PushKitHelper.getLogger().debug("checkPostToken task isDiff=" + diff + " main=" + mainDiff +
                " manu=" + manuDiff);
        // The pair keeps its positions: handleMessage case 3 combines when both are non-null and
        // uploads only when the first alone is present.
        if (diff) {
            Message msg = Message.obtain();
            msg.what = 3;
            msg.obj = new Pair<TokenInfo, TokenInfo>(tokenInfo, tokenInfo1);
            workHandler.sendMessage(msg);
        }
    }

    /**
     * Scans at most 200 running services and reports whether any of them runs under the given uid.
     * An empty list returns false at once.
     */
    public static boolean isUidServiceRunning(Context ctx, int uid) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> list = am.getRunningServices(200);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : list) {
            Log.d("TestTest", "service " + info.service.getPackageName());
            if (uid == info.uid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts the first activity that resolves for the task's action in the task's package, tagging
     * the intent with this app's package name under the extra key task.from. Returns false when
     * nothing resolves. FLAG_ACTIVITY_NEW_TASK is needed because the context may not be an
     * Activity.
     */
    private boolean wakeActivity(Context context, WakeBean task) {
        ensureAppContext(context);
        boolean ret = true;
        Intent intent = new Intent();
        intent.setAction(task.action);
        intent.setPackage(task.pkg);
        intent.putExtra(task.from, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> ris =
                pm.queryIntentActivities(intent, PackageManager.MATCH_ALL);
        if (ris == null || ris.size() == 0) {
            PushKitHelper.getLogger().debug("can't find activity:" + task.action);
            ret = false;
        } else {
            ResolveInfo ri = ris.get(0);
            // Pinning the explicit component makes the launch go to the same activity that was
            // just resolved, even if several match.
            intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
            context.startActivity(intent);
        }
        return ret;
    }

    /**
     * Clearing the cache makes the next differing-or-forced notification compare against nothing,
     * so both tokens count as changed and are posted again.
     */
    public static void clearTokenCache() {
        PushTaskManager.getInstance().tokenInfos.clear();
    }

    /**
     * Service counterpart of wakeActivity: it resolves the first matching service, pins it
     * explicitly and starts it. Returns false when nothing resolves or when startService throws
     * IllegalStateException, which Android raises when an app may not start a background service.
     */
    private boolean wakeService(Context context, WakeBean task) {
        ensureAppContext(context);
        boolean ret = true;
        Intent it = new Intent();
        it.setAction(task.action);
        it.setPackage(task.pkg);
        it.putExtra(task.from, context.getPackageName());
        final PackageManager pm = context.getPackageManager();
        List<ResolveInfo> ris =
                pm.queryIntentServices(it, PackageManager.MATCH_ALL);
        if (ris == null || ris.size() == 0) {
            PushKitHelper.getLogger().debug("can't find service:" + task.action);
            ret = false;
        } else {
            ResolveInfo ri = ris.get(0);
            it.setClassName(ri.serviceInfo.packageName, ri.serviceInfo.name);
            try {
                context.startService(it);
            } catch (IllegalStateException e) {
                PushKitHelper.getLogger().error("wakeService", e.toString());
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Scans at most 100 running tasks and compares each task's base activity package with pkg. An
     * empty list returns false.
     */
    public static boolean isPackageTaskRunning(Context ctx, String pkg) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
        if (list.size() <= 0) {
            return false;
        }
        for (ActivityManager.RunningTaskInfo info : list) {
            String runPkg = info.baseActivity.getPackageName();
            Log.d("TestTest", "runningTask " + runPkg);
            if (runPkg.equals(pkg)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the gates in order and stops at the first that fails: the time since the last wake
     * must reach task.interval in seconds, the installed versionCode must be at least min_version,
     * no task of the package may be running, its uid must resolve, and no service may run under
     * that uid. For example, a wake 10 minutes ago gives after = 600, which is below an interval
     * of 1800, so the method returns false. A package-lookup failure also returns false.
     */
    private boolean needWake(Context context, WakeBean task) {
        ensureAppContext(context);
        boolean ret = false;
        long latest = PushConfig.getInstance().getLatestWakeTime(context, task.pkg);
        // Elapsed milliseconds are divided by 1000 here, so task.interval is compared in seconds.
        // The log line below divides by 60 once more to show minutes.
        long after = (System.currentTimeMillis() - latest) / 1000;
        if (after < task.interval) {
            PushKitHelper.getLogger().debug("don't wake, after(m):" + after * 1F / 60);
        } else {
            PackageManager pm = context.getPackageManager();
            int version = 0;
            try {
                PackageInfo pi = pm.getPackageInfo(task.pkg, 0);
                version = pi.versionCode;
            } catch (Exception e) {
                PushKitHelper.getLogger().error("needWake", e.toString());
                return ret;
            }
            if (version < task.min_version) {
                PushKitHelper.getLogger().debug("don't wake. version pkg:" +
                        version + " < min:" + task.min_version);
            } else {
                boolean isRunning = isPackageTaskRunning(context, task.pkg);
                if (isRunning) {
                    PushKitHelper.getLogger().debug("don't wake, running0:" + task.pkg);
                } else {
                    int uid = getPackageUid(context, task.pkg);
                    if (uid < 0) {
                        PushKitHelper.getLogger().debug("don't wake. uid=" + uid);
                    } else {
                        isRunning = isUidServiceRunning(context, uid);
                        if (isRunning) {
                            PushKitHelper.getLogger().debug("don't wake, running1:" + task.pkg);
                        } else {
                            PushKitHelper.getLogger().debug("need wake " + task.pkg);
                            ret = true;
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Keeps the first application context ever passed, and later calls never replace it.
     * handleMessage and doInit rely on this field, so a message handled before any entry point
     * supplied a context sees null.
     */
    private void ensureAppContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Acts only in combine mode (combine == 1). When the main MT_PUSH token (stored, or pending as
     * a fallback) exists but the combined-channel token is missing, it drops to single-channel
     * MT_PUSH mode and re-notifies with the main token. When both exist, or the main one is absent
     * or not MT_PUSH, nothing changes.
     */
    public void checkTokenTimeout(Context context) {
        ensureAppContext(context);
        int combine = MeituPush.isCombine(context);
        if (combine != 1) {
            PushKitHelper.getLogger().error("checkTokenTimeout return. combine=" + combine);
            return;
        }
        TokenInfo mtTokenInfo = PushConfig.getInstance().getTokenInfo(context, PushChannel.MT_PUSH);
        // fall back to the pending token
        if (mtTokenInfo == null) {
            mtTokenInfo = PushConfig.getInstance().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
        }
        TokenInfo mzTokenInfo = PushConfig.getInstance().getCombineChannelTokenInfo(context);
        if (mtTokenInfo != null && mzTokenInfo != null) {
            PushKitHelper.getLogger().error("checkTokenTimeout return. token main and manu ok.");
            return;
        }

        if (mtTokenInfo == null || mtTokenInfo.pushChannel == null) {
            PushKitHelper.getLogger().error("checkTokenTimeout return. mtTokenInfo null.");
            return;
        }

        if (mtTokenInfo.pushChannel.getPushChannelId() != PushChannel.MT_PUSH.getPushChannelId()) {
            PushKitHelper.getLogger().error("checkTokenTimeout return. not mtTokenInfo, "
                    + mtTokenInfo.pushChannel.getPushChannelId());
            return;
        }

        PushKitHelper.getLogger().debug("checkTokenTimeout, setCombine false, switch to single");
        PushConfig.getInstance().setSingleChannel(context, PushChannel.MT_PUSH.getPushChannelId());
        // setSingleChannel runs first, so notifyTokenInfo then reads combine as 0 and takes the
        // single-channel branch.
        notifyTokenInfo(context, mtTokenInfo);
    }

    /**
     * Turns off, through reflection, every known channel except the one or two kept ids. Pass
     * PushChannel.NONE's id as channelId1 to keep a single channel. Channels with no class
     * registered in channelRegistry are skipped.
     */
    public void clearOtherChannels(Context context, int channelId, int channelId1) {
        ensureAppContext(context);
        int[] arrChannel = new int[]{
                PushChannel.GE_TUI.getPushChannelId(), PushChannel.XIAO_MI.getPushChannelId(),
                PushChannel.FCM.getPushChannelId(), PushChannel.MT_PUSH.getPushChannelId(),
                PushChannel.HUA_WEI.getPushChannelId(), PushChannel.MEI_ZU.getPushChannelId(),
                PushChannel.OPPO.getPushChannelId()
        };
        for (int i = 0; i < arrChannel.length; i++) {
            if (arrChannel[i] == PushChannel.NONE.getPushChannelId()) {
                continue;
            }
            if (arrChannel[i] == channelId || arrChannel[i] == channelId1) {
                continue;
            }
            Class<?> clsMi = null;
            if (channelRegistry != null) {
                clsMi = channelRegistry.getChannelClass(arrChannel[i]);
            }
            if (clsMi != null) {
                PushChannelProxy.reflectTurnOffPush(context, clsMi);
            }
        }
    }

    /**
     * Reads PUSH_KIT_APP_ID from metadata to build a per-app broadcast action. With request code 0
     * and FLAG_UPDATE_CURRENT, repeated calls reuse the same PendingIntent, so the alarm is
     * replaced rather than duplicated.
     */
    public void scheduleWakeAlarm(Context context, long interval) {
        ensureAppContext(context);
        String appId = PushKitHelper.getMetaDataString(context, "PUSH_KIT_APP_ID");
        String aWake = "action.check.wake." + appId;
        PushKitHelper.scheduleAlarm(context, PendingIntent.getBroadcast(context, 0,
                new Intent(aWake), PendingIntent.FLAG_UPDATE_CURRENT), interval);
    }

    /**
     * A null or empty list returns early and leaves the previous wakeTasks and alarm untouched.
     * The log converts interval from milliseconds to minutes, for example 1800000 shows as 30.0.
     */
    public void setWakeTasks(Context context, long interval, List<WakeBean> tasks) {
        ensureAppContext(context);
        if (tasks == null || tasks.size() == 0) {
            PushKitHelper.getLogger().debug("notify wake task(0) alarm return.");
            return;
        }

        wakeTasks = tasks;
        PushKitHelper.getLogger().debug("notifyWakeTask.size=" + wakeTasks.size() +
                " min=" + interval * 1.0 / 60.0 / 1000.0);
        scheduleWakeAlarm(context, interval);
    }

    /**
     * Only packs the arguments, with the debug flag as arg1 (1 or 0) and the options and channels
     * as a Pair, and posts message 1. The real work happens in doInit on the worker thread.
     */
    public void initSdk(Context context, InitOptions opt,
                        boolean isDebuggable, PushChannel[] pushChannels) {
        ensureAppContext(context);
        Message msg = Message.obtain();
        msg.what = 1;
        msg.arg1 = isDebuggable ? 1 : 0;
        msg.obj = new Pair<>(opt, pushChannels);
        workHandler.sendMessage(msg);
    }

    /**
     * Reports nothing until a device token exists, and skips a null message or one whose id is
     * "0". Otherwise message 6 hands the report to the worker thread.
     */
    public void notifyMsgReceived(Context context, PushInfo pushInfo) {
        ensureAppContext(context);
        TokenInfo tokenInfo = MeituPush.getTokenInfo(context);
        if (tokenInfo == null) {
            PushKitHelper.getLogger().error("notifyMsgReceived deviceToken is null");
            return;
        }
        if (pushInfo == null || "0".equals(pushInfo.id)) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = 6;
        msg.obj = pushInfo;
        workHandler.sendMessage(msg);
    }

    /**
     * Needs a device token like notifyMsgReceived but does not filter pushInfo. Message 5 carries
     * the message and the channel it arrived on.
     */
    public void notifyMsgClicked(Context context, PushInfo pushInfo, PushChannel channel) {
        ensureAppContext(context);
        TokenInfo tokenInfo = MeituPush.getTokenInfo(context);
        if (tokenInfo == null) {
            PushKitHelper.getLogger().error("requestMsgClicked deviceToken is null");
            return;
        }

        Pair<PushInfo, PushChannel> repeatWrapper = new Pair<>(pushInfo, channel);
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = repeatWrapper;
        workHandler.sendMessage(msg);
    }

    /**
     * The do/while(false) block gives a single exit point: each break abandons the upload. Upload
     * stops when the network is down or the combine state is still -1 (unknown), and the incoming
     * token is saved as pending before any comparison.
     */
    public void notifyTokenInfo(Context context, @Nullable TokenInfo tokenInfo) {
        ensureAppContext(context);

        do {
            if (!PushKitHelper.isNetworkConnected(context)) {
                break;
            }

            int combine = MeituPush.isCombine(context);
            if (combine == -1) {
                break;
            }

            PushConfig.getInstance().setPendingTokenInfo(tokenInfo);

            // a manufacturer token arrived while in single Meitu mode: switch to combine
            if (combine == 0 && PushChannel.isManufactor(tokenInfo)) {
                TokenInfo mtTokenInfo = PushConfig.getInstance().
                        getTokenInfo(context, PushChannel.MT_PUSH);
                if (mtTokenInfo == null) {
                    mtTokenInfo = PushConfig.getInstance().
                            getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
                }
                if (PushChannel.isMeitu(mtTokenInfo)) {
                    PushConfig.getInstance().setCombineChannel(context, tokenInfo.pushChannel.getPushChannelId());
                    PushKitHelper.getLogger().debug("switch single meitu to combine. notify is manu.");
                    combine = 1;
                }
            }

            // Each side compares the token last confirmed by the server (reqTokenInfo…) with the
            // pending one. When they match, the confirmed token replaces the pending one so the
            // same object is what gets posted.
            boolean isReupload = PushConfig.getInstance().isReuploadFlag(context);
            if (combine == 1) {
                TokenInfo reqTokenInfoMain = PushConfig.getInstance().getTokenInfo(context, PushChannel.MT_PUSH);
                TokenInfo reqTokenInfoManu = PushConfig.getInstance().getCombineChannelTokenInfo(context);

                TokenInfo cachePendingMain;
                TokenInfo cachePendingManu;
                cachePendingMain = PushConfig.getInstance().getPendingTokenInfo(PushChannel.MT_PUSH.getPushChannelId());
                cachePendingManu = PushConfig.getInstance().getPendingTokenInfo(PushConfig.getInstance().getCombineChannel(context));

                boolean diffMain, diffManu, isDiff;

                diffMain = TokenInfo.isDiff(reqTokenInfoMain, cachePendingMain);
                diffManu = TokenInfo.isDiff(reqTokenInfoManu, cachePendingManu);
                if (!diffMain) {
                    cachePendingMain = reqTokenInfoMain;
                }
                if (!diffManu) {
                    cachePendingManu = reqTokenInfoManu;
                }

                String aWake = "action.token.timeout." + PushKitHelper.
                        getMetaDataString(context, "PUSH_KIT_APP_ID");
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(aWake), PendingIntent.FLAG_UPDATE_CURRENT);
                // Until both tokens are known, a 15-second alarm is (re)armed on the token-timeout
                // action and nothing is posted. Once both are present, the alarm is cancelled
                // further down.
                if (cachePendingManu == null || cachePendingMain == null) {
                    PushKitHelper.scheduleAlarm(context, pi, 15 * 1000);
                    PushKitHelper.getLogger().error("setAlarmForTimeout, return");
                    break;
                }
                // A non-manufacturer token in the combined slot stops the upload and leaves the
                // timeout alarm armed.
                if (!PushChannel.isManufactor(cachePendingManu)) {
                    PushKitHelper.getLogger().error("notifyTokenInfo return. reqTokenInfoManu is NOT manu. " + cachePendingManu);
                    break;
                }
                PushKitHelper.cancelAlarm(context, pi);
                PushKitHelper.getLogger().debug("cancelAlarmForTimeout");

                // Non-short-circuit OR of two booleans, with the same result as ||. Example:
                // diffMain false, diffManu true gives isDiff true, so both tokens go to
                // postTokenIfChanged even without a reupload flag or launch bind.
                isDiff = diffMain | diffManu;
                PushKitHelper.getLogger().debug(
                        "notifyTokenInfo combine, isReupload=" + isReupload + " isDiff=" + isDiff +
                                " diffMain=" + diffMain + " diffManu=" + diffManu + " isLaunchBind=" + isLaunchBind);
                if (!isDiff && !isReupload && !isLaunchBind) {
                    break;
                }
                postTokenIfChanged(cachePendingMain, cachePendingManu);
            } else if (combine == 0) {
                TokenInfo reqTokenInfo = PushConfig.getInstance().getSingleChannelTokenInfo(context); // 取实时的token进行对比
                // In single mode only the incoming token is compared, against the current
                // single-channel token. An unchanged token is swapped for the stored one, and
                // posting still happens when a reupload or launch bind is pending.
                boolean isDiff = TokenInfo.isDiff(reqTokenInfo, tokenInfo);
                if (!isDiff) {
                    tokenInfo = reqTokenInfo;
                }
                PushKitHelper.getLogger().debug(
                        "notifyTokenInfo single, isReupload=" + isReupload + " isDiff=" + isDiff + " isLaunchBind=" + isLaunchBind);
                if (isDiff || isReupload || isLaunchBind) {
                    postTokenIfChanged(tokenInfo, null);
                }
            }

        } while (false);
    }

    /**
     * Posts the list as message 2, which the worker reports through PushApiClient.reportBeenWake.
     */
    public void reportPushIds(Context context, List<String> ids) {
        ensureAppContext(context);
        Message m = Message.obtain();
        m.what = 2;
        m.obj = ids;
        workHandler.sendMessage(m);
    }

    /**
     * Accepts one channel, used as single mode, or exactly two, one MT_PUSH and one other, used as
     * combine mode with MT_PUSH first. Two MT_PUSH entries, two non-MT_PUSH entries, a null among
     * two, or more than two all return without changing anything. Unused channels are turned off
     * before the kept ones are registered.
     */
    public void switchChannel(Context context, PushChannel[] arrChannel) {
        ensureAppContext(context);
        if (arrChannel == null || arrChannel.length == 0) {
            PushKitHelper.getLogger().error("No PushChannel to switch");
            return;
        }

        PushChannel singleChannel = null;
        PushChannel combineChannel = null;

        if (arrChannel.length == 1) {
            singleChannel = arrChannel[0];
        } else if (arrChannel.length == 2) {
            PushChannel tempSingle = null;
            PushChannel tempCombine = null;
            for (int i = 0; i < arrChannel.length; i++) {
                PushChannel channel = arrChannel[i];
                if (channel == null) {
                    PushKitHelper.getLogger().error("channel is null.continue.i=" + i);
                    continue;
                }
                if (channel.getPushChannelId() == PushChannel.MT_PUSH.getPushChannelId()) {
                    tempSingle = channel;
                } else {
                    tempCombine = channel;
                }
            }
            if (tempSingle == null) {
                PushKitHelper.getLogger().error("arrChannel.length=2 but no MT_PUSH,return.");
                return;
            }
            if (tempCombine == null) {
                PushKitHelper.getLogger().error("arrChannel.length=2 but both are MT_PUSH,return.");
                return;
            }
            singleChannel = tempSingle;
            combineChannel = tempCombine;
        } else if (arrChannel.length > 2) {
            PushKitHelper.getLogger().error("PushChannel.length > 2, return.");
            return;
        }
        // The array is rebuilt so that registerChannels receives the single channel alone, or
        // MT_PUSH followed by the manufacturer channel, whatever order the caller used.
        if (combineChannel == null) {
            TokenInfo tokenInfo = MeituPush.getTokenInfo(context);
            PushChannel chanelCur = PushChannel.NONE;
            if (tokenInfo != null) {
                chanelCur = tokenInfo.pushChannel;
            }
            arrChannel = new PushChannel[]{singleChannel};
            PushKitHelper.getLogger().debug("switch single, switch channel from " + chanelCur + " to channel " + singleChannel);
        } else {
            PushKitHelper.getLogger().debug("switch combine, channel[" + combineChannel.name() + ",MT_PUSH]");
            arrChannel = new PushChannel[]{singleChannel, combineChannel};
        }
        int channelId1 = combineChannel == null ? PushChannel.NONE.getPushChannelId() : combineChannel.getPushChannelId();
        clearOtherChannels(context, singleChannel.getPushChannelId(), channelId1);
        registerChannels(context, arrChannel);
    }

    /**
     * Runs on the worker thread through message 1 and uses the stored appContext. A change in the
     * debug flag raises the reupload flag so that the next token notification posts even unchanged
     * tokens. Empty or zero option values are skipped so that they never overwrite stored ones. It
     * ends by posting message 4 to request the push channel, and any Throwable is logged instead
     * of escaping into the handler.
     */
    public void doInit(InitOptions opt, boolean isDebuggable, PushChannel[] pushChannels) {
        try {
            String pushKitId = PushKitHelper.getPushKitAppId(appContext);
            if (TextUtils.isEmpty(pushKitId)) {
                PushKitHelper.getLogger().error("PushkitAppId is null");
                return;
            }
            if (appContext == null) {
                return;
            }
            PushKitHelper.getLogger().debug("init appId=" + pushKitId + " isDebuggable=" + isDebuggable);
            if (isDebuggable != PushConfig.getInstance().isDebug(appContext)) {
                PushConfig.getInstance().setReuploadFlag(appContext, true);
            }

            PushConfig.getInstance().setDebug(appContext, isDebuggable);

            if (opt != null) {
                if (opt.getShowLog()) {
                    LogFacade.bindTagLogger(PushKitHelper.getLogger());
                } else {
                    LogFacade.unbindTagLogger(PushKitHelper.getLogger());
                }

                if (!TextUtils.isEmpty(opt.getFlavor())) {
                    PushConfig.getInstance().setFlavor(appContext, opt.getFlavor());
                }

                if (!TextUtils.isEmpty(opt.getCountry())) {
                    PushConfig.getInstance().setCountry(appContext, opt.getCountry());
                }

                if (opt.getUid() != 0) {
                    PushConfig.getInstance().setUid(appContext, opt.getUid());
                }

                String imei = opt.getImei();
                if (!TextUtils.isEmpty(imei)) {
                    PushConfig.getInstance().setImei(appContext, imei);
                }

                String gid = opt.getGID();
                if (!TextUtils.isEmpty(gid)) {
                    PushConfig.getInstance().setGid(appContext, gid);
                }
                if (!TextUtils.isEmpty(opt.getAppLang())) {
                    PushConfig.getInstance().setAppLang(appContext, opt.getAppLang());
                }
            }

            // Stores the channel ids as JSON text. For example, channels with ids 1 and 5 are
            // saved as "[1,5]".
            JSONArray arr = new JSONArray();
            for (int i = 0; i < pushChannels.length; ++i) {
                arr.put(pushChannels[i].getPushChannelId());
            }
            String channelArr = arr.toString();
            PushConfig.getInstance().setChannelArray(appContext, channelArr);
            PushKitHelper.getLogger().debug("Client Channel Array " + channelArr);

            PushConfig.getInstance().setVersion(appContext, PushKitHelper.getAppVersionName(appContext));
            PushConfig.getInstance().setOsVersion(appContext, PushKitHelper.getAndroidSdkVersion());
            workHandler.sendEmptyMessage(4);
        } catch (Throwable t) {
            PushKitHelper.getLogger().error("MeituPush init failed", t);
        }
    }

    /**
     * Returns true for an empty id or one seen among the 10 most recent ids. Otherwise it records
     * the id and returns false, so each new id passes exactly once. synchronized keeps the
     * get-then-put check atomic across threads.
     */
    public synchronized boolean isDuplicate(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return true;
        }
        String exist = dedupeCache.get(msgId);
        if (TextUtils.isEmpty(exist)) {
            dedupeCache.put(msgId, msgId);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Does nothing until PushConfig holds a valid token. It refreshes the stored language first so
     * that the upload carries it, and passing null makes notifyTokenInfo compare only the tokens
     * already stored and pending.
     */
    public void notifyNeedUploadToken(Context context) {
        ensureAppContext(context);
        if (!PushConfig.getInstance().hasValidToken(context)) {
            PushKitHelper.getLogger().error("notifyNeedUploadToken return. isTokenReady false");
            return;
        }
        PushConfig.getInstance().setLang(context, PushApiClient.getLang(context));
        notifyTokenInfo(context, null);
    }

    /**
     * Initialises and then turns on the given channels, and a failure there is logged without
     * stopping the receiver setup. From Android N, connectivity broadcasts reach only receivers
     * registered at runtime, so one is registered then. The field is set before the main-thread
     * post, so a second call never registers a second receiver.
     */
    public void registerChannels(final Context context, PushChannel[] pushChannels) {
        ensureAppContext(context);
        try {
            if (channelRegistry != null) {
                channelRegistry.initChannels(context, pushChannels);
                channelRegistry.turnOnChannels(context, pushChannels);
            }
        } catch (Exception e) {
            PushKitHelper.getLogger().debug(e.getMessage(), e);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && connectivityReceiver == null) {
            connectivityReceiver = new InnerReceiver();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            Runnable myRunnable = new Runnable() {
                @Override
                public void run() {
                    context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    PushKitHelper.getLogger().debug("pushkit register CONNECTIVITY_ACTION " + Build.VERSION.SDK_INT);
                }
            };
            mainHandler.post(myRunnable);
        }
    }

    /**
     * After this, notifyTokenInfo posts only when a token differs or the reupload flag is set.
     */
    public void disableLaunchBind() {
        isLaunchBind = false;
    }

    public void clearNotifications(Context context) {
        ensureAppContext(context);
        try {
            if (channelRegistry != null) {
                channelRegistry.clearNotification(context);
            }
        } catch (Exception e) {
            PushKitHelper.getLogger().error("clear notification failed" + e.getMessage());
        }
    }

    /**
     * Turns the channels off, then unregisters the connectivity receiver and resets the field so
     * that a later registerChannels can register it again.
     */
    public void unregisterChannels(Context context, PushChannel[] pushChannels) {
        ensureAppContext(context);
        try {
            if (channelRegistry != null) {
                channelRegistry.turnOffChannels(context, pushChannels);
            }
        } catch (Exception e) {
            PushKitHelper.getLogger().debug(e.getMessage(), e);
        }
        if (connectivityReceiver != null) {
            context.unregisterReceiver(connectivityReceiver);
            PushKitHelper.getLogger().debug("pushkit unregister CONNECTIVITY_ACTION");
            connectivityReceiver = null;
        }
    }

    public void triggerAppWake(Context context) {
        ensureAppContext(context);
        workHandler.sendEmptyMessage(7);
    }

    /**
     * Runs on the worker thread through message 7. For each task that passes needWake, method 2
     * starts an activity and method 1 starts a service. Any other method value leaves isWake true,
     * so the task is still recorded without being started. Woken packages get a fresh wake time
     * and are reported together, and the wake alarm is always rescheduled with 1800000, 30 minutes
     * under the millisecond reading used by setWakeTasks' log.
     */
    public void doAppWakeTask(Context context) {
        ensureAppContext(context);
        if (wakeTasks == null || wakeTasks.size() == 0) {
            PushKitHelper.getLogger().debug("do app wake task(0) return.");
            return;
        }

        List<String> toReportWaken = new LinkedList<>();
        for (WakeBean task : wakeTasks) {
            boolean isWake = needWake(context, task);
            if (isWake) {
                // method 2 wakes an activity, method 1 a service
                if (task.method == 2) {
                    isWake = wakeActivity(context, task);
                } else if (task.method == 1) {
                    isWake = wakeService(context, task);
                }
                if (isWake) {
                    PushConfig.getInstance().setLatestWakeTime(context, task.pkg, System.currentTimeMillis());
                    toReportWaken.add(task.pkg);
                }
            }
        }

        if (toReportWaken.size() > 0) {
            PushApiClient.reportWake(context, toReportWaken);
        }

        // 手动设置下次触发闹钟
        scheduleWakeAlarm(context, 1800000L);
    }

    /**
     * Requests the push channel (message 4) and returns true only when the combine state is still
     * unknown (-1) and no token is ready. Every other state returns false without posting.
     */
    public boolean needsTokenInit(Context context) {
        ensureAppContext(context);
        int combineState = PushConfig.getInstance().getCombine(context);
        if (combineState == -1 && !PushConfig.getInstance().isTokenReady(context)) {
            workHandler.sendEmptyMessage(4);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Message 8 makes the worker bind aliases through PushApiClient.
     */
    public void triggerSyncTask(Context context) {
        ensureAppContext(context);
        workHandler.sendEmptyMessage(8);
    }

    /**
     * Message 9 makes the worker unbind aliases through PushApiClient.
     */
    public void triggerRefreshTask(Context context) {
        ensureAppContext(context);
        workHandler.sendEmptyMessage(9);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message codes: 1 init, 2 report woken ids, 3 token upload, 4 request push channel, 5
        // click report, 6 receive report, 7 wake tasks, 8 bind aliases, 9 unbind aliases. Unknown
        // codes fall through, and the method still returns true.
        switch (msg.what) {
            case 1: {
                Pair<InitOptions, PushChannel[]> pair = (Pair<InitOptions, PushChannel[]>) msg.obj;
                doInit(pair.first, msg.arg1 == 1, pair.second);
                break;
            }
            case 2:
                PushApiClient.reportBeenWake(appContext, (List<String>) msg.obj);
                break;
            case 3:
                Pair<TokenInfo, TokenInfo> tokenInfoPair = (Pair<TokenInfo, TokenInfo>) msg.obj;
                TokenInfo token = tokenInfoPair.first;
                TokenInfo token1 = tokenInfoPair.second;
                // A pair whose first token is null and second is non-null sends nothing.
                // postTokenIfChanged always puts the main token first.
                if (token != null && token1 != null) {
                    PushApiClient.combineToken(appContext, token, token1);
                } else if (token != null) {
                    PushApiClient.uploadToken(appContext, token);
                }
                break;
            case 4:
                PushApiClient.requestPushChannel(appContext);
                break;
            case 5: {
                Pair<PushInfo, PushChannel> repeatWrapper = (Pair<PushInfo, PushChannel>) msg.obj;
                PushInfo repeat = repeatWrapper.first;
                PushChannel channel = repeatWrapper.second;
                PushApiClient.reportMessageClicked(appContext, repeat, channel);
                break;
            }
            case 6:
                PushInfo pushInfo = (PushInfo) msg.obj;
                PushApiClient.reportMessageReceived(appContext, pushInfo);
                break;
            case 7:
                doAppWakeTask(appContext);
                break;
            case 8:
                PushApiClient.bindAliases(appContext);
                break;
            case 9:
                PushApiClient.unbindAliases(appContext);
                break;
        }
        return true;
    }
}
