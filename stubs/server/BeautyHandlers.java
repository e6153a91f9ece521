/*
 * Part of the stand-in for the app's servers (see LocalServer): the try-on engine's model files (GET mixed/model_bin
 * on the API hosts), whose zip is served by the file endpoint of cdn.example (data/files/cdn.example/beauty/bins/model,
 * zipped on request); and the model-photo album (GET model on the API hosts), whose zip is the folder
 * data/files/cdn.example/beauty/model_album (the album's order plist, two model pictures and their point files).
 * Data: data/beauty/model_bin.json, data/beauty/model.json.
 */
package server;

final class BeautyHandlers {

    private BeautyHandlers() {
    }

    static void register(LocalServer s) {
        s.route(ApiHandlers.API, "GET", "/mixed/model_bin", r -> r.json(Data.object("beauty/model_bin.json")));
        s.route(ApiHandlers.API, "GET", "/model", r -> r.json(Data.object("beauty/model.json")));
    }
}
