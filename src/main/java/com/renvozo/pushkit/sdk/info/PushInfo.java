/*
 * Serializable, cloneable holder for one push message with public fields. clone is the shallow
 * Object.clone copy, so a clone shares the same PopInfo instance.
 */
package com.renvozo.pushkit.sdk.info;

import java.io.Serializable;

/**
 * <b>Classname PushInfo.java</b>
 * <p/>
 * <pre>
 * 推送信息：
 * 项目中应用请勿修改属性
 * </pre>
 */
public class PushInfo implements Serializable, Cloneable {
    /**
     * Fixed so that previously serialized instances still deserialize after the class changes;
     * altering this value breaks that.
     */
    private static final long serialVersionUID = -4867779046804605439L;

    public String id; //推送消息ID

    public String payload; // 透传数据

    public String title; //推送标题

    public String desc; //推送描述

    public String attachment; //预留字段.个推cid

    public String url; //打开推送地址

    public PopInfo popInfo; //推送Pop弹窗信息，若没有弹窗,则不赋值

    public String taskType;//任务类型

    public String extra;//任务的附加属性

    public String uri;//推送uri

    public String sdk_uri;//透传sdk_uri，在uri为空的情况下，使用该sdk_uri

    public String sound;//声音

    public PushInfo() {
    }

    @Override
    public PushInfo clone() throws CloneNotSupportedException {
        return (PushInfo) super.clone();
    }

    @Override
    public String toString() {
        String strRet = "";

        // popInfo is appended only when present, which avoids a NullPointerException; payload,
        // extra, sound and the other fields are left out of the text.
        if (popInfo == null) {
            strRet = " id=" + id + " title=" + title + " uri=" + uri + " url=" + url + "desc=" + desc;

        } else {
            strRet = " id=" + id + " title=" + title + " uri=" + uri + " url=" + url + "desc=" + desc + " popInfo={" + popInfo.toString() + "}";

        }

        return strRet;
    }
}
