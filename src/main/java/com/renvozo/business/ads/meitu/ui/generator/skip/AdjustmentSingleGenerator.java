/*
 * Resizes an ad's padding container and its element container once the container has a usable
 * size. adjust checks its inputs and stores the callback, then waitAndAdjust sets three triggers
 * on a PaddingFrameLayout: a posted runnable, a pre-draw listener and a scroll-changed listener.
 * The first trigger that finds a positive width or height runs adjustViews and reports success.
 * The runnable and scroll triggers also accept a positive layout-param size. isAdjustmentDone is
 * shared by the triggers, so later triggers only log. adjustGeneration lets a runnable posted by
 * an earlier call discard itself.
 */
package com.renvozo.business.ads.meitu.ui.generator.skip;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.PlayerBaseView;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.generator.layout.LayoutPolicyFactory;
import com.renvozo.business.ads.meitu.ui.widget.PaddingFrameLayout;

public final class AdjustmentSingleGenerator {
    /**
     * Read once when the class loads, so changing LogUtils.enabled later does not turn this
     * class's logging on or off.
     */
    private static final boolean logEnabled = LogUtils.enabled;
    /**
     * Used only for getPageType in adjustViews, to choose between layout policies 6 and 7.
     */
    private KitRequest adContext;
    /**
     * Reset to false by each waitAndAdjust call and set to true by the first trigger that adjusts.
     * All three triggers check it before calling adjustViews, so one call to adjust leads to at
     * most one adjustment.
     */
    private boolean isAdjustmentDone;
    /**
     * Counts waitAndAdjust calls so a posted runnable from an earlier call can tell it is outdated.
     */
    private int adjustGeneration;
    /**
     * Replaced on every adjust call, so results go to the most recent caller. It may be null, and
     * both notify methods check for that.
     */
    private AdjustmentCallback adjustmentCallback;

    /**
     * 构造方法
     *
     * @param adContext 广告拉取参数
     */
    public AdjustmentSingleGenerator(@NonNull KitRequest adContext) {
        this.adContext = adContext;
    }

