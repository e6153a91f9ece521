/*
 * Dark title bar style with a black background, white title and white back and close selectors, on
 * the common layout. TitleBarFactory picks it when the material-design setting is off. Each value
 * is a fallback that non-zero MtbAdSetting values override.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.makeup.R;

final class DefaultTitleBarStyle extends TitleBar {
    @Override
    public int getLayoutRes(){
        return R.layout.mtb_kit_common_title_bar;
    }

    @Override
    protected int getBackgroundColor(){
        return UIUtils.getColor(MtbGlobalAdConfig.getApplication(), android.R.color.black);
    }

    @Override
    protected int getTitleColor(){
        return UIUtils.getColor(MtbGlobalAdConfig.getApplication(), android.R.color.white);
    }

    @Override
    protected int getBackIconRes(){
        return R.drawable.mtb_toolbar_btn_back_white_selector;
    }

    @Override
    protected int getCloseIconRes() {
        return R.drawable.mtb_toolbar_btn_close_white_selector;
    }
}
