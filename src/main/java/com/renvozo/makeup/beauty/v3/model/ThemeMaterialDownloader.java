/*
 * Downloads theme makeup material archives, unpacks them into MaterialPaths.rootDir, and records
 * the result in the database and on EventBus. requestMaterials fetches the server's material list
 * and merges it into the stored ThemeMakeupMaterial rows. It passes new items, and items with a
 * newer update version, to downloadMaterials, which posts a MaterialEvent for each successful
 * unzip. downloadMaterial handles one download and posts a MaterialUpdateEvent for each progress
 * step, failure and completion.
 */
package com.renvozo.makeup.beauty.v3.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.api.ApiCallback;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.bean.dao.ThemeMakeupMaterialQuery;
import com.renvozo.makeup.beauty.common.event.MaterialUpdateEvent;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.common.download.manager.DownloadTaskListener;
import com.renvozo.makeup.common.download.manager.DownloadTask;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.material.download.core.MaterialDownloadTask;
import com.renvozo.makeup.material.download.core.MaterialEvent;
import com.renvozo.makeup.thememakeup.api.MakeupMaterialApi;
import com.renvozo.makeup.thememakeup.api.MakeupMaterialBean;
import com.renvozo.makeup.thememakeup.api.PartPosition;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.util.ZipUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ThemeMaterialDownloader {
    private static final String TAG = "Debug_" + ThemeMaterialDownloader.class.getSimpleName();

    /**
     * Created eagerly; requestMaterials needs it, while downloadMaterial is static.
     */
    private static ThemeMaterialDownloader INSTANCE = new ThemeMaterialDownloader();

    public static ThemeMaterialDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Status and progress are written onto the material object passed in, so any holder of that
     * object sees each change along with the posted event.
     */
    public static void downloadMaterial(final ThemeMakeupMaterial material) {
        if (material == null) {
            return;
        }

        MaterialDownloadTask task = new MaterialDownloadTask(material);
        task.start(new DownloadTaskListener() {
            @Override
            public void onError(DownloadTask task) {
                Debug.warn(TAG, "onException()... task = [" + task + "]");

                if (material != null) {
                    material.setProgress(0);
                    material.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                    EventBus.getDefault().post(new MaterialUpdateEvent(material));
                }
            }

            @Override
            public void onProgress(DownloadTask task, double progress) {
                if (material != null) {
                    // The fraction is truncated, so 42.9 becomes 42.
                    material.setProgress((int) progress);
                    material.setDownloadStatus(MaterialDownloadStatus.DOWNLOADING.getValue());
                    EventBus.getDefault().post(new MaterialUpdateEvent(material));
                }
            }

            @Override
            public void onComplete(DownloadTask task) {
                String debugStr = "onFinish()...task = [" + task + "]. ";

                if (material == null) {
                    return;
                }

                // A non-null tag means an earlier completion of this same task already unzipped
                // the archive and saved the material. The status is marked FINISHED again, but
                // nothing is saved or posted.
                if (task.getTag() != null) {
                    Debug.warn(TAG, debugStr + "material already mark finished.");
                    material.setIsNew(true);
                    material.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
                } else if (ZipUtils.unzip(task.getSavePath(), MaterialPaths.rootDir)) {
                    FileUtil.deleteFile(task.getSavePath());
                    task.setTag(true);
                    Debug.info(TAG, debugStr + "unZip success!");
                    material.setIsNew(true);
                    material.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());

                    ThemeMakeupMaterialQuery.saveMaterial(material);
                    // Progress 100 and the event come after the save, so listeners get a material
                    // that is already stored.
                    material.setProgress(100);
                    EventBus.getDefault().post(new MaterialUpdateEvent(material));
                } else {
                    // After a failed unzip the material is reset to INIT and nothing is saved.
                    Debug.warn(TAG, debugStr + "unZip failed!");
                    material.setProgress(0);
                    material.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                    EventBus.getDefault().post(new MaterialUpdateEvent(material));
                }
            }
        });
    }

    /**
     * Batch download with no progress reporting. On a download or unzip failure it only logs, and
     * the material keeps the status it had.
     */
    private void downloadMaterials(ArrayList<ThemeMakeupMaterial> materialList) {
        for (final ThemeMakeupMaterial material : materialList) {
            MaterialDownloadTask task = new MaterialDownloadTask(material);
            task.start(new DownloadTaskListener() {
                @Override
                public void onError(DownloadTask task) {
                    Debug.warn(TAG, "onException()... task = [" + task + "]");
                }

                @Override
                public void onProgress(DownloadTask task, double progress) {

                }

                @Override
                public void onComplete(DownloadTask task) {
                    String debugStr = "onFinish()...task = [" + task + "]. ";

                    if (task.getTag() != null) {
                        Debug.warn(TAG, debugStr + "material already mark finished.");
                        material.setIsNew(true);
                        material.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());
                    } else if (ZipUtils.unzip(task.getSavePath(), MaterialPaths.rootDir)) {
                        FileUtil.deleteFile(task.getSavePath());
                        task.setTag(true);
                        Debug.info(TAG, debugStr + "unZip success!");
                        material.setIsNew(true);
                        material.setDownloadStatus(MaterialDownloadStatus.FINISHED.getValue());

                        ThemeMakeupMaterialQuery.saveMaterial(material);

                        // Posts MaterialEvent, a different event type from the MaterialUpdateEvent
                        // that downloadMaterial uses.
                        EventBus.getDefault().post(new MaterialEvent(material));
                    } else {
                        Debug.warn(TAG, debugStr + "unZip failed!");
                    }
                }
            });
        }
    }

    /**
     * Network failures are only logged, and no stored data changes in that case.
     */
    public void requestMaterials() {
        MakeupMaterialApi api = new MakeupMaterialApi();
        api.fetchMaterials("", new ApiCallback<MakeupMaterialBean>() {
            @Override
            public void onException(int code, String message, String rawData) {
                super.onException(code, message, rawData);
                Debug.warn(TAG, "MakeupMaterialApi requestMakeupMaterial onFailure");
            }

            @Override
            public void onListSuccess(int code, @NonNull ArrayList<MakeupMaterialBean> list) {
                super.onListSuccess(code, list);
                // save recommend data and download
                List<ThemeMakeupMaterial> recommendList = ThemeMakeupMaterialQuery.listByRecommend(true);
                if (recommendList != null && recommendList.size() > 0) {
                    for (ThemeMakeupMaterial material : recommendList) {
                        material.setIsRecommend(false);
                    }
                    ThemeMakeupMaterialQuery.saveMaterials(recommendList);
                }
                ArrayList<ThemeMakeupMaterial> materialList = new ArrayList<>();
                for (MakeupMaterialBean materialBean : list) {
                    // Entries without a download URL are skipped, so they are neither created nor
                    // updated.
                    if (materialBean != null && !TextUtils.isEmpty(materialBean.getDown_url())) {
                        ThemeMakeupMaterial material = ThemeMakeupMaterialQuery.findByMaterialId(materialBean.getMaterial_id());
                        // For an unknown id, a new non-local, recommended entity is built but not
                        // written here. It is first saved by downloadMaterials after a successful
                        // unzip.
                        if (material == null) {
                            material = materialBean.convertDBEntity();
                            material.setIsRecommend(true);
                            material.setIsLocal(false);
                            // Maps the server's position to the native position that
                            // ThemeMakeupMaterialManager uses as its list key.
                            material.setNativePosition(PartPosition.get(materialBean.getPosition()).getNativeValue());
                            material.setStaticsId(String.valueOf(materialBean.getMaterial_id()));
                            materialList.add(material);
                        } else {
                            // Read before it is overwritten, so the stored version can be compared
                            // with the server's below.
                            int currentUpdateVersion = material.getUpdateVersion();
                            material.setUpdateVersion(materialBean.getUpdate_version());
                            material.setIsRecommend(true);
                            material.setNativePosition(PartPosition.get(materialBean.getPosition()).getNativeValue());
                            // Local materials keep their own thumbnail; a null isLocal counts as
                            // not local.
                            if (!UnboxUtils.booleanOrFalse(material.getIsLocal())) {
                                material.setThumbnail(materialBean.getThumbnail());
                            }
                            material.setTitle(materialBean.getTitle());
                            // Only a show value of exactly 1 makes the material visible.
                            material.setNeedShow(materialBean.getShow() == 1 ? true : false);
                            material.setMaxVersion(materialBean.getMaxversion());
                            material.setMinVersion(materialBean.getMinversion());
                            material.setColor(materialBean.getColor());
                            material.setDownUrl(materialBean.getDown_url());
                            // For example, a stored version 2 against server version 3 resets the
                            // status to INIT and queues a download. An equal or lower server
                            // version is only written back with updateMaterial.
                            if (currentUpdateVersion < materialBean.getUpdate_version()) {//发现新版本
                                material.setDownloadStatus(MaterialDownloadStatus.INIT.getValue());
                                materialList.add(material);
                            } else {
                                ThemeMakeupMaterialQuery.updateMaterial(material);
                            }
                        }
                    }
                }
                // Runs after every entry is merged; an empty list starts no download.
                downloadMaterials(materialList);
            }
        });

    }

}
