/*
 * Loads try-on material for a product. When the product has no color data yet, it fetches the
 * detail from TryOnApi and stores the product, its colors and, for supported categories, its
 * shapes and eyebrows in ProductRepository. It then either hands the shapes to ShapeDownloader or
 * downloads and unzips the product's zip. loadProduct is the entry point, and the single shared
 * instance keeps two id lists for detail requests and zip downloads in flight; a repeat detail
 * request for a listed id only gets onDownloading. The Product's download state steers
 * handleDownloadState: PAUSED is set while a zip is fetched and RUNNING after a successful unzip.
 * Outcomes go to the ProductDownloadListener, and successful unzips and server-side removals are
 * also posted on EventBus.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.api.GsonHolder;
import com.renvozo.makeup.api.TryOnApi;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDeletedEvent;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDownloadedEvent;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductDetail;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.common.download.DownloadState;
import com.renvozo.makeup.common.download.manager.DownloadManager;
import com.renvozo.makeup.common.download.manager.DownloadTask;
import com.renvozo.makeup.common.download.manager.DownloadTaskListener;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.util.ZipUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TryMakeupDownloader {

    /**
     * Created on the first getInstance call and reused afterwards, so both id lists are shared by
     * every caller.
     */
    private static TryMakeupDownloader instance;
    /**
     * Zips are saved here under the product id, e.g. product 42 goes to DOWNLOAD_DIR + "42"; they
     * are unpacked into MaterialPaths.rootDir, not here.
     */
    private static final String DOWNLOAD_DIR = MaterialPaths.rootDir + "/tryMakeup/download/";
    /**
     * Added when handleDownloadState starts a zip download, and removed on completion, on error,
     * or when a later call finds the product already unpacked.
     */
    private List<Long> downloadingIds = new ArrayList<>();
    /**
     * Ids with a detail request pending; each is added just before the API call and removed in
     * both callbacks.
     */
    private List<Long> requestingIds = new ArrayList<>();
    private TryOnApi api;

    private TryMakeupDownloader() {
        api = new TryOnApi();
    }

    public static TryMakeupDownloader getInstance() {
        if (instance == null) {
            instance = new TryMakeupDownloader();
        }
        return instance;
    }

    /**
     * A null product returns without any listener callback. Products that already have color data
     * skip the detail request: category "1" goes straight to the zip step, and other categories
     * reuse the shapes stored in the repository.
     */
    public void loadProduct(final Product product, final ProductDownloadListener listener) {
        if (product == null) {
            return;
        }
        // A null flag counts as false, so a product that was never fetched takes the
        // detail-request path.
        if (UnboxUtils.booleanOrFalse(product.getHasProductColor())) {
            if ("1".equals(product.getCategory_id())){
                handleDownloadState(product,listener);
            } else {
                List<ProductShape> shapes = ProductRepository.getShapesByProductId(product.getId());
                new ShapeDownloader(product, listener,shapes).start();
            }

        } else {
            requestDetail(product, listener);
        }
    }

    private void requestDetail(final Product product, final ProductDownloadListener listener) {
        final long productId = product.getId();
        if (requestingIds.contains(productId)) { //该产品正在请求详情中
            // This caller only hears onDownloading, because its listener is not attached to the
            // pending request; the final result reaches only the first caller's listener.
            if (listener != null) {
                listener.onDownloading();
            }
            return;
        }
        // The network check comes before the id is recorded, so an offline failure (code 102)
        // leaves no stale entry in requestingIds.
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            if (listener != null) {
                listener.onFailure(102, MakeupApplication.getCurrentApplication().getResources().getString(R.string.error_network));
            }
            return;
        }
        if (listener != null) {
            listener.onDownloading();
        }
        requestingIds.add(productId);
        api.loadProductDetail(productId, new ApiCallback<JsonObject>() {
            @Override
            public void onException(int statusCode, String Message, String errorMessage) {
                super.onException(statusCode, Message, errorMessage);
                if (listener != null) {
                    final String result = !TextUtils.isEmpty(Message) ? Message : errorMessage;
                    listener.onFailure(statusCode, result);
                }
                product.setHasProductColor(false);
                // productId boxes to Long here, so List.remove(Object) runs rather than the index
                // overload; removing an id that onSuccess already removed does nothing.
                requestingIds.remove(productId);
            }

            @Override
            public void onSuccess(int statusCode, @NonNull JsonObject result) {
                super.onSuccess(statusCode, result);
                requestingIds.remove(productId);
                // A response without a code field is reported as failure 500 through onException.
                if (!result.has("code")) {
                    onException(500, MakeupApplication.getCurrentApplication().getString(R.string.material_download_failed), "");
                    return;
                }
                int code = result.get("code").getAsInt();
                if (code == 0) {
                    JsonElement element = result.get("data");
                    ProductDetail entity = GsonHolder.getInstance().getGson().fromJson(element, ProductDetail.class);
                    // A detail outside the app's version range fails with -100 and an empty
                    // message; nothing is stored and hasProductColor is left unchanged.
                    if (!AppVersionUtils.isVersionInRange(entity.getMaxversion(),entity.getMinversion())){
                        if (listener != null) {
                            listener.onFailure(-100, "");
                        }
                        return;
                    }
                    final Product tempProduct;
                    // With no product_id, a fresh Product is parsed from the same data element; a
                    // null parse result returns with no callback at all.
                    if (TextUtils.isEmpty(product.getProduct_id())) {
                        tempProduct = GsonHolder.getInstance().getGson().fromJson(element, Product.class);
                        if (tempProduct == null) {
                            return;
                        }
                    } else {
                        tempProduct = product;
                    }
                    tempProduct.setCategory_id(entity.getCategory_id());
                    tempProduct.setTaobao_id(entity.getTaobao_id());
                    // Marking color data as present makes later loadProduct calls skip the detail
                    // request.
                    tempProduct.setHasProductColor(true);
                    // For supported categories, each shape is tied to the product id and each
                    // color's eyebrow entries to that color's id, e.g. color 9 with two eyebrows
                    // gives both of them p_id 9.
                    if (CategoryFilter.isSupported(tempProduct.getCategory_id())){
                        for (int i = 0;i < entity.getEyebrows().size();i++){
                            entity.getEyebrows().get(i).setP_id(tempProduct.getId());
                        }
                        for (int i = 0;i < entity.getColors().size();i++){
                            for (int j = 0;j < entity.getColors().get(i).getEyebrow().size();j++){
                                entity.getColors().get(i).getEyebrow().get(j).setP_id(entity.getColors().get(i).getId());
                            }
                        }
                    }
                    // The product is stored first, then its colors are replaced by
                    // delete-then-insert for every category; shapes and per-color eyebrows are
                    // replaced the same way, but only for supported categories.
                    ProductRepository.insertOrReplace(tempProduct);
                    ProductRepository.deleteColorsByProductId(tempProduct.getId());
                    ProductRepository.insertColors(entity.getColors());
                    if (CategoryFilter.isSupported(tempProduct.getCategory_id())){
                        ProductRepository.deleteShapesByProductId(tempProduct.getId());
                        ProductRepository.insertShapes(entity.getEyebrows());
                        for (int i = 0; i < entity.getColors().size(); i++) {
                            ProductRepository.deleteEyeBrowsByProductId(entity.getColors().get(i).getId());
                            ProductRepository.insertEyeBrows(entity.getColors().get(i).getEyebrow());
                        }
                        // Supported categories continue with the freshly parsed shapes; other
                        // categories go on to the zip download.
                        new ShapeDownloader(tempProduct, listener,entity.getEyebrows()).start();
                    } else {
                        handleDownloadState(tempProduct, listener);
                    }

                } else if (code == 400) {
                    // Code 400 removes the product locally and announces the removal before the
                    // product-off failure is reported; onException then still resets
                    // hasProductColor on the in-memory product.
                    ProductRepository.deleteProduct(product.getId());
                    EventBus.getDefault().post(new ProductDeletedEvent(product.getId()));
                    onException(code, MakeupApplication.getCurrentApplication().getString(R.string.product_off), "");
                } else {
                    onException(code, MakeupApplication.getCurrentApplication().getString(R.string.material_download_failed), "");
                }
            }
        });
    }

    /**
     * True when the directory already exists or mkdirs created it.
     */
    private boolean ensureDownloadDir() {
        File file = new File(DOWNLOAD_DIR);
        return file.exists() || file.mkdirs();
    }

    /**
     * The download state picks the branch, with null read as 0 by intOrZero. NEW or DONE starts a
     * fresh zip download, and PAUSED means a download is already under way. Any other state,
     * including the RUNNING set after a successful unzip, reports success at once.
     */
    private void handleDownloadState(Product product, final ProductDownloadListener listener) {
        final long id = product.getId();
        final int downloadState = UnboxUtils.intOrZero(product.getDownloadState());

        if (downloadState == DownloadState.STATE_NEW || downloadState == DownloadState.STATE_DONE) {
            // PAUSED is set on this in-memory object before the download, so a second call with
            // the same object while it runs only gets onDownloading.
            product.setDownloadState(DownloadState.STATE_PAUSED);
            downloadingIds.add(id);
            if (listener != null) {
                listener.onDownloading();
            }
            downloadZip(product, listener);
        } else if (downloadState == DownloadState.STATE_PAUSED) {
            if (listener != null) {
                listener.onDownloading();
            }
        } else { // DownloadState.STATE_RUNNING and other case.
            // Clears a leftover tracking entry before reporting success.
            if (downloadingIds.contains(product.getId())) {
                downloadingIds.remove(Long.valueOf(product.getId()));
            }
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    private void downloadZip(final Product product, final ProductDownloadListener listener) {

        // When offline, the caller gets failure 102 and the state goes back to NEW, so the next
        // call starts a download again.
        if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            if (listener != null) {
                listener.onFailure(102, MakeupApplication.getCurrentApplication().getString(R.string.error_network));
            }
            product.setDownloadState(DownloadState.STATE_NEW);
            return;
        }
        ensureDownloadDir();
        final String url = product.getZipurl();
        final String path = DOWNLOAD_DIR + product.getId();
        final DownloadTaskListener downloadListener = new DownloadTaskListener() {
            @Override
            public void onError(DownloadTask task) {
                // Also reached from onComplete when unzipping fails; NEW is persisted so a later
                // call downloads again.
                downloadingIds.remove(Long.valueOf(product.getId()));
                if (listener != null) {
                    listener.onFailure(500, MakeupApplication.getCurrentApplication().getString(R.string.material_download_failed));
                }
                product.setDownloadState(DownloadState.STATE_NEW);
                ProductRepository.insertOrReplace(product);
            }

            // Progress is not forwarded; the listener only sees onDownloading, then success or
            // failure.
            @Override
            public void onProgress(DownloadTask task, double progress) {
            }

            @Override
            public void onComplete(DownloadTask task) {
                downloadingIds.remove(Long.valueOf(product.getId()));
                // RUNNING marks the product as unpacked; it is persisted only when the unzip
                // succeeds, because onError overwrites it with NEW.
                product.setDownloadState(DownloadState.STATE_RUNNING);
                // Unzips into MaterialPaths.rootDir, then saves the product, posts
                // ProductDownloadedEvent and reports success.
                if (ZipUtils.unzip(task.getSavePath(), MaterialPaths.rootDir)) {
                    ProductRepository.insertOrReplace(product);
                    EventBus.getDefault().post(new ProductDownloadedEvent(product.getId()));
                    if (listener != null) {
                        listener.onSuccess();
                    }
                } else {
                    onError(task);
                }
            }
        };
        // The callbacks above run when DownloadManager finishes or fails the transfer to path.
        DownloadManager.getInstance().download(url, path, downloadListener);
    }
}
