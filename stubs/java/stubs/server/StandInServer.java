// Stand-in for the app's backend server (see the class comment): answers the REST calls from stubs/server/data.json.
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
 * POST that creates), so that a later GET shows the change; the trip history and finance lists answer a page of
 * the rows of the asked day or range (listPage). A path with no record answers 404 with
 * {"errors": ...}. The login calls check the "accounts" records and issue a signed JWT whose subject
 * is the driver id; a request whose bearer token this server did not sign answers 401.
 *
 * Start: java -cp target/classes:<class path> stubs.server.StandInServer [data file] (port from the
 * setting melrara.server.port, default 8089), or StandInServer.start(port, file) in tests.
 */
public class StandInServer {

    public static final String DEFAULT_DATA = "stubs/server/data.json";
    /** The MQTT broker the records name (driver config's mqtt url): setting melrara.mqtt or MELRARA_MQTT. */
    public static final String MQTT_BROKER = System.getProperty("melrara.mqtt",
            System.getenv("MELRARA_MQTT") != null ? System.getenv("MELRARA_MQTT") : "tcp://localhost:1883");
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
        // The records name the server's own address as localhost:8089 and the broker as tcp://localhost:1883;
        // they carry the port the server really runs on and the broker setting.
        JsonObject db = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)
                .replace("localhost:8089", "localhost:" + port).replace("tcp://localhost:1883", MQTT_BROKER)).getAsJsonObject();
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
        if (dot <= 0 || !sign(token.substring(0, dot)).equals(token.substring(dot + 1))) return false;
        JsonObject claims = claims(token);
        return !claims.has("exp") || claims.get("exp").getAsLong() > System.currentTimeMillis() / 1000;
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
            String appVersion = ex.getRequestHeaders().getFirst("App-Version");
            String otpHeader = ex.getRequestHeaders().getFirst("Otp");
            synchronized (this) {
                String token = bearerToken(auth);
                JsonObject settings = settings();
                if (settings.has("maintenance") && settings.get("maintenance").getAsBoolean()) {
                    reply = error(503, 503, "The service is under maintenance, please try again later");
                } else if (outdated(appVersion, settings)) {
                    reply = errorList(400, 1010, "This version of the app is no longer supported, please update it");
                } else if (token != null && !validToken(token)) {
                    reply = error(401, 10, "Session expired");
                } else {
                    reply = route(method, path, query, body, token == null ? null : subject(token), otpHeader);
                    if (token != null && reply.refreshToken == null && refreshDue(token, settings)) reply.refreshToken = "1";
                }
            }
            if (reply.refreshToken != null) ex.getResponseHeaders().add("X-Token-Refresh", reply.refreshToken);
        } catch (RuntimeException e) {
            reply = error(400, 400, String.valueOf(e.getMessage()));
        }
        ex.getResponseHeaders().add("Content-Type", reply.raw != null ? "image/png" : "application/json");
        byte[] out = reply.raw != null ? reply.raw : reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(reply.code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply route(String method, String path, Map<String, String> query, JsonElement body, String caller, String otpHeader) {
        JsonObject in = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        path = "/" + path.replaceAll("^/+|/+$", "");
        switch (method + " " + path) {
            case "POST /v1/login/validate_user": {
                JsonObject account = findAccount(in, "username", "user_name", "phone", "mobile");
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
            case "POST /v1/driver/otp/generate": {
                // Sends (here: records) an OTP for the driver and tells which login the account uses.
                JsonObject account = findAccount(in, "driver_id", "driverId");
                if (account == null && caller != null) account = findAccount(caller);
                if (account == null) return error(404, 404, "Unknown driver");
                JsonObject data = new JsonObject();
                data.add("phone", account.get("phone"));
                data.add("isPasswordLoginEnabled", account.get("password_enabled"));
                data.addProperty("otp_sent", true);
                return ok(data);
            }
            case "POST /v1/login/otp/validate": {
                JsonObject account = findAccount(in, "driver_id", "username", "user_name", "phone", "mobile");
                String otp = firstOf(in, "otp", "code", "pin");
                if (account == null || otp == null || !otp.equals(account.get("otp").getAsString())) {
                    return errorList(400, 4001, "The code is not correct");
                }
                // AuthDomain.validateOtp takes only 204 as a valid code.
                return new Reply(204, null);
            }
            case "POST /v1/auth":
                // Sign-up: the OTP goes to the phone (SelfRegisterRepository.generateOtp takes 200).
                return new Reply(200, null);
            case "POST /v1/auth/verify": {
                // Sign-up OTP check: the registration's reference id and the stage it stopped at.
                JsonObject reg = db.getAsJsonObject("registrations");
                String phone = firstOf(in, "phone", "mobile");
                if (!reg.get("otp").getAsString().equals(firstOf(in, "otp", "code"))) return errorList(400, 4001, "The code is not correct");
                JsonObject data = new JsonObject();
                data.add("reference_id", reg.get("reference_id"));
                JsonElement stage = reg.getAsJsonObject("last_stage").get(String.valueOf(phone));
                data.addProperty("last_stage", stage == null ? 0 : stage.getAsInt());
                return ok(data);
            }
            case "POST /v1/agent": {
                // Agent-assisted sign-up: an agent's number and password give the agent's company (422 otherwise).
                for (JsonElement e : db.getAsJsonObject("registrations").getAsJsonArray("agents")) {
                    JsonObject agent = e.getAsJsonObject();
                    if (agent.get("mobile_number").getAsString().equals(firstOf(in, "mobile_number"))
                            && agent.get("password").getAsString().equals(firstOf(in, "password"))) {
                        JsonObject data = new JsonObject();
                        data.add("company_id", agent.get("company_id"));
                        return ok(data);
                    }
                }
                return errorList(422, 422, "Invalid agent login");
            }
            case "POST /v1/login/reset_password": {
                // Forgotten password: the OTP goes to the account's phone; the reply names the driver.
                JsonObject account = findAccount(in, "mobile", "phone", "username", "driver_id");
                if (account == null) return errorList(400, 4003, "No account has this number");
                JsonObject data = new JsonObject();
                data.add("driver_id", account.get("driver_id"));
                return ok(data);
            }
            case "POST /v1/login/update_password": {
                JsonObject account = findAccount(in, "driver_id", "username", "phone", "mobile");
                String otp = firstOf(in, "otp", "code");
                String password = firstOf(in, "password", "new_password");
                if (account == null || password == null || password.isEmpty()) return errorList(400, 4003, "Unknown account or empty password");
                if (otp != null && !otp.equals(account.get("otp").getAsString())) return errorList(400, 4001, "The code is not correct");
                account.addProperty("password", password);
                return new Reply(204, null);
            }
            case "POST /v1/auth/refresh": {
                if (caller == null) return error(401, 10, "Session expired");
                JsonObject data = new JsonObject();
                data.addProperty("token", tokenFor(caller));
                return ok(data);
            }
            case "POST /v1/auth/check": {
                if (caller == null) return error(401, 10, "Session expired");
                JsonObject data = new JsonObject();
                data.addProperty("driver_id", Integer.parseInt(caller));
                data.addProperty("valid", true);
                return ok(data);
            }
            case "POST /v1/auth/logout":
                // AuthDomain takes only 204 as logged out.
                return new Reply(204, null);
            case "POST /v1/complaint/reply": {
                // The driver's reply joins the complaint's conversation (GET /v1/complaint/{id}/driver/{driver}).
                JsonElement complaint = lookup("/v1/complaint/" + firstOf(in, "complaint_id") + "/driver/" + firstOf(in, "driver_id"));
                if (complaint == null) return error(404, 404, "No complaint");
                JsonObject reply = new JsonObject();
                reply.addProperty("message", in.has("message") ? in.get("message").getAsString() : "");
                reply.addProperty("created_at", java.time.LocalDateTime.now().withNano(0).toString());
                reply.addProperty("is_driver", true);
                reply.add("image_urls", new com.google.gson.JsonArray());
                complaint.getAsJsonObject().getAsJsonArray("replies").add(reply);
                return new Reply(201, null);
            }
            case "POST /v1/referral/validate": {
                // Sign-up referral code: the driver whose referral record holds the code is the inviter (401: no such code).
                String code = firstOf(in, "referral_code");
                for (Map.Entry<String, JsonElement> e : child(child(child(db.getAsJsonObject("routes"), "v1"), "referral"), "invitees").entrySet()) {
                    JsonElement own = e.getValue().getAsJsonObject().get("referral_code");
                    if (own == null || !own.getAsString().equalsIgnoreCase(String.valueOf(code))) continue;
                    JsonObject data = new JsonObject();
                    data.addProperty("driver_id", Integer.parseInt(e.getKey()));
                    data.addProperty("reference_id", Integer.parseInt(firstOf(in, "reference_id")));
                    data.add("referral_code", own);
                    JsonElement name = lookup("/v1/driver/" + e.getKey() + "/get_profile/driver/name");
                    data.addProperty("inviter_name", name == null ? "" : name.getAsString());
                    return ok(data);
                }
                return error(401, 401, "Invalid referral code");
            }
            case "POST /v1/complaint": {
                // A new complaint gets the next id, its conversation (GET /v1/complaint/{id}/driver/{driver})
                // and a place among the driver's ongoing complaints; settings.complaints_per_day caps a day's count (422),
                // and under a cap the message ends with the count left today (the form reads a last "0" as the quota reached).
                String driverId = firstOf(in, "driver_id");
                JsonObject complaints = child(child(db.getAsJsonObject("routes"), "v1"), "complaint");
                JsonObject ongoing = child(complaints, "ongoing");
                if (!ongoing.has("driver")) ongoing.add("driver", new JsonObject());
                if (!ongoing.getAsJsonObject("driver").has(driverId)) ongoing.getAsJsonObject("driver").add(driverId, new com.google.gson.JsonArray());
                com.google.gson.JsonArray list = ongoing.getAsJsonObject("driver").getAsJsonArray(driverId);
                String today = java.time.LocalDate.now().toString();
                int id = 1, todays = 0;
                for (Map.Entry<String, JsonElement> e : complaints.entrySet()) {
                    if (e.getKey().matches("\\d+")) id = Math.max(id, Integer.parseInt(e.getKey()) + 1);
                }
                for (JsonElement e : list) if (e.getAsJsonObject().get("created_at").getAsString().startsWith(today)) todays++;
                JsonElement cap = settings().get("complaints_per_day");
                if (cap != null && todays >= cap.getAsInt()) return errorList(422, 422, "The daily complaint limit is reached");
                String now = java.time.LocalDateTime.now().withNano(0).toString();
                JsonObject complaint = new JsonObject();
                complaint.addProperty("id", id);
                complaint.addProperty("driver_id", Integer.parseInt(driverId));
                complaint.add("trip_id", in.get("trip_id"));
                complaint.addProperty("driver_image_url", "");
                complaint.addProperty("description", firstOf(in, "Description", "description"));
                complaint.add("issue_arose_at", in.get("issue_arose_at"));
                complaint.addProperty("status", "Open");
                for (String key : new String[]{"assignee", "assignee_image_url", "rating", "rating_comment"}) complaint.addProperty(key, "");
                complaint.add("issue_id", in.get("issue_id"));
                complaint.addProperty("created_at", now);
                complaint.addProperty("updated_at", now);
                complaint.add("replies", new com.google.gson.JsonArray());
                complaint.add("image_urls", new com.google.gson.JsonArray());
                child(child(complaints, String.valueOf(id)), "driver").add(driverId, complaint);
                list.add(complaint);
                JsonObject data = new JsonObject();
                data.addProperty("id", id);
                data.addProperty("message", "Complaint " + id + " received" + (cap == null ? "" : ", complaints left today: " + (cap.getAsInt() - todays - 1)));
                return new Reply(201, ok(data).body);
            }
            default:
        }
        if (method.equals("GET") && path.matches("/v[12]/driver/\\d+/trip_history|/v2/driver/\\d+/finance/(transactions|balance/history)") && lookup(path) != null) {
            return listPage(path, query);
        }
        Reply special = special(method, path, in, caller, otpHeader);
        if (special != null) return special;
        JsonObject rule = writeRule(method, path);
        if (rule != null) return applyRule(rule, method, path, body);
        return records(method, path, body);
    }

    /** Trip state changes and the billing stand-in (QR payments, bank accounts, eSewa wallet). */
    private Reply special(String method, String path, JsonObject in, String caller, String otpHeader) {
        String[] seg = path.substring(1).split("/");
        // PUT /v1/driver/{d}/trip/{t}/{action}[/new]: the trip record takes the new state.
        if (seg.length >= 6 && seg[1].equals("driver") && seg[3].equals("trip") && !method.equals("GET")
                && TRIP_ACTIONS.contains(seg[5])) {
            JsonObject trips = child(child(child(db.getAsJsonObject("routes"), seg[0]), "driver"), seg[2]);
            JsonObject trip = child(child(trips, "trip"), seg[4]);
            String action = seg[5];
            // A trip a test marks as taken by another driver refuses the accept.
            if (action.equals("accepted") && trip.has("taken")) return error(400, 170000, "This trip was taken by another driver");
            if (action.equals("bid")) {
                trip.add("bid", in);
                // TripRemoteDataSource.submitBid reads the bid and the fare with it at the top level.
                JsonObject bid = new JsonObject();
                double amount = in.has("bid_amount") ? in.get("bid_amount").getAsDouble() : 0;
                JsonObject fare = trip.has("fare_details") ? trip.getAsJsonObject("fare_details") : new JsonObject();
                bid.addProperty("bid_amount", amount);
                bid.addProperty("total_fare", amount + (fare.has("estimated_fare") ? fare.getAsJsonObject("estimated_fare").get("value").getAsDouble() : 0));
                return new Reply(200, bid);
            }
            if (action.equals("complete_payment")) {
                // PaymentCompleter reads data.status (1: taken); the payment stays refused (0) unless a test's own call sets the trip's status.
                if (!trip.has("status")) trip.addProperty("status", 0);
                if (trip.get("status").getAsInt() == 1) trip.addProperty("payment_status", "PAID");
                for (Map.Entry<String, JsonElement> e : in.entrySet()) trip.add(e.getKey(), e.getValue());
                return ok(trip);
            }
            // The trip's numeric state (settings.trip_status_codes) goes into trip_details.status.
            String state = action.equals("cancel_road_pickup") ? "cancelled" : action;
            JsonObject codes = child(settings(), "trip_status_codes");
            JsonObject details = child(trip, "trip_details");
            if (codes.has(state)) details.add("status", codes.get(state));
            trip.addProperty("state", state);
            JsonObject actions = child(trip, "actions");
            actions.add(action, in);
            if (action.equals("ended")) {
                JsonObject finance = child(child(child(child(db.getAsJsonObject("routes"), "v2"), "driver"), seg[2]), "finance");
                JsonObject balance = child(finance, "balance");
                JsonObject fareDetails = child(trip, "fare_details");
                double fare = fareDetails.has("estimated_fare") ? fareDetails.getAsJsonObject("estimated_fare").get("value").getAsDouble() : 0;
                double now = balance.has("current_balance") ? balance.get("current_balance").getAsDouble() : 0;
                balance.addProperty("current_balance", now + fare);
            }
            // Accept, reject, arrive, start and the road-pickup cancel take only 204 (TripRemoteDataSource, TripRepository).
            return action.equals("ended") ? ok(trip) : new Reply(204, null);
        }
        // Profile writes (bio, one field by PATCH, the phone change) show in the next get_profile.
        if (seg.length == 4 && seg[1].equals("driver") && (seg[3].equals("bio") && method.equals("PUT") || seg[3].equals("profile") && method.equals("PATCH")
                || seg[3].equals("update_contact") && method.equals("PUT"))) {
            JsonObject driver = child(child(child(child(child(db.getAsJsonObject("routes"), "v1"), "driver"), seg[2]), "get_profile"), "driver");
            if (seg[3].equals("update_contact")) {
                // v2 carries the code sent to the phone in the Otp header, checked as the login OTP is.
                JsonObject account = findAccount(seg[2]);
                if (seg[0].equals("v2") && (account == null || !account.get("otp").getAsString().equals(otpHeader))) return error(400, 4001, "The code is not correct");
                driver.add("contact_number", in.get("contact_number"));
                return new Reply(204, null);
            }
            JsonObject target = seg[3].equals("bio") ? child(driver, "bio") : driver;
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (seg[3].equals("bio") && e.getKey().equals("about_me")) target.add("motivation", e.getValue());
                else if (seg[3].equals("bio") && e.getKey().equals("languages")) target.add("languages", spokenLanguages(e.getValue().getAsJsonArray()));
                else target.add(e.getKey(), e.getValue());
            }
            return new Reply(204, null);
        }
        // Insurance opt-in/out: the update is the next status.
        if (seg.length == 5 && seg[1].equals("driver") && seg[3].equals("insurance") && seg[4].equals("update") && method.equals("POST")) {
            child(child(child(child(db.getAsJsonObject("routes"), seg[0]), "driver"), seg[2]), "insurance").add("status", in);
            return new Reply(204, null);
        }
        // Shuttle subscription: one per server (the main account's).
        if (path.equals("/v1/shuttle/subscription")) {
            JsonObject shuttle = child(child(db.getAsJsonObject("routes"), "v1"), "shuttle");
            if (method.equals("POST")) {
                JsonObject sub = new JsonObject();
                String routeId = firstOf(in, "route_id", "routeID");
                sub.addProperty("routeID", routeId == null ? 0 : Integer.parseInt(routeId));
                sub.addProperty("expirationTime", System.currentTimeMillis() / 1000 + 8 * 3600);
                shuttle.add("subscription", sub);
                return ok(sub);
            }
            JsonElement sub = shuttle.get("subscription");
            if (sub == null) return error(404, 404, "No shuttle subscription");
            if (method.equals("DELETE")) {
                shuttle.remove("subscription");
                return new Reply(204, null);
            }
            return ok(sub);
        }
        // SOS contacts: POST adds one, DELETE .../contact/{number} removes it.
        if (seg.length >= 5 && seg[1].equals("driver") && seg[3].equals("sos") && seg[4].equals("contact") && !method.equals("GET")) {
            JsonObject sos = child(child(child(child(db.getAsJsonObject("routes"), seg[0]), "driver"), seg[2]), "sos");
            JsonObject contact = child(sos, "contact");
            if (!contact.has("contacts")) contact.add("contacts", new com.google.gson.JsonArray());
            com.google.gson.JsonArray list = contact.getAsJsonArray("contacts");
            if (method.equals("POST") && seg.length == 5) {
                int id = 1;
                for (JsonElement e : list) id = Math.max(id, e.getAsJsonObject().get("id").getAsInt() + 1);
                JsonObject added = new JsonObject();
                added.addProperty("id", id);
                added.addProperty("name", firstOf(in, "name", "contact_name"));
                added.addProperty("number", firstOf(in, "number", "contact_no", "contact_number", "phone", "mobile"));
                list.add(added);
                return new Reply(204, null);
            }
            if (method.equals("DELETE") && seg.length == 6) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getAsJsonObject().get("number").getAsString().equals(seg[5])) {
                        list.remove(i);
                        return new Reply(204, null);
                    }
                }
                return errorList(400, 404, "No contact with this number");
            }
        }
        // QR images for the payment screens: a small PNG; the payment itself stays unpaid.
        if (method.equals("POST") && (path.endsWith("/generate_qr") || path.equals("/v1/trip/payment/alipay/qr"))
                || method.equals("GET") && path.endsWith("/qr/generate")) {
            Reply r = new Reply(200, null);
            // Every QR request, whatever the trip or amount, gets this same one-pixel image rather
            // than a code that encodes a payment. alipay/status changes only when a test edits the
            // payments record.
            r.raw = Base64.getDecoder().decode(QR_PNG);
            return r;
        }
        if (method.equals("POST") && path.equals("/v1/trip/payment/alipay/status")) {
            JsonObject data = new JsonObject();
            data.addProperty("status", payments().get("status").getAsString());
            data.addProperty("paid", "PAID".equals(payments().get("status").getAsString()));
            return ok(data);
        }
        // Bank accounts (CASA) and eSewa wallets: the billing stand-in. Nothing is linked until a
        // bank account is added and activated with settings.casa_activation_code, or a test puts a
        // wallet into the records; top-ups need one.
        if (seg.length >= 5 && seg[1].equals("driver") && (seg[3].equals("casa") || seg[3].equals("esewa"))) {
            JsonObject owner = child(child(child(db.getAsJsonObject("routes"), seg[0]), "driver"), seg[2]);
            JsonObject casa = child(owner, "casa");
            JsonObject accounts = child(casa, "accounts");
            if (!accounts.has("active_casa_account_detail") || !accounts.get("active_casa_account_detail").isJsonArray()) {
                accounts.add("active_casa_account_detail", new com.google.gson.JsonArray());
            }
            com.google.gson.JsonArray active = accounts.getAsJsonArray("active_casa_account_detail");
            com.google.gson.JsonArray pending = child(casa, "pending").has("list") ? casa.getAsJsonObject("pending").getAsJsonArray("list") : null;
            if (pending == null) {
                pending = new com.google.gson.JsonArray();
                casa.getAsJsonObject("pending").add("list", pending);
            }
            String what = seg[4];
            if (seg[3].equals("casa") && method.equals("POST") && what.equals("accounts") && seg.length == 5) {
                int id = 1;
                for (JsonElement e : active) id = Math.max(id, e.getAsJsonObject().get("payment_card_id").getAsInt() + 1);
                for (JsonElement e : pending) id = Math.max(id, e.getAsJsonObject().get("payment_card_id").getAsInt() + 1);
                String number = firstOf(in, "account_number");
                JsonObject account = new JsonObject();
                account.addProperty("payment_card_id", id);
                account.addProperty("bank_name", bankName(casa, firstOf(in, "bank_code")));
                account.addProperty("nick_name", firstOf(in, "nick_name"));
                account.addProperty("masked_number", number == null ? "****" : "****" + number.substring(Math.max(0, number.length() - 4)));
                account.addProperty("region", firstOf(in, "region"));
                account.addProperty("is_support", true);
                account.addProperty("is_topup_attempt_exceeded", false);
                pending.add(account);
                JsonObject data = new JsonObject();
                data.addProperty("payment_card_id", id);
                return new Reply(201, okAt(path, data).body); // CasaRepository takes 201 as the account created
            }
            if (seg[3].equals("casa") && method.equals("POST") && what.equals("activate")) {
                String code = firstOf(in, "activation_code");
                String card = firstOf(in, "payment_card_id");
                JsonElement expected = settings().get("casa_activation_code");
                for (int i = 0; i < pending.size(); i++) {
                    JsonObject a = pending.get(i).getAsJsonObject();
                    if (a.get("payment_card_id").getAsString().equals(card)) {
                        if (expected == null || !expected.getAsString().equals(code)) break;
                        pending.remove(i);
                        active.add(a);
                        JsonObject data = new JsonObject();
                        data.addProperty("message", "Your bank account is linked");
                        return okAt(path, data);
                    }
                }
                return errorList(400, 2002, "The activation code is not correct");
            }
            if (seg[3].equals("casa") && what.equals("accounts") && seg.length == 6) {
                for (int i = 0; i < active.size(); i++) {
                    JsonObject a = active.get(i).getAsJsonObject();
                    boolean rename = seg[5].equals("name") && method.equals("PUT") && a.get("payment_card_id").getAsString().equals(firstOf(in, "payment_card_id"));
                    if (rename) {
                        a.addProperty("nick_name", firstOf(in, "nick_name"));
                        return new Reply(201, okAt(path, new JsonObject()).body); // CasaRepository takes 201 as renamed
                    }
                    if (method.equals("DELETE") && a.get("payment_card_id").getAsString().equals(seg[5])) {
                        active.remove(i);
                        return okAt(path, new JsonObject());
                    }
                }
                return errorList(400, 404, "No such bank account");
            }
            if (seg[3].equals("esewa") && method.equals("DELETE") && what.equals("wallet") && seg.length == 6) {
                for (JsonElement provider : walletProviders(owner)) {
                    com.google.gson.JsonArray info = provider.getAsJsonObject().getAsJsonArray("wallet_info");
                    for (int i = 0; i < info.size(); i++) {
                        if (info.get(i).getAsJsonObject().get("wallet_id").getAsString().equals(seg[5])) {
                            info.remove(i);
                            JsonObject data = new JsonObject();
                            data.addProperty("message", "Wallet unlinked");
                            return okAt(path, data);
                        }
                    }
                }
                return errorList(400, 404, "No such wallet");
            }
            if (method.equals("POST") && what.equals("topup") && seg.length == 5) {
                boolean linked = seg[3].equals("casa") ? active.size() > 0 : false;
                if (seg[3].equals("esewa")) {
                    for (JsonElement provider : walletProviders(owner)) {
                        if (provider.getAsJsonObject().getAsJsonArray("wallet_info").size() > 0) linked = true;
                    }
                }
                if (!linked) return errorList(400, 2001, "No bank account or wallet is linked");
                JsonObject data = new JsonObject();
                data.addProperty("reference_id", "TOPUP-" + System.currentTimeMillis());
                data.addProperty("message", "Top-up requested; it is pending with the bank");
                for (String key : new String[]{"currency_code", "amount", "bank_name", "nick_name"}) {
                    if (in.has(key)) data.add(key, in.get(key));
                }
                return okAt(path, data);
            }
        }
        return null;
    }

    /**
     * The trip history (v1 and v2 trip_history) and the finance lists (transactions, balance history): the record's rows
     * whose time falls on the asked day (an empty end) or in the asked range, and for v2 in its filter ("native", "rpp"
     * by is_rpp), newest first, a page at a time as each caller counts: v2's page_start is an offset, v1's a page
     * number (0 and 1 the first), finance's page counts from 1 in pages of settings.finance_page_size. The reply's
     * counts are worked out from the rows: v2's today and yesterday counts, v1's summary, finance's page and page_count.
     */
    private Reply listPage(String path, Map<String, String> query) {
        JsonObject out = lookup(path).getAsJsonObject().deepCopy();
        if (path.endsWith("/trip_history")) {
            JsonObject q = JsonParser.parseString(query.getOrDefault("q", "{}")).getAsJsonObject();
            String from = q.has("from") ? q.get("from").getAsString() : "", to = q.has("to") ? q.get("to").getAsString() : "";
            int start = q.get("page_start").getAsInt(), perPage = q.get("per_page").getAsInt();
            if (path.startsWith("/v2/")) {
                java.time.LocalDate today = java.time.LocalDate.now();
                com.google.gson.JsonArray trips = out.getAsJsonArray("data");
                out.addProperty("today_trip_count", inRange(trips, today.toString(), "", "").size());
                out.addProperty("yesterday_trip_count", inRange(trips, today.minusDays(1).toString(), "", "").size());
                out.add("data", page(inRange(trips, from, to, q.has("filter") ? q.get("filter").getAsString() : ""), start, perPage));
                return ok(out);
            }
            JsonObject summary = new JsonObject();
            for (String[] kind : new String[][]{{"native", "native"}, {"rpp", "roadPickup"}}) {
                java.util.List<JsonObject> trips = inRange(out.getAsJsonArray(kind[0]), from, to, "");
                JsonObject counts = new JsonObject();
                counts.addProperty("tripsCompleted", trips.size());
                counts.addProperty("distanceTravelled", trips.stream().mapToDouble(t -> t.get("distance").getAsDouble()).sum());
                counts.addProperty("actualTrips", trips.size());
                summary.add(kind[1], counts);
                out.add(kind[0], page(trips, Math.max(0, start - 1) * perPage, perPage));
            }
            out.add("summary", summary);
            return ok(out);
        }
        String list = path.endsWith("/history") ? "history" : "transactions";
        java.util.List<JsonObject> rows = inRange(out.getAsJsonArray(list), query.getOrDefault("start_date", ""), query.getOrDefault("end_date", ""), "");
        int size = settings().get("finance_page_size").getAsInt(), page = Integer.parseInt(query.getOrDefault("page", "1"));
        out.add(list, page(rows, (page - 1) * size, size));
        out.addProperty("page", page);
        out.addProperty("page_count", (rows.size() + size - 1) / size);
        return ok(out);
    }

    /** The rows from day {@code from} to day {@code to} (y-M-d; an empty to: that day alone, both empty: every day) in the filter, newest first. */
    private static java.util.List<JsonObject> inRange(com.google.gson.JsonArray rows, String from, String to, String filter) {
        java.util.List<JsonObject> out = new java.util.ArrayList<>();
        java.time.LocalDate first = from.isEmpty() ? java.time.LocalDate.MIN : day(from), last = to.isEmpty() ? (from.isEmpty() ? java.time.LocalDate.MAX : first) : day(to);
        for (JsonElement e : rows == null ? new com.google.gson.JsonArray() : rows) {
            JsonObject row = e.getAsJsonObject();
            java.time.LocalDate on = timeOf(row).toLocalDate();
            boolean rpp = row.has("is_rpp") && row.get("is_rpp").getAsBoolean();
            if (!on.isBefore(first) && !on.isAfter(last) && !(filter.equals("rpp") && !rpp) && !(filter.equals("native") && rpp)) out.add(row);
        }
        out.sort((a, b) -> timeOf(b).compareTo(timeOf(a)));
        return out;
    }

    private static java.time.LocalDate day(String ymd) {
        String[] p = ymd.split("-");
        return java.time.LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
    }

    /** A row's time: v2 trips' pickup[0].time (epoch seconds, taken in this machine's time zone, as the app takes it), v1 trips' pickup.time, finance rows' time (yyyy-MM-dd HH:mm[:ss], the balance history's yyyy-MM-dd'T'HH:mm:ss.SSSZ: its wall time). */
    private static java.time.LocalDateTime timeOf(JsonObject row) {
        JsonElement pickup = row.get("pickup");
        if (pickup != null) row = (pickup.isJsonArray() ? pickup.getAsJsonArray().get(0) : pickup).getAsJsonObject();
        String time = row.get("time").getAsString();
        return time.matches("\\d+") ? java.time.LocalDateTime.ofInstant(java.time.Instant.ofEpochSecond(Long.parseLong(time)), java.time.ZoneId.systemDefault())
                : java.time.LocalDateTime.parse(time.replace(' ', 'T').substring(0, Math.min(19, time.length())));
    }

    private static com.google.gson.JsonArray page(java.util.List<JsonObject> rows, int offset, int size) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        rows.subList(Math.min(offset, rows.size()), Math.min(offset + size, rows.size())).forEach(out::add);
        return out;
    }

    /**
     * The bio's languages as get_profile gives them: each {code, fluency: ["Understand", "Speak"]} written becomes
     * {code, fluency: 0 understand, 1 speak, 2 both, display_name from the v2 config's languages}.
     */
    private com.google.gson.JsonArray spokenLanguages(com.google.gson.JsonArray written) {
        com.google.gson.JsonArray out = new com.google.gson.JsonArray();
        for (JsonElement e : written) {
            JsonObject lang = e.getAsJsonObject();
            com.google.gson.JsonArray fluency = lang.getAsJsonArray("fluency");
            JsonObject spoken = new JsonObject();
            spoken.add("code", lang.get("code"));
            spoken.addProperty("fluency", fluency.size() >= 2 ? 2 : fluency.contains(new com.google.gson.JsonPrimitive("Speak")) ? 1 : 0);
            spoken.add("display_name", lang.get("code"));
            for (JsonElement known : lookup("/v2/config/languages").getAsJsonArray()) {
                if (known.getAsJsonObject().get("code").equals(lang.get("code"))) spoken.add("display_name", known.getAsJsonObject().get("display_name"));
            }
            out.add(spoken);
        }
        return out;
    }

    private static String bankName(JsonObject casa, String bankCode) {
        JsonElement banks = casa.has("banks") ? casa.getAsJsonObject("banks").get("banks") : null;
        if (banks != null && banks.isJsonArray()) {
            for (JsonElement b : banks.getAsJsonArray()) {
                if (b.getAsJsonObject().get("bank_id").getAsString().equals(bankCode)) return b.getAsJsonObject().get("bank_name").getAsString();
            }
        }
        return bankCode;
    }

    private static com.google.gson.JsonArray walletProviders(JsonObject owner) {
        JsonElement wallet = child(owner, "esewa").get("wallet");
        if (wallet == null || !wallet.isJsonArray()) {
            wallet = new com.google.gson.JsonArray();
            child(owner, "esewa").add("wallet", wallet);
        }
        return wallet.getAsJsonArray();
    }

    private static final java.util.Set<String> TRIP_ACTIONS = new java.util.HashSet<>(java.util.Arrays.asList(
            "accepted", "arrived", "started", "rejected", "ended", "cancel_road_pickup", "bid", "complete_payment"));

    /** A 1x1 PNG: the QR image of the stand-in. */
    private static final String QR_PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==";

    private JsonObject payments() {
        JsonObject p = child(db, "payments");
        if (!p.has("status")) p.addProperty("status", "UNPAID");
        return p;
    }

    private JsonObject settings() {
        return child(db, "settings");
    }

    private static JsonObject child(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            parent.add(key, e);
        }
        return e.getAsJsonObject();
    }

    /**
     * The "writes" rules of the data file: {"method", "path" (segments, "*" matches one), "status",
     * "store" (default true), "reply": "record" (the record at the path after the write), or a
     * value answered as data}. POSTs that are queries (KPI, nearest shuttle, ...) use store false.
     */
    private JsonObject writeRule(String method, String path) {
        if (!db.has("writes")) return null;
        String[] seg = path.substring(1).split("/");
        for (JsonElement e : db.getAsJsonArray("writes")) {
            JsonObject r = e.getAsJsonObject();
            if (!r.get("method").getAsString().equals(method)) continue;
            String[] pat = r.get("path").getAsString().replaceAll("^/+", "").split("/");
            if (pat.length != seg.length) continue;
            boolean match = true;
            for (int i = 0; i < pat.length && match; i++) match = pat[i].equals("*") || pat[i].equals(seg[i]);
            if (match) return r;
        }
        return null;
    }

    private Reply applyRule(JsonObject rule, String method, String path, JsonElement body) {
        boolean store = !rule.has("store") || rule.get("store").getAsBoolean();
        int status = rule.has("status") ? rule.get("status").getAsInt() : 200;
        if (store) {
            Reply stored = records(method, path, body);
            if (stored.code >= 400) return stored;
        }
        JsonElement reply = rule.get("reply");
        if (reply == null) return new Reply(status, null);
        if (reply.isJsonPrimitive() && reply.getAsString().equals("record")) {
            JsonElement record = lookup(path);
            if (record == null) return error(404, 404, "No record at " + path);
            Reply r = okAt(path, record);
            return new Reply(status, r.body);
        }
        return new Reply(status, okAt(path, reply).body);
    }

    /**
     * {"data": record}, or the record itself for the paths listed under "bare" (replies that
     * Retrofit maps whole onto a typed model: PresentTripResponse, ForwardHireOnOff). In these
     * lists a "*" stands for an id (digits), so a driver's completion ratio is bare and the KPI query's is not.
     */
    private Reply okAt(String path, JsonElement record) {
        if (matchesAny("bare", path)) return new Reply(200, record);
        Reply r = ok(record);
        // The bank (CASA) and wallet (eSewa) replies also carry "status": "SUCCESS".
        if (matchesAny("status_success", path)) r.body.getAsJsonObject().addProperty("status", "SUCCESS");
        return r;
    }

    private boolean matchesAny(String list, String path) {
        if (!db.has(list)) return false;
        String[] seg = path.replaceAll("^/+|/+$", "").split("/");
        for (JsonElement e : db.getAsJsonArray(list)) {
            String[] pat = e.getAsString().replaceAll("^/+", "").split("/");
            if (pat.length > seg.length || pat.length < seg.length && !pat[pat.length - 1].equals("**")) continue;
            boolean match = true;
            for (int i = 0; i < pat.length && match; i++) {
                if (pat[i].equals("**")) break;
                match = pat[i].equals("*") && seg[i].matches("\\d+") || pat[i].equals(seg[i]);
            }
            if (match) return true;
        }
        return false;
    }

    private JsonElement lookup(String path) {
        JsonElement at = db.getAsJsonObject("routes");
        for (String s : path.replaceAll("^/+|/+$", "").split("/+")) {
            if (at == null || !at.isJsonObject()) return null;
            at = at.getAsJsonObject().get(s);
        }
        return at;
    }

    private static String bearerToken(String auth) {
        if (auth == null) return null;
        String t = auth.trim();
        if (t.regionMatches(true, 0, "Bearer ", 0, 7)) return t.substring(7).trim();
        // Some calls send the bare token; only a value shaped like a JWT is taken as one.
        return t.split("\\.").length == 3 ? t : null;
    }

    private static JsonObject claims(String token) {
        String[] parts = token.split("\\.");
        return JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static String subject(String token) {
        return claims(token).get("sub").getAsString();
    }

    private static boolean refreshDue(String token, JsonObject settings) {
        long after = settings.has("token_refresh_after_seconds") ? settings.get("token_refresh_after_seconds").getAsLong() : 3600;
        long iat = claims(token).get("iat").getAsLong();
        return System.currentTimeMillis() / 1000 - iat >= after;
    }

    /** App-Version is versionName_versionCode; a code below settings.min_version_code is outdated. */
    private static boolean outdated(String appVersion, JsonObject settings) {
        if (appVersion == null || !settings.has("min_version_code")) return false;
        int cut = appVersion.lastIndexOf('_');
        try {
            return Integer.parseInt(appVersion.substring(cut + 1).trim()) < settings.get("min_version_code").getAsInt();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private Reply login(JsonObject in, boolean withOtp) {
        JsonObject account = findAccount(in, "username", "user_name", "phone", "mobile", "driver_id");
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
        // AuthDomain reads the terms reply at the top level, with the driver id.
        JsonObject data = new JsonObject();
        data.addProperty("driver_id", Integer.parseInt(String.valueOf(driverId)));
        data.add("tc_version", terms.get("tc_version"));
        data.add("tc_message", terms.get("tc_message"));
        return new Reply(200, data);
    }

    /** The generic record store under "routes", addressed by the path's segments. */
    private Reply records(String method, String path, JsonElement body) {
        String[] segments = path.replaceAll("^/+|/+$", "").split("/+");
        String last0 = segments[segments.length - 1];
        JsonElement listParent = segments.length >= 2 ? lookup("/" + String.join("/", java.util.Arrays.copyOf(segments, segments.length - 1))) : null;
        if (listParent != null && listParent.isJsonArray() && last0.matches("\\d+")) {
            com.google.gson.JsonArray list = listParent.getAsJsonArray();
            int i = Integer.parseInt(last0);
            // A DELETE names a list element by its "id" where the elements carry one (saved destinations).
            for (int k = 0; method.equals("DELETE") && k < list.size(); k++) {
                JsonElement id = list.get(k).isJsonObject() ? list.get(k).getAsJsonObject().get("id") : null;
                if (id != null && id.isJsonPrimitive() && id.getAsString().equals(last0)) i = k;
            }
            if (i >= list.size()) return error(404, 404, "No record at " + path);
            if (method.equals("GET")) return ok(list.get(i));
            if (method.equals("DELETE")) {
                list.remove(i);
                return new Reply(204, null);
            }
            list.set(i, body == null ? JsonNull.INSTANCE : body);
            return new Reply(204, null);
        }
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
                return record == null ? error(404, 404, "No record at " + path) : okAt(path, record);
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

    /** The account named by the first of these body fields that names one. */
    private JsonObject findAccount(JsonObject in, String... keys) {
        for (String key : keys) {
            if (in.has(key) && !in.get(key).isJsonNull()) {
                JsonObject a = findAccount(in.get(key).getAsString());
                if (a != null) return a;
            }
        }
        return null;
    }

    /** By user name or driver id, or by phone number with or without its country code. */
    private JsonObject findAccount(String name) {
        if (name == null || name.isEmpty()) return null;
        String digits = name.replaceAll("[^0-9]", "");
        for (JsonElement e : db.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("username").getAsString().equals(name) || a.get("driver_id").getAsString().equals(name)) return a;
            String phone = a.get("phone").getAsString().replaceAll("[^0-9]", "");
            if (digits.length() >= 7 && phone.endsWith(digits)) return a;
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

    /** The array form of "errors", which the handlers read for code 1010 and code 10. */
    private static Reply errorList(int status, int code, String message) {
        JsonObject err = new JsonObject();
        err.addProperty("code", code);
        err.addProperty("message", message);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        list.add(err);
        JsonObject out = new JsonObject();
        out.add("errors", list);
        return new Reply(status, out);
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
        byte[] raw;

        Reply(int code, JsonElement body) {
            this.code = code;
            this.body = body;
        }
    }
}
