/*
 * Acts on data a page posts back, choosing the action by its from value. execute reads from and
 * data, taking them from the page's JSON reply when a handler code is present and from the URI
 * query otherwise, and passes both to handleData. The "detail" case merges product details, colors
 * and eyebrow data into ProductRepository through saveProductDetail on ExecutorUtil.
 * "detail_tryon" applies a try-on on the product detail screen, "buy" opens the item page, and
 * "detail_delete" removes a stored product. Storage changes are posted on EventBus as
 * ProductUpdateEvent or ProductDeletedEvent.
 */
package com.renvozo.makeup.common.protocol.mtscript;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.a.a.a.a.a.a_2;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.api.GsonHolder;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.TryBuyBean;
import com.renvozo.makeup.bean.TryOnBean;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupProductDetailActivity;
import com.renvozo.makeup.beauty.trymakeup.event.ProductDeletedEvent;
import com.renvozo.makeup.beauty.trymakeup.event.ProductUpdateEvent;
import com.renvozo.makeup.beauty.trymakeup.bean.ProductDetail;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.share.ItemDetailLauncher;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.util.GsonUtils;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Objects;

/**
 * H5 页面js回传Data数据给客户端
 */
public class MakeupPostDataScript extends BaseMakeupScript {

    @Override
    public boolean shouldThrottle() {
        return false;
    }

