/*
 * Opens the album screen with both its source and statistics source set to "other", and always
 * returns true. If the current activity was started by an outer push, it posts a ClassSet event
 * and starts home and album together, so the album sits above home. Otherwise it starts only the
 * album.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import org.greenrobot.eventbus.EventBus;

public class AlbumProcessor extends SchemeProcessor {

    private static final String LOG_TAG = "Debug_" + AlbumProcessor.class.getSimpleName();

    @Override
    public boolean process(Uri uri, Activity activity) {
        Intent home = MakeupMainActivity.createIntent(activity, null);
        AlbumExtra extra = new AlbumExtra();
        extra.mBeautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_OTHER;
        extra.mBeautyMakeupExtra.mStatisticsFrom = BeautyMakeupExtra.FROM_OTHER;
        Intent album = AlbumActivity.createIntent(activity, extra);
        // Both intents are built first, because home is needed only in the outer-push branch.
        if (isFromOuterPush(activity)) {
            EventBus.getDefault().post(new ClassSet());
            activity.startActivities(new Intent[]{home, album});
        } else {
            activity.startActivity(album);
        }
        return true;
    }
}
