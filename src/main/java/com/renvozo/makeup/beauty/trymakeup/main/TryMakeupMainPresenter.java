/*
 * Fetches the try-makeup home index page by page through TryOnApi and passes each result to the
 * attached TryMakeupView. Page 1 replaces what is shown, is cached through TryMakeupManager and
 * records the pull time; later pages are appended. The page counter is shared by refresh, loadMore
 * and the asynchronous callbacks: refresh resets it to 1, loadMore advances it before requesting,
 * and a failed load of the current later page steps it back so that page is asked for again. Each
 * callback looks up the view again and skips UI work once the view is gone.
 */
package com.renvozo.makeup.beauty.trymakeup.main;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.GsonHolder;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.beauty.trymakeup.bean.TryMakeupMainBean;
import com.renvozo.makeup.beauty.trymakeup.download.TryMakeupManager;
import com.renvozo.makeup.beauty.trymakeup.view.TryMakeupView;
import com.renvozo.makeup.common.mvp.MvpPresenter;

public class TryMakeupMainPresenter extends MvpPresenter<TryMakeupView> implements TryMakeupMainContract {
    private static final String TAG = TryMakeupMainPresenter.class.getSimpleName();

    /**
     * Last page requested, counting from 1; refresh, loadMore and the failure rollbacks in
     * loadPage callbacks all change it.
     */
    private int page = 1;

    private TryOnApi api = new TryOnApi();

    public TryMakeupMainPresenter(TryMakeupView view) {
        super(view);
    }

    @Override
    public void refresh() {
        page = 1;
        loadPage(page);
    }

    /**
     * pageToLoad is final so the callbacks know which page answered, even if page has moved on
     * while the request was running.
     */
    public void loadPage(final int pageToLoad) {
        api.loadIndex(pageToLoad, new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(int statusCode, @NonNull JsonObject response) {
                super.onSuccess(statusCode, response);
                // A response without a code field gets no reaction: the view receives neither
                // content nor an error.
                if (response.has("code")) {
                    int code = response.get("code").getAsInt();
                    if (code == 0) {
                        String json = response.get("data").toString();
                        TryMakeupMainBean mainBean = GsonHolder.getInstance().getGson().fromJson(json, TryMakeupMainBean.class);
                        // The parsed bean is passed through TryMakeupManager.applyLocalProducts
                        // before either branch uses it.
                        mainBean = TryMakeupManager.applyLocalProducts(mainBean);
                        if (pageToLoad == 1) {
                            TryMakeupManager.setLastPullTime(System.currentTimeMillis());
                            TryMakeupView view = getView();
                            if (view != null) {
                                view.showMainBean(mainBean);
                                // Only page 1 is cached, and only when a view was still attached
                                // to show it.
                                cacheMainBean(mainBean);
                            }
                        } else {
                            TryMakeupView view = getView();
                            if (view != null) {
                                view.appendMainBean(mainBean);
                            }
                        }
                    } else {
                        // Rolls back only if no newer loadMore has moved page on. For example, if
                        // page 3 fails while page is still 3, page becomes 2 and the next loadMore
                        // asks for 3 again; page 1 is never rolled back.
                        if (pageToLoad > 1 && page == pageToLoad) {
                            page--;
                        }
                        TryMakeupView view = getView();
                        if (view != null) {
                            view.showError("");
                        }
                    }
                }
            }

            @Override
            public void notifyError(APIException e) {
                super.notifyError(e);
                Debug.log(TAG, e.toString());
                // Same rollback rule as a nonzero code; the error text joins the error type and
                // the status code with "--".
                if (pageToLoad > 1 && page == pageToLoad) {
                    page--;
                }
                TryMakeupView view = getView();
                if (view != null) {
                    view.showError(e.errorType + "--" + e.getStatusCode());
                }
            }
        });
    }

    @Override
    public void onProductClick(Product product) {
        TryMakeupView view = getView();
        if (view != null) {
            view.onProductClick(product);
        }
    }

    /**
     * Stores page 1 data through TryMakeupManager; getCachedMainBean reads it back the same way.
     */
    public void cacheMainBean(TryMakeupMainBean mainBean) {
        TryMakeupManager.saveMainBean(mainBean);

    }

    @Override
    public void loadMore() {
        // The page number is advanced before the request and is rolled back if that request fails.
        page++;
        loadPage(page);
    }

    @Override
    public TryMakeupMainBean getCachedMainBean() {
        return TryMakeupManager.loadCachedMainBean();
    }
}
