package com.renvozo.hwbusinesskit.core;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Settings of the overseas ("HW") ad SDK: the country the app runs in, the debug switch, whether
 * Google services can be used, the Facebook test devices, and the adverts of each ad slot (the
 * platform and its advert ids), tried in the order they were added.
 */
public class MTHWBusinessConfig {
    public static final String PLATFORM_DFP = "dfp";
    public static final String PLATFORM_FACEBOOK = "facebook";

    private static String sCountryCode = "";
    private static boolean sDebug = false;

    private boolean mGoogleServiceAvailable = true;
    private List<String> mFacebookTestDevices;
    private final Map<String, List<Advert>> mAdverts = new LinkedHashMap<>();

    /**
     * One advert of a slot.
     */
    public static class Advert {
        public final String platform;
        public final String advertId;
        public final String customId;

        public Advert(String platform, String advertId, String customId) {
            this.platform = platform;
            this.advertId = advertId;
            this.customId = customId;
        }
    }

    /**
     * Never null: an unset country is "".
     */
    public static String getCountryCode() {
        return sCountryCode;
    }

    public static void setCountryCode(String countryCode) {
        sCountryCode = countryCode == null ? "" : countryCode;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public boolean isGoogleServiceAvailable() {
        return mGoogleServiceAvailable;
    }

    public void setGoogleServiceAvailable(boolean available) {
        mGoogleServiceAvailable = available;
    }

    public List<String> getFacebookTestDevices() {
        return mFacebookTestDevices;
    }

    public void setFacebookTestDevices(List<String> devices) {
        mFacebookTestDevices = devices;
    }

    public void addAdvert(String adSlotId, String platform, String advertId, String customId) {
        List<Advert> list = mAdverts.get(adSlotId);
        if (list == null) {
            list = new ArrayList<>();
            mAdverts.put(adSlotId, list);
        }
        list.add(new Advert(platform, advertId, customId));
    }

    public List<Advert> getAdverts(String adSlotId) {
        List<Advert> list = mAdverts.get(adSlotId);
        return list == null ? new ArrayList<Advert>() : list;
    }

    public Iterable<String> getAdSlotIds() {
        return mAdverts.keySet();
    }
}
