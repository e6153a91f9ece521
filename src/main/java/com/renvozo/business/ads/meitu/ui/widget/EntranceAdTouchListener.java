/*
 * Turns raw touch events on an ad element view into a single debounced tap that opens the
 * element's link. The constructor parses the element's link once into mUri. onTouch records the
 * press point on down, lets go of the gesture on a move past the system touch slop, and treats a
 * release within the slop as a tap. An accepted tap hands the uri to the UriLauncher given through
 * setUriLauncher and sends click reports. Down and up also swap in the element's highlight and
 * background images when they are cached.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.AdsInfoBean;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.stats.AdReporter;
import com.renvozo.business.ads.meitu.stats.report.AnalyticsReporter;

/**
 * 入口开屏  点击跳转事件监听
 */
public final class EntranceAdTouchListener implements View.OnTouchListener {

    private static final boolean DEBUG = LogUtils.isEnabled;
    // 防止快速点击，2次点击时间间隔大于这个时长才触发点击事件
    private static final int CLICK_INTERVAL_TIME = 1000;
    // 按下的点x坐标
    private float downX;
    // 按下的点y坐标
    private float downY;
    // 点击触发的uri,在创建对象时解析，并使用该uri
    private Uri mUri;
    // 页面对象
    private Context mContext;
    // 滑动的最小距离
    private final int mTouchSlop;
    /**
     * Time of the last release within the slop; starting at zero lets the very first tap pass the
     * interval check.
     */
    private long mLastClickTime = 0;
    // 监听者
    private UriLauncher mListener;
    private AdsInfoBean mAdsInfo;
    private KitRequest mMtbAd;
    private RenderInfoBean.ElementsBean mElement;
    private View mView;
    private final AdLoadParams mLoadParams;

    /**
     * 构造函数
     *
     * @param view
     * @param mtbAd
     * @param element
     */
    public EntranceAdTouchListener(View view, AdsInfoBean adsInfo, KitRequest mtbAd, RenderInfoBean.ElementsBean element, AdLoadParams params) {
        // 页面对象
        this.mContext = view.getContext();
        // The touch slop is scaled for this context's screen density, so the tap threshold is in
        // this device's pixels.
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        // 滑动的最小距离,在这个距离内就认为需要点击
        mTouchSlop = configuration.getScaledTouchSlop();
        // 赋值AdsInfo
        this.mAdsInfo = adsInfo;
        // 赋值MtbAd
        this.mMtbAd = mtbAd;
        // 赋值mElement
        this.mElement = element;
        // 赋值mView
        this.mView = view;
        this.mLoadParams = params;

        // 在创建时解析uri，后续直接使用即可
        parseUri(element.link_instructions);
    }

    /**
     * 解析Uri
     *
     * @param link_instructions
     */
    private void parseUri(String link_instructions) {
        Uri uri = Uri.parse(link_instructions);
        mUri = uri;
    }

    /**
     * 设置链接跳转的监听
     *
     * @param listener the listener to set
     */
    public void setUriLauncher(UriLauncher listener) {
        this.mListener = listener;
    }

