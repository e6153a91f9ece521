/*
 * Downloads every pending concrete of one theme category and folds their results into the
 * category's status and progress. start() keeps the concretes that are not finished and fit the
 * app version, then startConcreteTasks() starts one MakeupDownloadTask per concrete. Each task's
 * listener averages progress across the batch and counts completions, and the last completion
 * settles FINISHED or INIT in onTaskFinished(). Each change is posted on the default EventBus as a
 * CategoryEvent carrying the same category object, which is mutated in place.
 */
package com.renvozo.makeup.material.download.core;

import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.material.center.MaterialCenterAnalytics;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class CategoryDownloadTask {
    private static final String TAG = "Debug_" + CategoryDownloadTask.class.getSimpleName();
    private ThemeMakeupCategory category;
    private AtomicInteger completedCount = new AtomicInteger(0);//已经完成的数量
    private AtomicBoolean hasError = new AtomicBoolean(false);//下载异常
    private String source;

    public CategoryDownloadTask(ThemeMakeupCategory category, String source) {
        this.category = category;
        this.source = source;
    }

    /**
     * Size of the batch started by startConcreteTasks(). It is the progress divisor and the
     * completion target, and it is set before any concrete task starts.
     */
    private int concreteCount;

    /**
     * Gets the post-increment count from each concrete result. incrementAndGet hands out each
     * value once, so exactly one call sees the batch size and settles the status. With 3
     * concretes, the calls with 1 and 2 only post a change, and the call with 3 picks FINISHED or
     * INIT.
     */
    private void onTaskFinished(int completed) {
        if (completed == getConcreteCount()) {
            if (hasError.get()) {
                category.setDownloadStatus(MaterialDownloadStatus.INIT);
            } else if (!isAllConcreteFinished(category)) {
                category.setDownloadStatus(MaterialDownloadStatus.INIT);
            } else {
                category.setDownloadStatus(MaterialDownloadStatus.FINISHED);
                // The finish animation flag only moves from 0 to 1; any other value is left as it
                // is.
                if (category.getFinishAnimState() == 0) {
                    category.setFinishAnimState(1);
                }
            }
            postCategoryFinished();
        } else {
            postCategoryChanged();
        }
    }

    private void startConcreteTasks(ArrayList<ThemeMakeupConcrete> concreteList) {
        concreteCount = concreteList.size();
        // Holds the latest percent per makeup id. Concretes that have not reported yet count as 0,
        // so with three concretes and only one at 60 the category shows 20.
        final ConcurrentHashMap<String, Double> progressMap = new ConcurrentHashMap<>(concreteCount);
        for (ThemeMakeupConcrete aMakeupItem : concreteList) {
            final MakeupDownloadTask task = new MakeupDownloadTask(aMakeupItem, true);
            // The category's status is settled here in onTaskFinished(), so the concrete task is
            // told not to mark the category finished itself.
            task.setSkipCategoryCheck(true);
            task.setListener(new MakeupDownloadTask.DownloadListener() {
                @Override
                public void onFailed(MakeupDownloadTask tk) {
                    Debug.warn(TAG, "onException()... " + "task = [" + tk + "]");
                    // This flag is never cleared, so one failed concrete makes the whole batch end
                    // at INIT.
                    hasError.set(true);
                    int finished = completedCount.incrementAndGet();
                    onTaskFinished(finished);
                }

                @Override
                public void onProgress(MakeupDownloadTask tk, double percent) {
                    progressMap.put(tk.getMakeupId(), percent);
                    Enumeration<String> keys = progressMap.keys();
                    // Terms are summed before dividing and truncating once: three concretes at 50
                    // give 50.
                    double total = 0;
                    while (keys.hasMoreElements()) {
                        String key = keys.nextElement();
                        double value = progressMap.get(key);
                        total += value;
                    }
                    int progress = (int) (total / getConcreteCount());
                    if (progress != category.getProgress()) {
                        Debug.debug(TAG, "onProgress()... "
                                + "task = [" + tk + "], percent = [" + percent + "],makeupPercent=" + progress);
                        category.setProgress(progress);
                        postCategoryChanged();
                    }
                }

                @Override
                public void onFinished(MakeupDownloadTask tk) {
                    Debug.info(TAG, "onFinish()... " + "task = [" + tk + "]");
                    //mark download finished
                    int finished = completedCount.incrementAndGet();
                    onTaskFinished(finished);
                }
            });
            task.start();
            // Logged once per started concrete, not once per category.
            if (!TextUtils.isEmpty(source)) {
                MaterialCenterAnalytics.CompareAnalytics.logCompare(source);
            }
        }
    }

    private boolean isAllConcreteFinished(ThemeMakeupCategory category) {
        for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
            if (!MaterialDownloadStatus.isFinished(concrete.getDownloadStatus())) {
                return false;
            }
        }
        return true;
    }

    private int getConcreteCount() {
        return concreteCount;
    }

    private void postCategoryChanged() {
        EventBus.getDefault().post(new CategoryEvent(category));
    }

    /**
     * Posts the same CategoryEvent as postCategoryChanged(); only the status set before the call
     * differs.
     */
    private void postCategoryFinished() {
        EventBus.getDefault().post(new CategoryEvent(category));
    }

    /**
     * The category is set to DOWNLOADING with progress 0 and posted before filtering, so observers
     * see the switch even when nothing is left to download. A null category only logs and returns.
     */
    public void start() {
        if (category == null) {
            Debug.error(TAG, "CategoryDownloadTask start()...mCategory = null");
            return;
        }
        Debug.info(TAG, "CategoryDownloadTask start()..." + "id=" + category.getCategoryId() + ",name=" + category
                .getName());
        EventLogger.logOneKeyDownload(category.getCategoryId() + "");
        category.setDownloadStatus(MaterialDownloadStatus.DOWNLOADING);
        category.setProgress(0);
        postCategoryChanged();
        ArrayList<ThemeMakeupConcrete> concreteList = new ArrayList<>();
        for (ThemeMakeupConcrete makeupItem : category.getConcreteList()) {
            if (MaterialDownloadStatus.isFinished(makeupItem.getDownloadStatus())) {
                Debug.info(TAG, "CategoryDownloadTask makeupId id = " + makeupItem.getMakeupId() + " already download");
                continue;
            }


            if (!AppVersionUtils.isVersionInRange(makeupItem.getMaxVersion(), makeupItem.getMinVersion())) {
                Debug.info(TAG, "CategoryDownloadTask makeupId id = " + makeupItem.getMakeupId() + " version illegal");
                continue;
            }
            concreteList.add(makeupItem);
        }
        // Nothing is pending, so the category is marked FINISHED without starting any task. Here,
        // unlike in onTaskFinished(), unfinished concretes that are out of the version range do
        // not block FINISHED.
        if (ListUtil.isEmpty(concreteList)) {
            category.setDownloadStatus(MaterialDownloadStatus.FINISHED);
            if (category.getFinishAnimState() == 0) {
                category.setFinishAnimState(1);
            }
            postCategoryFinished();
            return;
        }
        startConcreteTasks(concreteList);
    }
}
