/*
 * Loads the country list in the background and caches it in a process-wide singleton so screens
 * can reuse it. startLoad runs a LoadCountriesTask on the shared executor. The task reads and
 * sorts the countries off the main thread, then stores them in countries and reports to the
 * callback registered through setListener. That callback must be set before startLoad to receive
 * onLoadStart. cancelLoad stops the most recent task.
 */
package com.renvozo.makeup.setting.country;

import android.os.AsyncTask;

import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Country;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 国家列表管理类
 */
public class CountryListManager {
    private static CountryListManager instance;
    /**
     * Held weakly, so the singleton does not keep the registered screen alive; each callback call
     * first checks that the referent still exists.
     */
    private WeakReference<CountryListCallback> listener;
    LoadCountriesTask loadTask;

    // 状态
    private int state = 0;

    // 列表数据
    ArrayList<Country> countries;

    private CountryListManager() {

    }

    public static CountryListManager getInstance() {
        if (instance == null) {
            instance = new CountryListManager();
        }
        return instance;
    }

    /**
     * 设置回调监听器
     */
    public CountryListManager setListener(CountryListCallback listener) {
        this.listener = new WeakReference(listener);
        return this;
    }

    /**
     * 得到国家列表
     */
    public ArrayList<Country> getCountries() {
        return countries;
    }

    /**
     * 开始加载
     */
    public void startLoad() {
        state = 1;
        // Each call creates a new task and overwrites loadTask, so cancelLoad reaches only the
        // latest one.
        loadTask = new LoadCountriesTask();
        loadTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * 取消加载
     */
    public void cancelLoad() {
        state = 0;
        if (loadTask != null && !loadTask.isCancelled()) {
            // A cancelled AsyncTask skips onPostExecute, so countries is not replaced.
            loadTask.cancel(true);
        }
    }

    interface CountryListCallback {
        void onLoadStart();

        void onLoadSuccess(ArrayList<Country> code);

        void onLoadFinish();
    }


    class LoadCountriesTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        public LoadCountriesTask() {
        }

        @Override
        protected void onPreExecute() {
            if (listener != null && listener.get() != null) {
                listener.get().onLoadStart();
            }
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... params) {
            return loadCountries(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Country> result) {
            deliverCountries(result);
        }

        protected ArrayList<Country> loadCountries(Void... params) {
            ArrayList<Country> items = CountryParser.getCountries(MakeupApplication.getCurrentApplication());
            //按首字母排序
            Collections.sort(items, new Comparator() {
                public int compare(Object item1, Object item2) {
                    return compareSortLetters((Country) item1, (Country) item2);
                }

                public int compareSortLetters(Country item1, Country item2) {
                    String front = item1.getSortLetters();
                    String after = item2.getSortLetters();
                    if (after.equals("#")) {
                        return front.equals("#") ? 0 : -1;
                    }
                    if (front.equals("#")) {
                        return 1;
                    }
                    return front.compareTo(after);
                }
            });

            // Runs inside doInBackground, so onLoadFinish fires on the worker thread, before
            // onLoadSuccess.
            if (listener != null && listener.get() != null) {
                listener.get().onLoadFinish();
            }

            return items;
        }

        protected void deliverCountries(ArrayList<Country> items) {
            // Stored before notifying so getCountries already returns the list inside
            // onLoadSuccess; state 2 then marks a finished load, with 1 meaning loading and 0
            // meaning cancelled.
            countries = items;

            if (listener != null && listener.get() != null) {
                listener.get().onLoadSuccess(items);
            }

            state = 2;
        }
    }
}
