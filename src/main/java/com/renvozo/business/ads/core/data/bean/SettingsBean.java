package com.renvozo.business.ads.core.data.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad settings from the ad server (getsetting): splash delays, hot-start rules, preload rules
 * and the switches of each ad position. A bean made with no JSON holds the defaults
 * ({@link #isDefault()}).
 */
public class SettingsBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private boolean isDefault = true;
    /**
     * Splash delays in seconds: how long the startup waits for the ad.
     */
    private double meitu_splash_delay = 3;
    private double other_splash_delay = 3;
    /**
     * Display duration of a DFP (and other third-party) splash, in seconds.
     */
    private long dfp_splash_duration = 5;
    private boolean preload_wifi = true;
    private boolean preload_4g = false;
    /**
     * Hot start: least time in the background (seconds) and most splashes a day.
     */
    private int hot_splash_interval = 30 * 60;
    private int hot_frequency = 3;
    private RegionBean region;
    /**
     * Settings of the positions named by the server.
     */
    private List<PositionBean> ad_positions = new ArrayList<>();

    public SettingsBean() {
    }

    public SettingsBean(JSONObject json) {
        isDefault = false;
        meitu_splash_delay = json.optDouble("meitu_splash_delay", meitu_splash_delay);
        other_splash_delay = json.optDouble("other_splash_delay", other_splash_delay);
        dfp_splash_duration = json.optLong("dfp_splash_duration", dfp_splash_duration);
        preload_wifi = json.optBoolean("preload_wifi", preload_wifi);
        preload_4g = json.optBoolean("preload_4g", preload_4g);
        hot_splash_interval = json.optInt("hot_splash_interval", hot_splash_interval);
        hot_frequency = json.optInt("hot_frequency", hot_frequency);
        JSONObject regionJson = json.optJSONObject("region");
        if (regionJson != null) {
            region = new RegionBean();
            region.country = regionJson.optString("country", null);
            region.province = regionJson.optString("province", null);
            region.city = regionJson.optString("city", null);
        }
        JSONArray positions = json.optJSONArray("ad_positions");
        if (positions != null) {
            for (int i = 0; i < positions.length(); i++) {
                JSONObject p = positions.optJSONObject(i);
                if (p != null && p.has("position_id")) {
                    PositionBean bean = new PositionBean();
                    bean.position_id = p.optInt("position_id");
                    bean.is_open = p.optBoolean("is_open", true);
                    bean.max_request_num = p.optInt("max_request_num", bean.max_request_num);
                    bean.material_preload_4g = p.optBoolean("material_preload_4g", false);
                    ad_positions.add(bean);
                }
            }
        }
    }

    /**
     * @return true when these are the built-in defaults, not settings from the server
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * @return the position's switch; a position the settings don't name is open
     */
    public boolean isAdOpen(int positionId) {
        PositionBean p = getPosition(positionId);
        return p == null || p.is_open;
    }

    /**
     * @return how many DSPs of the position's CPM list run in one round (at least 1)
     */
    public int getMaxRequestNum(int positionId) {
        PositionBean p = getPosition(positionId);
        return p == null ? 1 : p.max_request_num;
    }

    /**
     * @return true when the position's material may be preloaded on a mobile network
     */
    public boolean isMaterialPreload4G(int positionId) {
        PositionBean p = getPosition(positionId);
        return p != null && p.material_preload_4g;
    }

    private PositionBean getPosition(int positionId) {
        if (ad_positions != null) {
            for (PositionBean p : ad_positions) {
                if (p != null && p.position_id == positionId) {
                    return p;
                }
            }
        }
        return null;
    }

    public double getMeituSplashDelay() {
        return meitu_splash_delay;
    }

    public double getOtherSplashDelay() {
        return other_splash_delay;
    }

    public long getDfpSplashDuration() {
        return dfp_splash_duration;
    }

    public boolean isPreloadWifi() {
        return preload_wifi;
    }

    public boolean isPreload4G() {
        return preload_4g;
    }

    public int getHotSplashInterval() {
        return hot_splash_interval;
    }

    public int getHotFrequency() {
        return hot_frequency;
    }

    public RegionBean getRegion() {
        return region;
    }

    @Override
    public String toString() {
        return "SettingsBean{" + "isDefault=" + isDefault + ", meitu_splash_delay=" + meitu_splash_delay
                + ", other_splash_delay=" + other_splash_delay + ", dfp_splash_duration=" + dfp_splash_duration
                + ", preload_wifi=" + preload_wifi + ", preload_4g=" + preload_4g + ", hot_splash_interval="
                + hot_splash_interval + ", hot_frequency=" + hot_frequency + ", region=" + region + ", ad_positions="
                + ad_positions + '}';
    }

    /**
     * The switches of one position.
     */
    public static class PositionBean implements Serializable {
        private static final long serialVersionUID = 1L;

        int position_id;
        boolean is_open = true;
        int max_request_num = 1;
        boolean material_preload_4g;

        @Override
        public String toString() {
            return "PositionBean{" + "position_id=" + position_id + ", is_open=" + is_open + ", max_request_num="
                    + max_request_num + ", material_preload_4g=" + material_preload_4g + '}';
        }
    }

    /**
     * Where the server locates the user.
     */
    public static class RegionBean implements Serializable {
        private static final long serialVersionUID = 1L;

        private String country;
        private String province;
        private String city;

        public String getCountry() {
            return country;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        @Override
        public String toString() {
            return "RegionBean{" + "country='" + country + '\'' + ", province='" + province + '\'' + ", city='" + city
                    + '\'' + '}';
        }
    }
}
