/*
 * Builds a PlayerContainer for a video element, but only when the video file is already in the
 * disk cache; otherwise it reports a broken resource and builds nothing. Binding hands the
 * container both the cached file path and the resource string. It then registers the container
 * with the hosting layout if that is a VideoBaseLayout, and with the parent, which must be an
 * MtbAdSingleMediaViewGroup because it is cast without a check.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.view.View;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.view.VideoBaseLayout;
import com.renvozo.business.ads.meitu.ui.widget.MtbAdSingleMediaViewGroup;
import com.renvozo.business.ads.meitu.ui.widget.player.PlayerContainer;

/**
 * 视频
 */

public class VideoViewBuilder extends ViewBuilder {
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected View createView(BuilderParams builderParams) {
        return createVideoPlayer(builderParams);
    }

    @Override
    protected void bindView(View view, BuilderParams params) {
        bindPlayerContainer((PlayerContainer) view, params);
    }

    /**
     * setup player container for the given one.
     */
    protected void bindPlayerContainer(PlayerContainer playerContainer, BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();


        // The cached path is looked up at bind time; isRenderable confirmed the file existed just
        // before creation.
        playerContainer.setDataSourcePath(DataManager.ImageCacheHelper.getCachedFilePath(element.resource));
        playerContainer.setDateSourceUrl(element.resource);
        // 给MtbBaseLayout设置PlayContainer
        if (params.getLayout() instanceof VideoBaseLayout) {
            ((VideoBaseLayout) params.getLayout()).setMtbPlayerView(playerContainer);
        }

        // 给MtbAdSingleMediaViewGroup 设置PlayContainer
        ((MtbAdSingleMediaViewGroup) params.getParent()).setAdMediaView(playerContainer);
    }

    @Override
    protected boolean isRenderable(BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();

        //处理视频缓存不存在时，初始化数据逻辑失败
        if (!DataManager.ImageCacheHelper.hasCachedFile(element.resource)) {
            //视频缓存不存在时上报错误
            reportShown(params.getAdPresenter(), params.getAdInfo());
            if (DEBUG) {
                LogUtils.d("VideoViewBuilder", "setRenderIsFailed resource :" + element.resource);
            }
            return false;
        }
        return true;
    }

    protected PlayerContainer createVideoPlayer(BuilderParams params) {
        String localPath = params.getElement().resource;
        // ad_imp_type 3 selects the constructor with an extra false argument, and all other values
        // use the shorter one. Both receive the element's resource string rather than the cached
        // path.
        if (params.getAdInfo().ad_imp_type == 3) {
            return new PlayerContainer(params.getParent().getContext(), params.getAdInfo(), params.getAdPresenter(),params.getAdListener(), localPath, false, params.getAdLoadParams());
        } else {
            return new PlayerContainer(params.getParent().getContext(), params.getAdInfo(), params.getAdPresenter(),params.getAdListener(), localPath, params.getAdLoadParams());
        }
    }
}
