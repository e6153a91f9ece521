package com.renvozo.mtuploader;

/**
 * 提供回调接口给到统一上传SDK，及时的传入相应的成功或者失败
 */
public interface UploadCallback {

    /**
     * 开始上传
     * @param file 当回调到UI层，确保所回调的路径和UI层需要的回调文件路径相同才进行具体的代码
     */
    void onStart(String file);

    /**
     * 上传进度
     * @param file 当回调到UI层，确保所回调的路径和UI层需要的回调文件路径相同才进行具体的代码
     * @param percent 进度，百分比
     */
    void onProgress(String file, int percent);

    /**
     * 上传结束回调
     * @param file 当回调到UI层，确保所回调的路径和UI层需要的回调文件路径相同才进行具体的代码
     * @param code 返回码
     * @param message 返回信息，主要是调试用
     */
    void onFinish(String file, int code, String message);

    /**
     * 上传成功回调
     * 只有上传成功才会调用
     * @param file 当回调到UI层，确保所回调的路径和UI层需要的回调文件路径相同才进行具体的代码
     * @param message 返回信息，主要是调试用
     */
    void onSuccess(String file, String message);

    /**
     * 只带返回码的回调
     * @param file 当回调到UI层，确保所回调的路径和UI层需要的回调文件路径相同才进行具体的代码
     * @param code 返回码
     */
    void onError(String file, int code);

    /**
     * 上传失败回调
     * @param file 上传的文件路径
     * @param code 返回码
     * @param message 返回信息，主要是调试用
     */
    void onFailure(String file, int code, String message);
}
