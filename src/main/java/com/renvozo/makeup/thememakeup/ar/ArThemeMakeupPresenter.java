/*
 * Loads every theme makeup item from ThemeMakeupManager on an AsyncTask run on the shared
 * executor. It shows the view's loading dialog before the load and hands the list to showConcretes
 * afterwards, keeping only the newest load. It also starts item downloads, but only when the
 * network is available, and finds an item's index by makeup id.
 */
package com.renvozo.makeup.thememakeup.ar;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.material.download.core.MakeupDownloadTask;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.thememakeup.support.FinderResult;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.List;

public class ArThemeMakeupPresenter extends MvpPresenter<ConcreteListContract.ConcreteListView> {

    /**
     * The most recent load; starting a new one cancels it if it has not finished.
     */
    private LoadConcretesTask loadTask;

    public ArThemeMakeupPresenter(ConcreteListContract.ConcreteListView view) {
        super(view);
    }

    private boolean checkNetwork() {
        boolean result = NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication());
        if (!result) {
            ToastHelper.show(R.string.net_error_content);
        }
        return result;
    }

    @Nullable
    public FinderResult findConcreteIndex(List<ThemeMakeupConcrete> concretes, String makeupId) {
        FinderResult result = null;

        for (int i = 0; i < concretes.size(); i++) {
            ThemeMakeupConcrete concrete = concretes.get(i);
            if (makeupId.equals(concrete.getMakeupId())) {
                result = new FinderResult();
                result.setConcreteIndex(i);
                result.setConcrete(concrete);
                break;
            }
        }
        return result;
    }

    public void loadConcretes() {
        if (isLoading()) {
            // cancel(false) lets a running doInBackground finish, but AsyncTask then skips
            // onPostExecute for the cancelled task, so only the newest result reaches the view.
            loadTask.cancel(false);
        }
        loadTask = new LoadConcretesTask();
        loadTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    public void downloadConcrete(ThemeMakeupConcrete concrete) {
        if (checkNetwork()) {
            new MakeupDownloadTask(concrete, true).start();
        }
    }

    public boolean isLoading() {
        // True while the last task is pending or running.
        return loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    private class LoadConcretesTask extends AsyncTask<Void, Void, List<ThemeMakeupConcrete>> {

        @Override
        protected List<ThemeMakeupConcrete> doInBackground(Void... params) {
            return ThemeMakeupManager.getInstance().getAllConcretes();
        }

        @Override
        protected void onPostExecute(List<ThemeMakeupConcrete> result) {
            // The view reference can be null, and in that case the result is dropped without
            // hiding the loading dialog.
            ConcreteListContract.ConcreteListView view = getView();
            if (view != null) {
                view.hideLoading();
                view.showConcretes(result);
            }
        }

        @Override
        protected void onPreExecute() {
            ConcreteListContract.ConcreteListView view = getView();
            if (view != null) {
                view.showLoading();
            }
        }
    }
}
