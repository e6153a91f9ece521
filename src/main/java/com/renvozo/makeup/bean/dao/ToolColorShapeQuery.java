/*
 * Reads and writes color rows for a pid and turns them into ToolColorShapeBean objects, each
 * carrying the eyebrow beans that ToolColorShapeEyebrowQuery stores for the same pid and color. A
 * state of 1 marks a color as active: updateFromBean sets it, resetStates puts every active row
 * back to 0, and listActiveByPid and listBeansByPid return only active rows. Replacing, resetting
 * and updating run under this class's lock object, while plain reads and deleteByPid do not.
 */
package com.renvozo.makeup.bean.dao;

import android.text.TextUtils;

import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ToolColorShape;
import com.renvozo.makeup.bean.dao.ToolColorShapeDao;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolEyebrowBean;

import java.util.ArrayList;
import java.util.List;

public class ToolColorShapeQuery {

    private static final Object lock = new Object();

    /**
     * color_id becomes text by string concatenation, so 42 becomes "42", and each call runs one
     * more query to load the eyebrow beans.
     */
    public static ToolColorShapeBean toBean(final ToolColorShape entity) {
        final ToolColorShapeBean resultBean = new ToolColorShapeBean();
        resultBean.setPid(entity.getPid());
        resultBean.setColor(entity.getColor());
        resultBean.setEffect_color(entity.getEffect_color());
        resultBean.setState(entity.getState());
        resultBean.setColor_id("" + entity.getColor_id());
        resultBean.setDefault_intensity(entity.getDefault_intensity());
        final List<ToolEyebrowBean> eyebrowList = ToolColorShapeEyebrowQuery
                .listBeansByColor(entity.getPid(), entity.getColor_id());
        resultBean.setEyebrowBeenList(eyebrowList);
        return resultBean;
    }

    public static ToolColorShapeBean findBean(final String pid, final String colorId) {
        final List<ToolColorShape> list = listByColorId(pid, colorId);
        // Returns null when colorId is empty or nothing matches; otherwise it converts the first
        // of possibly several matches with toBean.
        return (list != null && list.size() > 0 ? toBean(list.get(0)) : null);
    }

    public static void deleteByPid(final String pid) {
        // Removes every row for the pid in SQL, and cached entities stay in the session.
        DaoManager.getToolColorShapeDao().queryBuilder().where(ToolColorShapeDao.Properties.Pid.eq(pid)).buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Unlike listBeansByPid, this includes inactive colors; each color costs one extra eyebrow
     * query, so n colors run n + 1 queries.
     */
    public static List<ToolColorShapeBean> listBeansWithEyebrows(final String pid) {
        final List<ToolColorShape> list = DaoManager.getToolColorShapeDao().queryBuilder().where(ToolColorShapeDao.Properties.Pid.eq(pid)).list();
        final List<ToolColorShapeBean> beanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            final ToolColorShape entity = list.get(i);
            final ToolColorShapeBean bean = new ToolColorShapeBean();
            bean.setColor(entity.getColor());
            bean.setColor_id("" + entity.getColor_id());
            bean.setEffect_color(entity.getEffect_color());
            bean.setDefault_intensity(entity.getDefault_intensity());
            bean.setPid(entity.getPid());
            bean.setState(entity.getState());
            final List<ToolEyebrowBean> eyebrowList = ToolColorShapeEyebrowQuery
                    .listBeansByColor(pid, entity.getColor_id());
            bean.setEyebrowBeenList(eyebrowList);

            beanList.add(bean);
        }

        return beanList;
    }

    public static void resetStates(final String pid, final int state) {
        // A null or empty pid does nothing. Otherwise the read and the batch update share the
        // lock, so no replace or update in this class runs between them.
        if (!TextUtils.isEmpty(pid)) {
            synchronized (lock) {
                final List<ToolColorShape> list = listActiveByPid(pid);
                for (final ToolColorShape entity : list) {
                    // Every active row goes back to 0, so listActiveByPid then returns an empty
                    // list for this pid until updateFromBean activates a color.
                    entity.setState(0);
                }
                DaoManager.getToolColorShapeDao().updateInTx(list);
            }
        }
    }

    public static void replaceByPid(final String pid, final List<ToolColorShape> colorList) {
        synchronized (lock) {
            // The delete and the insert form one step under the lock, so the locked part of
            // resetStates or updateFromBean cannot run between them.
            deleteByPid(pid);
            DaoManager.getToolColorShapeDao().insertOrReplaceInTx(colorList);
        }
    }

    public static List<ToolColorShape> listActiveByPid(final String pid) {
        return DaoManager.getToolColorShapeDao().queryBuilder()
                .where(ToolColorShapeDao.Properties.Pid.eq(pid),
                        ToolColorShapeDao.Properties.State.eq("1"))
                .list();
    }

    public static List<ToolColorShape> listByColorId(final String pid, final String colorId) {
        // Returns null, not an empty list, for a null or empty colorId.
        if (TextUtils.isEmpty(colorId)) {
            return null;
        }

        return DaoManager.getToolColorShapeDao().queryBuilder()
                .where(ToolColorShapeDao.Properties.Color_id.eq(colorId),
                        ToolColorShapeDao.Properties.Pid.eq(pid))
                .list();
    }

    public static List<ToolColorShapeBean> listBeansByPid(final String pid) {
        final List<ToolColorShape> entityList = listActiveByPid(pid);
        final List<ToolColorShapeBean> beanList = new ArrayList<>();
        // Converts only active rows, in query order, loading the eyebrow beans for each color.
        for (int i = 0; i < entityList.size(); i++) {
            final ToolColorShape entity = entityList.get(i);
            final ToolColorShapeBean bean = new ToolColorShapeBean();
            bean.setColor(entity.getColor());
            bean.setColor_id("" + entity.getColor_id());
            bean.setPid(entity.getPid());
            bean.setDefault_intensity(entity.getDefault_intensity());
            bean.setState(entity.getState());
            bean.setEffect_color(entity.getEffect_color());
            final List<ToolEyebrowBean> eyebrowList = ToolColorShapeEyebrowQuery
                    .listBeansByColor(pid, entity.getColor_id());
            bean.setEyebrowBeenList(eyebrowList);

            beanList.add(bean);
        }

        return beanList;
    }

    public static void updateFromBean(final ToolColorShapeBean bean) {
        if (bean != null) {
            // 更新色块的值
            final List<ToolColorShape> list = listByColorId(bean.getPid(), bean.getColor_id());
            // Only the first matching row is updated; a null bean, an empty colorId or no match
            // returns without writing.
            final ToolColorShape entity = (list != null && list.size() > 0 ? list.get(0) : null);
            if (entity == null) {
                return;
            }
            synchronized (lock) {
                entity.setColor(bean.getColor());
                entity.setEffect_color(bean.getEffect_color());
                entity.setDefault_intensity(bean.getDefault_intensity());
                // Saving from a bean also marks the color active, so it appears in listBeansByPid
                // afterwards.
                entity.setState(1);
                DaoManager.getToolColorShapeDao().update(entity);
            }
        }
    }

}
