/*
 * Stores one intensity row per eyebrow for a given pid and color, and turns those rows into
 * ToolEyebrowBean objects. buildFromEyebrows makes rows from EyeBrow items and swaps the stored
 * set for that pid and color. applyIntensities then copies either current or pre intensities from
 * beans onto the stored rows, and listBeansByColor reads them back. The replace and the batch
 * update both hold the shared lock object, so they never interleave within this class.
 */
package com.renvozo.makeup.bean.dao;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.EyeBrow;
import com.renvozo.makeup.bean.ToolColorShapeEyebrow;
import com.renvozo.makeup.bean.dao.ToolColorShapeEyebrowDao;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolEyebrowBean;
import com.renvozo.makeupcore.util.UnboxUtils;

import java.util.ArrayList;
import java.util.List;

public class ToolColorShapeEyebrowQuery {

    /**
     * Guards the delete-plus-insert in replaceByColorId and the batch update in applyIntensities;
     * it is separate from the lock in ToolColorShapeQuery.
     */
    private static final Object lock = new Object();

    public static List<ToolColorShapeEyebrow> listByColorId(final String pid, final long colorId) {
        // A negative colorId returns null, not an empty list.
        if (colorId < 0) {
            return null;
        }
        return DaoManager.getToolColorShapeEyebrowDao().queryBuilder()
                .where(ToolColorShapeEyebrowDao.Properties.Color_id.eq(colorId),
                        ToolColorShapeEyebrowDao.Properties.Pid.eq(pid))
                .list();
    }

    public static List<ToolColorShapeEyebrow> buildFromEyebrows(final String pid, final String colorId,
            final List<EyeBrow> eyebrowList) {
        final List<ToolColorShapeEyebrow> entityList = new ArrayList<>();
        // Null or empty input returns an empty list and leaves the stored rows untouched.
        // Otherwise colorId is parsed for each item, and a non-numeric value throws
        // NumberFormatException before anything is written.
        if (eyebrowList != null && eyebrowList.size() > 0) {
            for (final EyeBrow item : eyebrowList) {
                final ToolColorShapeEyebrow entity = new ToolColorShapeEyebrow();
                entity.setColor_id(Long.parseLong(colorId));
                entity.setId(item.getId());
                entity.setIntensity(item.getIntensity());
                entity.setPre_intensity(item.getPre_intensity());
                entity.setPid(pid);

                entityList.add(entity);
            }

            // The stored rows for this pid and color are replaced as a whole, so rows for eyebrows
            // no longer in the list are removed.
            replaceByColorId(pid, colorId, entityList);
        }
        return entityList;
    }

    public static void applyIntensities(final String pid, final long colorId,
            final List<ToolEyebrowBean> beanList, final boolean applyPre) {
        final List<ToolColorShapeEyebrow> entityList = listByColorId(pid, colorId);
        if (entityList != null && entityList.size() > 0) {
            for (final ToolColorShapeEyebrow entity : entityList) {
                for (final ToolEyebrowBean bean : beanList) {
                    // Each stored row is compared with every bean. A match needs the same color id
                    // (a null entity color counts as 0), the same id and the same pid; when
                    // several beans match, the last one wins.
                    if (bean.getColor_id() == UnboxUtils.longOrZero(entity.getColor_id())
                            && bean.getId() == entity.getId()
                            && bean.getPid().equals(entity.getPid())) {
                        // applyPre picks the single field that is copied: true copies
                        // pre_intensity and leaves intensity as stored.
                        if (applyPre) {
                            entity.setPre_intensity(bean.getPre_intensity());
                        } else {
                            entity.setIntensity(bean.getIntensity());
                        }
                    }
                }
            }
        }

        // 批量修改
        synchronized (lock) {
            DaoManager.getToolColorShapeEyebrowDao().updateInTx(entityList);
        }
    }

    public static void deleteByColorId(final String pid, final String colorId) {
        DaoManager.getToolColorShapeEyebrowDao().queryBuilder()
                .where(ToolColorShapeEyebrowDao.Properties.Color_id.eq(colorId),
                        ToolColorShapeEyebrowDao.Properties.Pid.eq(pid))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    public static List<ToolEyebrowBean> listBeansByColor(final String pid, final long colorId) {
        final List<ToolColorShapeEyebrow> entityList = listByColorId(pid, colorId);
        final List<ToolEyebrowBean> beanList = new ArrayList<>();

        // Builds one bean per row, in the order the query returned the rows.
        for (int i = 0; i < entityList.size(); i++) {
            final ToolColorShapeEyebrow entity = entityList.get(i);
            final ToolEyebrowBean bean = new ToolEyebrowBean();
            bean.setColor_id(entity.getColor_id());
            bean.setId(entity.getId());
            bean.setPid(entity.getPid());
            bean.setIntensity(entity.getIntensity());
            bean.setPre_intensity(entity.getPre_intensity());

            beanList.add(bean);
        }

        return beanList;
    }

    private static void replaceByColorId(final String pid, final String colorId,
            final List<ToolColorShapeEyebrow> entityList) {
        synchronized (lock) {
            deleteByColorId(pid, colorId);
            DaoManager.getToolColorShapeEyebrowDao().insertOrReplaceInTx(entityList);
        }
    }

}
