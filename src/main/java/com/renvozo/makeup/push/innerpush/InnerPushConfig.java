package com.renvozo.makeup.push.innerpush;

/**
 * One in-app popup of the "popup" list of the push config: a web page (url) shown on a page of
 * the app, or, with packageName set, an app recommended for installation.
 */
public class InnerPushConfig {
    public int id;
    public int pushId;
    /** The screen the popup belongs to, e.g. "MakeupMainActivity". */
    public String page;
    /** Among popups for the same page the highest priority is shown first. */
    public int priority;
    public String name;
    public String url;
    public String packageName;
    public String openClass;
    public String openUrl;
    public String version;
    public int verType;
    public int channelType;
    public String channelOpen;
    public String channelForbidden;
    public int areaType;
    public String area;
    /** Among recommended apps the highest weight is chosen. */
    public int weight;
}
