/*
 * Loads the materials for one makeup part on a background task and hands the view a PartItemBean
 * with the part's materials, the selected item, its alpha and, for paired parts, the partner
 * part's materials and selection. applyScheme starts a task and cancels any earlier one;
 * loadPartItems runs on the worker and reads selections and alphas from the BeautyMakeupState
 * singleton; deliverPartItems runs on the main thread and calls the view's listener.
 * setPartMakeupId and applyMaterial write back into that same state.
 */
package com.renvozo.makeup.beauty.v3;

import android.os.AsyncTask;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;

import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.v3.bean.PartItemBean;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.beauty.v3.model.ThemeMakeupMaterialManager;
import com.renvozo.makeup.common.mvp.MvpPresenter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.List;

/**
 * 高级美妆的presenter类
 *
 */
public class BeautySeniorPresenter extends MvpPresenter<PartCallbacks.PartListener> {

    /**
     * The latest task; a task cancelled before it completes does not reach onPostExecute, so a
     * late result from an older request is not delivered.
     */
    private ApplyPartItemsTask loadTask;
    /**
     * Decides how loadPartItems picks the selection. makeupId lives on the enum constant, so it is
     * shared by every caller and has to be set on SELECT_PART_MAKEUP before applyScheme; the
     * worker reads it later.
     */
    public enum SchemeApplyType {
        /**
         * 无套装
         */
        NONE,
        /**
         * 确定套装且有部分妆容
         */
        SELECT_PART_MAKEUP,
        /**
         * 只有部位
         */
        SELECT_PART;
        public long makeupId = -1;
    }

    public BeautySeniorPresenter(PartCallbacks.PartListener view) {
        super(view);
    }

    /**
     * 设置部位对应的妆容Id
     *
     * @param pertId
     * @param makeupid
     */
    public void setPartMakeupId(int pertId, long makeupid) {
        // Stored under the part id; the NONE path of loadPartItems reads it back as the part's
        // selected item.
        BeautyMakeupState.getInstance().setLongValue(pertId, makeupid);
    }

