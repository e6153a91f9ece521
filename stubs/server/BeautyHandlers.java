/*
 * Part of the stand-in for the app's servers (see LocalServer): the try-on engine's model files (GET mixed/model_bin
 * on the API hosts), whose zip is served by the file endpoint of cdn.example (data/files/cdn.example/beauty/bins/model,
 * zipped on request). Data: data/beauty/model_bin.json.
 */
package server;

final class BeautyHandlers {

    private BeautyHandlers() {
    }

    static void register(LocalServer s) {
        s.route(ApiHandlers.API, "GET", "/mixed/model_bin", r -> r.json(Data.object("beauty/model_bin.json")));
    }
}
