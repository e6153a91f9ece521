/*
 * Loads the makeup filter list off the main thread and hands it to the bound view. showLoading
 * starts an AsyncTask on the shared executor. Before the work the task calls the view's
 * showLoading, and afterwards it calls hideLoading and then showFilters with the result. The
 * background step imports the bundled filters from assets only if that was never done, then reads
 * every filter from the repository.
 */
package com.renvozo.makeup.filter;

import android.os.AsyncTask;

import com.renvozo.makeup.bean.MakeupFilter;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.filter.data.FilterDataLoader;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.List;

public class FilterListPresenter extends MvpPresenter<FilterListContract.FilterListView> {
    public FilterListPresenter(FilterListContract.FilterListView view) {
        super(view);
    }

    /**
     * Each call starts a new task. The view callbacks fire from the task, not from here.
     */
    public void showLoading() {
        // 加载美妆滤镜
        new LoadFilterTask().executeOnExecutor(ExecutorUtil.getExecutor());
    }

    private class LoadFilterTask extends AsyncTask<Void, Void, List<MakeupFilter>> {
        @Override
        protected void onPreExecute() {
            FilterListContract.FilterListView view = getView();
            if (view != null) {
                // 仿妆滤镜显示loading动画
                view.showLoading();
            }
        }

        @Override
        protected List<MakeupFilter> doInBackground(Void... params) {
            // 美妆滤镜是否从本地读取过
            if (!FilterDataLoader.isParsed()) {
                // 没有从本地读取过，读取本地提供的美妆滤镜
                FilterDataLoader.loadFromAssets();
            }
            // 返回美妆滤镜列表
            return FilterManager.getInstance().getAllFilters();
        }

        @Override
        protected void onPostExecute(List<MakeupFilter> result) {
            deliverResult(result);
        }

        protected void deliverResult(List<MakeupFilter> data) {
            FilterListContract.FilterListView view = getView();
            // The view may have detached during the background work, and then the result is
            // dropped without showing anything.
            if (view != null) {
                view.hideLoading();
                // 展示仿妆滤镜
                view.showFilters(data);
            }
        }
    }
}
