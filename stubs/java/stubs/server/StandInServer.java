package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's backend server (which can't be had here): a small HTTP server on this
 * machine that answers the app's REST calls from the records of a data file (stubs/server/data.json).
 *
 * Records under "routes" are addressed by the request path: GET /v1/driver/1001/profile answers
 * {"data": routes.v1.driver["1001"].profile}; PUT/PATCH merge the body into that record, POST merges
 * it into an object or appends it to an array, DELETE removes it (writes answer 204, or 201 for a
 * POST that creates), so that a later GET shows the change. A path with no record answers 404 with
 * {"errors": ...}. The login calls check the "accounts" records and issue a signed JWT whose subject
 * is the driver id; a request whose bearer token this server did not sign answers 401.
 *
 * Start: java -cp target/classes:<class path> stubs.server.StandInServer [data file] (port from the
 * setting melrara.server.port, default 8089), or StandInServer.start(port, file) in tests.
 */
public class StandInServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";
    private static final byte[] SECRET = "stand-in-server-secret".getBytes(StandardCharsets.UTF_8);

    private final HttpServer http;
    private final JsonObject db;
    private final Gson gson = new Gson();

    private StandInServer(int port, JsonObject db) throws IOException {
        this.db = db;
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
    }

    public static StandInServer start(int port, String dataFile) throws IOException {
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        StandInServer server = new StandInServer(port, db);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** The records, for a test's own setup (e.g. marking a payment as paid). */
    public synchronized JsonObject records() {
        return db;
    }

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(System.getProperty("melrara.server.port", "8089"));
        start(port, args.length > 0 ? args[0] : DEFAULT_DATA);
        System.out.println("Stand-in server on http://localhost:" + port + "/");
    }

    /** A signed token whose subject is the driver id, as the login calls issue it. */
    public static String tokenFor(String driverId) {
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        long now = System.currentTimeMillis() / 1000;
        String head = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8));
        String body = b64.encodeToString(("{\"sub\":\"" + driverId + "\",\"iat\":" + now + ",\"exp\":" + (now + 86400) + "}").getBytes(StandardCharsets.UTF_8));
        return head + "." + body + "." + sign(head + "." + body);
    }

    static boolean validToken(String token) {
        int dot = token.lastIndexOf('.');
        return dot > 0 && sign(token.substring(0, dot)).equals(token.substring(dot + 1));
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JsonElement body = readBody(ex.getRequestBody());
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            synchronized (this) {
                if (auth != null && auth.startsWith("Bearer ") && !validToken(auth.substring(7).trim())) {
                    reply = error(401, 10, "Session expired");
                } else {
                    reply = route(method, path, query, body);
                }
            }
            if (reply.refreshToken != null) ex.getResponseHeaders().add("X-Token-Refresh", reply.refreshToken);
        } catch (RuntimeException e) {
            reply = error(400, 400, String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().add("Content-Type", "application/json");
        byte[] out = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, JsonElement body) {
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (method + " " + path) {
            case "POST /v1/login/validate_user": {
                JsonObject account = findAccount(firstOf(in, "username", "user_name", "phone", "mobile"));
                if (account == null) return new Reply(204, null);
                JsonObject data = new JsonObject();
                data.add("driver_id", account.get("driver_id"));
                return ok(data);
            }
            case "POST /v1/auth/login":
            case "POST /v1/auth/otp/login":
                return login(in, path.contains("/otp/"));
            case "GET /v1/login/tou":
                return termsOfUse(query.get("driver_id"));
            case "POST /v1/login/tou": {
                JsonObject terms = db.getAsJsonObject("terms");
                String driverId = firstOf(in, "driver_id", "driverId");
                terms.getAsJsonObject("accepted").add(driverId, terms.get("tc_version"));
                return new Reply(204, null);
            }
            default:
                return records(method, path, body);
        }
    }

    private Reply login(JsonObject in, boolean withOtp) {
        JsonObject account = findAccount(firstOf(in, "username", "user_name", "phone", "mobile", "driver_id"));
        String secret = withOtp ? firstOf(in, "otp", "code", "pin") : firstOf(in, "password", "pass");
        String expected = account == null ? null : account.get(withOtp ? "otp" : "password").getAsString();
        if (expected == null || !expected.equals(secret)) return error(401, 401, "Invalid credentials");
        String driverId = account.get("driver_id").getAsString();
        JsonObject device = new JsonObject();
        device.add("status", account.get("status"));
        device.add("driver_care_number", account.get("driver_care_number"));
        JsonObject data = new JsonObject();
        data.add("device", device);
        data.addProperty("token", tokenFor(driverId));
        return ok(data);
    }

    private Reply termsOfUse(String driverId) {
        JsonObject terms = db.getAsJsonObject("terms");
        JsonElement accepted = terms.getAsJsonObject("accepted").get(String.valueOf(driverId));
        if (accepted != null && accepted.getAsInt() >= terms.get("tc_version").getAsInt()) {
            return new Reply(204, null);
        }
        JsonObject data = new JsonObject();
        data.add("tc_version", terms.get("tc_version"));
        data.add("tc_message", terms.get("tc_message"));
        return ok(data);
    }

    /** The generic record store under "routes", addressed by the path's segments. */
    private Reply records(String method, String path, JsonElement body) {
        String[] segments = path.replaceAll("^/+|/+$", "").split("/+");
        JsonObject parent = db.getAsJsonObject("routes");
        for (int i = 0; i < segments.length - 1; i++) {
            JsonElement next = parent.get(segments[i]);
            if (next == null || !next.isJsonObject()) {
                if (method.equals("GET") || method.equals("DELETE")) return error(404, 404, "No record at " + path);
                next = new JsonObject();
                parent.add(segments[i], next);
            }
            parent = next.getAsJsonObject();
        }
        String last = segments[segments.length - 1];
        JsonElement record = parent.get(last);
        switch (method) {
            case "GET":
                return record == null ? error(404, 404, "No record at " + path) : ok(record);
            case "DELETE":
                if (record == null) return error(404, 404, "No record at " + path);
                parent.remove(last);
                return new Reply(204, null);
            default: // POST, PUT, PATCH
                JsonElement value = body == null ? JsonNull.INSTANCE : body;
                if (record == null) {
                    parent.add(last, value);
                    return new Reply(method.equals("POST") ? 201 : 204, null);
                }
                if (record.isJsonArray() && method.equals("POST")) {
                    record.getAsJsonArray().add(value);
                } else if (record.isJsonObject() && value.isJsonObject() && !method.equals("PUT")) {
                    for (Map.Entry<String, JsonElement> e : value.getAsJsonObject().entrySet()) {
                        record.getAsJsonObject().add(e.getKey(), e.getValue());
                    }
                } else {
                    parent.add(last, value);
                }
                return new Reply(204, null);
        }
    }

    private JsonObject findAccount(String name) {
        if (name == null) return null;
        for (JsonElement e : db.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            for (String key : new String[]{"username", "phone", "driver_id"}) {
                if (a.has(key) && a.get(key).getAsString().equals(name)) return a;
            }
        }
        return null;
    }

    private static String firstOf(JsonObject in, String... keys) {
        for (String key : keys) {
            if (in.has(key) && !in.get(key).isJsonNull()) return in.get(key).getAsString();
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static JsonElement readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? null : JsonParser.parseString(text);
    }

    private static Reply ok(JsonElement data) {
        JsonObject out = new JsonObject();
        out.add("data", data);
        return new Reply(200, out);
    }

    private static Reply error(int status, int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.add("errors", err);
        return new Reply(status, out);
    }

    private static final class Reply {
        final int code;
        final JsonElement body;
        String refreshToken;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }
}
