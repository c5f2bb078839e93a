// Stand-in for the passenger-chat socket server (see the class comment): relays chat messages on this machine.
package stubs.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the trip chat gateway (wss://ws-gateway.../v1|v2/ws/trip/{trip}/driver/{driver}/
 * passenger/{passenger}/client/{driver|passenger}), which can't be had here: a WebSocket server on
 * this machine (Java-WebSocket) that keeps one room a trip and relays messages between the driver
 * and the passenger side.
 *
 * A client's JSON message ({"user_type","message","message_type","username","user_image"}) is
 * stored in the room with an id, status "SENT", room and date_time, and sent to every client of the
 * room (the sender sees it come back). A receipt {"id","event":"SEEN"} marks that message SEEN and
 * sends it again to the room's other clients. A v2 client gets the room's history as a JSON array
 * when it connects. The passenger side can also be played from here: passengerSays(trip, text).
 *
 * Start: java -cp ... stubs.server.ChatRelayServer [port] (default 8090; the app reaches it through
 * the setting melrara.chat, see WebSocketService), or ChatRelayServer.start(port) in tests.
 */
public class ChatRelayServer extends WebSocketServer {
    private static final Pattern PATH = Pattern.compile(
            "/(v[12])/ws/trip/([^/]*)/driver/([^/]*)/passenger/([^/]*)/client/([^/?]*)");

    private final Map<String, List<JsonObject>> rooms = new ConcurrentHashMap<>();
    private final Map<WebSocket, String> roomOf = new ConcurrentHashMap<>();
    private final List<WebSocket> clients = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger(1);

    public ChatRelayServer(int port) {
        super(new InetSocketAddress("localhost", port));
        setReuseAddr(true);
    }

    public static ChatRelayServer start(int port) throws InterruptedException {
        ChatRelayServer server = new ChatRelayServer(port);
        server.start();
        synchronized (server) {
            long end = System.currentTimeMillis() + 5000;
            while (!server.started && System.currentTimeMillis() < end) server.wait(100);
        }
        return server;
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
    }

    private volatile boolean started;

    @Override
    public void onStart() {
        synchronized (this) {
            started = true;
            notifyAll();
        }
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Matcher m = PATH.matcher(handshake.getResourceDescriptor());
        if (!m.matches()) {
            conn.close(1008, "unknown path");
            return;
        }
        String trip = m.group(2);
        roomOf.put(conn, trip);
        clients.add(conn);
        List<JsonObject> room = room(trip);
        if (m.group(1).equals("v2") && !room.isEmpty()) {
            JsonArray history = new JsonArray();
            for (JsonObject message : room) history.add(message);
            conn.send(history.toString());
        }
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        String trip = roomOf.get(conn);
        if (trip == null) return;
        try {
            JsonObject in = JsonParser.parseString(text).getAsJsonObject();
            if (in.has("event") && "SEEN".equals(in.get("event").getAsString())) {
                for (JsonObject stored : room(trip)) {
                    if (stored.get("id").getAsInt() == in.get("id").getAsInt()) {
                        stored.addProperty("status", "SEEN");
                        relay(trip, stored, conn);
                    }
                }
                return;
            }
            relay(trip, store(trip, in), null);
        } catch (Exception e) {
            conn.send("{\"error\":\"bad message\"}");
        }
    }

    /** The passenger side writes a text message into the trip's room. */
    public JsonObject passengerSays(String trip, String text) {
        JsonObject message = new JsonObject();
        message.addProperty("user_type", "passenger");
        message.addProperty("message", text);
        message.addProperty("message_type", "TEXT");
        message.addProperty("username", "Passenger");
        message.addProperty("user_image", "");
        JsonObject stored = store(trip, message);
        relay(trip, stored, null);
        return stored;
    }

    /** The messages of a trip's room, oldest first. */
    public List<JsonObject> messages(String trip) {
        return new ArrayList<>(room(trip));
    }

    private JsonObject store(String trip, JsonObject in) {
        JsonObject stored = in.deepCopy();
        stored.addProperty("id", ids.getAndIncrement());
        stored.addProperty("room", trip);
        stored.addProperty("trip_id", parseInt(trip));
        stored.addProperty("status", "SENT");
        stored.addProperty("date_time", System.currentTimeMillis()); // milliseconds, as ChatUserMessageV2 reads it
        if (!stored.has("message_type")) stored.addProperty("message_type", "TEXT");
        room(trip).add(stored);
        return stored;
    }

    private void relay(String trip, JsonObject message, WebSocket except) {
        String text = message.toString();
        for (WebSocket client : clients) {
            if (client != except && trip.equals(roomOf.get(client)) && client.isOpen()) client.send(text);
        }
    }

    private List<JsonObject> room(String trip) {
        return rooms.computeIfAbsent(trip, t -> new CopyOnWriteArrayList<>());
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        clients.remove(conn);
        roomOf.remove(conn);
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
    }
}
