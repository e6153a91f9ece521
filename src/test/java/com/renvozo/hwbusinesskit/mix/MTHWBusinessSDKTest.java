package com.renvozo.hwbusinesskit.mix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.renvozo.business.ads.core.AdSdkTestSupport;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.view.MtbBaseLayout;
import com.renvozo.hwbusinesskit.core.HWBusinessSDK;
import com.renvozo.hwbusinesskit.core.MTHWBusinessConfig;
import com.renvozo.makeup.R;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.share.activity.SaveAndShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import server.Data;
import server.LocalServer;

/**
 * The overseas facade as the save page uses it. The app never calls
 * MTHWBusinessSDK.init, so the HW side stays off: the native ad of the page's slot shows through
 * its Mtb container only, which loads and shows the ad scheduled on the save page.
 */
@RunWith(RobolectricTestRunner.class)
public class MTHWBusinessSDKTest {
    private static final String SLOT = "save_share_page_banner";
    /** The save page's ad position (the slot's ad_config_id in the DSP config). */
    private static final int SAVE_PAGE_POSITION = 4;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        LocalServer.start();
        AdSdkTestSupport.startAdSdk();
        // the app parses the ad containers' config at start, before a page sets up its containers
        DspConfigManager.parseConfig(null);
        assertTrue(AdSdkTestSupport.idleUntil(() -> DspConfigManager.getConfigNode(SLOT) != null, 10000));
    }

    @After
    public void tearDown() {
        MTHWBusinessConfig.setCountryCode("");
        AdSdkTestSupport.useShippedDataSet();
    }

    /** The shipped data set, with its banner ad scheduled on the save page too. */
    private static void scheduleBannerOnSavePage() throws Exception {
        File shipped = Data.dir();
        File dir = Files.createTempDirectory("adnet-hw-data").toFile();
        for (File f : shipped.listFiles()) {
            if (!f.getName().equals("ads")) {
                Files.createSymbolicLink(new File(dir, f.getName()).toPath(), f.toPath());
            }
        }
        File ads = new File(dir, "ads");
        ads.mkdirs();
        for (File f : new File(shipped, "ads").listFiles()) {
            Files.copy(f.toPath(), new File(ads, f.getName()).toPath());
        }
        JsonArray schedules = Data.array("ads/schedules.json");
        schedules.add(JsonParser.parseString("{\"positions\": [" + SAVE_PAGE_POSITION + "], \"ad_sale_type\": 1,"
                + " \"ad_imp_type\": 1, \"ad_id\": \"1002\", \"ad_network_id\": \"mt_brand\", \"ideas\": [\"2002\"]}"));
        Files.write(new File(ads, "schedules.json").toPath(), schedules.toString().getBytes(StandardCharsets.UTF_8));
        System.setProperty("localserver.data", dir.getPath());
    }

    /** The edited picture the save page shows, as the editor leaves it. */
    private void editedPicture() throws Exception {
        File photo = temp.newFile("photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(230, 180, 170));
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        MtImageControl.getInstance().loadPictureFile(photo.getPath(), 1280);
        MakeupPreferences.setPicSavePath(temp.newFolder("saved").getPath() + "/");
    }

    private static ImageView shownImage(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null && view.isShown()) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = shownImage(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void savePageShowsTheAdOfItsSlotThroughTheMtbSide() throws Exception {
        scheduleBannerOnSavePage();
        editedPicture();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveAndShareActivity.class);
        SaveAndShareActivity page = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();

        MtbBaseLayout banner = (MtbBaseLayout) page.findViewById(R.id.share_bottom_banner);
        assertEquals(SLOT, banner.getAdConfigId());
        assertNull(HWBusinessSDK.getNativeAd(SLOT));
        assertTrue(AdSdkTestSupport.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return shownImage(banner) != null;
        }, 15000));
        assertEquals(View.GONE, page.findViewById(R.id.save_and_share_hw_adview).getVisibility());
    }

    @Test
    public void hwSideIsOnlyForCountriesOutsideChinaRegions() {
        MTHWBusinessConfig config = new MTHWBusinessConfig();
        config.addAdvert(SLOT, MTHWBusinessConfig.PLATFORM_FACEBOOK, "fb_placement", null);

        MTHWBusinessConfig.setCountryCode("TW");
        MTHWBusinessSDK.init(config);
        assertNull(HWBusinessSDK.getNativeAd(SLOT));

        MTHWBusinessConfig.setCountryCode("US");
        MTHWBusinessSDK.init(config);
        assertNotNull(HWBusinessSDK.getNativeAd(SLOT));
    }
}
