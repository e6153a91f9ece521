package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.push.business.PushProtocol;
import com.renvozo.makeupcore.util.ParseUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * makeup://usemakeup?categoryid=..&makeupid=..: picks a photo, then opens the makeup screen with
 * that look of the category applied.
 */
public class UseMakeupProcessor extends SchemeProcessor {

    public static boolean canProcess(String url) {
        return PushProtocol.isMakeupScheme(url)
                && PushProtocol.USE_MAKEUP == PushProtocol.setHost(Uri.parse(url).getHost());
    }

    @Override
    public boolean process(Uri uri, Activity activity) {
        AlbumExtra extra = new AlbumExtra();
        extra.mBeautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_THEME_MAKEUP;
        extra.mBeautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_OTHER;
        extra.mBeautyMakeupExtra.mThemeMakeupExtra.mCategoryId = ParseUtils.parseInt(uri.getQueryParameter("categoryid"));
        extra.mBeautyMakeupExtra.mThemeMakeupExtra.mMakeupId = uri.getQueryParameter("makeupid");
        Intent album = AlbumActivity.createIntent(activity, extra);
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassSet());
            activity.startActivities(new Intent[]{MakeupMainActivity.createIntent(activity, null), album});
        } else {
            activity.startActivity(album);
        }
        return true;
    }
}
