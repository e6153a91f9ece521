/*
 * Static helpers that turn DSP names into runnable ad loaders and sort names into kinds.
 * initConfigArgs asks getDspManager for the DSPs of a position, then pairs a copy of the matching
 * request for each requested id with the implementation class to load. createExecutable wraps one
 * request in a single-entry ConfigInfo, and createCpmDsp then instantiates a class named by a
 * string through its (Config, ICpmCallback) constructor. The startup ad position is handled apart
 * throughout: its DSPs come from DspManagerImpl.addStartupDsps and its requests from
 * Dsp.getStartupRequest. The is* predicates choose the branch a name takes here and in MemCache.
 */
package com.renvozo.business.ads.core.cpm.helper;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.DefaultCpmCallback;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.callback.IExecutable;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.custom.Custom;
import com.renvozo.business.ads.core.data.constants.DspConstants;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.dsp.manager.DefaultDspAgent;
import com.renvozo.business.ads.core.dsp.manager.DspManager;
import com.renvozo.business.ads.core.dsp.manager.DspManagerImpl;
import com.renvozo.business.ads.core.utils.CollectionUtils;
import com.renvozo.business.ads.core.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class CpmHelper {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * 根据类名反射创建CpmDsp，失败时返回null
     * @param config          {@linkplain ConfigInfo.Config}
     * @param iCpmCallback    {@linkplain ICpmCallback}
     * @param dsp             要实例化的Dsp类名
     * @return
     */
    @Nullable
    public static CpmDsp createCpmDsp(ConfigInfo.Config config, ICpmCallback iCpmCallback, String dsp) {
        CpmDsp cpmDsp = null;
        if (dsp == null) {
            return null;
        }
        try {
            Class<?> aClass = Class.forName(dsp);
            // getConstructor finds only a public constructor whose parameter types are exactly
            // these two.
            Constructor<?> declaredConstructor = aClass.getConstructor(ConfigInfo.Config.class, ICpmCallback.class);
            Object instance = declaredConstructor.newInstance(config, iCpmCallback);
            // The five reflection failures caught below are logged and leave the result null; a
            // ClassCastException from a class that is not a CpmDsp is not caught and reaches the
            // caller.
            cpmDsp = (CpmDsp) instance;
            if (DEBUG) {
                LogUtils.logInfo("CpmHelper", "" + dsp + ", config = " + config);
            }
        } catch (ClassNotFoundException e) {
            LogUtils.printStackTrace(e);
        } catch (NoSuchMethodException e) {
            LogUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            LogUtils.printStackTrace(e);
        } catch (InstantiationException e) {
            LogUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            LogUtils.printStackTrace(e);
        }
        return cpmDsp;
    }

    /**
     * 为指定的dsp创建可执行对象，配置为空时返回null
     */
    public static IExecutable createExecutable(int position, String dspName, AbsRequest request) {
        // Sets the exact name on the caller's own request object before wrapping it.
        request.setDspExactName(dspName);
        List<ConfigArgs> priority = new ArrayList<ConfigArgs>();
        // Builds a single priority entry with weight 1.0; for custom_ names the entry names the
        // Custom class.
        priority.add(new ConfigArgs(1.0, request, isCustomDsp(dspName) ? Custom.class.getCanonicalName() : "", dspName));
        // Builds one schedule slot for this position that is not marked as a preload; an empty
        // result from the builder makes the method return null.
        List<ConfigInfo.Config> configList = new ConfigInfo.Builder()
                .setMaxScheduleCount(1)
                .setPosition(position)
                .setPriorityList(priority)
                .setIsPreload(false)
                .setUsePreload()
                .build().getConfigList();
        if (CollectionUtils.isEmpty(configList)) {
            return null;
        }
        // Only the first config is used: custom_ names are built as Custom directly, and other
        // names go through createCpmDsp, which returns null on any caught reflection failure.
        return isCustomDsp(dspName) ? new Custom(configList.get(0), new DefaultCpmCallback()) : CpmHelper.createCpmDsp(configList.get(0), new DefaultCpmCallback(), "");
    }

    /**
     * 寻找点位或者启动广告位dsp信息
     * @param position 传启动广告ID来获取启动广告信息
     * @return
     */
    @NonNull
    @UiThread
    public static DspManager getDspManager(final int position) {
        DspManager oDsp;
        // The startup position gets a manager loaded with startup DSPs, and other positions get a
        // DefaultDspAgent set up with that position's ad config id; a new manager is built on each
        // call.
        if (position == StartupAdClient.getInstance().getPositionId()) {
            DspManagerImpl dspManager = new DspManagerImpl();
            oDsp = dspManager;
            dspManager.addStartupDsps();
        } else {
            DefaultDspAgent dspAgent = new DefaultDspAgent();
            oDsp = dspAgent;
            dspAgent.init(DspConfigManager.getAdConfigId(position));
        }
        return oDsp;
    }

    /**
     * 获取包名
     * @param context
     * @return
     */
    public static String getPackageName(Context context) {
        return context.getPackageName();

    }

    /**
     * 初始化 ConfigArgs 列表。
     * 每个ConfigArgs包含具体的dspName用来实例化Cpm/Custom对象。
     * position 可能是点位Id或者启动广告ID。
     * 有任意一项无法匹配时返回空列表。
     */
    public static List<ConfigArgs> initConfigArgs(int position, double priority, List<String> idList) {
        // This list is never filled, and every early return hands it back, so callers get either a
        // full result or an empty list.
        List<ConfigArgs> configArgsList = new ArrayList<>();
        if (CollectionUtils.isEmpty(idList)) {
            if (DEBUG) {
                LogUtils.logInfo("CpmHelper", "initConfigArgs CollectionUtils.isEmpty(priority)");
            }
            return configArgsList;
        }
        int size = idList.size();
        // Pre-filled with nulls so that each id's entry can be set at its own index, which keeps
        // the output in idList order.
        List<ConfigArgs> cargList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            cargList.add(null);
        }
        // 将dsp对象中的request拿出来，然后填充到ConfigArgs中
        DspManager dsp = CpmHelper.getDspManager(position);
        // For each id the DSP list is scanned until one DSP yields an entry; continue skips a DSP
        // that does not fit, and the break ends the scan at the first match.
        for (int i = 0; i < size; i++) {
            String id = idList.get(i);
            // Read again for each id; an empty list or a null element anywhere ends the whole call
            // with an empty result.
            List<Dsp> iDspList = dsp.getDsps();
            if (CollectionUtils.isEmpty(iDspList)) {
                if (DEBUG) {
                    LogUtils.logWarn("CpmHelper", "[CPMTest] iDspList is null !");
                }
                return configArgsList;
            }
            for (Dsp iDsp : iDspList) {
                if (iDsp == null) {
                    if (DEBUG) {
                        LogUtils.logWarn("CpmHelper", "");
                    }
                    return configArgsList;
                }
                AbsRequest request = iDsp.getRequest();
                // The branches are tried in order: the isNameMatch test first, then CPM names,
                // then plain equality between the id and the DSP's own id.
                if (request != null && isNameMatch(id)) {
                    if (DEBUG) {
                        LogUtils.logDebug("CpmHelper", "[CPMTest] dspName match : " + request.getDspId());
                    }
                    // This branch accepts only a DSP with one fixed id and points the request copy
                    // at a fixed implementation class.
                    if (!request.getDspId().equals("meitu")) {
                        continue;
                    }
                    // The setters below act on the result of copy(), not on the request returned
                    // by getRequest.
                    AbsRequest generatedRequest = request.copy();
                    generatedRequest.setClassPathName("com.renvozo.business.ads.meitu.Meitu");
                    generatedRequest.setDspExactName(id);
                    generatedRequest.setPageId("");
                    cargList.set(i, new ConfigArgs(priority, generatedRequest, "com.renvozo.business.ads.meitu.Meitu", id));
                } else if (request != null && isCpmDsp(id)) {
                    if (DEBUG) {
                        LogUtils.logDebug("CpmHelper", "[CPMTest] dspName match : " + request.getDspId());
                    }
                    // A custom_ id matches only a DSP whose id is the custom_ literal; for the
                    // startup position the startup request for that id replaces the general one.
                    if (isCustomDsp(id) && request.getDspId().equals("custom_")) {
                        AbsRequest generatedRequest = position != StartupAdClient.getInstance().getPositionId() ? request
                                : iDsp.getStartupRequest(id);
                        generatedRequest = generatedRequest.copy();
                        generatedRequest.setDspExactName(id);
                        generatedRequest.setPageId("");
                        cargList.set(i, new ConfigArgs(priority, generatedRequest, Custom.class.getCanonicalName(), id));
                    } else {
                        // A non-custom CPM id needs a DSP with one specific dspId; a custom id
                        // that reaches this point failed the check above and is skipped.
                        if (isCustomDsp(id) || !request.getDspId().equals("")) {
                            continue;
                        }
                        request = position != StartupAdClient.getInstance().getPositionId() ? request : iDsp.getStartupRequest(id);
                        AbsRequest generatedRequest = request.copy();
                        generatedRequest.setClassPathName("");
                        generatedRequest.setDspExactName(id);
                        generatedRequest.setPageId("");
                        cargList.set(i, new ConfigArgs(priority, generatedRequest, "", id));
                    }
                } else {
                    // Any other id must equal the DSP's own id; each fixed id handled below is
                    // then paired with its own implementation class.
                    if (request == null || !id.equals(request.getDspId())) {
                        continue;
                    }
                    if (DEBUG) {
                        LogUtils.logDebug("CpmHelper", "[CPMTest] dspName match : " + request.getDspId());
                    }
                    if ("admob".equals(id)) {
                        request = position != StartupAdClient.getInstance().getPositionId() ? request : iDsp.getStartupRequest("admob");
                        AbsRequest generatedRequest = request.copy();
                        generatedRequest.setDspExactName(id);
                        generatedRequest.setPageId("");
                        cargList.set(i, new ConfigArgs(priority, generatedRequest, "com.renvozo.business.ads.admob.Admob", id));
                    } else if ("".equals(id)) {
                        request = position != StartupAdClient.getInstance().getPositionId() ? request : iDsp.getStartupRequest("");
                        AbsRequest generatedRequest = request.copy();
                        generatedRequest.setDspExactName(id);
                        generatedRequest.setPageId("");
                        cargList.set(i, new ConfigArgs(priority, generatedRequest, "com.renvozo.business.ads.tencent.Tencent", id));
                    } else {
                        // An id that equals a DSP's id but is none of the handled ones leaves its
                        // slot null, and that fails the whole call below.
                        if (!"baidu".equals(id)) {
                            continue;
                        }
                        request = position != StartupAdClient.getInstance().getPositionId() ? request : iDsp.getStartupRequest("baidu");
                        AbsRequest generatedRequest = request.copy();
                        generatedRequest.setDspExactName(id);
                        generatedRequest.setPageId("");
                        cargList.set(i, new ConfigArgs(priority, generatedRequest, "com.renvozo.business.ads.baidu.Baidu", id));
                    }
                }
                // Reached only after a slot has been set, because every path that does not match
                // either continues or returns.
                break;
            }
        }
        // A single unmatched id empties the result: ids [a, b] where only a matches give an empty
        // list, not a list holding only a's entry.
        for (int i = 0; i < size; i++) {
            if (cargList.get(i) == null) {
                if (DEBUG) {
                    LogUtils.logInfo("CpmHelper", "initConfigArgs configArgList.get(" + i + ") == null");
                }
                return configArgsList;
            }
        }
        if (DEBUG) {
            LogUtils.logWarn("CpmHelper", "[CPMTest] initConfigArgs() success ! configArgList = [" + cargList + "]");
        }
        // On success the list holds one non-null entry for each id, in the order of idList.
        return cargList;
    }

    public static boolean isKnownDsp(String dspName) {
        return DspConstants.KNOWN_DSPS.contains(dspName);
    }

    /**
     * UA
     */
    @UiThread
    public static String getUserAgent(Context context) {
        // Stays null when the context is null.
        String userAgent = null;

        if (context != null) {
            // From API 17 the static WebSettings.getDefaultUserAgent is used. Older levels build a
            // WebSettings by reflection with a null WebView, and if that fails they create a real
            // WebView, which is why the method must run on the UI thread.
            if (Build.VERSION.SDK_INT >= 17) {
                userAgent = UserAgentCompat.getDefaultUserAgent(context);
            } else {
                try {
                    Constructor<WebSettings> constructor = WebSettings.class.getDeclaredConstructor(Context.class, WebView.class);
                    constructor.setAccessible(true);
                    try {
                        WebSettings settings = constructor.newInstance(context, null);
                        userAgent = settings.getUserAgentString();
                    } finally {
                        // Done in finally so the accessible flag is reset even when newInstance
                        // throws.
                        constructor.setAccessible(false);
                    }
                } catch (Exception e) {
                    LogUtils.printStackTrace(e);
                    userAgent = new WebView(context).getSettings().getUserAgentString();
                }
            }
        }
        return userAgent;
    }

    public static boolean isNameMatch(String dspName) {
        // Dereferences dspName, so a null name throws NullPointerException here and in every
        // caller that reaches this check first.
        return dspName.startsWith("");
    }

    public static boolean isCpmDsp(String dspName) {
        // Any custom_ name counts as CPM even when it is absent from CPM_DSPS.
        return DspConstants.CPM_DSPS.contains(dspName) || isCustomDsp(dspName);
    }

    public static boolean isCustomDsp(String dspName) {
        // A null or empty name is never custom.
        return !TextUtils.isEmpty(dspName) && dspName.startsWith("custom_");
    }

    public static boolean isSupportedDsp(String dspName) {
        // Short-circuits in this order, so a name that passes isNameMatch never reaches the other
        // two checks.
        return isNameMatch(dspName) || isKnownDsp(dspName) || isCpmDsp(dspName);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    static class UserAgentCompat {
        static String getDefaultUserAgent(Context context) {
            String userAgent = "";
            try {
                // Any failure is swallowed and the initial empty string is returned, and
                // getUserAgent passes that value on unchanged.
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                if (DEBUG) {
                    LogUtils.printStackTrace(e);
                }
            }
            return userAgent;
        }
    }

}
