/*
 * Light title bar style on the material-design layout, with a light background, dark title and
 * black back and close selectors. TitleBarFactory picks it when MtbAdSetting asks for a
 * material-design bar. Each value is a fallback used only when the matching MtbAdSetting value is
 * 0.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.makeup.R;

final class MaterialTitleBarStyle extends TitleBar {
    @Override
    public int getLayoutRes(){
        return R.layout.mtb_kit_material_design_title_bar;
    }

    @Override
    protected int getBackgroundColor(){
        return UIUtils.getColor(MtbGlobalAdConfig.getApplication(), R.color.toolbar_background_light);
    }

    @Override
    protected int getTitleColor(){
        return UIUtils.getColor(MtbGlobalAdConfig.getApplication(), R.color.toolbar_title_dark);
    }

    @Override
    protected int getBackIconRes(){
        return R.drawable.mtb_toolbar_btn_back_black_selector;
    }

    @Override
    protected int getCloseIconRes() {
        return R.drawable.mtb_toolbar_btn_close_black_selector;
    }
}
