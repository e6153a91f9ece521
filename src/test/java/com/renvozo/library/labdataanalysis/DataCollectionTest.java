package com.renvozo.library.labdataanalysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.renvozo.library.application.BaseApplication;
import com.renvozo.library.labdataanalysis.listener.OnUploadFileListener;
import com.renvozo.library.labdataanalysis.model.BaseUploadModel;
import com.renvozo.secret.MtSecret;

import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import server.Data;
import server.LocalServer;

/**
 * The lab upload's rules: the area switch, the server down, the network. Its job (a hair colour pair zipped and sent
 * to the lab once the user agreed) is shown through the app in com.renvozo.makeup.upload.LabUploadsTest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DataCollectionTest {
    private Application app;
    private final List<String> results = new CopyOnWriteArrayList<>();

    /** The hair colour module as UploadHairColorUtil builds it. */
    public static class HairColorModel extends BaseUploadModel {
        public String maskImagePath;
        public String oriImagePath;
    }

    private final OnUploadFileListener listener = new OnUploadFileListener() {
        @Override
        public boolean onUploadInNoWifi() {
            return false;
        }

        @Override
        public void onUploadSuccess(String funcId) {
            results.add("ok:" + funcId);
        }

        @Override
        public void onUploadFail(String funcId, String reason) {
            results.add("fail:" + reason);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // as UploadHairColorUtil registers the app's crypto
        DataCollection.getInstance().init(new DataCollection.MtSecretCallBack() {
            @Override
            public String DesEnCrypt(String plaintext, String encoder) {
                return MtSecret.DesEnCrypt(plaintext, encoder);
            }

            @Override
            public boolean shiftCrypt(String path) {
                return MtSecret.shiftCrypt(path);
            }
        });
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    private void commit(String area) {
        DataCollection.getInstance().createDCFunc("MakeupPlus", "haircolor", area, "YOUR_LAB_APP_ID")
                .AddDCModle(new DataCollection.LabOperationCallBack() {
                    @Override
                    public BaseUploadModel getDCModel(String dcTempPath) {
                        HairColorModel model = new HairColorModel();
                        model.setAppName("MakeupPlus");
                        model.setModuleID("haircolor");
                        model.setUserArea(area);
                        try (FileOutputStream out = new FileOutputStream(dcTempPath + "/mask.jpg")) {
                            out.write(new byte[]{1, 2, 3});
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                        model.maskImagePath = dcTempPath + "/mask.jpg";
                        return model;
                    }
                }).commit(app, true, listener);
    }

    private void waitForResult() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no result");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void anAreaTheSwitchDoesNotListOrASwitchThatCannotBeAskedIsRefused() throws Exception {
        LocalServer.start();
        commit("FR");
        waitForResult();
        assertTrue(results.get(0), results.get(0).startsWith("fail:"));
        assertTrue(results.get(0).contains("地区"));

        // the lab server down
        LocalServer.stop();
        results.clear();
        int grants = Data.posted("lab.grants").size();
        commit("US");
        waitForResult();
        assertTrue(results.get(0), results.get(0).startsWith("fail:"));
        assertEquals(grants, Data.posted("lab.grants").size());
    }

    @Test
    public void offWifiNothingIsSentAndANullListenerIsSafe() throws Exception {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        commit("US");
        waitForResult();
        assertTrue(results.get(0).startsWith("fail:"));

        DataCollection.getInstance().createDCFunc("MakeupPlus", "haircolor", "US", "1").commit(app, false, null);
        Thread.sleep(200);
        assertEquals(1, results.size());
    }
}
