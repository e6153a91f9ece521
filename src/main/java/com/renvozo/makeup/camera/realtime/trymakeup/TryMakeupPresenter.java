/*
 * Runs makeup loading work off the main thread and reports to a LoadCallback view. Each public
 * method starts its own AsyncTask on ExecutorUtil's executor. First onLoadStart runs on the main
 * thread. Then material copying or a RealtimeMakeupParser call runs in the background. Last comes
 * onLoadFinish and, for the three apply methods, onColorsLoaded with the parse result's materials
 * and lost flag.
 */
package com.renvozo.makeup.camera.realtime.trymakeup;

import android.os.AsyncTask;

import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.v3.material.MaterialCopyManager;
import com.renvozo.makeup.camera.realtime.RealtimeMakeupParser;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeupcore.util.ExecutorUtil;

public class TryMakeupPresenter extends MvpPresenter<TryMakeupCallbacks.LoadCallback> {

    public TryMakeupPresenter(TryMakeupCallbacks.LoadCallback view) {
        super(view);
    }

    public void resetTryMakeup() {
        // Copies materials and reports no colors, so the view only sees the start and end of
        // loading.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                getView().onLoadStart();
            }

            @Override
            protected Void doInBackground(Void... params) {
                MaterialCopyManager.copyMaterialsSilently();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                TryMakeupCallbacks.LoadCallback cb = getView();
                // The view is read again after the background work and skipped when it is null.
                if (cb != null) {
                    cb.onLoadFinish();
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    public void applyColorAndShape(final ProductColor pc, final ProductShape ps) {
        new AsyncTask<Void, Void, RealtimeMakeupParser.ParseResult>() {

            @Override
            protected void onPreExecute() {
                getView().onLoadStart();
            }

            @Override
            protected RealtimeMakeupParser.ParseResult doInBackground(Void... params) {
                // Color and shape are parsed together into one result.
                return RealtimeMakeupParser.getInstance().parseProductWithShape(pc, ps);
            }

            @Override
            protected void onPostExecute(RealtimeMakeupParser.ParseResult result) {
                TryMakeupCallbacks.LoadCallback cb = getView();
                if (cb != null) {
                    // The view is told that loading ended before it receives the materials.
                    cb.onLoadFinish();
                    cb.onColorsLoaded(result.getMaterials(), result.isMaterialLost());
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    public void applyShade(final ShadeBean shadeBean) {
        new AsyncTask<Void, Void, RealtimeMakeupParser.ParseResult>() {

            @Override
            protected void onPreExecute() {
                getView().onLoadStart();
            }

            @Override
            protected RealtimeMakeupParser.ParseResult doInBackground(Void... params) {
                // Shades go through the parser's mouth-specific call.
                return RealtimeMakeupParser.getInstance().parseShadeForMouth(shadeBean);
            }

            @Override
            protected void onPostExecute(RealtimeMakeupParser.ParseResult result) {
                TryMakeupCallbacks.LoadCallback cb = getView();
                if (cb != null) {
                    cb.onLoadFinish();
                    cb.onColorsLoaded(result.getMaterials(), result.isMaterialLost());
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * Same flow as applyColorAndShape, with a lash id passed through to the parser.
     */
    public void applyToolProduct(final ToolProduct product,
                                 final ToolColorShapeBean colorShapeBean, final long lashId) {
        new AsyncTask<Void, Void, RealtimeMakeupParser.ParseResult>() {

            @Override
            protected void onPreExecute() {
                getView().onLoadStart();
            }

            @Override
            protected RealtimeMakeupParser.ParseResult doInBackground(Void... params) {
                // lashId goes to the parser along with the tool product and its color-shape bean.
                return RealtimeMakeupParser.getInstance().parseToolProductWithShape(product, colorShapeBean, lashId);
            }

            @Override
            protected void onPostExecute(RealtimeMakeupParser.ParseResult result) {
                TryMakeupCallbacks.LoadCallback cb = getView();
                if (cb != null) {
                    cb.onLoadFinish();
                    cb.onColorsLoaded(result.getMaterials(), result.isMaterialLost());
                }
            }
        }.executeOnExecutor(ExecutorUtil.getExecutor());
    }
}
