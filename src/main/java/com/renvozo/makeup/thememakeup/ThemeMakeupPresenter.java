/*
 * Loads theme makeup categories and picks a default makeup for an MVP view. loadCategories runs
 * CategoryLoadTask on the shared executor and cancels any load still running, so that only the
 * newest list reaches showCategories. loadWeights builds the weight list once off the main thread
 * and caches it in weights. dispatchSelection then makes a weighted pick, falls back to a random
 * concrete, and falls back again to the "no makeup" entry. The download methods check the network
 * before they start a task, and release drops the cached weights so that the next loadWeights
 * builds them again.
 */
package com.renvozo.makeup.thememakeup;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupWeight;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.material.center.MaterialCenterAnalytics;
import com.renvozo.makeup.material.download.core.CategoryDownloadTask;
import com.renvozo.makeup.material.download.core.MakeupDownloadTask;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.ThemeMakeupContract.Presenter;
import com.renvozo.makeup.thememakeup.ThemeMakeupContract.View;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupCallback;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.thememakeup.support.FinderResult;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupRandomizer;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.List;

public class ThemeMakeupPresenter extends MvpPresenter<View> implements Presenter {
    private static final String TAG = "Debug_" + ThemeMakeupPresenter.class.getSimpleName();
    /**
     * Holds the newest category load. isLoading reads its status, and loadCategories replaces it
     * on each call.
     */
    private CategoryLoadTask loadTask;
    /**
     * Stays null until a weight load is delivered to an attached view, and becomes null again
     * after release.
     */
    private List<ThemeMakeupWeight> weights;

    public ThemeMakeupPresenter(View view) {
        super(view);
    }

    /**
     * The fallback order is a weighted pick, then a random concrete from categories, then the
     * ("-1", -1002) entry. For example, if the weights yield nothing and the categories hold no
     * concrete, the view gets category -1002 and makeup "-1".
     */
    private void dispatchSelection(View view, List<ThemeMakeupWeight> weights, boolean fromArMakeup, ThemeMakeupConcrete defaultConcrete, List<ThemeMakeupCategory> categories) {
        String makeupId;
        long categoryId;

        // The default concrete's id, or null when there is none, is passed to the randomizer
        // together with the weights.
        ThemeMakeupRandomizer.WeightResult result = ThemeMakeupRandomizer.randomWeightedResult(weights, defaultConcrete == null ? null : defaultConcrete.getMakeupId());
        if (result != null) {
            makeupId = result.makeupId;
            categoryId = result.categoryId;
        } else {
            ThemeMakeupConcrete concrete = ThemeMakeupRandomizer.pickRandomConcrete(fromArMakeup, categories);
            if (concrete != null) {
                makeupId = concrete.getMakeupId();
                categoryId = concrete.getCategoryId();
            } else {
                makeupId = null;
                categoryId = 0;
            }
        }
        // nothing could be picked: fall back to the "no makeup" entry
        if (makeupId == null) {
            makeupId = "-1";
            categoryId = -1002;
        }
        view.showSelected(categoryId, makeupId);
    }

