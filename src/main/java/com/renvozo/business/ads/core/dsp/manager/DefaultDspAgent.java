/*
 * Builds and holds the DSP list for one ad config id. init stores the id, subscribes to
 * Broadcaster and, on the main thread, fetches the config node, then fills the list either from a
 * static cache shared across agents or by building each DSP from the node's class paths and
 * caching a copy. A config-parse broadcast retries initialization for an agent whose node was not
 * ready yet. destroy tears down the DSPs, drops the cache entry and unsubscribes, while
 * getDspByName builds a single DSP outside this lifecycle.
 */
package com.renvozo.business.ads.core.dsp.manager;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.bean.DspConfigNode;
import com.renvozo.business.ads.core.dsp.bean.DspNode;
import com.renvozo.business.ads.core.dsp.factory.DspFactory;
import com.renvozo.business.ads.core.dsp.factory.DspFactoryImpl;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.DeviceUtils;
import com.renvozo.business.ads.core.utils.DspClassMapper;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.business.ads.core.utils.observer.Broadcaster;
import com.renvozo.business.ads.core.utils.observer.UpdateListener;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 提供默认的{@link DspManager}实现
 */
public class DefaultDspAgent implements DspManager, UpdateListener<Object> {

    private static final String TAG = "MtbDspAgent";
    private static final boolean sDebug = LogUtils.isEnabled;
    /**
     * Shared by all agents and keyed by ad config id; created on first write. Writes and removals
     * lock the class, but reads in getCachedDsps do not.
     */
    private static Map<String, List<Dsp>> dspCache;
    /**
     * A Vector, so single reads and writes are synchronized; getDsps hands out this same list, not
     * a copy.
     */
    private final List<Dsp> dspList = new Vector<>(6);
    private DspConfigNode configNode;
    private String adConfigId;
    /**
     * Set only after a successful build; volatile, so any thread reading it sees the latest write.
     */
    private volatile boolean initialized;
    /**
     * These three are copied from the config node on a successful init; renderBgResId stays 0 when
     * the node has no default render background.
     */
    private int renderBgResId;
    private String animator;
    private boolean waitLoad;

    /**
     * Empty ids or lists are not cached, so a config that produced no DSPs is rebuilt on every
     * attempt.
     */
    public static void cacheDsps(String adConfigId, List<Dsp> dspList) {
        if (!TextUtils.isEmpty(adConfigId) && !CollectionUtils.isEmpty(dspList)) {
            synchronized (DefaultDspAgent.class) {
                ensureDspCache();
                dspCache.put(adConfigId, dspList);
            }
        }
    }

    public static List<Dsp> getCachedDsps(String adConfigId) {
        if (TextUtils.isEmpty(adConfigId) || dspCache == null) {
            return null;
        }
        return dspCache.get(adConfigId);
    }

    private static int parseRenderBgResId(@NonNull String renderBg) {
        String[] result = RenderBgValidator.parseRenderBg(renderBg);
        return result == null ? 0 : UIUtils.getResourceId(MtbGlobalAdConfig.getApplication(), result[1], result[0]);
    }

    /**
     * Evicts by insertion order: putting a ninth config id drops the oldest, keeping at most 8
     * entries. Putting an existing id again replaces its list without moving it.
     */
    private static void ensureDspCache() {
        if (dspCache == null) {
            synchronized (DefaultDspAgent.class) {
                dspCache = new LinkedHashMap<String, List<Dsp>>(8) {
                    private static final long serialVersionUID = -4550529205356538684L;

                    @Override
                    protected boolean removeEldestEntry(Map.Entry eldest) {
                        return size() > 8;
                    }
                };
            }
        }
    }

    private void registerObserver() {
        Broadcaster.getInstance().addListener(this);
    }

    private void unregisterObserver() {
        Broadcaster.getInstance().removeListener(this);
    }

    // 通过广告配置Id加载对应的dspNode节点
    private void initConfigNode() {
        if (sDebug) {
            LogUtils.d(TAG, "initDspConfigNode");
        }

        // Fetches only while the node is null; once found, a node is kept for the agent's
        // lifetime.
        if (configNode == null) {
            synchronized (this) {
                configNode = DspConfigManager.getConfigNode(adConfigId);
            }
        }
    }

    /**
     * Returns false only when there is still no config node; otherwise it returns true even when
     * no node yielded a DSP. The list is cleared first so a rebuild does not append duplicates.
     */
    private boolean buildDsps() {
        if (configNode == null) {
            synchronized (this) {
                configNode = DspConfigManager.getConfigNode(adConfigId);
                // 如果节点仍为空，则抛弃解析
                if (configNode == null) {
                    return false;
                }
            }
        }

        clearDsps();
        boolean hasDsps = false;

        List<Dsp> cachedDsps = getCachedDsps(adConfigId);
        // A cache hit reuses the Dsp instances built by an agent of the same config id that has
        // not been destroyed.
        if (!CollectionUtils.isEmpty(cachedDsps)) {
            dspList.addAll(cachedDsps);
            hasDsps = true;
        } else {
            DspFactory dspFactory = DspFactoryImpl.create();

            for (DspNode node : configNode.nodes) {
                if (node == null || TextUtils.isEmpty(node.dspClassPath)) {
                    continue;
                }
                // Nodes whose class cannot be built are skipped; each built DSP gets its request
                // from the config's position and page id plus its own node.
                Dsp dsp = dspFactory.buildDsp(node.dspClassPath);
                if (dsp != null) {
                    dsp.buildRequest(configNode.position, configNode.pageId, node);
                    dspList.add(dsp);
                }
            }
            // A copy is cached so later clears of this agent's list do not empty the cached one;
            // the DSP objects themselves are shared.
            cacheDsps(adConfigId, new Vector<>(dspList));
            hasDsps = true;
        }
        return hasDsps;
    }

