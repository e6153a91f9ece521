/*
 * Loads the DSP config from configPath once, on a background thread, into a shared map keyed by ad
 * config id, and answers lookups by id or by ad position from that map. parseConfig starts a
 * ConfigParseTask whose result goes through storeConfigs, which publishes the map with a single
 * volatile write and broadcasts a parse event. The per-call callback and the registered complete
 * callback are then told whether any config is held. Until the map is filled, every lookup returns
 * null, -1 or a default, and getConfigNode hands out clones so callers cannot change the shared
 * nodes.
 */
package com.renvozo.business.ads.core.agent;

import android.text.TextUtils;

import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;
import com.renvozo.business.ads.core.dsp.parser.DspParserProxy;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.observer.Broadcaster;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 用于管理DSP config文件
 *
 */
public class DspConfigManager {
    private static final boolean DEBUG = LogUtils.isEnabled;
    /**
     * Holds the most recently started parse thread; once it is non-null and a config is stored,
     * parseConfig answers without parsing again.
     */
    private static Thread parseThread = null;

    /**
     * Null until the first non-empty parse result is stored. It is volatile so a reader on another
     * thread sees the whole map once it is assigned.
     */
    private static volatile Map<String, DspConfigNode> configNodes;
    /**
     * The DSP config XML in the app's assets; the app sets it before the first ad load.
     */
    public static String configPath;
    /**
     * Set by DataManager.AgentHelper at SDK init.
     */
    public static String agentKey;
    /**
     * One-shot listener: notifyCompleteCallback clears it when it fires, and both read and write
     * happen under the class lock.
     */
    private static AdCompleteCallback completeCallback;