    @Override
    public boolean execute() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        Uri uri = getUri();
        if (uri == null) {
            return false;
        }
        CommonWebView webView = getView();
        ParamsScript paramsScript = new ParamsScript(activity, webView, uri);
        if (paramsScript.hasHandlerCode()) {
            paramsScript.fetchParams(Objects.requireNonNull(paramsScript).new MTScriptParamsCallback<MakeupModel>(MakeupModel.class) {
                @Override
                protected void notify(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String from = jsonObject.optString("from");
                        // optString returns "" for a missing key, so from is never null here;
                        // empty or unknown values land in handleData's default case.
                        String data = jsonObject.optString("data");
                        handleData(from, data);
                    } catch (JSONException e) {
                        a_2.a(e);
                    }
                }

                @Override
                public void onReceiveValue(MakeupModel apiResult) {

                }
            });
        } else {
            String url = uri.toString();
            // '#' is masked so it does not end the query, and only data gets it restored; for
            // example, data={"c":"#fff"} arrives with "#fff" instead of being cut at the '#'.
            url = url.replaceAll("#", "@_@");
            uri = Uri.parse(url);
            String from = uri.getQueryParameter("from");
            // A missing from fails the query form; the JSON form has no such check.
            if (TextUtils.isEmpty(from)) {
                return false;
            }
            String data = uri.getQueryParameter("data");
            if (!TextUtils.isEmpty(data)) {
                data = data.replaceAll("@_@", "#");
            }
            handleData(from, data);
        }
        // handleData's result is not used; true only means the activity and URI were present and,
        // for the query form, from was set.
        return true;
    }

    /**
     * from must not be null, because a switch on a null String throws NullPointerException; both
     * callers pass a non-null value. Returns whether the data was consumed. It is false for
     * detail_delete, for a try-on or buy that fails to parse, and for buy without data or without
     * a network.
     */
    final boolean handleData(String from, String data) {
        boolean consume;
        switch (from) {
            case "detail":
                consume = true;
                // Handed to ExecutorUtil; whether storing succeeds is not reflected in the return
                // value.
                saveProductDetail(data);
                break;
            case "detail_tryon":
                consume = true;
                TryOnBean tryOnBean = GsonUtils.fromJson(data, TryOnBean.class);
                Debug.logInfo("hsl", "process() called with: tryOnBean = [" + tryOnBean);
                if (tryOnBean == null) {
                    return false;
                }
                // Applied only when the current screen is TryMakeupProductDetailActivity;
                // elsewhere the parsed bean is dropped and the case still returns true.
                Activity activity = getActivity();
                //是否在商品详情页
                if (activity instanceof TryMakeupProductDetailActivity) {
                    ((TryMakeupProductDetailActivity) activity).applyTryOn(tryOnBean);
                }
                break;
            case "buy":
                if (TextUtils.isEmpty(data)) {
                    Debug.logInfo("hsl", "购买异常..H5页面回传data为空");
                    return false;
                }
                // The network is checked before parsing, so an offline tap shows an error toast
                // and opens nothing.
                if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                    ToastHelper.showToastText(MakeupApplication.getCurrentApplication().getResources().getString(R.string.error_network));
                    return false;
                }
                consume = true;
                TryBuyBean tryBuyBean = GsonUtils.fromJson(data, TryBuyBean.class);
                Debug.logInfo("hsl", "process() called with: tryBuyBean = [" + tryBuyBean);
                if (tryBuyBean == null) {
                    Debug.logInfo("hsl", "购买异常..tryBuyBean == null");
                    return false;
                }
                String id = tryBuyBean.getTaobao_id();
                String h5url = tryBuyBean.getOfficial_url();
                // Opens the item with the taobao id and official URL exactly as the page supplied
                // them, then logs the buy click.
                ItemDetailLauncher.openItemDetail(getActivity(), id, h5url);
                AnalyticsEvents.logTestCosmeticBuyClick();
                break;
            case "detail_delete":
                // Stays false even after a successful delete.
                consume = false;
                JsonObject jsonObject = GsonHolder.getInstance().getGson().fromJson(data, JsonObject.class);
                if (jsonObject != null) {
                    // Expects a delete_id field readable as a long; the product is removed from
                    // ProductRepository, and a ProductDeletedEvent carries the id to listeners.
                    long delete_id = jsonObject.get("delete_id").getAsLong();
                    ProductRepository.deleteProduct(delete_id);
                    EventBus.getDefault().post(new ProductDeletedEvent(delete_id));
                }
                break;
            default:
                consume = true;
                break;
        }
        return consume;
    }

    /**
     * Merges a product detail JSON into local storage and posts a ProductUpdateEvent. Empty JSON,
     * a null parse result or an id of 0 or less stops the method with no write and no event.
     */
    private static void saveProductDetail(final String json) {
        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(json)) {
                    ProductDetail productDetail = GsonHolder.getInstance().getGson().fromJson(json, ProductDetail.class);
                    if (productDetail != null && productDetail.getId() > 0) {
                        // A product that is not yet stored is built from the whole JSON. A stored
                        // one keeps its other fields and takes only brand, picture, md5, taobao
                        // id, name and zip URL from the detail.
                        Product product = ProductRepository.getProductById(productDetail.getId());
                        if (product == null) {
                            product = GsonHolder.getInstance().getGson().fromJson(json, Product.class);
                        } else {
                            product.setBrand_id(productDetail.getBrand_id());
                            product.setBrand_logo(productDetail.getBrand_logo());
                            product.setBrand_name(productDetail.getBrand_name());
                            product.setDefault_pic(productDetail.getDefault_pic());
                            product.setMd5(productDetail.getMd5());
                            product.setTaobao_id(productDetail.getTaobao_id());

                            product.setName(productDetail.getName());
                            product.setZipurl(productDetail.getZipurl());
                        }

                        // isVersionInRange receives max first and min second. Only when it returns
                        // true are colors, and for supported categories shapes and eyebrows,
                        // rewritten and hasProductColor set; otherwise only the product row is
                        // saved.
                        boolean isMax = AppVersionUtils.isVersionInRange(productDetail.getMaxversion(), productDetail.getMinversion());
                        if (isMax) {
                            product.setTaobao_id(productDetail.getTaobao_id());

                            //如果当前版本在该商品显示的范围之内，则设置为true
                            product.setHasProductColor(true);

                            //=====先添加id
                            if (CategoryFilter.isSupported(product.getCategory_id())) {
                                // Shapes are linked to the product id, and each color's eyebrows
                                // to that color's id, before any insert, so the rows written below
                                // carry their parent ids. This step expects getEyebrows, getColors
                                // and each color's getEyebrow to be non-null.
                                for (int i = 0; i < productDetail.getEyebrows().size(); i++) {
                                    productDetail.getEyebrows().get(i).setP_id(product.getId());
                                }
                                for (int i = 0; i < productDetail.getColors().size(); i++) {
                                    for (int j = 0; j < productDetail.getColors().get(i).getEyebrow().size(); j++) {
                                        productDetail.getColors().get(i).getEyebrow().get(j).setP_id(productDetail.getColors().get(i).getId());
                                    }
                                }
                            }
                            //=====


                            //1-插入商品
                            ProductRepository.insertOrReplace(product);
                            //2-先删色号，再进行插入
                            ProductRepository.deleteColorsByProductId(product.getId());
                            // The product's stored colors are deleted first, so colors no longer
                            // sent by the page do not linger; then the full list from the detail
                            // is inserted.
                            ProductRepository.insertColors(productDetail.getColors());

                            if (CategoryFilter.isSupported(product.getCategory_id())) {
                                //3-先查询眉形，不存在时候插入
                                List<ProductShape> shapes = ProductRepository.getShapesByProductId(product.getId());
                                // Existing shapes are kept; the detail's shapes are inserted only
                                // when none are stored for the product.
                                if (shapes == null || shapes.size() == 0) {
                                    ProductRepository.insertShapes(productDetail.getEyebrows());
                                }
                                //4-先删除每个颜色的眉毛数据，再进行插入
                                for (int i = 0; i < productDetail.getColors().size(); i++) {
                                    // Each color's stored eyebrows are replaced, delete then
                                    // insert, keyed by that color's id.
                                    ProductRepository.deleteEyeBrowsByProductId(productDetail.getColors().get(i).getId());
                                    ProductRepository.insertEyeBrows(productDetail.getColors().get(i).getEyebrow());
                                }
                            }


                        } else {
                            // When out of range, the product row is written, but stored colors
                            // stay as they were and hasProductColor is not set here.
                            ProductRepository.insertOrReplace(product);
                        }


                        //通知商品已更新
                        EventBus.getDefault().post(new ProductUpdateEvent(product));
                    }
                }
            }
        });
    }

    /**
     * Empty type used only as the callback's type argument to meet the UnProguard bound.
     */
    public static class MakeupModel implements UnProguard{
    }

}
