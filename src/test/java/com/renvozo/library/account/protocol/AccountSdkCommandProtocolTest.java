package com.renvozo.library.account.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;

import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.event.AccountSdkLoginEvent;
import com.renvozo.library.account.event.AccountSdkNoticeEvent;
import com.renvozo.library.account.event.LoginExitEvent;
import com.renvozo.library.account.open.MTAccount;
import com.renvozo.library.account.util.AccountSdk;
import com.renvozo.library.account.util.AccountSdkLoginInfoUtil;
import com.renvozo.library.account.util.AccountSdkUserHistoryUtil;
import com.renvozo.library.application.BaseApplication;
import com.renvozo.makeup.AppDriver;
import com.renvozo.webview.core.CommonWebView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AccountSdkCommandProtocolTest {
    private Activity activity;
    private CommonWebView webView;
    private final Events events = new Events();

    public static class Events {
        public final List<Object> received = new ArrayList<>();

        @Subscribe
        public void onLogin(AccountSdkLoginEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onNotice(AccountSdkNoticeEvent event) {
            received.add(event);
        }

        @Subscribe
        public void onExit(LoginExitEvent event) {
            received.add(event);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new CommonWebView(activity);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private boolean run(String uri) {
        Uri u = Uri.parse(uri);
        AccountSdkCommandProtocol command = AccountSdkCommandProtocol.setHost(u.getHost());
        assertNotNull(u.getHost(), command);
        return command.getSchemeProcessor().handle(u, activity, webView);
    }

    @Test
    public void aLoginConnectedByThePageIsStoredAndAnnounced() {
        String data = "{\"platform\":\"facebook\",\"access_token\":\"at\",\"user\":{\"id\":\"77\",\"screen_name\":\"Ann\"},"
                + "\"module_client_token\":{\"c1\":{\"access_token\":\"m\",\"expires_at\":5}}}";
        assertTrue(run("mtcommand://accountLoginConnect?type=1&data=" + Uri.encode(data)));

        AccountSdkLoginConnectBean login = AccountSdkLoginInfoUtil.getLoginInfo(AccountSdk.getClientId());
        assertEquals("at", login.getAccess_token());
        assertEquals("77", login.getId_ex());
        assertEquals("c1", login.getModuleClients().get(0).getClient_id());
        assertEquals("77", MTAccount.getUserId());
        AccountSdkUserHistoryBean user = AccountSdkUserHistoryUtil.getUserHistory().get(0);
        assertEquals("Ann", user.getScreen_name());
        assertEquals("facebook", user.getPlatform());
        assertEquals("facebook", ((AccountSdkLoginEvent) events.received.get(0)).getPlatform());

        // code 5001 of a notice clears the remembered users; relogin outside the transparent page exits
        assertTrue(run("mtcommand://accountNotice?code=5001&data="));
        assertTrue(AccountSdkUserHistoryUtil.getUserHistory().isEmpty());
        assertTrue(run("mtcommand://accountRelogin"));
        assertNull("relogin clears the session", MTAccount.getUserId());
        assertTrue(events.received.get(events.received.size() - 1) instanceof LoginExitEvent);
    }

    @Test
    public void parametersKeptByThePageAreFetchedByHandler() {
        assertTrue(run("mtcommand://accountNotice?handler=9"));
        AppDriver.answerPrompt(webView.getView(), "", "{\"code\":\"5003\",\"data\":\"x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AccountSdkNoticeEvent notice = (AccountSdkNoticeEvent) events.received.get(0);
        assertEquals("5003", notice.getCode());
        assertEquals("x", notice.getData());
    }

    @Test
    public void closeWebViewFinishesThePageWithoutAListener() {
        assertTrue(run("mtcommand://accountCloseWebView"));
        assertTrue(activity.isFinishing());
        assertNull(AccountSdkCommandProtocol.setHost("noSuchCommand"));
    }
}
