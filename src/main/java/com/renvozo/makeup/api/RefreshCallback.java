package com.renvozo.makeup.api;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;

import com.renvozo.makeup.bean.ErrorBean;

import java.util.ArrayList;

public abstract class RefreshCallback<T> extends ApiCallback<T> {

    private ListRefreshHandler handler2 = null;

    public static int threshold = 5;
    private int pageSize = 20;

    public RefreshCallback() {
    }

    public RefreshCallback(ListRefreshHandler handler) {
        this.handler2 = handler;
    }

    public RefreshCallback(ListRefreshHandler handler, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.handler2 = handler;
    }

    public RefreshCallback(String url, FragmentManager manager) {
        super(url, manager);
    }

    private void dispatchItems(ArrayList<T> items) {
        if (handler2 != null) {
            // 7: refresh complete
            handler2.obtainMessage(7).sendToTarget();

            ArrayList<T> merged;
            if (handler2.items != null) {
                merged = (ArrayList<T>) handler2.items.clone();
            } else {
                merged = new ArrayList<T>();
            }

            if (handler2.refreshing) {
                merged.clear();
            }
            merged.addAll(items);

            // 1: new item list
            handler2.obtainMessage(1, merged).sendToTarget();

            if (items.size() < pageSize - threshold) {
                // 21: all data loaded, 22: show "no more data"
                handler2.obtainMessage(21).sendToTarget();
                if (!handler2.refreshing) {
                    handler2.obtainMessage(22).sendToTarget();
                }
            }

        }
    }

    private void dispatchError(APIException ex) {
        if (handler2 != null) {
            handler2.obtainMessage(7).sendToTarget();
            handler2.obtainMessage(6, ex.getErrorType()).sendToTarget();
        }
    }

    private void isLoginExpired(ErrorBean ex) {
        if (handler2 != null) {
            handler2.obtainMessage(7).sendToTarget();
            handler2.obtainMessage(6, ex.getError()).sendToTarget();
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
        isLoginExpired(ex);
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
