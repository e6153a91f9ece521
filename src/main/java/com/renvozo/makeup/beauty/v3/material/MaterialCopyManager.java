/*
 * Unpacks the bundled MakeUpMaterial.zip asset into the external material root and records
 * progress in the COPY_KEY preference, which the check path reads to decide whether a copy is
 * needed. COPY_KEY is 1 while a copy runs, 2 after a successful unzip, and 0 after a failed copy
 * or unzip. The check treats any value other than 2, or a missing root directory, as needing a
 * copy. Results reach listeners as a MaterialCopyEvent on the default EventBus.
 */
package com.renvozo.makeup.beauty.v3.material;

import android.os.Environment;

import com.renvozo.library.optimus.log.LogFacade;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.beauty.common.event.MaterialCopyEvent;
import com.renvozo.makeup.beauty.trymakeup.download.BinsDownloader;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeupcore.util.ExecutorUtil;

import org.greenrobot.eventbus.EventBus;

public class MaterialCopyManager {
    public static int getCopyKey() {
        return PreferenceUtils.getInt("MakeUpMaterial", "COPY_KEY", 0);
    }

    public static void setCopyKey(int key) {
        PreferenceUtils.putInt("MakeUpMaterial", "COPY_KEY", key);
    }

    public static void copyMaterials(boolean postResult) {
        String descZipPath = null;
        boolean copyResult = false;
        try {
            LogFacade.debug("Material_Zip", "unzip doCopyMaterials");
            // Setting the key to 1 first means a copy interrupted by an exception leaves it at 1,
            // not 2, so the next check copies again.
            setCopyKey(1);
            String rootDir = MaterialPaths.rootDir;
            descZipPath = rootDir + "/" + "MakeUpMaterial.zip";
            if (!FileUtil.exists(rootDir)) {
                FileUtil.mkdirs(rootDir);
            }

            copyResult = FileUtil.copyAssetFile(MakeupApplication.getCurrentApplication(), "MakeUpMaterial.zip", descZipPath);
            LogFacade.debug("Material_Zip", "copy from assets result:" + copyResult);
            if (copyResult) {
                copyResult = ZipUtil.unzip(descZipPath, rootDir);
                LogFacade.debug("Material_Zip", "upZip result:" + copyResult);
                if (copyResult) {
                    // Bins are requested only after a successful unzip, and only when the network
                    // is available and Wi-Fi is connected.
                    setCopyKey(2);
                    if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication()) && NetworkUtils.isWifiConnected(MakeupApplication.getCurrentApplication())) {
                        BinsDownloader.getInstance().requestBins(null);
                    }
                } else {
                    setCopyKey(0);
                    MaterialErrorReporter.report(MaterialErrorType.ZIP_UNZIP_FAILED, "", "", "", "");
                }
            } else {
                setCopyKey(0);
            }

            if (postResult) {
                MaterialCopyEvent materialCopyEvent = new MaterialCopyEvent(copyResult);
                EventBus.getDefault().post(materialCopyEvent);
            }
        } catch (Exception e) {
            LogFacade.debug("Material_Zip", "unzip doCopyMaterials error:" + e.toString());
            if (postResult) {
                MaterialCopyEvent materialCopyEvent = new MaterialCopyEvent(false);
                EventBus.getDefault().post(materialCopyEvent);
            }
        } finally {
            // This runs on success and failure alike, so the copied zip is removed whatever the
            // outcome.
            FileUtil.deleteFile(descZipPath);
        }
    }

    public static void checkAndCopyMaterials() {
        checkMaterialsAndCopy(false);
    }

    private static void checkMaterialsAndCopy(boolean postResult) {
        // Without mounted external storage no copy is attempted, and a failed event is posted
        // whatever postResult is.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            MaterialCopyEvent materialCopyEvent = new MaterialCopyEvent(false);
            EventBus.getDefault().post(materialCopyEvent);
        } else if (getCopyKey() != 2 || !FileUtil.exists(MaterialPaths.rootDir)) {
            // The flag only chooses the thread. True hands the copy to ExecutorUtil; false runs it
            // on the calling thread, which blocks until the copy and unzip finish.
            if (postResult) {
                ExecutorUtil.execute(new Runnable() {
					@Override
					public void run() {
						copyMaterials(true);
					}
				});
            } else {
                copyMaterials(true);
            }
        }
    }

    public static void checkAndCopyMaterialsAsync() {
        checkMaterialsAndCopy(true);
    }

    public static void copyMaterialsSilently() {
        copyMaterials(false);
    }
}
