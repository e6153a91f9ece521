/*
 * Serializes one BaseUploadModel to a JSON file for BaseDCFunc to zip and upload. The data folder
 * path (root, function name, then a UUID) is built once per instance and cached. AddDCModle passes
 * that path to the callback that builds the model, and GenerateData writes a file named JSONFile
 * there. WriteString reports errors through the mWriteFailed field, which GenerateData reads right
 * after the call so it can return null.
 */
package com.renvozo.library.labdataanalysis.function;

import android.content.Context;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvozo.library.labdataanalysis.DataCollection;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;
import com.renvozo.library.labdataanalysis.utils.FileUtil;
import com.renvozo.library.labdataanalysis.utils.UUIDCoderUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class DCFunc extends BaseDCFunc {
    private static final  String TAG = "DCFunc";
    private String mDataFolderPath = "";
    private BaseUploadModel mUploadModel;
    private boolean mWriteFailed = false;

    public DCFunc(String appName, String funcName, String areaCode, String softid) {
        super(appName, funcName, areaCode, softid);
    }



    @Override
    public BaseDCFunc AddDCModle(DataCollection.LabOperationCallBack labOperationCallBack) {
        // A null callback or a null model keeps any earlier model, and returning this allows
        // chaining.
        BaseUploadModel uploadModel = null;
        if (labOperationCallBack != null) {
            uploadModel = labOperationCallBack.getDCModel(getDataFolderPath());
            if (uploadModel != null) {
                mUploadModel = uploadModel;
            }
        }
        return this;
    }

    @Override
    protected String GenerateData(Context ctx) {
        String resultPath = null;
        if (mUploadModel != null) {
            // serializeNulls keeps null fields as explicit JSON nulls.
            Gson dataGson = new GsonBuilder().serializeNulls().create();
            String mJsonStr = dataGson.toJson(mUploadModel);
            resultPath = getDataFolderPath();
            // Creating the folder again matters once an upload has deleted it while its path stays
            // cached.
            FileUtil.createDir(resultPath);
            String jsonFilePath = resultPath + File.separator + "JSONFile";
            WriteString(jsonFilePath,mJsonStr);
            if (mWriteFailed) {
                resultPath = null;
            }
        }

        return  resultPath;
    }

    @Override
    protected String getDataFolderPath() {
        if (TextUtils.isEmpty(mDataFolderPath)) {
            // The UUID gives each instance its own folder, and the directory is created as soon as
            // the path is first asked for.
            mDataFolderPath = getAllDataFloderPath() + getFuncName() + File.separator + UUIDCoderUtil.getUUID();
            FileUtil.createDir(mDataFolderPath);
        }
        return mDataFolderPath;
    }

    /**
     * Uses the platform default charset. Write errors are printed and recorded, so GenerateData
     * returns a null path.
     */
    private  void WriteString(String filePath,String str)
    {
        OutputStreamWriter writer = null;
        FileOutputStream fos = null;
        // Reset on each call so that a failure from an earlier write does not carry into this
        // result.
        mWriteFailed = false;
        try {
            fos = new FileOutputStream(filePath);
            writer = new OutputStreamWriter(fos);
            writer.write(str);
            writer.flush();
        }catch (Exception e){
            mWriteFailed = true;
            ThrowableExtension.printStackTrace(e);
        }
        finally {
            try {
                if (writer !=null){
                    // Closing the writer also closes the underlying stream, so the later fos.close
                    // finds it already closed.
                    writer.close();
                }
                if (fos !=null){
                    fos.close();
                }
            } catch (IOException e) {
                mWriteFailed = true;
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

}
