/*
 * Starts downloads for recommended makeup concretes that have not been fetched yet, with one
 * method for regular recommendations and one for AR recommendations. Each method checks the
 * network first and does nothing when offline. It then queries its recommended list and starts a
 * separate MakeupDownloadTask for every concrete that passes the same three-part filter. The two
 * methods differ only in the query they call.
 */
package com.renvozo.makeup.thememakeup.support;

import android.app.Application;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.material.download.core.MakeupDownloadTask;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.util.AppVersionUtils;

import java.util.List;

/**
 * 美妆下载处理类
 */
public class ThemeMakeupDownloader {

    /**
     * 下载状态为初始、未删除且版本可用的推荐美妆
     */
    public static void downloadPendingConcretes() {
        Application app = MakeupApplication.getCurrentApplication();
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(app);
        if (hasNetwork) {
            List<ThemeMakeupConcrete> concreteList = ThemeMakeupConcreteQuery.listRecommended();
            for (ThemeMakeupConcrete concrete : concreteList) {
                // A concrete qualifies only if its status is still INIT, it is not flagged deleted
                // and the app version lies in its max/min range; any concrete whose status has
                // left INIT is skipped.
                boolean pending = MaterialDownloadStatus.setValue(concrete.getDownloadStatus()) == MaterialDownloadStatus.INIT
                        && !concrete.getDeleteFlag()
                        && AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion());
                if (pending) {
                    // Each task is started on its own; this method neither waits for the tasks nor
                    // keeps them.
                    new MakeupDownloadTask(concrete, false).start();
                }
            }
        }
    }

    /**
     * 下载状态为初始、未删除且版本可用的推荐AR美妆
     */
    public static void downloadPendingArConcretes() {
        Application app = MakeupApplication.getCurrentApplication();
        boolean hasNetwork = NetworkUtils.isNetworkAvailable(app);
        if (hasNetwork) {
            List<ThemeMakeupConcrete> concreteList = ThemeMakeupConcreteQuery.listRecommendedAr();
            for (ThemeMakeupConcrete concrete : concreteList) {
                // Same filter as in downloadPendingConcretes, applied to the AR list.
                boolean pending = MaterialDownloadStatus.setValue(concrete.getDownloadStatus()) == MaterialDownloadStatus.INIT
                        && !concrete.getDeleteFlag()
                        && AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion());
                if (pending) {
                    new MakeupDownloadTask(concrete, false).start();
                }
            }
        }
    }
}
