/*
 * Base flow for sending content to one share target. process stores the Activity weakly, runs
 * validate, optionally posts onStart, then calls the subclass's doShare; subclasses pick the
 * target and may override validate. The shared helpers build ACTION_SEND intents for an image or
 * video file. They fall back to an uninstall dialog when the package is missing or launching
 * fails. ShareCallback events are posted onto the main thread through one Handler.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.share.util.ShareAlertDialogs;
import com.renvozo.makeup.util.AppUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public abstract class ShareHandler {
    private static final String TAG = "Debug_" + ShareHandler.class.getSimpleName();
    /**
     * Set only in process. showUninstallMessage dereferences it, so that method must not run
     * before process, and it shows nothing once the Activity has been collected.
     */
    protected WeakReference<Activity> activityRef;
    protected Handler handler;
    protected SharePlatformStatistics.Module module = SharePlatformStatistics.Module.UNDEFINE;
    protected ShareCallback callback;

    public ShareHandler() {
        // Bound to the main looper, so notifyStart and notifyFinish deliver callbacks on the UI
        // thread whichever thread calls them.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 在媒体库中查找该图片的 URI，找不到时插入一条记录
     *
     * @param imgPath 图片的绝对路径
     * @return 图片的URI，插入失败时为null
     */
    public static Uri findImageUri(String imgPath) {
        ContentResolver resolver = BaseApplication.getCurrentApplication().getContentResolver();
        // Looks up the media-store image row whose DATA column equals the exact path. For example,
        // a match with _ID 42 yields EXTERNAL_CONTENT_URI with "42" appended.
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                        BaseColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ",
                new String[]{imgPath}, null);

        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));

            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "" + id);
        } else {
            // On no match, or no cursor, a row holding only the path is inserted and its URI is
            // returned.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DATA, imgPath);
            uri = BaseApplication.getCurrentApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }

        if (cursor != null) {
            cursor.close();
        }
        return uri;
    }

    public SharePlatformStatistics.Module getModule() {
        return module;
    }

    public void process(@NonNull Activity activity, @NonNull ShareParams shareParams) {
        Debug.c(TAG, "process() called with: " + "attachActivity = [" + activity + "], shareParams = [" + shareParams + "]");
        activityRef = new WeakReference<>(activity);
        // A failed validate ends the flow here without notifying the callback, so any message to
        // the user has to come from validate itself.
        boolean validateOk = validate(activity, shareParams);
        if (validateOk) {
            Debug.c(TAG, "[" + getClass().getSimpleName() + "] start share");
            if (shouldNotifyStart()) {
                notifyStart();
            }
            doShare(activity, shareParams);
        } else {
            Debug.c(TAG, "validate failed, process finished");
        }
    }

    protected void shareImageToPackage(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (AppUtils.isPackageInstalled(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(packageName);
                String shareImgPath = shareParams.getLocalImagePath();
                File file = new File(shareImgPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Android N 及以上通过 FileProvider 分享文件
                    uri = FileProvider.getUriForFile(activity, "com.renvozo.makeup.ownfileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                activity.startActivity(intent);
            } else {
                showUninstallMessage();
            }
        } catch (Exception e) {
            // Any failure is passed to a_2.a and shown as the uninstall dialog, for example
            // FileProvider rejecting a path outside its configured roots or no activity handling
            // the intent.
            com.google.a.a.a.a.a.a_2.a(e);
            showUninstallMessage();
        }
    }

    /**
     * 设置分享的模块（当前分享发生于哪个模块）
     */
    public void setModule(SharePlatformStatistics.Module module) {
        this.module = module;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    protected void notifyFinish(final boolean success) {
        // Nothing is posted when no callback is set. The callback field is read again when the
        // Runnable runs on the main thread.
        if (callback != null) {
            Debug.c(TAG, "notifyFinish() ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish(success);
                }
            });
        }
    }

    protected void shareVideoToPackage(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (AppUtils.isPackageInstalled(packageName)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage(packageName);
                // The video path is read from getText(), not getLocalImagePath() as in the image
                // variant.
                String shareVideoPath = shareParams.getText();
                File file = new File(shareVideoPath);
                Uri uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Android N 及以上通过 FileProvider 分享文件
                    uri = FileProvider.getUriForFile(activity, "com.renvozo.makeup.ownfileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    uri = Uri.fromFile(file);
                }
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // The default share text differs only for this one package, which is the one
                // FacebookShare passes.
                if ("com.facebook.katana".equals(packageName)) {
                    intent.putExtra(Intent.EXTRA_TEXT, MakeupApplication.getCurrentApplication().getString(
                            R.string.share_compare_default_fb_or_instagram));
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, MakeupApplication.getCurrentApplication().getString(
                            R.string.share_content_default));
                }
                intent.setType("video/*");
                activity.startActivity(intent);
            } else {
                showUninstallMessage();
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            showUninstallMessage();
        }
    }

    /**
     * 是否在doShare之前通知回调分享开始
     */
    protected abstract boolean shouldNotifyStart();

    /**
     * 校验分享参数
     *
     * @return 是否校验通过，如果通过，则继续分享
     */
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {
        // Default check: at least one of linkUrl and localImagePath must be non-empty, and a
        // non-empty localImagePath must also pass the b_2.i check. For example, linkUrl set with
        // localImagePath empty passes.
        String linkUrl = shareParams.getLinkUrl();
        String localImagePath = shareParams.getLocalImagePath();
        if (TextUtils.isEmpty(linkUrl) && TextUtils.isEmpty(localImagePath)) {
            Debug.c(TAG, "validate failed: empty linkUrl,localImagePath");
            return false;
        }
        if (!TextUtils.isEmpty(localImagePath) && !com.renvozo.library.util.d.b_2.i(localImagePath)) {
            Debug.c(TAG, "validate failed: file not exist,localImagePath=" + localImagePath);
            return false;
        }
        return true;
    }

    protected void showUninstallMessage() {
        Activity activity = activityRef.get();
        if (activity != null) {
            // The dialog appears only when the Activity is alive and SharePlatform maps this
            // handler class to a platform. The grouped platforms share one resource name, which
            // fills both placeholders of the message.
            SharePlatform platform = SharePlatform.getPlatform(this.getClass());
            if (platform != null) {
                String platFormTips = platform.getPlatformName();

                if (platform == SharePlatform.WEIXIN_FRIEND
                        || platform == SharePlatform.WEIXIN_CIRCLE
                        || platform == SharePlatform.WEIXIN_CIRCLE_VIDEO
                        || platform == SharePlatform.WEIXIN_FRIEND_VIDEO) {
                    platFormTips = activity.getString(R.string.wechat);
                }

                if (platform == SharePlatform.QQ_ZONE
                        || platform == SharePlatform.QQ_FRIEND
                        || platform == SharePlatform.QQ_ZONE_VIDEO) {
                    platFormTips = activity.getString(R.string.qq);
                }

                ShareAlertDialogs.showAlertDialog(activity, String.format(activity.getString(R.string.share_uninstall_message), platFormTips,
                        platFormTips));
            }
        }
    }

    protected abstract void doShare(Activity activity, @NonNull ShareParams shareParams);

    protected void notifyStart() {
        if (callback != null) {
            Debug.c(TAG, "notifyStart() ");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onStart();
                }
            });
        }
    }

    /**
     * Receives share start and finish events; when these come through notifyStart and
     * notifyFinish, they run on the main thread.
     */
    public interface ShareCallback {
        void onStart();

        void onFinish(boolean success);
    }
}
