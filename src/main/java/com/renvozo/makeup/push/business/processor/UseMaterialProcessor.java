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
 * makeup://usematerial?partid=..&id=..: picks a photo, then opens the senior makeup screen on that
 * part with that material applied.
 */
public class UseMaterialProcessor extends SchemeProcessor {

    public static boolean canProcess(String url) {
        return PushProtocol.isMakeupScheme(url)
                && PushProtocol.USE_MATERIAL == PushProtocol.setHost(Uri.parse(url).getHost());
    }

    @Override
    public boolean process(Uri uri, Activity activity) {
        AlbumExtra extra = new AlbumExtra();
        extra.mBeautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
        extra.mBeautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_OTHER;
        extra.mBeautyMakeupExtra.mPartMakeupExtra.mPartId = ParseUtils.parseInt(uri.getQueryParameter("partid"));
        extra.mBeautyMakeupExtra.mPartMakeupExtra.mMakeupId = ParseUtils.parseInt(uri.getQueryParameter("id"));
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
