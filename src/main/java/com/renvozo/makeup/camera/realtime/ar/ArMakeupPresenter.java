/*
 * Loads an AR makeup for the view in two steps. First the concrete is parsed on a shared
 * background executor, and if materials are missing they are recopied and the concrete is deleted.
 * Then, on the main thread, a 3D binary is downloaded when the result needs one before the parsed
 * materials reach the view through onLoaded. The view is read again after each asynchronous step,
 * because it may have gone away in the meantime.
 */
package com.renvozo.makeup.camera.realtime.ar;

import android.os.AsyncTask;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.trymakeup.download.NativeDownloadDialogHelper;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.beauty.v3.material.ThemeMakeupDeleter;
import com.renvozo.makeup.camera.realtime.RealtimeMakeupParser;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeupcore.util.ExecutorUtil;

/**
 * AR彩妆解析
 */
public class ArMakeupPresenter extends MvpPresenter<ArRenderCallbacks.ArRenderView> {

    private NativeDownloadDialogHelper makeupLoader;

    public ArMakeupPresenter(ArRenderCallbacks.ArRenderView view) {
        super(view);
        makeupLoader = new NativeDownloadDialogHelper();
    }

    public void applyMakeup(final ThemeMakeupConcrete concrete) {
        new AsyncTask<Void, Void, RealtimeMakeupParser.ParseResult>() {
            @Override
            protected RealtimeMakeupParser.ParseResult doInBackground(Void... params) {
                // Runs off the main thread, since parsing reads the material files.
                RealtimeMakeupParser.ParseResult result = RealtimeMakeupParser.getInstance().parseThemeConcrete(concrete);
                // When material is lost, the concrete is still returned with the flag set, so the
                // view can react after the cleanup.
                if (result.isMaterialLost()) {
                    MaterialCopyManager.copyMaterialsSilently();
                    ThemeMakeupDeleter.deleteConcrete(concrete);
                }
                return result;
            }

            @Override
            protected void onPostExecute(final RealtimeMakeupParser.ParseResult result) {
                final ArRenderCallbacks.ArRenderView view = getView();
                // If the view is gone, nothing happens and the loading indicator is not hidden.
                if (view != null) {
                    view.hideLoading();
                    Debug.b("hsl_", "判断3D下载");
                    if (result.isHas3D()) {
                        makeupLoader.downloadBin(view.getContext(),
                                new NativeDownloadDialogHelper.DownloadCallback() {
                                    @Override
                                    public void onStart() {

                                    }

                                    @Override
                                    public void onSuccess() {
                                        // The download finishes later, so the view is fetched
                                        // again instead of using the earlier reference.
                                        ArRenderCallbacks.ArRenderView v = getView();
                                        if (v != null) {
                                            v.onLoaded(result.getMaterials(), result.getWatermark(), result.isMaterialLost());
                                        }
                                    }

                                    @Override
                                    public void onError() {

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                    } else {
                        view.onLoaded(result.getMaterials(), result.getWatermark(), result.isMaterialLost());
                    }
                }
            }

            @Override
            protected void onPreExecute() {
                // A view must be attached when applyMakeup is called, since this line runs on the
                // caller's thread and dereferences it directly.
                getView().showLoading();
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }
}
