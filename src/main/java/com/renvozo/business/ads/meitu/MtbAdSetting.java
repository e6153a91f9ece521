package com.renvozo.business.ads.meitu;

import com.renvozo.business.ads.meitu.callback.DataCommand;
import com.renvozo.business.ads.meitu.callback.DownloadCommandListener;
import com.renvozo.business.ads.meitu.callback.NetworkCommand;
import com.renvozo.business.ads.meitu.callback.NetworkCommandWithHeaders;
import com.renvozo.business.ads.meitu.callback.ShareCommand;
import com.renvozo.business.ads.meitu.callback.ShareImageCommand;
import com.renvozo.business.ads.meitu.callback.UrlInterceptor;
import com.renvozo.business.ads.meitu.callback.UrlRewriter;
import com.renvozo.business.ads.meitu.callback.WebCommandCallback;
import com.renvozo.business.ads.meitu.callback.WebCommandListener;
import com.renvozo.business.ads.meitu.callback.WebViewOpener;
import com.renvozo.business.ads.meitu.listener.CommandFilter;
import com.renvozo.business.ads.meitu.listener.CommandHandler;
import com.renvozo.business.ads.meitu.listener.CommandInterceptor;

/**
 * What the app hands the own-brand ads: the hooks the ad pages call back into (null while unset:
 * the ads then fall back to their own handling), the title bar look of the ad web page (0 keeps
 * the style's own), and the share items (the app's share event names).
 */
public final class MtbAdSetting {
    private static final MtbAdSetting INSTANCE = new MtbAdSetting();

    private WebCommandListener albumOpener;
    private WebCommandCallback cameraOpener;
    private CommandFilter commandFilter;
    private CommandHandler commandHandler;
    private CommandInterceptor commandInterceptor;
    private DataCommand dataCommand;
    private DownloadCommandListener downloadCommandListener;
    private NetworkCommand networkCommand;
    private NetworkCommandWithHeaders networkCommandWithHeaders;
    private ShareImageCommand shareImageCommand;
    private ShareCommand sharePhotoCommand;
    private UrlInterceptor urlInterceptor;
    private UrlRewriter urlRewriter;
    private WebViewOpener webViewOpener;

    private int titleBarBackIcon;
    private int titleBarCloseIcon;
    private int titleBarBackgroundColor;
    private int titleBarTitleColor;
    private boolean materialDesignTitleBar;

    private String[] shareItemTypes;

    private MtbAdSetting() {
    }

    public static MtbAdSetting getInstance() {
        return INSTANCE;
    }

    public WebCommandListener getAlbumOpener() {
        return albumOpener;
    }


    public WebCommandCallback getCameraOpener() {
        return cameraOpener;
    }


    public CommandFilter getCommandFilter() {
        return commandFilter;
    }


    public CommandHandler getCommandHandler() {
        return commandHandler;
    }


    public CommandInterceptor getCommandInterceptor() {
        return commandInterceptor;
    }


    public DataCommand getDataCommand() {
        return dataCommand;
    }


    public DownloadCommandListener getDownloadCommandListener() {
        return downloadCommandListener;
    }


    public NetworkCommand getNetworkCommand() {
        return networkCommand;
    }


    public NetworkCommandWithHeaders getNetworkCommandWithHeaders() {
        return networkCommandWithHeaders;
    }


    public ShareImageCommand getShareImageCommand() {
        return shareImageCommand;
    }


    public ShareCommand getSharePhotoCommand() {
        return sharePhotoCommand;
    }


    public UrlInterceptor getUrlInterceptor() {
        return urlInterceptor;
    }


    public UrlRewriter getUrlRewriter() {
        return urlRewriter;
    }


    public WebViewOpener getWebViewOpener() {
        return webViewOpener;
    }


    /**
     * The back icon of the ad web page's title bar; 0 keeps the style's own.
     */
    public int getTitleBarBackIcon() {
        return titleBarBackIcon;
    }


    public int getTitleBarCloseIcon() {
        return titleBarCloseIcon;
    }


    public int getTitleBarBackgroundColor() {
        return titleBarBackgroundColor;
    }


    public int getTitleBarTitleColor() {
        return titleBarTitleColor;
    }


    public boolean isMaterialDesignTitleBar() {
        return materialDesignTitleBar;
    }


    /**
     * The share platforms the ad share dialog offers (the app's share event names), or null for
     * the dialog's own list.
     */
    public String[] getShareItemTypes() {
        return shareItemTypes;
    }


    public void setShareEventNames(String[] shareEventNames) {
        this.shareItemTypes = shareEventNames;
    }
}
