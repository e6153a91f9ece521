/*
 * Opens the system chooser to share a local image with other apps, leaving out this app itself.
 * Below API 24, doShare builds a file URI directly. From API 24 on, it resolves the URI in a
 * background task whose onPostExecute passes it to shareImage.
 */
package com.renvozo.makeup.share.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.async.ActivityAsyncTask;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * use to share image<br></br>
 */
public class SystemShare extends ShareHandler
{

    private void shareImage(Activity activity, Uri uri){
        // Returns silently when the URI or the activity is missing or the activity is finishing,
        // so a task that completes after the screen closes starts nothing.
        if (null == uri || null == activity || activity.isFinishing()) {
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        // 判断intent是否可以处理
        String packageName;
        ActivityInfo ai;
        intent.setType("image/*");
        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
        if (resInfos.isEmpty()) {
            ToastHelper.show(activity.getString(R.string.tip_no_more_sharing));
            return;
        } else {
            List<Intent> targetshareIntents = new ArrayList<Intent>();
            for (int i = 0; i < resInfos.size(); i++) {
                //获取适合发送的activity
                ResolveInfo resinfo = resInfos.get(i);

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.setType("image/*");

                //获取packagename和classname
                ai = resinfo.activityInfo;
                // The package is compared with this app's own so that the app is not offered as
                // one of its own share targets.
                packageName = ai.packageName;

                // 对数据进行过滤
                if (!packageName.equals(activity.getPackageName())) {// 标识是否使用同一个进行不进行重复的分享
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.share));
                    //设置packagename和classname
                    shareIntent.setPackage(packageName);

                    CharSequence title = resinfo.loadLabel(activity.getPackageManager());
                    ai.loadLabel(activity.getPackageManager());

                    shareIntent.setClassName(packageName, ai.name);
                    // LabeledIntent keeps each target's label and icon in the chooser.
                    targetshareIntents.add(new LabeledIntent(shareIntent, packageName, title, resinfo.icon));
                }
            }
            try {
                if (targetshareIntents.size() == 0) {
                    ToastHelper.show(activity.getString(R.string.tip_no_more_sharing));
                } else {
                    // The first intent becomes the chooser's base and the rest go in as initial
                    // intents. For example, three matches with one from this app leave two
                    // intents: one base and one initial.
                    intent = Intent.createChooser(targetshareIntents.remove(0), activity.getString(R.string.share));
                    intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetshareIntents.toArray(new Parcelable[0]));
                    activity.startActivity(intent);
                }
            } catch (Exception ex) {
                // Any exception while building or starting the chooser shows the same no-sharing
                // toast instead of propagating.
                ToastHelper.show(activity.getString(R.string.tip_no_more_sharing));
            }
        }
    }

    @Override
    protected boolean shouldNotifyStart() {
        return false;
    }

    @Override
    protected void doShare(Activity activity, @NonNull ShareParams params) {
        if (Build.VERSION.SDK_INT >= 24) {
            new ShareImageTask(activity, params.getLocalImagePath()).executeOnExecutor(ExecutorUtil.getExecutor());
        } else {
            shareImage(activity, Uri.fromFile(new File(params.getLocalImagePath())));
        }
    }

    private class ShareImageTask extends ActivityAsyncTask<Activity, Void, Void, Uri> {

        private String imagePath;

        public ShareImageTask(Activity activity,String path) {
            super(activity);
            imagePath = path;
        }

        @Override
        protected Uri doInBackground(Void... params){
            return ShareHandler.findImageUri(imagePath);
        }

        @Override
        protected void onPostExecute(@NonNull Activity activity, Uri path) {
            shareImage(activity,path);
        }
    }
}