    /**
     * 解析默认渲染背景，得到对应的资源Id
     */
    private void parseDefaultRenderBg() {
        String renderBg = configNode.defaultRenderBg;
        if (TextUtils.isEmpty(renderBg)) {
            return;
        }
        // 解析渲染背景
        renderBgResId = parseRenderBgResId(renderBg);
    }

    private void clearDsps() {
        if (!dspList.isEmpty()) {
            dspList.clear();
        }
    }

    private void destroyDsps() {
        for (Dsp dsp : dspList) {
            if (dsp != null) {
                dsp.destroy();
            }
        }
    }

    @SuppressWarnings("all")
    @Override
    public final List<Dsp> getDsps() {
        return dspList;
    }

    /**
     * Returns the first DSP whose request id equals dspName ignoring case, or occurs inside
     * dspName: a request id "abc" matches the names "ABC" and "x_abc". dspName and every request
     * must be non-null.
     */
    @Override
    public final Dsp findDsp(String dspName) {
        if (!CollectionUtils.isEmpty(dspList)) {
            int size = dspList.size();
            for (int i = 0; i < size; i++) {
                Dsp dsp = dspList.get(i);
                AbsRequest request = dsp.getRequest();
                if (dspName.equalsIgnoreCase(request.getDspId())
                        || dspName.contains(request.getDspId())) {
                    return dsp;
                }
            }
        }
        return null;
    }

    @Override
    @SuppressWarnings("all")
    public final int getPosition() {
        return configNode != null ? configNode.position : -1;
    }

    /**
     * Removing the cache entry after destroying the DSPs stops later agents for this id from
     * picking up the destroyed instances. configNode is kept, so getPosition still answers
     * afterwards.
     */
    @Override
    public final void destroy() {
        if (sDebug) {
            LogUtils.d(TAG, "destroy");
        }
        destroyDsps();
        synchronized (DefaultDspAgent.class) {
            if (dspCache != null) {
                dspCache.remove(adConfigId);
            }
        }
        unregisterObserver();
    }

    public final void init(String adConfigId) {
        this.adConfigId = adConfigId;
        registerObserver();
        initDspAgent();
    }

    /**
     * Throws off the main thread and returns at once once initialized. A failed build returns
     * false and can be retried, as onUpdate does after the config is parsed.
     */
    public final boolean initDspAgent() {
        if (sDebug) {
            LogUtils.d(TAG, "initDspAgent");
        }

        // 主线程检查
        if (!DeviceUtils.isMainThread()) {
            throw new RuntimeException("Please call the method in main thread");
        }

        if (initialized) {
            return initialized;
        }

        initConfigNode();

        if (buildDsps()) {
            parseDefaultRenderBg();
            animator = configNode.animator;
            waitLoad = configNode.waitLoad;
            initialized = true;
        }
        return initialized;
    }

    /**
     * Builds a new DSP for one name outside this agent's list and cache, and returns null for a
     * name with no class path. The startup position gets a request with a fixed page id and no
     * node, whatever adConfigId is. Other positions get a request only when that config has a node
     * with the same class path, so a DSP can come back without a built request.
     */
    public Dsp getDspByName(int position, String dspName, String adConfigId) {
        Dsp dsp = null;
        String classPath = DspClassMapper.getClassPath(dspName);
        if (sDebug) {
            LogUtils.i(TAG, "getIDspByName \n" + "position   : " + position + "\n" + "dspName    : " + dspName + "\n" + "classPath  : " + classPath + "\n" + "adConfigId : " + adConfigId);
        }

        if (TextUtils.isEmpty(classPath)) {
            if (sDebug) {
                LogUtils.i(TAG, "getIDspByName info is null, return");
            }
        } else {
            DspFactory factory = DspFactoryImpl.create();
            dsp = factory.buildDsp(classPath);
            DspNode node = null;

            if (dsp != null && position == StartupAdClient.getInstance().getPositionId()) {
                if (sDebug) {
                    LogUtils.i(TAG, "createIDsp is Startup Position");
                }
                // 启动页广告位单独处理
                dsp.buildRequest(position, "startup_page_id", null);
            } else {
                // Uses the config node of the given id and leaves this agent's own node untouched.
                // The loop does not stop at a match, so the last matching node wins.
                DspConfigNode configNode = DspConfigManager.getConfigNode(adConfigId);
                if (configNode != null) {
                    for (DspNode n : configNode.nodes) {
                        if (classPath.equals(n.dspClassPath)) {
                            if (sDebug) {
                                LogUtils.i(TAG, "getIDspByName match class path, get node : " + node);
                            }
                            node = n;
                        }
                    }
                }
                if (dsp != null && node != null && configNode != null) {
                    dsp.buildRequest(configNode.position, configNode.pageId, node);
                    if (sDebug) {
                        LogUtils.i(TAG, "getIDspByName , iDsp != null && node != null && mDspConfigNode != null, build request, position : " + configNode.position + ", pageId : " + configNode.pageId);
                    }
                }
            }

        }

        return dsp;
    }

    @Override
    public void onUpdate(String event, Object... args) {
        if (sDebug) {
            LogUtils.d(TAG, "notifyAll mAdConfigId=" + adConfigId);
        }
        // Every other event is ignored. A layout set up before the config was parsed gets its
        // node now and its DSPs on the main thread, as init would have built them.
        if ("mtb.observer.dsp_file_parse_action".equals(event)) {
            initConfigNode();
            UIUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    initDspAgent();
                }
            });
        }
    }
}
