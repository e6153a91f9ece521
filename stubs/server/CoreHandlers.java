/*
 * Part of the stand-in for the app's servers (see LocalServer), for the core part: the hardware
 * switches of api.data.example (/update/hardware_switch/data: the switches of the asking device
 * model, from data/core/hardware_switch.json, the "default" entry for other models), the user
 * agreement page of api.app.example (/agreement, data/core/agreement.html) and its home banners
 * (/banner: the banner lists of data/core/banner.json, for a known software id).
 */
package server;

import java.io.IOException;

import com.google.gson.JsonObject;

final class CoreHandlers {

    private CoreHandlers() {
    }

    static void register(LocalServer s) {
        s.route(ApiHandlers.DATA, "GET", "/update/hardware_switch/data", CoreHandlers::hardwareSwitch);
        s.route(ApiHandlers.API, "GET", "/agreement", CoreHandlers::agreement);
        s.route(ApiHandlers.API, null, "/banner", CoreHandlers::banner);
    }

    /** The switches of the device model, for a known software id. */
    static void hardwareSwitch(Req req) throws IOException {
        if (req.param("softid", "").isEmpty() || req.param("device", "").isEmpty()) {
            req.error(400, 400, "missing softid or device");
            return;
        }
        JsonObject set = Data.object("core/hardware_switch.json");
        JsonObject devices = set.getAsJsonObject("devices");
        String device = req.param("device");
        JsonObject out = new JsonObject();
        out.addProperty("code", 0);
        out.add("data", devices.has(device) ? devices.get(device) : set.get("default"));
        req.json(out);
    }

    static void agreement(Req req) throws IOException {
        req.file(Data.file("core/agreement.html"));
    }

    static void banner(Req req) throws IOException {
        if (req.param("softid", "").isEmpty()) {
            req.error(400, 400, "missing softid");
            return;
        }
        req.json(Data.object("core/banner.json"));
    }
}
