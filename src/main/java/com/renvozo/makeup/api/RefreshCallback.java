/*
 * Turns list responses into messages for a ListRefreshHandler. For each page, it marks the refresh
 * complete, merges the new items into a copy of the handler's current list (or replaces them while
 * refreshing), and signals the end of data when the page is short. Errors post the completion
 * message and then code 6 with the error text. Single-bean success and every notify hook do
 * nothing, and without a handler every callback is a no-op.
 */
package com.renvozo.makeup.api;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.renvozo.makeup.bean.ErrorBean;

import java.util.ArrayList;

public abstract class RefreshCallback<T> extends ApiCallback<T> {

    private ListRefreshHandler refreshHandler = null;

    /**
     * Static and mutable, so changing it affects every RefreshCallback.
     */
    public static int threshold = 5;
    private int pageSize = 20;

    public RefreshCallback() {
    }

    public RefreshCallback(ListRefreshHandler handler) {
        this.refreshHandler = handler;
    }

    public RefreshCallback(ListRefreshHandler handler, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.refreshHandler = handler;
    }

    public RefreshCallback(String url, FragmentManager manager) {
        super(url, manager);
    }

    private void dispatchItems(ArrayList<T> items) {
        if (refreshHandler != null) {
            // 7: refresh complete
            refreshHandler.obtainMessage(7).sendToTarget();

            ArrayList<T> merged;
            if (refreshHandler.items != null) {
                // Works on a clone because the handler swaps in the new list on its own looper.
                // Changing the shared list here would change it before that message runs.
                merged = (ArrayList<T>) refreshHandler.items.clone();
            } else {
                merged = new ArrayList<T>();
            }

            if (refreshHandler.refreshing) {
                merged.clear();
            }
            merged.addAll(items);

            // 1: new item list
            refreshHandler.obtainMessage(1, merged).sendToTarget();

            // With pageSize 20 and threshold 5, a page of fewer than 15 items means no more pages.
            // A page of 15 to 20 items leaves further loading enabled.
            if (items.size() < pageSize - threshold) {
                // 21: all data loaded, 22: show "no more data"
                refreshHandler.obtainMessage(21).sendToTarget();
                // The "no more data" notice appears only when a page is appended, not after a
                // refresh from the start.
                if (!refreshHandler.refreshing) {
                    refreshHandler.obtainMessage(22).sendToTarget();
                }
            }

        }
    }

    private void dispatchError(APIException ex) {
        if (refreshHandler != null) {
            refreshHandler.obtainMessage(7).sendToTarget();
            // Code 6 carries the error text, but ListRefreshHandler's switch has no case for it.
            refreshHandler.obtainMessage(6, ex.getErrorType()).sendToTarget();
        }
    }

    private void dispatchApiError(ErrorBean ex) {
        if (refreshHandler != null) {
            refreshHandler.obtainMessage(7).sendToTarget();
            refreshHandler.obtainMessage(6, ex.getError()).sendToTarget();
        }
    }

    @Override
    public void onSuccess(int code, @NonNull T bean) {
    }

    @Override
    public void onListSuccess(int code, @NonNull ArrayList<T> items) {
        dispatchItems(items);
    }

    @Override
    public void onRequestError(APIException ex) {
        dispatchError(ex);
    }

    @Override
    public void onApiError(ErrorBean ex) {
        dispatchApiError(ex);
    }

    @Override
    public void notifySuccess(int code, @NonNull T bean) {
    }

    @Override
    public void notifyListSuccess(int code, @NonNull ArrayList<T> items) {
    }

    @Override
    public void notifyError(APIException ex) {
    }

    @Override
    public void notifyApiError(ErrorBean ex) {
    }
}