    /**
     * 根据adConfigId拿到对应的节点数据
     *
     * @param adConfigId 配置id
     */
    public static DspConfigNode getConfigNode(String adConfigId) {
        DspConfigNode rtn = null;
        // An empty id or an unparsed config skips the lookup, so the method returns null.
        if (!TextUtils.isEmpty(adConfigId) && hasConfigs()) {
            DspConfigNode node = configNodes.get(adConfigId);
            try {
                // A clone is returned so callers may change the node without touching the shared
                // map; if cloning fails, the error is logged and null is returned.
                rtn = (node != null ? node.clone() : null);
            } catch (CloneNotSupportedException e) {
                LogUtils.logException(e);
            }
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "getConfigNode rtn == null ========== " + (rtn == null));
            }
        } else {
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "getConfigNode adConfigId is empty ===== " + TextUtils.isEmpty(adConfigId));
            }
        }
        return rtn;

    }

    /**
     * Linear scan for the first entry whose node has the given position. Map iteration order is
     * unspecified, so if two ids share a position either one may come back; null means no match or
     * no parsed config.
     */
    public static String getAdConfigId(final int position) {
        if (hasConfigs()) {
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "[CPMTest] getAdConfigId() for position = " + position);
            }
            for (Map.Entry<String, DspConfigNode> entry : configNodes.entrySet()) {
                DspConfigNode node = entry.getValue();
                String key = entry.getKey();
                if (DEBUG) {
                    LogUtils.logInfo("DspConfigFile", "[CPMTest] getAdConfigId() for key = " + key + ", node = " + node);
                }
                if (node != null && node.position == position) {
                    if (DEBUG) {
                        LogUtils.logInfo("DspConfigFile", "[CPMTest] getAdConfigId() find node for position = " + position + ", key = " + key);
                    }
                    return key;
                }
            }
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "[CPMTest] getAdConfigId() find NO node for position = " + position);
            }
        } else {
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "[CPMTest] getAdConfigId() for position = " + position + ", NOT PARSED");
            }
        }
        return null;
    }

    /**
     * Collects the main-ad nodes themselves, not clones, so changes to them reach the shared map.
     * Returns null, not an empty list, before a config is stored.
     */
    public static List<DspConfigNode> getMainAdNodes() {
        List<DspConfigNode> rtn = null;
        if (hasConfigs()) {
            rtn = new ArrayList<DspConfigNode>(configNodes.size());
            for (Map.Entry<String, DspConfigNode> entry : configNodes.entrySet()) {
                DspConfigNode node = entry.getValue();
                if (node.isMainAd) {
                    rtn.add(node);
                }
            }

        }
        return rtn;
    }

    /**
     * If a parse thread exists and a config is held, the callback runs at once on the caller's
     * thread; otherwise a new parse thread is started and the callback runs on it after
     * storeConfigs. If the task opens no stream it never calls back, so neither callback fires.
     */
    public static void parseConfig(final AdCompleteCallback callback) {
        if (parseThread != null && hasConfigs()) {
            if (callback != null) {
                callback.onCompleted(hasConfigs());
            }
        } else {
            parseThread = new Thread(new ConfigParseTask(configPath, new ConfigParseCallback() {
                @Override
                public void onParsed(Map<String, DspConfigNode> nodes) {
                    // Storing first lets hasConfigs() below and any listener see the new map; a
                    // result arriving after a config is already held is dropped.
                    storeConfigs(nodes);
                    if (callback != null) {
                        callback.onCompleted(hasConfigs());
                    }
                    notifyCompleteCallback();
                }
            }));
            // The name carries the thread id, e.g. id 42 gives mtb-thread-42-ad-config-parser.
            parseThread.setName("mtb-thread-" + parseThread.getId() + "-ad-config-parser");
            parseThread.start();
        }
    }

    /**
     * Registers the callback told when the config has been parsed (at once when it already is);
     * null removes it.
     */
    public static void setCompleteCallback(AdCompleteCallback callback) {
        // Assigned under the class lock, the same lock notifyCompleteCallback uses to take and
        // clear the field.
        synchronized (DspConfigManager.class) {
            completeCallback = callback;
        }
        // If the config is already parsed, the parse thread's notification has already happened,
        // so the listener is fired here instead.
        if (callback != null && hasConfigs()) {
            notifyCompleteCallback();
        }
    }

    /**
     * Takes and clears the listener under the lock, then calls it outside the lock. A listener
     * therefore fires at most once, even when setCompleteCallback and the parse thread both reach
     * this point.
     */
    private static void notifyCompleteCallback() {
        AdCompleteCallback callback;
        synchronized (DspConfigManager.class) {
            callback = completeCallback;
            completeCallback = null;
        }
        if (callback != null) {
            callback.onCompleted(hasConfigs());
        }
    }

    /**
     * Goes through getConfigNode, so an empty or unknown id, or an unparsed config, yields -1.
     */
    public static int getAdPositionId(String adConfigId) {
        int adPositionId = -1;
        DspConfigNode dspConfigNode = getConfigNode(adConfigId);
        if (dspConfigNode != null) {
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "getAdPositionId node.position:" + dspConfigNode.position);
            }
            adPositionId = dspConfigNode.position;
        } else {
            adPositionId = -1;
        }
        return adPositionId;
    }

    /**
     * Maps the position to an id, then the id to a cloned node; null when either step finds
     * nothing.
     */
    public static DspConfigNode getConfigNodeByPosition(int positionId) {
        return getConfigNode(getAdConfigId(positionId));
    }

    /**
     * Only the first non-empty result is kept; later results, null or an empty map leave the store
     * unchanged and fire no broadcast. The input is copied into a ConcurrentHashMap before the
     * volatile write, so the map is complete when readers first see it. Synchronization stops two
     * finishing parse threads from both passing the check.
     */
    private static synchronized void storeConfigs(Map<String, DspConfigNode> nodes) {
        if (!hasConfigs() && nodes != null && !nodes.isEmpty()) {
            Map<String, DspConfigNode> filled = new ConcurrentHashMap<>(nodes);
            configNodes = filled;
            Broadcaster.getInstance().fireUpdate("mtb.observer.dsp_file_parse_action");
        }
    }

    private interface ConfigParseCallback {
        void onParsed(Map<String, DspConfigNode> nodes);
    }

    /**
     * Runs on the parse thread: opens the config at path with the parser chosen by type and passes
     * the parsed map to the callback.
     */
    private static class ConfigParseTask implements Runnable {
        private final String path;
        private final byte type;
        private final ConfigParseCallback callback;

        ConfigParseTask(String path, ConfigParseCallback callback) {
            // 默认解析器类型
            this(path, (byte) 120, callback);
        }

        ConfigParseTask(String path, byte type, ConfigParseCallback callback) {
            this.path = path;
            this.type = type;
            this.callback = callback;
        }

        /**
         * Nothing is reported when the stream cannot be opened or there is no callback. parse may
         * still return null or an empty map, which storeConfigs ignores.
         */
        private void parseConfig() {
            DspParserProxy parser = DspParserProxy.create(type);
            Object stream = parser.openStream(path);
            if (stream != null && callback != null) {
                callback.onParsed(parser.parse(stream));
            }
        }

        @Override
        public void run() {
            long startTime = System.currentTimeMillis();
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "DspConfigFile start parse time: " + startTime);
            }
            parseConfig();
            if (DEBUG) {
                LogUtils.logInfo("DspConfigFile", "DspConfigFile parse cost time: " + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * True when the position has no node (unknown, or config not parsed yet); otherwise the node's
     * waitLoad flag decides.
     */
    public static boolean shouldWaitLoad(final int adPosition) {
        DspConfigNode node = getConfigNodeByPosition(adPosition);
        return node == null || node.waitLoad;
    }

    /**
     * Falls back to fade_in for an unknown position, an unparsed config or an empty animator.
     */
    public static String getAnimator(final int adPosition) {
        DspConfigNode node = getConfigNodeByPosition(adPosition);
        if (node != null) {
            return TextUtils.isEmpty(node.animator) ? "fade_in" : node.animator;
        } else {
            return "fade_in";
        }
    }

    /**
     * Parsed means a non-null, non-empty map; storeConfigs never stores an empty one.
     */
    private static boolean hasConfigs() {
        return configNodes != null && !configNodes.isEmpty();
    }
}
