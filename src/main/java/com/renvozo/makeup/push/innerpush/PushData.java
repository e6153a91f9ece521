/*
 * Plain data for one in-app push or update prompt. Its public fields are filled directly by
 * parsers such as UpdateController.parseUpdateData, and PushDialog reads them. formatDeviceList
 * and toString only build one-line log text.
 */
package com.renvozo.makeup.push.innerpush;

import java.util.ArrayList;
import java.util.Iterator;

public class PushData {
    public int id;
    public int openType;
    public String url;
    public ArrayList<String> btnTextList;
    public String title;
    public String subtitle;
    /**
     * Starts as the empty string, while every other String field starts as null.
     */
    public String content = "";
    public int vertype;
    public String version;
    public String extraInfo;
    public String extraInfo2;
    public int updateType;
    public String channelOpen;
    public String channelForbidden;
    public int osType;
    public String osversion;
    public int deviceType;
    public ArrayList<String> deviceList;
    public String areaForbidden;
    public String areaOpen;
    public int showPopup;

    /**
     * Null gives "null", and an empty list gives "". Otherwise each entry is bracketed, so ["x",
     * "y"] becomes "[x][y]".
     */
    public String formatDeviceList() {
        String devicestr = "";

        if (deviceList == null) {
            devicestr = "null";
        } else {
            for (String device : deviceList) {
                devicestr += "[" + device + "]";
            }
        }
        return devicestr;
    }

    @Override
    public String toString() {
        String logstr = " id=" + id +
                " title=" + title +
                " subtitle=" + subtitle +
                " vertype=" + vertype +
                " version=" + version +
                " osType=" + osType +
                " osversion=" + osversion +
                " content=" + content +
                " openType=" + openType +
                " url=" + url;
        logstr += " deviceType=" + deviceType;
        logstr += " deviceList=" + formatDeviceList();

        // The button labels are rendered like the device list: "null" for a null list, otherwise
        // "[Cancel][Update]"-style brackets.
        logstr += " btnTextList=";
        if (btnTextList == null) {
            logstr += "null";
        } else {
            for (String text : btnTextList) {
                logstr += "[" + text + "]";
            }
        }
        return logstr;
    }

}