    /**
     * 对特定样式广告进行适配
     *
     * @param adsInfoBean 最终广告数据model
     * @param paddingGroup 容器，根据广告视图大小，调整容器大小
     * @param elementsViewGroup 广告类型容器
     */
    private void adjustViews(AdsInfoBean adsInfoBean, ViewGroup paddingGroup, ViewGroup elementsViewGroup) {
        // The instanceof test also rejects null. The scroll-changed trigger set up by
        // waitAndAdjust is dropped here, so it cannot start another pass once adjustment has run.
        if (paddingGroup != null && paddingGroup instanceof PaddingFrameLayout) {
            ((PaddingFrameLayout) paddingGroup).clearScrollChangedListener();
        }
        // Assigned only on the non-player path. The player path picks its policy from the page
        // type instead.
        final int adjustmentStyle;
        // A lone PlayerBaseView child ignores adjustment_style. Page type "2" gets policy 6 and
        // every other page type gets policy 7. The map keys match the style branch: 2 holds the
        // element group and 1 holds the padding group.
        if (elementsViewGroup.getChildCount() == 1 && (elementsViewGroup.getChildAt(0) instanceof PlayerBaseView)) {
            SparseArray<View> map = new SparseArray<>();
            map.put(2, elementsViewGroup);
            map.put(1, paddingGroup);
            if ("2".equals(adContext.getPageType())) {
                if (logEnabled) {
                    LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "current activity is custom page, and element view only has a PlayerView");
                }
                LayoutPolicyFactory.getInstance().createPolicy(6).apply(map);
            } else {
                if (logEnabled) {
                    LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "current activity is not custom page, and element view only has a PlayerView");
                }
                LayoutPolicyFactory.getInstance().createPolicy(7).apply(map);
            }
        } else {
            // render_info is known to be non-null here, because adjust returns early when it is
            // null.
            adjustmentStyle = adsInfoBean.render_info.adjustment_style;
            if (logEnabled) {
                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "adjustmentStyle: " + adjustmentStyle);
            }

            // Styles 1, 2, 4 and 5 are passed straight to the factory as policy ids. Any other
            // value, for example 0 or 3, gets no resizing: the element group is only attached to
            // the padding group.
            switch (adjustmentStyle) {
                case 1:
                case 2:
                case 4:
                case 5:
                    SparseArray<View> map = new SparseArray<>();
                    map.put(2, elementsViewGroup);
                    map.put(1, paddingGroup);
                    LayoutPolicyFactory.getInstance().createPolicy(adjustmentStyle).apply(map);
                    break;
                default:
                    // Android's addView throws IllegalStateException for a child that already has
                    // a parent. The null check also skips the attach when the element group is
                    // already placed anywhere else.
                    if (elementsViewGroup.getParent() == null) {
                        paddingGroup.addView(elementsViewGroup);
                    }
            }
        }
    }

    /**
     * 等待广告render完成时，对广告进行适配
     *
     * @param adsInfoBean 最终广告数据model
     * @param paddingGroup 容器，根据广告视图大小，调整容器大小
     * @param elementsViewGroup 广告类型容器
     * @param configId adconfig id
     */
    private void waitAndAdjust(final AdsInfoBean adsInfoBean, final ViewGroup paddingGroup, final ViewGroup elementsViewGroup, final String configId) {
        if (logEnabled) {
            LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "waiting adjustment");
        }
        // Cleared so the triggers created by this call can adjust again, even if an earlier call
        // already adjusted.
        isAdjustmentDone = false;
        // Each call takes the next number. For example, the first call captures 1 and a second
        // call captures 2. When the first call's runnable then runs, it compares 1 with 2 and
        // returns without doing anything.
        final int generation = ++adjustGeneration;
        // A GONE view is not laid out, so its width and height stay 0 and no trigger could ever
        // see a size. An INVISIBLE view is measured and laid out but not shown.
        if (paddingGroup.getVisibility() == View.GONE) {
            if (logEnabled) {
                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                        "[oomtest] addCallback paddingGroup.getVisibility() == View.GONE，设置为INVISIBLE configId = " + configId);
            }
            paddingGroup.setVisibility(View.INVISIBLE);
        }

        if (paddingGroup instanceof PaddingFrameLayout) {
            // Runs once, after the messages already queued on the view's thread. It checks the
            // size only once and does not retry.
            paddingGroup.post(new Runnable() {
                @Override
                public void run() {
                    // Only the runnable checks the generation. The pre-draw and scroll listeners
                    // rely on being cleared and replaced by the next call instead.
                    if (generation != adjustGeneration) {
                        return;
                    }
                    if (logEnabled) {
                        LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                "[oomtest]addCallback getHeight : " + paddingGroup.getHeight() + " , getWidth : " + paddingGroup.getWidth() + " , configId = " + configId);
                    }
                    // Either dimension is enough. A container measured at 0 by 300 counts as
                    // sized.
                    if (paddingGroup.getHeight() > 0 || paddingGroup.getWidth() > 0) {
                        if (!isAdjustmentDone) {
                            isAdjustmentDone = true;
                            if (logEnabled) {
                                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "[oomtest] run post do adjustment configId = " + configId);
                            }
                            adjustViews(adsInfoBean, paddingGroup, elementsViewGroup);
                            notifyAdjustSuccess();
                        } else {
                            if (logEnabled) {
                                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                        "[oomtest] addCallback isDoneAdjustment == true, configId = " + configId);
                            }
                        }
                    } else {
                        // Measured size is 0, so the runnable falls back to the layout params.
                        // Only explicit pixel sizes are positive. MATCH_PARENT (-1) and
                        // WRAP_CONTENT (-2) fail the test below, so a 0 by 0 container with
                        // MATCH_PARENT params does nothing here.
                        final int paramsHeight = paddingGroup.getLayoutParams().height;
                        final int paramsWidth = paddingGroup.getLayoutParams().width;
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                    "[oomtest] addCallback getHeight is 0, use params height : " +
                                            paramsHeight + ", width : " + paramsWidth + " configId = " + configId);
                        }
                        if (paramsHeight > 0 || paramsWidth > 0) {
                            if (!isAdjustmentDone) {
                                isAdjustmentDone = true;
                                if (logEnabled) {
                                    LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "[oomtest] run post do adjustment configId = " + configId);
                                }
                                adjustViews(adsInfoBean, paddingGroup, elementsViewGroup);
                                notifyAdjustSuccess();
                            } else {
                                if (logEnabled) {
                                    LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                            "[oomtest] addCallback isDoneAdjustment == true paddingGroup.width and height == 0 configId = " + configId);
                                }
                            }
                        } else {
                            // Nothing happens. The pre-draw and scroll listeners stay registered
                            // and may adjust later.
                            if (logEnabled) {
                                LogUtils.logWarning("MtbAdAdjustmentSingleGenerator",
                                        "[oomtest] addCallback paddingGroup post接口中获取高度为0，什么都不操作，  configId = " + configId);
                            }
                        }
                    }

                }
            });

            ((PaddingFrameLayout) paddingGroup).clearPreDrawListener();
            ((PaddingFrameLayout) paddingGroup).setPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (logEnabled) {
                        LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                "[onPreDraw]onPreDraw, getHeight : " + paddingGroup.getHeight() + " , getWidth : " + paddingGroup.getWidth() + " configId = " + configId);
                    }
                    // Unlike the other two triggers, this one has no layout-param fallback. Once a
                    // size is seen it removes itself, whether it adjusts or finds the work already
                    // done.
                    if (paddingGroup.getHeight() > 0 || paddingGroup.getWidth() > 0) {
                        paddingGroup.getViewTreeObserver().removeOnPreDrawListener(this);//避免多次回调
                        if (!isAdjustmentDone) {
                            if (logEnabled) {
                                LogUtils.logDebug("MtbAdAdjustmentSingleGenerator", "[onPreDraw] onPreDraw do adjustment configId = " + configId);
                            }
                            isAdjustmentDone = true;
                            adjustViews(adsInfoBean, paddingGroup, elementsViewGroup);
                            notifyAdjustSuccess();
                        } else {
                            if (logEnabled) {
                                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "[onPreDraw] addCallback onPreDraw isDoneAdjustment == true paddingGroup.getHeight() != 0 configId = " + configId);
                            }
                        }
                    } else {
                        if (logEnabled) {
                            LogUtils.logWarning("MtbAdAdjustmentSingleGenerator", "[onPreDraw] addCallback paddingGroup 获取不到高度， configId = " + configId);
                        }
                    }
                    // Returning true lets the current frame draw. Returning false would cancel
                    // that draw pass.
                    return true;
                }
            });

            ((PaddingFrameLayout) paddingGroup).clearScrollChangedListener();
            ((PaddingFrameLayout) paddingGroup).setScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    if (logEnabled) {
                        LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                "[oomtest]onScrollChanged, getHeight : " + paddingGroup.getHeight() + " , getWidth : " + paddingGroup.getWidth() + " configId = " + configId);
                    }
                    // Uses the same rules as the posted runnable: measured size first, then
                    // explicit layout-param sizes. It removes itself only when a measured size is
                    // seen.
                    if (paddingGroup.getHeight() > 0 || paddingGroup.getWidth() > 0) {
                        paddingGroup.getViewTreeObserver().removeOnScrollChangedListener(this);
                        if (!isAdjustmentDone) {
                            if (logEnabled) {
                                LogUtils.logDebug("MtbAdAdjustmentSingleGenerator", "[oomtest] onScrollChanged do adjustment configId = " + configId);
                            }
                            isAdjustmentDone = true;
                            adjustViews(adsInfoBean, paddingGroup, elementsViewGroup);
                            notifyAdjustSuccess();
                        } else {
                            if (logEnabled) {
                                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                        "[oomtest] addCallback onScrollChanged isDoneAdjustment == true paddingGroup.getHeight() != 0 configId = " + configId);
                            }
                        }
                    } else {
                        final int paramsHeight = paddingGroup.getLayoutParams().height;
                        final int paramsWidth = paddingGroup.getLayoutParams().width;
                        if (logEnabled) {
                            LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                    "[oomtest] addCallback getHeight is 0, use params height : " +
                                            paramsHeight + ", width : " + paramsWidth + " configId = " + configId);
                        }
                        if (paramsHeight > 0 || paramsWidth > 0) {
                            if (!isAdjustmentDone) {
                                isAdjustmentDone = true;
                                if (logEnabled) {
                                    LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "[oomtest] run post do adjustment configId = " + configId);
                                }
                                adjustViews(adsInfoBean, paddingGroup, elementsViewGroup);
                                notifyAdjustSuccess();
                            } else {
                                if (logEnabled) {
                                    LogUtils.logInfo("MtbAdAdjustmentSingleGenerator",
                                            "[oomtest] addCallback onScrollChanged isDoneAdjustment == true paddingGroup.width and height == 0 configId = " + configId);
                                }
                            }
                        } else {
                            if (logEnabled) {
                                LogUtils.logWarning("MtbAdAdjustmentSingleGenerator", "[oomtest] addCallback paddingGroup 滚动监听中获取高度为0，什么都不操作， configId = " + configId);
                            }
                        }
                    }
                }
            });
        } else {
            // No trigger can be attached to other container types, so failure is reported at once.
            // A container that was GONE has already been switched to INVISIBLE by this point.
            if (logEnabled) {
                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "view group type must instanceof MtbPaddingFrameLayout configId = " + configId);
            }
            notifyAdjustFailure();
        }
    }

    /**
     * 回调适配成功
     */
    private void notifyAdjustSuccess() {
        if (adjustmentCallback != null) {
            adjustmentCallback.onAdjustSuccess();
        }
    }

    /**
     * 回调适配失败
     */
    private void notifyAdjustFailure() {
        if (adjustmentCallback != null) {
            adjustmentCallback.onAdjustFailure();
        }
    }

    /**
     * 广告适配入口
     *
     * @param adsInfoBean 最终广告数据model
     * @param paddingGroup 容器，根据广告视图大小，调整容器大小
     * @param elementsViewGroup 广告类型容器
     * @param configId  adconfig id
     * @param adjustmentCallback 适配回调
     */
    public void adjust(final AdsInfoBean adsInfoBean, final ViewGroup paddingGroup, final ViewGroup elementsViewGroup
            , final String configId, final AdjustmentCallback adjustmentCallback) {
        if (logEnabled) {
            LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "adjustment begin configId + " + configId);
        }
        // Stored before validation, so calls with null inputs still reach the callback with a
        // failure.
        this.adjustmentCallback = adjustmentCallback;
        // Any null argument fails immediately, and no listener or visibility change is applied.
        if (adsInfoBean == null || paddingGroup == null || elementsViewGroup == null) {
            notifyAdjustFailure();
            return;
        }
        if (adsInfoBean.render_info == null) {
            if (logEnabled) {
                LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "adjustment render_info null, do nothing configId = " + configId);
            }
            notifyAdjustFailure();
            return;
        }

        if (logEnabled) {
            LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "adjustment adInfoBean = " + adsInfoBean);
        }
        // Success is reported later, from whichever trigger first sees a size. This method returns
        // before that happens, and if no size ever appears, neither success nor failure is
        // reported.
        waitAndAdjust(adsInfoBean, paddingGroup, elementsViewGroup, configId);
        if (logEnabled) {
            LogUtils.logInfo("MtbAdAdjustmentSingleGenerator", "add adjustment listener end");
        }
    }

    /**
     * 适配回调监听器
     */
    public interface AdjustmentCallback {

        /**
         * 适配成功回调
         */
        void onAdjustSuccess();

        /**
         * 适配失败回调
         */
        void onAdjustFailure();
    }
}
