/*
 * Runs a data-collection upload in the background: commit queues onComitRun on a per-instance pool
 * of three threads, which checks the INTERNET permission, a non-empty function name and Wi-Fi,
 * then asks ApiService for the switch JSON. onCheckSwitch decides from the main switch, the
 * per-function switch and its area list. When the switch is open, updateDataToService gets a
 * folder from the subclass's GenerateData, zips it to data.zip inside that folder, passes the zip
 * to the DataCollection secret callback if one is set, uploads it, and deletes the folder on
 * either outcome. Outcomes reach OnUploadFileListener when one is given; in debug mode some checks
 * throw instead.
 */
package com.renvozo.library.labdataanalysis.function;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.library.labdataanalysis.ApiService;
import com.renvozo.library.labdataanalysis.DataCollection;
import com.renvozo.library.labdataanalysis.http.AsynchronousCallBack;
import com.renvozo.library.labdataanalysis.listener.OnHttpCallBack;
import com.renvozo.library.labdataanalysis.listener.OnUploadFileListener;
import com.renvozo.library.labdataanalysis.utils.Constant;
import com.renvozo.library.labdataanalysis.utils.FileUtil;
import com.renvozo.library.labdataanalysis.utils.NetTools;
import com.renvozo.library.labdataanalysis.utils.XZip;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.Iterator;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class BaseDCFunc {
    private  static final  String TAG = "BaseDCFunc";
    static final int DEFAULT_THREAD_POOL_SIZE = 3;
    private String mAppName;
    private String mFuncName;
    private String mSoftid = "110";
    private String mAreaCode;
    /**
     * Each instance owns its own pool, so up to three commits on one instance run at once and
     * later ones queue.
     */
    private ThreadPoolExecutor mThreadPoolExecutor = (ThreadPoolExecutor)Executors.newFixedThreadPool(BaseDCFunc.DEFAULT_THREAD_POOL_SIZE);

    /**
     * 初始化Func
     * @param appName 程序名称
     * @param funcName 功能模块名称：美容、发现、消息。。。
     * @param areaCode 地址编码:国际码。
     * @param softid 软件ID
     */
    public BaseDCFunc(String appName, String funcName, String areaCode,String softid){
        // Every argument must be non-null, since each is trimmed; the trimmed area code is what
        // onCheckSwitch compares.
        mAppName = appName.trim();
        mFuncName = funcName.trim();
        mAreaCode = areaCode.trim();
        mSoftid = softid.trim();
    }

    /**
     * 调用此方法时，在线程池中检查开关并上传数据
     */
    public void commit(final Context context, final boolean isDebug, final OnUploadFileListener listener){
        // Returns at once; results arrive only through the listener, never as a return value.
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                onComitRun(context,isDebug,listener);
            }
        });
    }

    /**
     *
     * 创建数据模型。
     * @param labOperationCallBack 实现数据类对象时的接口回调，{@link LabOperationCallBack#getDCModel(String)}被调用。
     */
    public abstract BaseDCFunc AddDCModle(DataCollection.LabOperationCallBack labOperationCallBack);


    /**
     * Must return a directory holding the data, or null or empty on failure; data.zip is written
     * inside it, and the whole directory is deleted after the upload attempt.
     */
    protected abstract String GenerateData(Context ctx);
    /**
     * 获取生成数据目录。
     */
    protected abstract String getDataFolderPath();

    protected String getAllDataFloderPath()
    {
        // The root path comes from Constant, keyed by the app name.
        return Constant.getDCRootPath(getAppName());
    }

    protected String getAppName(){
        return mAppName;
    }

    public String getFuncName(){
        return mFuncName;
    }

    /**
     * 是否存在Wifi网络
     * @return boolean
     */
    private boolean hasInWifi(Context ctx)
    {
        boolean networkType = false;
        String netWork = NetTools.getNetWorkType(ctx);
        // Only the exact lowercase "wifi" from NetTools counts; null or any other type means no
        // Wi-Fi.
        if (!TextUtils.isEmpty(netWork) && netWork.equals("wifi")) {
            networkType = true;
        }
        return networkType;
    }

    /**
     * Run之前的准备工作
     * NOTE:这个函数会被线程池调用
     */
    private void onComitRun(final Context ctx, final boolean isDebug, final OnUploadFileListener listener) {
        // 检查网络权限
        if (ctx.checkPermission(Manifest.permission.INTERNET,
                Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            if (isDebug) {
                // Debug failures are thrown on the pool thread, so they never reach the caller of
                // commit.
                throw new SecurityException("没有网络权限，不能提交数据!");
            } else {
                if (listener != null) {
                    listener.onUploadFail(getFuncName(),"没有网络权限，不能提交数据!");
                }
                return;
            }
        }

        if (TextUtils.isEmpty(getFuncName())){
            if (isDebug) {
                throw new IllegalArgumentException("子模块名称不能为空，请赋值!");
            } else {
                if (listener != null) {
                    listener.onUploadFail(getFuncName(),"子模块名称不能为空，请赋值!");
                }
                return;
            }
        }

        // Off Wi-Fi, the upload continues only when the listener returns true from
        // onUploadInNoWifi; without a listener it stops.
        if (!hasInWifi(ctx)) {
            //有网，但是不是wifi情况下
            if (listener == null || !listener.onUploadInNoWifi()) {
                //不是wifi，不允许上传
                if (listener != null) {
                    listener.onUploadFail(getFuncName(),"非wifi条件下，不允许上传!");
                }
                return;
            }
        }

        //检查开关
        ApiService.getSwitchStatus(isDebug, mSoftid, new AsynchronousCallBack<String>() {
            @Override
            public void onResponse(int httpStatusCode, String text) {
                // Only HTTP 200 with a non-empty body proceeds; any other status, including other
                // 2xx codes, is reported as a failure.
                if (httpStatusCode == HttpURLConnection.HTTP_OK && !TextUtils.isEmpty(text)) {
                    // success
                    if (isDebug) {
                        Log.d("ApiService", "获取用户体验计划开关的状态  success! text:" + text);
                    }
                    // The upload is started from within this callback, so it runs only after the
                    // switch response has arrived.
                    boolean isCanUpdate = onCheckSwitch(text,isDebug,listener);
                    if (isCanUpdate){
                        updateDataToService(ctx,isDebug,listener);
                    }
                } else {
                    // 失败
                    if (isDebug) {
                        Log.d("ApiService", "获取用户体验计划开关的状态  faile! statusCode:" + httpStatusCode + " ,text:" + text);
                    }
                    if (listener != null) {
                        listener.onUploadFail(getFuncName(), "获取用户体验计划开关的状态  faile! httpStatusCode:" + httpStatusCode + " ,text:" + text);
                    }
                }
            }
        });
    }

    /**
     * 获取开关状态
     *
     */
    private boolean onCheckSwitch(String text, boolean isDebug,OnUploadFileListener listener){
        boolean isOpen = true;
        try {
            // Expected shape: main_switch.isopen, and switches.<function name> with isopen,
            // area_type and area; a missing key or a wrong type throws and is reported by the
            // catch below.
            JSONObject allswitch = new JSONObject(text);
            JSONObject switchesJSONObject = allswitch.getJSONObject("switches");
            // Both objects are read first, so the switches object is required even when the main
            // switch is off.
            JSONObject main_switchJSONObject = allswitch.getJSONObject("main_switch");
            if (isDebug) {
                Iterator<String> it = allswitch.keys();
                while (it != null && it.hasNext()) {
                    Log.d("ApiService", "获取用户体验计划开关的键值  key:" + it.next());
                }
            }

            // 获取总开关，是否开启,isopen=1是开
            if (main_switchJSONObject.getInt("isopen") == 1) {
                // get["key"]是取各个子开关
                JSONObject funcSwitchJSONObject = switchesJSONObject.getJSONObject(getFuncName());
                if (funcSwitchJSONObject.getInt("isopen") == 1) {
                    //获得某个子开关是否开启：isopen=1时开启, areatype=1时开启
                    //如果areatype == 1, 不用判断地区编码，直接开启
                    if (funcSwitchJSONObject.getInt("area_type") == 1) {
                        //全地区自动开启
                        return true;
                    } else {
                        //判断地区码
                        if (TextUtils.isEmpty(mAreaCode)) {
                            //地区为空，debug模式下抛出异常
                            if (isDebug) {
                                // This throw sits inside the try, so the catch below turns it into
                                // an onUploadFail carrying the exception text and returns false.
                                throw new IllegalArgumentException("地区编码不能为空，请调用setAreaCode()赋值!");
                            } else {
                                if (listener != null) {
                                    listener.onUploadFail(getFuncName(),"地区编码不能为空，请调用setAreaCode()赋值!");
                                }
                                return false;
                            }
                        }
                        String areaCodes = funcSwitchJSONObject.getString("area");
                        // Entries are cut to two characters after spaces are removed, so area
                        // "CN01, US" gives CN and US; empty entries are skipped, and only an area
                        // code of at most two characters, matching case, can succeed.
                        String areas[] = areaCodes.split("\\,");
                        for (String areaCode : areas) {
                            if (TextUtils.isEmpty(areaCode)) {
                                continue;
                            }
                            areaCode = areaCode.replace(" ", "");
                            if (areaCode.length() > 2) {
                                areaCode = areaCode.substring(0, 2);
                            }
                            if (areaCode.equals(mAreaCode)) {
                                return true;
                            }
                        }

                        // No entry matched, so the module is closed for this area.
                        isOpen = false;
                        if (listener != null) {
                            listener.onUploadFail(getFuncName(),"当前的地区不支持上传当前模块数据,开关被关闭!");
                        }
                    }
                } else {
                    isOpen = false;
                    if (listener != null) {
                        listener.onUploadFail(getFuncName(),"获取用户体验计划当前子模块开关被关闭!");
                    }
                }
            } else {
                isOpen = false;
                if (listener != null) {
                    listener.onUploadFail(getFuncName(),"获取用户体验计划开关被关闭,总开关是关闭的");
                }
            }
        }catch (Exception e){
            // Any exception, including the debug throw above, closes the switch and is reported.
            isOpen = false;
            if (listener != null) {
                listener.onUploadFail(getFuncName(),"获取用户体验计划开关失败!Exception:\n" + e.toString());
            }
        }

        return isOpen;
    }

    /**
     * 上传数据到服务器
     */
    private boolean updateDataToService(final Context ctx, final boolean isDebug,final OnUploadFileListener listener){
        boolean result = true;
        // Repeats the Wi-Fi gate from onComitRun at upload time, after the switch request has
        // completed.
        if (!hasInWifi(ctx)) {
            //有网，但是不是wifi情况下
            if (listener == null || !listener.onUploadInNoWifi()) {
                //不是wifi，不允许上传
                result = false;
                if (listener != null) {
                    listener.onUploadFail(getFuncName(),"非wifi条件下，不允许上传!");
                }
                return result;
            }
        }

        //构建UploadFile公共属性
        String mDataFoldPath = null;
        String zipFilePaht = null;

        mDataFoldPath = GenerateData(ctx);

        // With a null folder this yields "null/data.zip", so the emptiness check below depends on
        // the folder path.
        zipFilePaht = mDataFoldPath + File.separator + "data.zip";

        // A folder that is missing or is not a directory is reported as a storage failure.
        if (TextUtils.isEmpty(mDataFoldPath) || TextUtils.isEmpty(zipFilePaht) || !new File(mDataFoldPath).isDirectory()) {
            // 文件为null
            result = false;
            if (listener != null) {
                listener.onUploadFail(getFuncName(),"SD卡读写失败!zipPath:" + zipFilePaht);
            }
        } else {
            // 压缩文件
            try {
                // The zip is created inside the folder it compresses, which lets the folder delete
                // below remove it along with the data.
                XZip.ZipFolder(mDataFoldPath, zipFilePaht);
                DataCollection.MtSecretCallBack mMtSecretCallBack = DataCollection.getInstance().getMtSecretCallBack();
                // Without a registered secret callback, the zip is uploaded as produced.
                if (mMtSecretCallBack != null) {
                    //对压缩文件进行加密
                    mMtSecretCallBack.shiftCrypt(zipFilePaht);
                }
                //上传压缩后的数据文件
                ApiService.onUploadFileToQiNiu(isDebug, zipFilePaht, mSoftid, mFuncName, new OnHttpCallBack() {
                    @Override
                    public void onHttpFail(String zipFile, String httpResponse) {
                        //删除生成的数据文件
                        FileUtil.delDir(new File(zipFile).getParentFile());
                        if(listener != null){
                            listener.onUploadFail(getFuncName(),httpResponse);
                        }
                    }

                    @Override
                    public void onHttpSuccess(String zipFile) {
                        //删除生成的数据文件
                        FileUtil.delDir(new File(zipFile).getParentFile());
                        if(listener != null){
                            listener.onUploadSuccess(getFuncName());
                        }
                    }
                });
            } catch (Exception e) {
                // Errors from zipping, from the secret callback or from starting the upload all
                // get this same compression message.
                result = false;
                if(listener != null){
                    listener.onUploadFail(getFuncName(),"文件压缩失败!");
                }
            }
        }
        // True means the upload was started; its outcome arrives through OnHttpCallBack, and the
        // caller in onResponse ignores this value.
        return result;
    }

}
