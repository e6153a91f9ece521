/*
 * Maps the host names of JS commands sent from the account web pages to the handler classes that
 * process them, keeping one lazily created handler per command. A caller looks a command up by
 * host with setHost, then asks it for its handler with getSchemeProcessor. clearCallBack later
 * calls clear on every handler that was actually created. Because enum constants are singletons,
 * each handler instance is shared by all callers for the life of the process.
 */
package com.renvozo.library.account.protocol;

import android.support.annotation.Nullable;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * JS 命令 host 与处理器的对应关系
 */
public enum AccountSdkCommandProtocol {
    // 平台登录授权
    LOGIN_AUTHORIZATION("accountLoginAuth", AccountSdkJsFunLoginAuth.class),
    // 第三方平台登录成功,并且用户信息已存到 account SDK  src：accountLoginConnect_data_type
    LOGIN_CONNECTED("accountLoginConnect", AccountSdkJsFunLoginConnected.class),
    // 设置 Title
    WEBVIEW_TITLE("accountSetWebViewTitle", AccountSdkJsFunWebViewTitle.class),
    // 关闭 webView src : accountCloseWebView
    LOGIN_CLOSE_WEBVIEW("accountCloseWebView", AccountSdkJsFunCloseWebView.class),
    LOGOUT("accountLogout", AccountSdkJsFunCloseAccount.class),
    // 刷新access token
    REFRESH_TOKEN("accountRefreshAccessToken", AccountSdkJsFunRefreshToken.class),
    // 选择国家区号
    SELECT_COUNTRY_CODE("accountSelectCountryCallingCodes", AccountSdkJsFunSelectCountryCodes.class),
    SELECT_REGION("accountSelectRegion", AccountSdkJsFunSelectRegion.class),
    SELECT_DATE("accountSelectDate",   AccountSdkJsFunSelectDate.class),


    // 重试登录  src:accountRelogin
    RELOGIN("accountRelogin", AccountSdkJsRelogin.class),
    THIRD_AUTH_FAILED("accountThirdPartyAccountAuthFailed", AccountSdkJsThirdAuthFaild.class),
    SHOW_WEBVIEW("accountNeedShowWebView", AccountSdkJsFunCloseTransActivity.class),
    // H5调用系统返回键
    JS_BACK("accountBacking", AccountSdkJsBackContinue.class),
    SAFETY_VERIFIED("accountSafetyVerified", AccountSdkJsSafetyVerified.class),
    SAFETY_VERIFIED_SUBMITED("accountSafetyVerifiySubmited", AccountSdkJsSafetyVerifiySubmited.class),
    SAFETY_VERIFIED_IGNORED("accountSafetyVerifyUserIgnored", AccountSdkJsFunStartLogin.class),
    // 更新用户信息通知
    ACCOUNT_NOTICE("accountNotice", AccountSdkJsFunAccountNotice.class),
    ACCOUNT_UNBIND_PLATFORM("accountThirdPartyAccountUnbind", AccountSdkThirdPartyAccountUnbind.class),
    ACCOUNT_READY_SHOW_WEBVIEW("accountReadyShowWebView", AccountSdkJsFunRefresh.class);

    /**
     * Each constant pairs a host string with a handler class that needs a public no-argument
     * constructor, because the handler is built reflectively with newInstance.
     */
    AccountSdkCommandProtocol(String host, Class<? extends AccountSdkJsFunBase> schemeProcessor) {
        this.mHost = host;
        this.mSchemeProcessorCls = schemeProcessor;
    }

    private String mHost;
    private Class<? extends AccountSdkJsFunBase> mSchemeProcessorCls;
    /**
     * Cached handler. It stays null until getSchemeProcessor first succeeds and is not reset by
     * clearCallBack or unbindCallBack.
     */
    private AccountSdkJsFunBase mSchemeProcessor;

    /**
     * Handlers that were never requested are skipped, so no instance is created just to be
     * cleared.
     */
    public static void clearCallBack() {
        for (AccountSdkCommandProtocol commandProtocol : values()) {
            commandProtocol.unbindCallBack();
        }
    }

    /**
     * Matches case-insensitively, so "ACCOUNTLOGOUT" resolves to LOGOUT. It returns null for an
     * unknown host, and host must not be null because toLowerCase is called on it.
     */
    public static AccountSdkCommandProtocol setHost(String host) {
        for (AccountSdkCommandProtocol commandProtocol : values()) {
            if (commandProtocol.mHost.toLowerCase().equals(host.toLowerCase())) {
                return commandProtocol;
            }
        }
        return null;
    }

    @Nullable
    public AccountSdkJsFunBase getSchemeProcessor() {
        // Returns the cached instance when present, otherwise tries to create one. If construction
        // throws, the error is only printed and null is returned, and the next call tries again.
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }
        if (mSchemeProcessorCls != null) {
            try {
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return mSchemeProcessor;
    }

    public void unbindCallBack() {
        if (mSchemeProcessor != null) {
            mSchemeProcessor.clear();
        }
    }

}
