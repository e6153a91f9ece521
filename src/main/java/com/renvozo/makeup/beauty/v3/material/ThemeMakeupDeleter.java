/*
 * Marks a downloaded theme makeup concrete as deleted. It resets the concrete and its materials to
 * the INIT download state, removes its favourite mark, and persists it with the delete flag set.
 * When no other concrete in its category has finished downloading, the category is downgraded to
 * not downloaded. A single ThemeMakeupUpdateEvent is posted if the favourite mark or the category
 * state changed.
 */
package com.renvozo.makeup.beauty.v3.material;

import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeupcore.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class ThemeMakeupDeleter {
    public static void deleteConcrete(ThemeMakeupConcrete concrete){
        // Null and the none concrete are ignored, so nothing is written and no event is posted.
        if(concrete == null || ThemeMakeupManager.isNoneConcrete(concrete)){
            return;
        }
        concrete.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
        List<ThemeMakeupConcreteConfig> configList = concrete.getThemeMakeupConcreteConfigList();
        if(configList != null){
            for (ThemeMakeupConcreteConfig config : configList) {
                ThemeMakeupMaterial material = config.getThemeMakeupMaterial();
                if(material != null){
                    material.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                    ThemeMakeupMaterialQuery.updateMaterial(material);
                }
            }
        }

        boolean needPostUpdateEvent = false;
        if(concrete.getIsFavorite()){
            concrete.setIsFavorite(false);
            needPostUpdateEvent = true;
        }
        concrete.setDeleteFlag(true);
        ThemeMakeupConcreteQuery.updateConcrete(concrete);

        //更新分类是否为已下载状态
        ThemeMakeupCategory category = ThemeMakeupCategoryQuery.findByCategoryId(concrete.getCategoryId());
        if(category != null && !category.getIsArCategory()){
            boolean hasDownloadConcrete = false;
            List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
            if (!ListUtil.isEmpty(concreteList)) {
                for (ThemeMakeupConcrete concreteItem : concreteList) {
                    // Other concretes are excluded by reference, so only this exact instance is
                    // skipped. AR categories and categories with an empty concrete list keep their
                    // downloaded state.
                    if (concreteItem != concrete) {
                        if (MaterialDownloadStatus.isFinished(concreteItem.getDownloadStatus())) {
                            hasDownloadConcrete = true;
                            break;
                        }
                    }
                }
                // For example, deleting the only finished concrete in a category of three leaves
                // none finished, so the category is marked not downloaded and the event is sent.
                if (!hasDownloadConcrete) {
                    category.setIsDownloaded(false);
                    ThemeMakeupCategoryQuery.updateCategory(category);
                    needPostUpdateEvent = true;
                }
            }
        }

        if(needPostUpdateEvent){
            EventBus.getDefault().post(new ThemeMakeupUpdateEvent(false, false));
        }
    }
}
