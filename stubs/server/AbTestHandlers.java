/*
 * Part of the stand-in for the app's servers (see LocalServer): A/B testing (abtesting.example, test.abtesting.example)
 * POST /ab_allot. The request is the app's packet (version 1 byte, length 4 bytes big-endian, app key 8 bytes,
 * key version 1 byte, then the AES/ECB/PKCS5 encrypted JSON body), sent as the one multipart param with an empty
 * name (or as the raw body). The app key picks the encryption key in data/abtest/apps.json; the device (gid, else
 * imei) is put in one group of each experiment by a hash, and the answer is the packet
 * (length 4 bytes, status 2 bytes, encrypted {"ab_codes":[...]}). Status 200 = a packet that can't be read,
 * 202 = an unknown app key, 203 = a body that can't be decrypted.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

final class AbTestHandlers {
    static final String[] AB = LocalServer.hosts("abtesting.example", "test.abtesting.example");

    private AbTestHandlers() {
    }

    static void register(LocalServer s) {
        s.route(AB, "POST", "/ab_allot", AbTestHandlers::allot);
    }

    static void allot(Req req) throws IOException {
        Req.Part part = req.files().get("");
        byte[] packet = part != null ? part.data : req.body();
        if (packet.length < 14 || ByteBuffer.wrap(packet, 1, 4).getInt() != packet.length) {
            answer(req, 200, null, null);
            return;
        }
        StringBuilder appKey = new StringBuilder();
        for (int i = 5; i < 13; i++) {
            appKey.append(String.format("%02x", packet[i] & 0xff));
        }
        JsonObject set = Data.object("abtest/apps.json");
        JsonObject app = set.getAsJsonObject("apps").getAsJsonObject(appKey.toString());
        if (app == null) {
            answer(req, 202, null, null);
            return;
        }
        byte[] key = hex(app.get("encrypt_key").getAsString());
        JsonObject body;
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, key, java.util.Arrays.copyOfRange(packet, 14, packet.length));
            body = JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            answer(req, 203, null, null);
            return;
        }
        String device = body.has("gid") ? body.get("gid").getAsString()
                : body.has("imei") ? body.get("imei").getAsString() : "";
        JsonArray codes = new JsonArray();
        for (JsonElement e : set.getAsJsonArray("experiments")) {
            JsonObject x = e.getAsJsonObject();
            JsonArray groups = x.getAsJsonArray("groups");
            int bucket = Math.floorMod((x.get("name").getAsString() + ":" + device).hashCode(), groups.size());
            codes.add(groups.get(bucket));
        }
        JsonObject out = new JsonObject();
        out.add("ab_codes", codes);
        synchronized (Data.class) {
            Data.posted("abtest.requests").add(body);
        }
        answer(req, 1, key, out.toString());
    }

    private static void answer(Req req, int status, byte[] key, String data) throws IOException {
        byte[] payload = new byte[0];
        if (data != null) {
            try {
                payload = aes(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8));
            } catch (Exception e) {
                status = 100;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(ByteBuffer.allocate(4).putInt(6 + payload.length).array());
        out.write(ByteBuffer.allocate(2).putShort((short) status).array());
        out.write(payload);
        req.bytes(200, "application/octet-stream", out.toByteArray());
    }

    private static byte[] aes(int mode, byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(key, "AES"));
        return c.doFinal(data);
    }

    private static byte[] hex(String s) {
        byte[] out = new byte[s.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
