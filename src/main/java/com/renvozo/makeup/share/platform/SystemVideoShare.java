/*
 * Shares a video file to one fixed package, the same one named in validate and doShare. On Android
 * N and later, a ShareUriTask looks up or inserts a media-store record for the path on a
 * background executor, then sends the intent from onPostExecute with the resulting content URI.
 * Earlier versions send a file URI directly. In both cases shareVideoIntent builds the ACTION_SEND
 * intent with the default share text.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.common.async.ActivityAsyncTask;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.io.File;

public class SystemVideoShare extends ShareHandler {

    private static final String TAG = "Debug_" + SystemVideoShare.class.getSimpleName();

    /**
     * Runs findImageUri off the main thread because it queries, and may insert into, the media
     * store. The result reaches shareVideoIntent only through onPostExecute, which is handed the
     * Activity.
     */
    private class ShareUriTask extends ActivityAsyncTask<Activity, Void, Void, Uri> {

        private String uriString;
        private String packageName;

        public ShareUriTask(Activity activity,String packageName, String uriString) {
            super(activity);
            this.uriString = uriString;
            this.packageName = packageName;
        }

        @Override
        protected Uri doInBackground(Void... params) {
            return findImageUri(uriString);
        }

        @Override
        protected void onPostExecute(@NonNull Activity from, Uri uri) {
            shareVideoIntent(from, packageName, uri);
        }
    }

    private void shareVideoIntent(Activity activity, String packageName, Uri uri) {
        // A missing Activity, or a null URI from findImageUri, ends the share silently with no
        // dialog and no callback.
        if (activity == null || uri == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setPackage(packageName);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_TEXT, MakeupApplication.getCurrentApplication().getString(
                R.string.share_content_default));
        intent.setType("video/*");
        activity.startActivity(intent);
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected boolean validate(Activity activity, @NonNull ShareParams shareParams) {

        boolean ret = true;
        if (!AppUtils.isPackageInstalled("com.tencent.mm")) {
            showUninstallMessage();
            ret = false;
        }

        return ret;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams shareParams) {
        shareVideoOrFallback(activity, shareParams, "com.tencent.mm");
    }

    protected void shareVideoOrFallback(Activity activity, ShareParams shareParams, String packageName) {
        try {
            if (AppUtils.isPackageInstalled(packageName)) {
                // The path comes from getText(). Exceptions thrown later inside the background
                // task happen on another thread and are not caught by this try.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    new ShareUriTask(activity, packageName, shareParams.getText()).executeOnExecutor(ExecutorUtil.getExecutor());
                } else {
                    String shareImgPath = shareParams.getText();
                    shareVideoIntent(activity, packageName, Uri.fromFile(new File(shareImgPath)));
                }
            } else {
                showUninstallMessage();
            }
        } catch (Exception e) {
            com.google.a.a.a.a.a.a_2.a(e);
            showUninstallMessage();
        }
    }

}
