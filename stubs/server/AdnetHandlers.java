/*
 * Part of the stand-in for the app's servers (see LocalServer): the ad analytics report endpoint on the ad server
 * (api.adhost.example, the host MtbGlobalAdConfig hands to AnalyticsDispatcher.init).
 * POST /lua/report/report.json takes a msgpack array: maps are the server records (load, dsp, material, ...),
 * binaries the Avro-encoded big-data records (impression, click, pv, ...). Each is kept in Data.posted("ads/report")
 * (a map as a JSON object of its fields, a binary as {"avro": base64}), and the answer is {"error_code":0,...}.
 * A body that is not such an array is refused with error_code 1.
 */
package server;

import java.io.IOException;
import java.util.Base64;

import com.google.gson.JsonObject;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;
import org.msgpack.value.Value;

public final class AdnetHandlers {
    static final String[] HOSTS = LocalServer.hosts("api.adhost.example");

    private AdnetHandlers() {
    }

    public static void register(LocalServer s) {
        s.route(HOSTS, "POST", "/lua/report/report.json", AdnetHandlers::report);
    }

    static void report(Req req) throws IOException {
        int count = 0;
        try (MessageUnpacker unpacker = MessagePack.newDefaultUnpacker(req.body())) {
            Value all = unpacker.unpackValue();
            if (!all.isArrayValue()) {
                refuse(req, "not an array");
                return;
            }
            for (Value v : all.asArrayValue()) {
                JsonObject record = new JsonObject();
                if (v.isMapValue()) {
                    for (java.util.Map.Entry<Value, Value> e : v.asMapValue().entrySet()) {
                        Value value = e.getValue();
                        String key = e.getKey().toString();
                        if (value.isIntegerValue()) {
                            record.addProperty(key, value.asIntegerValue().toLong());
                        } else if (value.isFloatValue()) {
                            record.addProperty(key, value.asFloatValue().toDouble());
                        } else {
                            record.addProperty(key, value.isStringValue() ? value.asStringValue().asString()
                                    : value.toString());
                        }
                    }
                } else if (v.isBinaryValue()) {
                    record.addProperty("avro", Base64.getEncoder().encodeToString(v.asBinaryValue().asByteArray()));
                } else {
                    refuse(req, "bad record");
                    return;
                }
                synchronized (Data.class) {
                    Data.posted("ads/report").add(record);
                }
                count++;
            }
        } catch (Exception e) {
            refuse(req, "bad body: " + e);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 0);
        answer.addProperty("count", count);
        req.json(answer);
    }

    private static void refuse(Req req, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error_code", 1);
        answer.addProperty("error", message);
        req.json(answer);
    }
}
