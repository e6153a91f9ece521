/*
 * Stores the materials of one theme makeup concrete. For each material bean it creates or
 * refreshes a ThemeMakeupMaterial row and builds a ThemeMakeupConcreteConfig linking the concrete
 * to that material, with per-pair opacity and flags. After the loop it replaces all configs of the
 * concrete in one call, resets the concrete's config list, saves the materials and sets the
 * concrete's download status. saveMaterials applies server data and keeps download state unless a
 * material's version rises, while saveLocalMaterials marks everything finished. Both return the
 * configs in input order.
 */
package com.renvozo.makeup.thememakeup.api;

import android.support.annotation.NonNull;

import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.ThemeMakeupConcreteConfig;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteConfigQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;

import java.util.ArrayList;
import java.util.List;

public class ThemeMakeupConfigSaver {

    /**
     * Reuses the stored config for this concrete and material if one exists, otherwise creates a
     * new one. Every field set below is overwritten either way, and the result is never null.
     */
    @NonNull
    private static ThemeMakeupConcreteConfig buildConfig(ThemeMakeupConcrete themeMakeupConcrete, MakeupMaterialBean materialBean) {
        ThemeMakeupConcreteConfig concreteConfig = ThemeMakeupConcreteConfigQuery.findByConcreteAndPart(themeMakeupConcrete.getMakeupId(), materialBean.getMaterial_id());
        if (concreteConfig == null) {
            concreteConfig = new ThemeMakeupConcreteConfig();
        }
        concreteConfig.setPartMaterialId(materialBean.getMaterial_id());
        concreteConfig.setConcreteId(themeMakeupConcrete.getMakeupId());
        concreteConfig.setFilter(materialBean.getFilter());
        concreteConfig.setRealFilter(materialBean.getReal_filter());
        concreteConfig.setSupportReal(materialBean.getSupport_real() == 1);
        concreteConfig.setMouthType(materialBean.getMouthType());
        concreteConfig.setRemoveEyebrow(materialBean.getRemoveEyebrow() == 1);
        return concreteConfig;
    }

    /**
     * 存储彩妆单品到数据库
     */
    public static List<ThemeMakeupConcreteConfig> saveMaterials(ThemeMakeupConcrete themeMakeupConcrete, List<MakeupMaterialBean> materialBeanList) {
        List<ThemeMakeupMaterial> themeMakeupMaterialList = new ArrayList<>();

        List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList = new ArrayList<>();

        boolean isAllDownloadFinish = true;
        for (int i = 0; i < materialBeanList.size(); i++) {
            MakeupMaterialBean bean = materialBeanList.get(i);
            ThemeMakeupMaterial material = ThemeMakeupMaterialQuery.findByMaterialId(bean.getMaterial_id());
            if (material != null) {
                // An existing row is refreshed in place. The old update version is read before
                // updateDBEntity overwrites it: stored 3 against server 4 resets the download
                // status to INIT, while an equal or lower version keeps the current status.
                int oldUpdateVersion = material.getUpdateVersion();
                bean.updateDBEntity(material);
                if (oldUpdateVersion < material.getUpdateVersion()) {//更新了
                    material.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                }
            } else {
                material = bean.convertDBEntity();
            }
            // Recomputed on every save from the server position; an unknown position maps to
            // UNKNOWN, giving a native value of -1.
            material.setNativePosition(PartPosition.get(material.getPartPosition()).getNativeValue());
            // A single unfinished material makes the concrete INIT below. An empty list leaves the
            // flag true, so the concrete is marked FINISHED.
            isAllDownloadFinish &= MaterialDownloadStatus.isFinished(material.getDownloadStatus());
            themeMakeupMaterialList.add(material);

            ThemeMakeupConcreteConfig concreteConfig = buildConfig(themeMakeupConcrete, bean);
            concreteConfig.setThemeMakeupMaterial(material);
            themeMakeupConcreteConfigList.add(concreteConfig);
        }
        //此处为当前美妆单品对应的彩妆单品创建关联表
        ThemeMakeupConcreteConfigQuery.replaceByConcreteId(themeMakeupConcrete.getMakeupId(), themeMakeupConcreteConfigList);
        themeMakeupConcrete.resetThemeMakeupConcreteConfigList();

        ThemeMakeupMaterialQuery.saveMaterials(themeMakeupMaterialList);
        // The status set here changes only the concrete object passed in; nothing in this method
        // saves the concrete itself.
        if (isAllDownloadFinish) {
            themeMakeupConcrete.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
        } else {
            themeMakeupConcrete.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
        }
        return themeMakeupConcreteConfigList;
    }

    /**
     * 存储本地彩妆单品到数据库，无需下载
     */
    public static List<ThemeMakeupConcreteConfig> saveLocalMaterials(ThemeMakeupConcrete themeMakeupConcrete, List<MakeupMaterialBean> materialBeanList) {
        List<ThemeMakeupMaterial> themeMakeupMaterialList = new ArrayList<>();

        List<ThemeMakeupConcreteConfig> themeMakeupConcreteConfigList = new ArrayList<>();

        // Seeds insertOrder. Starting from time T, the first two new local materials get T+1 and
        // T+2, which keeps input order even when the whole loop runs within one millisecond.
        long curTimeMillis = System.currentTimeMillis();
        for (int i = 0; i < materialBeanList.size(); i++) {
            MakeupMaterialBean bean = materialBeanList.get(i);
            ThemeMakeupMaterial material = ThemeMakeupMaterialQuery.findByMaterialId(bean.getMaterial_id());
            // An existing row is reused as stored, without applying the bean's fields or
            // recomputing its native position. Only a new row gets the local flag, the insert
            // order and the native position.
            if (material == null) {
                material = bean.convertDBEntity();
                material.setIsLocal(true);
                material.setInsertOrder(++curTimeMillis);
                material.setNativePosition(PartPosition.get(material.getPartPosition()).getNativeValue());
            }

            // Local materials need no download, so each one, new or existing, is marked FINISHED,
            // and so is the concrete below.
            material.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
            themeMakeupMaterialList.add(material);

            ThemeMakeupConcreteConfig concreteConfig = buildConfig(themeMakeupConcrete, bean);
            concreteConfig.setThemeMakeupMaterial(material);
            themeMakeupConcreteConfigList.add(concreteConfig);
        }
        //此处为当前美妆单品对应的彩妆单品创建关联表
        ThemeMakeupConcreteConfigQuery.replaceByConcreteId(themeMakeupConcrete.getMakeupId(), themeMakeupConcreteConfigList);
        themeMakeupConcrete.resetThemeMakeupConcreteConfigList();

        ThemeMakeupMaterialQuery.saveMaterials(themeMakeupMaterialList);
        themeMakeupConcrete.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
        return themeMakeupConcreteConfigList;
    }
}
