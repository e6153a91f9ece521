/*
 * Mutable holder for one feedback submission, read field by field by FeedbackApi.submitFeedback.
 * fillDeviceInfo sets version, device, equipment, OS version and channel from the running device
 * and app config. Content, contact, image, log, user name and label are left to the caller's
 * setters. softId defaults to 2 and has no setter.
 */
package com.renvozo.makeup.api;

import android.os.Build;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.config.AppConfig;

public class FeedbackInfo {
    private String version;
    private String device;
    private String equipment;
    private String osVersion;
    private String contact;
    private String content;
    private String image;
    private String channel;
    private int softId = 2;
    /**
     * Defaults to 0. submitFeedback sends it only when it equals 29.
     */
    private int labelId;
    private String log;
    private String userName;

    public String getLog() {
        return log;
    }

    public void setLabelId(int labelId) {
        this.labelId = labelId;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public int getSoftId() {
        return softId;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getDevice() {
        return device;
    }

    public void setEquipment(String equipment) {
        this.equipment = equipment;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getContact() {
        return contact;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public int getLabelId() {
        return labelId;
    }

    /**
     * Overwrites any earlier values of the five device fields it sets, so call it before any
     * setter meant to override one of them.
     */
    public void fillDeviceInfo() {
        // Brand and model joined by an underscore, so brand "acme" with model "X1" gives
        // "acme_X1".
        String deviceModel = ScreenUtil.getDeviceBrand() + "_" + Build.MODEL;
        String osVersion = Build.VERSION.RELEASE;
        // Converts the VM's maximum heap from bytes to MiB with two integer divisions. For
        // example, 268435456 bytes gives 256.
        long runMemory = Runtime.getRuntime().maxMemory() / 1024 / 1024;
        // Packs model, OS release, screen width and height, and the memory figure into one
        // parenthesised string.
        String equipmentInfo = "(" + deviceModel + "," + osVersion + ","
                + ScreenUtil.getScreenWidth(MakeupApplication.getCurrentApplication()) + "" + "" + ""
                + ScreenUtil.getScreenHeight(MakeupApplication.getCurrentApplication()) + "," + runMemory + ")";
        setVersion(AppConfig.getVersionName());
        // Comes from ScreenUtil, separate from the brand_model text inside the equipment string.
        setDevice(ScreenUtil.getDeviceModel());
        setEquipment(equipmentInfo);
        setOsVersion(ScreenUtil.getOsVersion());
        setChannel(AppConfig.getChannelId());
    }

}
