/*
 * Treats the url query parameter as a package name. It launches that app if installed, or opens
 * its market listing otherwise. Without url, it opens home and sets the extra-dialog flag only
 * when open_dialog is exactly "1". Every branch returns true, including a failed market launch.
 */
package com.renvozo.makeup.push.business.processor;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.app.PackageUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.async.MarketUtils;
import com.renvozo.makeup.home.activity.HomeExtra;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class HomeProcessor extends SchemeProcessor {

    private static final String LOG_TAG = "Debug_" + HomeProcessor.class.getSimpleName();

    @Override
    public boolean process(Uri uri, Activity activity) {
        String url = uri.getQueryParameter("url");
        if (!TextUtils.isEmpty(url)) {//跳转市场
            if (PackageUtils.isPackageInstalled(url)) {//启动已安装应用
                PackageUtils.launchApp(activity, url);
            } else {
                try {
                    activity.startActivity(MarketUtils.getMarketIntent(url));
                } catch (Exception e) {
                    ToastHelper.show(R.string.not_install_market);
                }
            }
        } else {//打开首页
            Debug.c(LOG_TAG, "===HomeProcessor==" + uri.toString());
            String openDialog = uri.getQueryParameter("open_dialog");
            HomeExtra extra = new HomeExtra();
            // "1" gives true, while "true", "0" or a missing value give false.
            extra.mOpenExtraDialog = "1".equals(openDialog);
            MakeupMainActivity.startWithExtra(activity, extra);
        }
        return true;
    }
}
