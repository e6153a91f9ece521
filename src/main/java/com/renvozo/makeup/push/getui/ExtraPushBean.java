/*
 * Holds the fields of one push payload: the notification text (push title and content), the dialog
 * text (title, content and button labels), the fields that pick which app versions, systems and
 * devices it targets, and test fields. The accessors only read and write fields. The one exception
 * is device, a single string whose entries are separated by '|'. getDeviceList splits it into a
 * list, and getDeviceListStr renders it as bracketed text for logging. toString dumps every field
 * in one line.
 */
package com.renvozo.makeup.push.getui;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeup.bean.BaseBean;

import java.util.ArrayList;

public class ExtraPushBean extends BaseBean {
    private int id;
    private int openType;
    private String url;
    private int isPop;
    public ArrayList<String> btnTextList;
    private String pushTitle;
    private String pushContent;
    private String title;
    private String content;
    public int vertype;
    public String version;
    public int osType;
    public String osversion;
    public int deviceType;
    /**
     * Several device entries packed into one string with '|' between them, for example "a|b"; read
     * through getDeviceList or getDeviceListStr.
     */
    public String device;
    private String bigImage;
    /**
     * Starts false; only setHasTestPush changes it in this class.
     */
    public boolean hasTestPush = false;
    public int uid;
    public String token;

    public int getId() {
        return id;
    }

    public int getOpenType() {
        return openType;
    }

    public String getUrl() {
        return url;
    }

    public int getIsPop() {
        return isPop;
    }

    public ArrayList<String> getBtnTextList() {
        return btnTextList;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getVertype() {
        return vertype;
    }

    public String getVersion() {
        return version;
    }

    public int getOsType() {
        return osType;
    }

    public String getOsversion() {
        return osversion;
    }

    public String getBigImage() {
        return bigImage;
    }

    public String getDevice() {
        return device;
    }

    /**
     * Returns null, not an empty list, when device is null or "", so callers must check for null.
     * Otherwise it builds a new list on each call: "a|b" gives [a, b]. String.split drops trailing
     * empty entries, so "a|" gives only [a], while "|b" keeps a leading "".
     */
    public ArrayList<String> getDeviceList() {
        ArrayList<String> deviceList = null;
        if (TextUtils.isEmpty(device)) {
            return deviceList;
        }
        deviceList = new ArrayList<String>();
        // The pipe is escaped because split takes a regular expression, and a bare | would match
        // the empty string and split between every character.
        String[] array = device.split("\\|");
        for (String s : array) {
            deviceList.add(s);
        }
        return deviceList;
    }

    /**
     * Unlike getDeviceList, an empty device is not treated as missing. Null gives the literal text
     * "null", while "" splits into one empty entry and gives "[]". For "a|b" the loop builds
     * "[a][b]".
     */
    public String getDeviceListStr() {
        if (device == null) {
            return "null";
        } else {
            String liststr = "";
            try {
                String[] array = device.split("\\|");
                for (String s : array) {
                    liststr += "[" + s + "]";
                }
                return liststr;
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
            return liststr;
        }
    }

    public int getDeviceType() {
        return deviceType;
    }

    public boolean isHasTestPush() {
        return hasTestPush;
    }

    public int getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setIsPop(int isPop) {
        this.isPop = isPop;
    }

    public void setBtnTextList(ArrayList<String> btnTextList) {
        this.btnTextList = btnTextList;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVertype(int vertype) {
        this.vertype = vertype;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setOsType(int osType) {
        this.osType = osType;
    }

    public void setOsversion(String osversion) {
        this.osversion = osversion;
    }

    public void setBigImage(String bigImage) {
        this.bigImage = bigImage;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setHasTestPush(boolean hasTestPush) {
        this.hasTestPush = hasTestPush;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Strings are wrapped in single quotes so that an empty value shows as '' and can be told
     * apart from null.
     */
    @Override
    public String toString() {
        return "ExtraPushBean{" + "id=" + id + ", openType=" + openType + ", url='" + url + '\'' + ", isPop=" + isPop
                + ", btnTextList=" + btnTextList + ", pushTitle='" + pushTitle + '\'' + ", pushContent='"
                + pushContent + '\'' + ", title='" + title + '\'' + ", content='" + content + '\'' + ", vertype="
                + vertype + ", version='" + version + '\'' + ", osType=" + osType + ", osversion='" + osversion + '\''
                + ", deviceType=" + deviceType + ", device='" + device + '\'' + ", bigImage='" + bigImage + '\''
                + ", hasTestPush=" + hasTestPush + ", uid=" + uid + ", token='" + token + '\'' + '}';
    }
}