    /**
     * Returns true for every event except a move past the slop, so the view keeps getting the rest
     * of the gesture. With no parsed uri, every event is consumed and nothing else runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mUri == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录按下的x,y坐标
            downX = (int) event.getRawX();
            downY = (int) event.getRawY();
            if (DEBUG) {
                LogUtils.d("EntranceAdViewTouchListener", "MotionEvent.ACTION_DOWN");
            }
            // The pressed-state highlight image is loaded only when a cached file for it already
            // exists, and load failures are ignored.
            if (mElement != null && DataManager.ImageCacheHelper.hasCachedFile(mElement.highlight_img)) {
                if (DEBUG) {
                    LogUtils.d("EntranceAdViewTouchListener", "onTouch MotionEvent.ACTION_DOWN highlight_url : " + mElement.highlight_img);
                }
                DataManager.ImageCacheHelper.loadImage( mView,  mElement.highlight_img,  false,  true, new ImageLoadListeners.ImageLoadCallback() {
                    @Override
                    public void onFailure(Throwable throwable, String requestUrl) {

                    }
                });
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // 算出来2点之间的距离
            double moveDistance = Math.abs((event.getRawX() - downX) * (event.getRawX() - downX) + (event
                    .getRawY() - downY) * (event.getRawY() - downY));
            // Straight-line distance from the press point. For example, down at (100, 200) and now
            // at (103, 204) gives sqrt(9 + 16) = 5 pixels.
            moveDistance = Math.sqrt(moveDistance);
            // 滑动距离大于TOUCH_SLOP，则排除，继续往下面传递
            if (moveDistance > mTouchSlop) {
                // Returning false hands this move to the view's own touch handling.
                return false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (DEBUG) {
                LogUtils.d("EntranceAdViewTouchListener", "MotionEvent.ACTION_UP");
            }
            // On release the background image replaces the highlight, again only from cache,
            // whether or not the gesture counts as a tap.
            if (mElement != null && DataManager.ImageCacheHelper.hasCachedFile(mElement.bg_img)) {
                if (DEBUG) {
                    LogUtils.d("EntranceAdViewTouchListener", "onTouch MotionEvent.ACTION_DOWN bgImg_url : " + mElement.bg_img);
                }
                DataManager.ImageCacheHelper.loadImage( mView,  mElement.bg_img,  false,  true, new ImageLoadListeners.ImageLoadCallback() {
                    @Override
                    public void onFailure(Throwable throwable, String requestUrl) {

                    }
                });

            }
            double moveDistance = Math.abs((event.getRawX() - downX) * (event.getRawX() - downX) + (event
                    .getRawY() - downY) * (event.getRawY() - downY));
            // With a slop of 8 pixels, a release 5 pixels away counts as a tap, but one exactly 8
            // pixels away does not, because the comparison is strict.
            moveDistance = Math.sqrt(moveDistance);
            // 滑动距离小于TOUCH_SLOP,认为是点击；
            if (moveDistance < mTouchSlop) {
                long currentTimeMillis = System.currentTimeMillis();
                // With taps at 0 ms and 800 ms, the second is dropped because 800 is not greater
                // than 1000. A third tap at 1900 ms passes, since the gap is measured from 800.
                if (currentTimeMillis - mLastClickTime > CLICK_INTERVAL_TIME) {
                    if (DEBUG) {
                        LogUtils.i("EntranceAdViewTouchListener", "click event validate");
                    }
                    // Without a launcher the tap is still reported below but opens nothing.
                    if (mListener != null) {
                        // 页面启动
                        mListener.launch(mContext, mUri);
                    } // 其他点击事件处理
                    AdReporter.ReportDelegate.logPlayerClick(mUri, mAdsInfo, mMtbAd, mLoadParams);
                    if (mElement != null) {
                        if (DEBUG) {
                            LogUtils.i("EntranceAdViewTouchListener", "onTouch \u70b9\u51fb\u4e0a\u62a5");
                        }
                        // 点击上报
                        AnalyticsReporter.uploadLog(mElement.click_tracking_url, mAdsInfo.user_agent);
                    }
                } else {
                    if (DEBUG) {
                        LogUtils.i("EntranceAdViewTouchListener", "PlayerView \u70b9\u51fb\u4e8b\u4ef6\u672a\u751f\u6548\uff0c\u70b9\u51fb\u95f4\u9694\u592a\u77ed");
                    }
                }
                // Updated on every release within the slop, accepted or not, so tapping faster
                // than once a second keeps being dropped.
                mLastClickTime = currentTimeMillis;
            }
        }
        return true;
    }

    /**
     * Receives the touched view's context and the link parsed at construction, and decides how to
     * open it.
     */
    public interface UriLauncher {
        void launch(Context context, Uri uri);
    }
}