    /**
     * When the network is down, the user sees a toast and the method returns false, so the calling
     * download method starts nothing.
     */
    private boolean checkNetwork() {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication());
        if (!networkAvailable) {
            ToastHelper.showToast(R.string.net_error_content);
        }
        return networkAvailable;
    }

    @Override
    public FinderResult locateConcrete(List<ThemeMakeupCategory> categories, long categoryId, String makeupId) {
        FinderResult result = null;
        // Category id 0 or an empty makeup id means nothing is selected, so null is returned
        // before the search starts.
        if (categoryId == 0 || TextUtils.isEmpty(makeupId)) {
            return result;
        }
        for (int i = 0; i < categories.size(); i++) {
            ThemeMakeupCategory c = categories.get(i);
            if (categoryId == c.getCategoryId()) {
                // A result exists as soon as the category matches. If no concrete qualifies, the
                // result keeps its category and index, but the concrete index and concrete are
                // never set.
                result = new FinderResult();
                result.setCategoryIndex(i);
                result.setCategory(c);
                // "-1" stands for the "no makeup" entry
                if (makeupId.equals("-1")) {
                    result.setConcreteIndex(-1);
                    result.setConcrete(ThemeMakeupManager.getInstance().getNoneConcrete());
                } else {
                    for (int j = 0; j < c.getConcreteList().size(); j++) {
                        ThemeMakeupConcrete mC = c.getConcreteList().get(j);
                        // Only finished downloads count. A makeup that is listed but not yet
                        // downloaded is not located, even when its id matches.
                        if (makeupId.equals(mC.getMakeupId()) && MaterialDownloadStatus.isFinished(mC.getDownloadStatus())) {
                            result.setConcreteIndex(j);
                            result.setConcrete(mC);
                            break;
                        }
                    }
                }
                // The search stops at the first category with a matching id, so a duplicate id
                // later in the list is never reached.
                break;
            }
        }
        return result;
    }

    @Override
    public void loadCategories() {
        if (isLoading()) {
            Debug.log(TAG, "loadCategoryList()...isLoadCategoryTaskRunning,cancel task");
            // cancel(false) lets doInBackground run to its end, but onCancelled then runs in place
            // of onPostExecute, so the stale list is never shown.
            loadTask.cancel(false);
        }
        loadTask = new CategoryLoadTask();
        loadTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    @Override
    public void notifySelected(ThemeMakeupCategory category, ThemeMakeupConcrete concrete, ThemeMakeupCallback callback) {
        if (callback != null) {
            callback.onConcreteSelected(category, concrete);
        }
    }

    @Override
    public void downloadCategory(ThemeMakeupCategory category, boolean fromArMakeup) {
        if (checkNetwork()) {
            // fromArMakeup picks one of two fixed labels, which are passed to the download task.
            String analyticsLabel = fromArMakeup ? "\u7f8e\u5986\u81ea\u62cd\u5b9e\u65f6\u9875\u9762" : "\u7167\u7247\u7f16\u8f91\u9875";
            new CategoryDownloadTask(category, analyticsLabel).start();
        }
    }

    @Override
    public void downloadConcrete(ThemeMakeupConcrete concrete, boolean fromArMakeup) {
        if (checkNetwork()) {
            new MakeupDownloadTask(concrete, true).start();
            // The same choice of label is logged to compare analytics, but only after the download
            // has started.
            final String analyticsAtValue = fromArMakeup ? "\u7f8e\u5986\u81ea\u62cd\u5b9e\u65f6\u9875\u9762" : "\u7167\u7247\u7f16\u8f91\u9875";
            MaterialCenterAnalytics.CompareAnalytics.logCompare(analyticsAtValue);
        }
    }

    @Override
    public void loadWeights(boolean fromArMakeup, ThemeMakeupConcrete defaultConcrete, List<ThemeMakeupCategory> categories) {
        // The first call loads the weights asynchronously. Later calls reuse the cache and
        // dispatch at once on the calling thread.
        if (weights == null) {
            new AsyncTask<Void, Void, List<ThemeMakeupWeight>>() {
                protected List<ThemeMakeupWeight> loadInBackground(Void... params) {
                    // This builds the weight list on the executor thread, away from the main
                    // thread.
                    return ThemeMakeupRandomizer.buildWeightList(fromArMakeup);
                }

                protected void deliverWeights(List<ThemeMakeupWeight> data) {
                    View view = getView();
                    if (view != null) {
                        // The result is cached only while a view is attached. If the view is gone,
                        // the data is dropped and the next call loads it again.
                        weights = data;
                        view.hideLoading();
                        dispatchSelection(view, weights, fromArMakeup, defaultConcrete, categories);
                    }
                }

                @Override
                protected List<ThemeMakeupWeight> doInBackground(Void... params) {
                    return loadInBackground(params);
                }

                @Override
                protected void onPreExecute() {
                    View view = getView();
                    if (view != null) {
                        view.showLoading();
                    }
                }

                @Override
                protected void onPostExecute(List<ThemeMakeupWeight> data) {
                    deliverWeights(data);
                }

            }.executeOnExecutor(ExecutorUtil.getExecutor());
        } else {
            dispatchSelection(getView(), weights, fromArMakeup, defaultConcrete, categories);
        }
    }

    @Override
    public boolean isLoading() {
        // Returns true from the moment a task is created until it reaches FINISHED, and false when
        // no load has been started.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    @Override
    public void release() {
        // The list is cleared as well as set to null, so a dispatch that still refers to the same
        // list sees it empty.
        if (weights != null) {
            weights.clear();
            weights = null;
        }
    }

    /**
     * Fetches every category from the ThemeMakeupManager singleton on the executor and delivers
     * the list to the view on the main thread.
     */
    private class CategoryLoadTask extends AsyncTask<Void, Void, List<ThemeMakeupCategory>> {

        protected List<ThemeMakeupCategory> loadInBackground(Void... params) {
            return ThemeMakeupManager.getInstance().getAllCategories();
        }

        protected void deliverCategories(List<ThemeMakeupCategory> data) {
            View view = getView();
            // A detached view makes the loaded list be ignored, and the loading state is then left
            // to the next view.
            if (view != null) {
                view.hideLoading();
                view.showCategories(data);
            }
        }

        @Override
        protected List<ThemeMakeupCategory> doInBackground(Void... params) {
            return loadInBackground(params);
        }

        @Override
        protected void onPreExecute() {
            View view = getView();
            if (view != null) {
                view.showLoading();
            }
        }

        /**
         * Runs in place of onPostExecute after loadCategories cancels this task. loadCategories has
         * already started a newer load, whose onPreExecute showed the loading state, so that load
         * ends it.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            Debug.log(TAG, "LoadCategoryTask onCancelled()...");
        }

        @Override
        protected void onPostExecute(List<ThemeMakeupCategory> data) {
            deliverCategories(data);
        }

    }

}
