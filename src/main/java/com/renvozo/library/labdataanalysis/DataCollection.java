package com.renvozo.library.labdataanalysis;

import com.renvozo.library.labdataanalysis.function.BaseDCFunc;
import com.renvozo.library.labdataanalysis.function.DCFunc;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;

/**
 * Entry point of the lab data collection: holds the app's crypto callbacks and creates the
 * function modules that collect and upload data.
 */
public final class DataCollection {
    private static final DataCollection INSTANCE = new DataCollection();

    private volatile MtSecretCallBack mtSecretCallBack;

    private DataCollection() {
    }

    public static DataCollection getInstance() {
        return INSTANCE;
    }

    public void init(MtSecretCallBack callBack) {
        mtSecretCallBack = callBack;
    }

    public MtSecretCallBack getMtSecretCallBack() {
        return mtSecretCallBack;
    }

    /**
     * @param appName  程序名称
     * @param funcName 功能模块名称
     * @param areaCode 地区编码
     * @param softId   软件ID
     */
    public BaseDCFunc createDCFunc(String appName, String funcName, String areaCode, String softId) {
        return new DCFunc(appName, funcName, areaCode, softId);
    }

    /**
     * Builds the data model of a module; dcTempPath is the folder its files go into.
     */
    public interface LabOperationCallBack {
        BaseUploadModel getDCModel(String dcTempPath);
    }

    /**
     * The app's encryption: DES of a text with a key, and in-place encryption of a file.
     */
    public interface MtSecretCallBack {
        String DesEnCrypt(String plaintext, String encoder);

        boolean shiftCrypt(String path);
    }
}
