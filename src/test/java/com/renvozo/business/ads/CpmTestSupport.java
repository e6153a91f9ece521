package com.renvozo.business.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvozo.business.ads.analytics.AnalyticsDispatcher;
import com.renvozo.business.ads.core.AbsRequest;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.cpm.config.ConfigArgs;
import com.renvozo.business.ads.core.cpm.helper.CpmHelper;
import com.renvozo.business.ads.core.dsp.Dsp;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.makeup.AppDriver;
import com.renvozo.makeup.R;
import com.renvozo.makeup.home.activity.MakeupMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import server.Data;
import server.LocalServer;

/**
 * The ad networks as the app joins them: a data set whose position runs a CPM round of the given
 * networks, the home screen whose banner (home_top_banner) takes the winner, the check that a
 * native ad is laid out whole, and what the analytics pipeline sent to the report endpoint. Also a
 * plain activity hosting an MtbBaseLayout.
 */
public final class CpmTestSupport {
    public Activity activity;
    public MtbBaseLayout layout;

    /**
     * Stands in for CpmHelper's blanked name match, which the app keeps blank (isNameMatch's
     * prefix, and the empty DSP ids, class paths and page ids of initConfigArgs): a DSP name of
     * the round takes the DSP of the position's own config (CpmHelper.getDspManager) whose
     * request has that id, with a copy of that request (the startup request on the startup
     * position) and that DSP's class. None of the names is one of the server-side bidding.
     */
    @Implements(CpmHelper.class)
    public static class BlankedMatch {
        @Implementation
        protected static boolean isNameMatch(String dspName) {
            return false;
        }

        @Implementation
        protected static List<ConfigArgs> initConfigArgs(int position, double priority, List<String> idList) {
            List<ConfigArgs> args = new ArrayList<>();
            for (String id : idList) {
                for (Dsp dsp : CpmHelper.getDspManager(position).getDsps()) {
                    AbsRequest request = dsp.getRequest();
                    if (request != null && id.equals(request.getDspId())) {
                        request = (position == StartupAdClient.getInstance().getPositionId()
                                ? dsp.getStartupRequest(id) : request).copy();
                        request.setDspExactName(id);
                        args.add(new ConfigArgs(priority, request, dsp.getClass().getName(), id));
                        break;
                    }
                }
            }
            return args.size() == idList.size() ? args : new ArrayList<>();
        }
    }

    /**
     * Points the ad server at the shipped data set where the position runs a CPM round of the
     * DSP, the networks filling their units from data/adnetworks or (no fill) from none.
     */
    public static void scheduleCpm(int position, boolean fill, String dsp) {
        LocalServer.start();
        AdSdkTestSupport.useDataSetWithSchedules("[{\"positions\": [" + position + "], \"ad_sale_type\": 3,"
                + " \"third_cpm_info\": {\"priority\": [\"" + dsp + "\"], \"timeout\": 5}}]", "[]");
        if (fill) {
            String set = System.clearProperty("localserver.data");
            File shipped = Data.file("adnetworks");
            System.setProperty("localserver.data", set);
            try {
                Files.createSymbolicLink(new File(set, "adnetworks").toPath(), shipped.toPath());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The home screen started by the device with the network's ads scheduled on its banner: the
     * ad is laid out whole there (main image, headline, body and button each shown with a height),
     * its impression is reported, and a tap on its headline is reported as a click.
     */
    public static void assertShownWholeAndReported(AppDriver driver, String network, String headline, String body) {
        scheduleCpm(AdSdkTestSupport.HOME_TOP_POSITION, true, network);
        MtbBaseLayout banner = homeBanner(driver);
        boolean whole = AppDriver.idleUntil(() -> {
            ImageView image = findShownImage(banner);
            for (View v : new View[]{image, findText(banner, headline), findText(banner, body),
                    find(banner, Button.class)}) {
                if (v == null || !v.isShown() || v.getHeight() == 0) {
                    return false;
                }
            }
            // The main image spans the banner (the icon beside the texts is 40 dp wide).
            return image.getWidth() == banner.getWidth();
        }, 15000);
        assertTrue(dump(banner), whole);
        assertTrue(reported("impression", network));
        tap(banner, findText(banner, headline));
        assertTrue(reported("click", network));
    }

    /** A tap at the middle of the view, as the layout gets it (touch down and up). */
    private static void tap(View layout, View view) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        layout.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /**
     * The home screen started by the device with the network's unit unfilled: the network's load
     * fails once (one DSP report with its error code) and the banner shows no ad.
     */
    public static void assertNoFillFailsOnce(AppDriver driver, String network) {
        scheduleCpm(AdSdkTestSupport.HOME_TOP_POSITION, false, network);
        MtbBaseLayout banner = homeBanner(driver);
        List<Long> failures = new ArrayList<>();
        AdSdkTestSupport.idleUntil(() -> {
            AnalyticsDispatcher.getInstance().flush();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            failures.clear();
            synchronized (Data.class) {
                for (JsonElement e : Data.posted("ads/report")) {
                    JsonObject o = e.getAsJsonObject();
                    if (o.has("ad_action") && "dsp".equals(o.get("ad_action").getAsString())
                            && network.equals(o.get("ad_network_id").getAsString())
                            && o.get("error_code").getAsLong() != 200) {
                        failures.add(o.get("error_code").getAsLong());
                    }
                }
            }
            return !failures.isEmpty();
        }, 10000);
        assertEquals(1, failures.size());
        assertNull(dump(banner), findShownImage(banner));
    }

    private static MtbBaseLayout homeBanner(AppDriver driver) {
        AdSdkTestSupport.startAdSdk();
        Activity home = driver.start(new Intent(AppDriver.app(), MakeupMainActivity.class));
        return home.findViewById(R.id.home_top_banner);
    }

    /** A plain activity of the running app showing an MtbBaseLayout, with the ad SDK started. */
    public CpmTestSupport() {
        LocalServer.start();
        AdSdkTestSupport.startAdSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new MtbBaseLayout(activity);
        activity.setContentView(layout);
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
