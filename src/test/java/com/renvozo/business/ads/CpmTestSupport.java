package com.renvozo.business.ads;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.AdLoadParams;
import com.renvozo.business.ads.core.cpm.CpmDsp;
import com.renvozo.business.ads.core.cpm.callback.ICpmCallback;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.config.ConfigInfo;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.view.MtbBaseLayout;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import server.AdnetHandlers;
import server.Data;
import server.LocalServer;

/**
 * Runs an ad network DSP the way core's CPM round does: made by class name with its config
 * (CpmHelper.createCpmDsp), executed, then laid out or rendered into an MtbBaseLayout of a
 * running activity; and reads what the analytics pipeline sent to the report endpoint.
 */
public final class CpmTestSupport {
    public final List<String> results = new ArrayList<>();
    public Activity activity;
    public MtbBaseLayout layout;

    public CpmTestSupport() {
        AdnetHandlers.register(LocalServer.start());
        Application app = AdSdkTestSupport.startAdSdk();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MtbBaseLayout(activity);
        activity.setContentView(layout);
    }

    public CpmDsp execute(String dspClass, String dspName, AbsRequest request) {
        ConfigInfo info = new ConfigInfo.Builder()
                .setPosition(StartupAdClient.getInstance().getPositionId())
                .setPriorityList(Collections.singletonList(new ConfigArgs(3.0, request, dspClass, dspName)))
                .build();
        CpmDsp dsp = CpmHelper.createCpmDsp(info.getConfigList().get(0), new ICpmCallback() {
            @Override
            public void onSuccess(ConfigInfo.Config config) {
                results.add("success");
            }

            @Override
            public void onFailure(ConfigInfo.Config config, int errorCode) {
                results.add("failure " + errorCode);
            }

            @Override
            public boolean onIntercept(ConfigInfo.Config config) {
                return false;
            }
        }, dspClass);
        assertNotNull(dsp);
        dsp.execute();
        AdSdkTestSupport.idleUntil(() -> !results.isEmpty(), 10000);
        return dsp;
    }

    public DspRender render(AbsRequest request, String dspName) {
        AdLoadParams params = new AdLoadParams();
        params.setPositionId(StartupAdClient.getInstance().getPositionId());
        return new DspRender.Builder().setLayout(layout).setViewRequest(request).setLoadParams(params)
                .setDsp(dspName).build();
    }

    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The view tree, one line a view (for failure messages). */
    public static String dump(View view) {
        StringBuilder sb = new StringBuilder();
        dump(view, "", sb);
        return sb.toString();
    }

    private static void dump(View view, String indent, StringBuilder sb) {
        sb.append(indent).append(view.getClass().getSimpleName());
        if (view instanceof TextView) {
            sb.append(" '").append(((TextView) view).getText()).append("'");
        }
        if (view instanceof ImageView) {
            sb.append(" drawable=").append(((ImageView) view).getDrawable() != null);
        }
        sb.append(" vis=").append(view.getVisibility()).append(' ').append(view.getWidth()).append('x')
                .append(view.getHeight()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), indent + "  ", sb);
            }
        }
    }

    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static ImageView findShownImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.getVisibility() == View.VISIBLE) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findShownImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Flushes the analytics reporters until the report endpoint has an Avro record holding every
     * given text (the records' strings are plain UTF-8 in Avro).
     */
    public static boolean reported(String... texts) {
        return AdSdkTestSupport.idleUntil(() -> {
            AnalyticsDispatcher.getInstance().flush();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            synchronized (Data.class) {
                for (JsonElement e : Data.posted("ads/report")) {
                    JsonObject o = e.getAsJsonObject();
                    if (!o.has("avro")) {
                        continue;
                    }
                    String record = new String(Base64.getDecoder().decode(o.get("avro").getAsString()),
                            StandardCharsets.UTF_8);
                    boolean all = true;
                    for (String t : texts) {
                        all &= record.contains(t);
                    }
                    if (all) {
                        return true;
                    }
                }
            }
            return false;
        }, 10000);
    }
}
