/*
 * Downloads and unpacks the shape zips of one product and counts the shapes as they finish. When
 * the count reaches the total, it records the product's overall state, saves the shapes and
 * product through ProductRepository and reports to the listener. Shapes are started together
 * through DownloadManager, and each completion or error increments an atomic counter; whichever
 * callback brings it to totalCount runs the final step. Here STATE_RUNNING marks a shape or
 * product as done, STATE_NEW as needing download, and STATE_PAUSED as in progress. The counter and
 * the failure flag start fresh with each instance and start does not reset them.
 */
package com.renvozo.makeup.beauty.trymakeup.download;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDownloadedEvent;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.common.download.DownloadState;
import com.renvozo.makeup.common.download.manager.DownloadTaskListener;
import com.renvozo.makeup.common.download.manager.DownloadManager;
import com.renvozo.makeup.common.download.manager.DownloadTask;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.util.ZipUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 变形相关资源下载
 */
public class ShapeDownloader {
    /**
     * Zips are saved here, named by shape id, but unpacked into MaterialPaths.rootDir.
     */
    private static final String DOWNLOAD_DIR = MaterialPaths.rootDir + "/" + "tryMakeup" + "/" + "download" + "/";
    private List<ProductShape> shapes = new ArrayList<>();
    private ProductDownloadListener listener;
    private Product product;
    private int totalCount;
    /**
     * Atomic so that, with callbacks on several threads, each increment yields a distinct value
     * and only one caller sees the total.
     */
    private AtomicInteger completedCount = new AtomicInteger(0);
    /**
     * Set by any failed download or unzip; read only once all shapes have been counted.
     */
    private AtomicBoolean hasFailure = new AtomicBoolean(false);
    /**
     * Ids of shapes whose download is in flight: added before each download and removed on each
     * outcome.
     */
    private List<Long> downloadingIds;

    public ShapeDownloader(Product product ,
                           ProductDownloadListener listener,
                           List<ProductShape> shapes) {
        this.shapes = shapes;
        this.listener = listener;
        this.product = product;
        downloadingIds = new ArrayList<>();
    }

    /**
     * Acts only when completed equals totalCount. With any failure the product is saved as
     * STATE_NEW and onFailure(500) is sent. Otherwise it is saved as STATE_RUNNING, a
     * ProductDownloadedEvent is posted and onSuccess is sent. Shapes are saved in both cases with
     * their own states.
     */
    private void notifyProgress(int completed) {
        if (completed == getTotal()) {
            if (hasFailure.get()) {
                product.setDownloadState(DownloadState.STATE_NEW);
                ProductRepository.insertShapes(shapes);
                ProductRepository.insertOrReplace(product);
                if (listener != null) {
                    listener.onFailure(500, MakeupApplication.getCurrentApplication().getString(R.string.material_download_failed));
                }
            } else {
                product.setDownloadState(DownloadState.STATE_RUNNING);
                ProductRepository.insertShapes(shapes);
                ProductRepository.insertOrReplace(product);
                EventBus.getDefault().post(new ProductDownloadedEvent(product.getId()));
                if (listener != null) {
                    listener.onSuccess();
                }
            }
        }
    }

    private void downloadShape(final ProductShape shape) {
        ensureDownloadDir();

        // The zip is saved under the shape id with no extension but unpacked into the material
        // root.
        String path = DOWNLOAD_DIR + shape.getId();

        DownloadManager.getInstance().download(shape.getZip(), path, new DownloadTaskListener() {
            @Override
            public void onProgress(DownloadTask task, double progress) {

            }

            @Override
            public void onError(DownloadTask task) {
                // A failed shape goes back to STATE_NEW so a later start downloads it again; it
                // still counts toward completion.
                shape.setDownloadState(DownloadState.STATE_NEW);
                downloadingIds.remove(shape.getId());
                hasFailure.set(true);
                int cc = completedCount.incrementAndGet();
                notifyProgress(cc);
            }

            @Override
            public void onComplete(DownloadTask task) {
                // An unzip failure is counted the same way as a download error.
                if (ZipUtils.unzip(task.getSavePath(), MaterialPaths.rootDir)) {
                    shape.setDownloadState(DownloadState.STATE_RUNNING);
                } else {
                    hasFailure.set(true);
                    shape.setDownloadState(DownloadState.STATE_NEW);
                }
                downloadingIds.remove(shape.getId());
                int cc = completedCount.incrementAndGet();
                notifyProgress(cc);
            }

        }
        );
    }

    private int getTotal() {
        return totalCount;
    }

    private boolean ensureDownloadDir() {
        File downloadDir = new File(DOWNLOAD_DIR);
        return downloadDir.exists() || downloadDir.mkdirs();
    }


    /**
     * A null or empty shape list returns without calling the listener. A product already in
     * STATE_RUNNING is reported as successful without any network access, after all its shapes are
     * marked and saved as STATE_RUNNING.
     */
    public void start() {
        if (shapes == null || shapes.isEmpty()) {
            return;
        }

        if (UnboxUtils.intOrZero(product.getDownloadState())  == DownloadState.STATE_RUNNING) {
            for(ProductShape shape : shapes){
                shape.setDownloadState(DownloadState.STATE_RUNNING);
            }
            ProductRepository.insertShapes(shapes);
            if (listener != null) {
                listener.onSuccess();
            }
        } else if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            if (listener != null) {
                listener.onFailure(102, MakeupApplication.getCurrentApplication().getString(R.string.error_network));
            }
        } else {
            // With three shapes in states RUNNING, NEW and NEW, totalCount is 3. The first is
            // counted at once (count 1); the other two are set to PAUSED and downloaded, and the
            // later of their callbacks brings the count to 3 and finishes. If every shape is
            // already counted here, the finish runs synchronously inside start.
            totalCount = shapes.size();
            for (int i = 0; i < shapes.size(); i++) {
                ProductShape shape = shapes.get(i);
                int state =  UnboxUtils.intOrZero(shape.getDownloadState());

                // PAUSED shapes only report downloading and are not counted; NEW and DONE shapes
                // are downloaded; any other state counts as finished.
                if (state != DownloadState.STATE_NEW && state != DownloadState.STATE_DONE) {
                    if(state == DownloadState.STATE_PAUSED){
                        if (listener != null) {
                            listener.onDownloading();
                        }
                    }else{
                        int cc = completedCount.incrementAndGet();
                        if (downloadingIds.contains(shape.getId())) {
                            downloadingIds.remove(shape.getId());
                        }
                        notifyProgress(cc);
                    }
                } else {
                    // Marked PAUSED before the download begins, so a start call that sees this
                    // same shape object reports it as downloading instead of fetching it again.
                    shape.setDownloadState(DownloadState.STATE_PAUSED);
                    downloadingIds.add(shape.getId());
                    if (listener != null) {
                        listener.onDownloading();
                    }
                    downloadShape(shape);
                }
            }
        }
    }

}