    /**
     * 应用套装
     */
    public void applyScheme(int partId, SchemeApplyType type) {

        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new ApplyPartItemsTask(partId, type);
        loadTask.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    private class ApplyPartItemsTask extends AsyncTask<Void, Void, List<ThemeMakeupMaterial>> {

        private SchemeApplyType applyType;
        private PartItemBean partItem;
        private ThemeMakeupMaterial selectedMaterial;

        public ApplyPartItemsTask(int partId, SchemeApplyType type) {
            applyType = type;
            // A null type is treated as NONE.
            if (applyType == null) {
                applyType = SchemeApplyType.NONE;
            }

            partItem = new PartItemBean();
            partItem.setPartId(partId);
        }

        @Override
        protected List<ThemeMakeupMaterial> doInBackground(Void... params) {
            return loadPartItems(params);
        }

        @Override
        protected void onPostExecute(List<ThemeMakeupMaterial> rootItems) {
            deliverPartItems(rootItems);
        }

        @MainThread
        protected void deliverPartItems(List<ThemeMakeupMaterial> rootItems) {
            partItem.setPartItem(rootItems);
            if (selectedMaterial != null && !AppVersionUtils.isVersionInRange(selectedMaterial.getMaxVersion(), selectedMaterial.getMinVersion())) {
                PartCallbacks.PartListener listener = getView();
                if (listener != null) {
                    listener.onClear();
                    partItem.setPartSelectItemId(-1);
                    partItem.setIsMakeup(false);
                    listener.onPartSelected(partItem);
                }
            } else {
                PartCallbacks.PartListener listener = getView();
                if (listener != null) {
                    listener.onPartSelected(partItem);
                }
            }
        }

        @WorkerThread
        protected List<ThemeMakeupMaterial> loadPartItems(Void... params) {
            List<ThemeMakeupMaterial> materials;
            // Part 3 reads the materials of part 601 whenever a type other than NONE is applied;
            // with NONE it reads its own.
            if (applyType != SchemeApplyType.NONE && partItem.getPartId() == 3) {
                materials = ThemeMakeupMaterialManager.getInstance().getMaterials(601);
            } else {
                materials = ThemeMakeupMaterialManager.getInstance().getMaterials(partItem.getPartId());
            }
            // 关联部位的选中项和素材
            if (601 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(BeautyMakeupState.getInstance().getLongValue(3));
                partItem.setRelationItem(ThemeMakeupMaterialManager.getInstance().getMaterials(3));
            }
            if (3 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(BeautyMakeupState.getInstance().getLongValue(601));
                partItem.setRelationItem(ThemeMakeupMaterialManager.getInstance().getMaterials(601));
            }
            if (4 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(BeautyMakeupState.getInstance().getLongValue(401));
                partItem.setRelationItem(ThemeMakeupMaterialManager.getInstance().getMaterials(401));
            }
            if (10 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(BeautyMakeupState.getInstance().getLongValue(1001));
                partItem.setRelationItem(ThemeMakeupMaterialManager.getInstance().getMaterials(1001));
            }
            if (11 == partItem.getPartId()) {
                partItem.setPartRelationSelectId(BeautyMakeupState.getInstance().getLongValue(1101));
                partItem.setRelationItem(ThemeMakeupMaterialManager.getInstance().getMaterials(1101));
            }

            // With no materials or only one, the selection stays as the bean holds it and the type
            // is not consulted.
            if (materials == null || materials.size() <= 1) {
            } else {
                switch (applyType) {
                    case SELECT_PART_MAKEUP:
                        boolean isSelectSuccess = false;
                        for (ThemeMakeupMaterial material : materials) {
                            // A match sets the selection and records the material for the version
                            // check in deliverPartItems; no match reports a material id error and
                            // leaves the selection unchanged.
                            if (material.getMaterialId() == applyType.makeupId) {
                                partItem.setPartSelectItemId(applyType.makeupId);
                                partItem.setIsMakeup(true);
                                selectedMaterial = material;
                                isSelectSuccess = true;
                                break;
                            }
                        }
                        if (!isSelectSuccess) {
                            MaterialErrorReporter.report(MaterialErrorType.MATERIAL_ID_ERROR, "", "", "", "");
                        }
                        break;
                    // SELECT_PART clears the selection with -1; NONE restores the id stored for
                    // the part.
                    case SELECT_PART:
                        partItem.setPartSelectItemId(-1);
                        partItem.setIsMakeup(false);
                        break;
                    case NONE:
                        partItem.setPartSelectItemId(BeautyMakeupState.getInstance().getLongValue(partItem.getPartId()));
                        partItem.setIsMakeup(false);
                        break;

                }
            }

            // Alpha is looked up only for a real selection. Part 12 uses getIntValue with the
            // selected id, other single parts getKeyedIntValue with it, and parts 3 and 601 both
            // use the alpha keyed by part 601's stored id; for example, with 601 storing id 42,
            // part 3 gets getKeyedIntValue(42) whatever its own selection.
            if (partItem.getPartSelectItemId() != -1) {
                if (partItem.getPartId() != 601 && partItem.getPartId() != 3) {
                    if (partItem.getPartId() == 12) {
                        partItem.setAlpha(BeautyMakeupState.getInstance().getIntValue(partItem.getPartSelectItemId()));
                    } else {
                        partItem.setAlpha(BeautyMakeupState.getInstance().getKeyedIntValue(partItem.getPartSelectItemId()));
                    }

                } else {
                    long relationMakeupId = BeautyMakeupState.getInstance().getLongValue(601);
                    partItem.setAlpha(BeautyMakeupState.getInstance().getKeyedIntValue(relationMakeupId));
                }
            }
            return materials;
        }
    }

    /**
     * Writes through putExtraLong, a separate call from the setLongValue used by setPartMakeupId.
     */
    public void applyMaterial(@NonNull ThemeMakeupMaterial material, int partId) {
        BeautyMakeupState.getInstance().putExtraLong(partId, material.getMaterialId());
    }
}
