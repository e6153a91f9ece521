/*
 * The common entry point for sending one bean's file with a token and a domain.
 */
package com.renvozo.mtuploader;

import com.renvozo.mtuploader.bean.MtUploadBean;

/**
 * 提供上传入口，定义上传所需要提交到文件服务的统一接口
 */
public interface Uploader {

    void upload(MtUploadBean bean, String token, String domain);
}
