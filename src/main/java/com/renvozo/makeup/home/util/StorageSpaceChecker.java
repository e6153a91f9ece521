/*
 * Reports whether there is room to save, with 25 passed to MediaUtil.hasEnoughSpace. Either
 * failure shows the same storage-full toast and returns false.
 */
package com.renvozo.makeup.home.util;

import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.common.util.StoragePaths;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.MediaUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

public class StorageSpaceChecker {

    /**
     * 检测存储剩余空间，空间不足时提示
     *
     * @return true: 剩余空间有保存的空间
     */
    public static boolean checkStorageSpace(boolean isCheckCamera) {
        boolean retValue = false;

        // A full camera directory only counts when camera checking is requested and originals are
        // auto-saved. Whenever this branch does not fire, the picture save path is checked.
        if (isCheckCamera && !MediaUtil.hasEnoughSpace(StoragePaths.cameraDir, 25)
                && CameraPreferences.isAutoSaveOriginalPicture()) {
            ToastHelper.show(R.string.sd_full);
        } else if (!MediaUtil.hasEnoughSpace(MakeupPreferences.getPicSavePath(), 25)) {
            ToastHelper.show(R.string.sd_full);
        } else {
            retValue = true;
        }
        return retValue;
    }
}
