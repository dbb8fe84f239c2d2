// Stand-in for the app's chat backend (http://messaging.example/chatroom/...), which can't be had
// here: a small HTTP server with its state in memory that serves the nine calls of ChatApi. The
// app reaches it through the JVM's http.proxyHost / http.proxyPort settings.
// Start: java -cp <gson jar> stubs/backend/chatbackend/ChatBackend.java [port]
package chatbackend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatBackend {
    /** The API version the app sends: VERSION.VALUE in src/main/assets/globalchat.db. */
    public static final String VERSION = "1";
    public static final String FIRST_ROOM = "Lobby";

    /** A signed-in user. */
    public static class User {
        public String nickname;
        public String color;
        public String room;
        public boolean active;
    }

    /** A message, with the field names the app's RemoteMessage reads. */
    static class Message {
        String message;
        String user;
        String userColor;
        boolean systemMessage;
        long time;
        String id;
    }

    private final Gson gson = new Gson();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, List<Message>> rooms = new LinkedHashMap<>();
    private final HttpServer server;
    private long nextId = 1;

    public ChatBackend(int port) throws IOException {
        rooms.put(FIRST_ROOM, new ArrayList<>());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/chatroom/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        ChatBackend backend = new ChatBackend(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Chat backend on 127.0.0.1:" + backend.getPort());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The signed-in user with this nickname, or null. */
    public synchronized User findUser(String nickname) {
        for (User user : users.values()) {
            if (user.nickname.equalsIgnoreCase(nickname)) {
                return user;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String call = path.substring(path.lastIndexOf('/') + 1);
        String hash = query.get("hash");
        User user = hash == null ? null : users.get(hash);
        int status = 200;
        String body;
        if (!VERSION.equals(query.get("version"))) {
            status = call.equals("connect") ? 200 : 400;
            body = "FATAL_ERROR";
        } else if (call.equals("connect")) {
            body = connect(hash, query.get("nick"), query.get("color"));
        } else if (call.equals("getroom")) {
            body = gson.toJson(new ArrayList<>(rooms.keySet()));
        } else if (call.equals("newRoom")) {
            body = newRoom(query.get("room"));
        } else if (user == null) {
            status = 403;
            body = "Unknown hash";
        } else if (call.equals("active")) {
            user.active = Boolean.parseBoolean(query.get("active"));
            body = "OK";
        } else if (call.equals("disconnect")) {
            users.remove(hash);
            systemMessage(user.room, user.nickname + " left the room");
            body = "OK";
        } else if (call.equals("message")) {
            rooms.get(user.room).add(message(query.get("message"), user.nickname, user.color, false));
            body = "OK";
        } else if (call.equals("getmessage")) {
            body = gson.toJson(rooms.get(user.room));
        } else if (call.equals("enterRoom")) {
            body = String.valueOf(enterRoom(user, query.get("room")));
        } else if (call.equals("userIsInRoom")) {
            body = gson.toJson(user.room);
        } else {
            status = 404;
            body = "Unknown call";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String connect(String hash, String nickname, String color) {
        if (hash == null || hash.isEmpty() || nickname == null || nickname.isEmpty()) {
            return "FATAL_ERROR";
        }
        User holder = findUser(nickname);
        if (holder != null && holder != users.get(hash)) {
            return "ERROR_EXISTING";
        }
        User user = users.get(hash);
        if (user == null) {
            user = new User();
            user.room = FIRST_ROOM;
            users.put(hash, user);
            systemMessage(user.room, nickname + " entered the room");
        }
        user.nickname = nickname;
        user.color = color;
        return "OK";
    }

    private String newRoom(String room) {
        if (room == null || room.isEmpty()) {
            return "FATAL_ERROR";
        }
        if (rooms.containsKey(room)) {
            return "ERROR_EXISTING";
        }
        rooms.put(room, new ArrayList<>());
        return "OK";
    }

    private boolean enterRoom(User user, String room) {
        if (room == null || !rooms.containsKey(room)) {
            return false;
        }
        if (!room.equals(user.room)) {
            systemMessage(user.room, user.nickname + " left the room");
            user.room = room;
            systemMessage(room, user.nickname + " entered the room");
        }
        return true;
    }

    private void systemMessage(String room, String text) {
        rooms.get(room).add(message(text, "System", null, true));
    }

    private Message message(String text, String nickname, String color, boolean system) {
        Message message = new Message();
        message.message = text;
        message.user = nickname;
        message.userColor = color;
        message.systemMessage = system;
        message.time = System.currentTimeMillis();
        message.id = String.valueOf(nextId++);
        return message;
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return values;
    }
}
