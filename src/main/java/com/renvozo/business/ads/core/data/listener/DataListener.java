package com.renvozo.business.ads.core.data.listener;

import android.support.annotation.Nullable;

/**
 * 实现数据状态的改变，当发生在状态发生改变的时候，回调改变的状态参数
 * @param <T>
 */
public interface DataListener<T> {

    /**
     * 获取数据成功,通过该接口返回给调用者成功的数据（使用泛型实现）
     * @param data
     */
    void onSuccess(T data);

    /**
     * 获取数据失败，通过该接口返回错误码
     * @param error_code
     * @param errorLog
     * @param errorData
     */
    void onError(int error_code, String errorLog, @Nullable T errorData);
}
