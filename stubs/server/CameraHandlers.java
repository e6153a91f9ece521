/*
 * Part of the stand-in for the app's servers (see LocalServer): the AR looks of the AR camera's carousel
 * (GET material/armakeup on the API hosts). Data: data/camera/armakeup.json.
 */
package server;

final class CameraHandlers {

    private CameraHandlers() {
    }

    static void register(LocalServer s) {
        s.route(ApiHandlers.API, "GET", "/material/armakeup", r -> r.json(Data.object("camera/armakeup.json")));
    }
}
