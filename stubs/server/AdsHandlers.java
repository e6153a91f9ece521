/*
 * Part of the stand-in for the app's servers (see LocalServer): the ad server (api.adhost.example). Its endpoints
 * and data set (data/ads/) come from the ads-core work; follow the other handler files to add them here.
 */
package server;

final class AdsHandlers {
    static final String[] ADS = LocalServer.hosts("api.adhost.example");

    private AdsHandlers() {
    }

    static void register(LocalServer s) {
    }
}
