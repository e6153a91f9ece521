package com.renvozo.makeup.app.init;

import android.app.Application;

import com.nostra13.universalimageloader.utils.ConfigurationUtils;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.agent.DspConfigManager;
import com.renvozo.business.ads.core.dsp.bean.StartupDspConfigNode;
import com.renvozo.core.MteApplication;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.ad.AdConfig;
import com.renvozo.makeup.app.startup.AppInitializer;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.beauty.v3.material.MaterialPaths;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.core.Makeup3XJNIConfig;
import com.renvozo.makeup.misc.config.HardwareSwitchConfig;
import com.renvozo.makeup.setting.account.AccountLoginListener;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.AppUtils;
import com.renvozo.makeup.util.PathUtil;

/**
 * The application's start-up work, run by MakeupApplication in the main process: preferences and
 * database first, then the native libraries, then image loading, switches and ads.
 */
public class ApplicationPresenter implements AppInitializer {

    private static final String TAG = "ApplicationPresenter";
    /** The ad position of the splash ad. */
    private static final int STARTUP_AD_POSITION = 1;

    private final Application application = MakeupApplication.getCurrentApplication();

    @Override
    public void loadDataBeans() {
        MakeupPreferences.initPreferences();
        DaoManager.initialize(application);
    }

    /**
     * A library that fails to load leaves the native features off; the app goes on without them.
     */
    @Override
    public void initNative() {
        try {
            MteApplication.getInstance().init(application);
            Makeup3XJNIConfig.instance().ndkInit(application, PathUtil.TEMP_DIR);
            Makeup3XJNIConfig.instance().setMaterialDir(MaterialPaths.rootDir);
        } catch (Throwable t) {
            Debug.logError(TAG, "native init failed: " + t);
        }
    }

    @Override
    public void initAll() {
        ConfigurationUtils.initCommonConfiguration(application, AppConfig.isDebug());
        HardwareSwitchConfig.initConfig();
        MTAccount.setAccountEventListener(new AccountLoginListener());
        // The ad SDK: its DSP config of the assets, the SDK with the app's MTB keys (AdConfig), the
        // splash position and its DFP unit, then the watch that shows the splash when the app comes
        // back.
        DspConfigManager.configPath = "mtb_dsp_config.xml";
        MtbGlobalAdConfig.init(application, AdConfig.getAccountType(), "makeup", AdConfig.appId, AdConfig.secret,
                AppConfig.getChannelId(), AdConfig.publicKey, AppUtils.getVersionName(), "");
        StartupAdClient.getInstance().initStartupData(true, STARTUP_AD_POSITION, 0);
        StartupDspConfigNode startupDspConfig = new StartupDspConfigNode();
        startupDspConfig.dfpUnitId = AdConfig.startupDfpUnitId;
        StartupAdClient.getInstance().setStartupDspConfig(startupDspConfig);
        StartupAdClient.getInstance().init(application);
    }
}
