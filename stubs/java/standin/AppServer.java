// Stand-in for the app server and the OSS bucket (not in this code), over HTTP on loopback.
// Form POSTs: /room/list (user_phone) gives the rooms of rooms.txt for that phone; /photo/count
// (room_id) gives the room's allowance less the photos recorded; /photo/add (room_id, file_name)
// records one. Any PUT is an OSS upload, stored under ossDir at its path.
package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServer implements Closeable {
    private final HttpServer server;
    private final File ossDir;
    /** Per phone: its rooms as [room_id, build_room_name]. */
    private final Map<String, List<String[]>> rooms = new HashMap<>();
    private final Map<String, Integer> allowance = new HashMap<>();
    private final Map<String, Integer> recorded = new HashMap<>();

    public AppServer(int port, File ossDir) throws IOException {
        this.ossDir = ossDir;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                AppServer.class.getResourceAsStream("/rooms.txt"), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] f = line.split(",");
                rooms.computeIfAbsent(f[0], k -> new ArrayList<>()).add(new String[]{f[1], f[2]});
                allowance.put(f[1], Integer.parseInt(f[3]));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (exchange.getRequestMethod().equals("PUT")) {
            File file = new File(ossDir, path);
            file.getParentFile().mkdirs();
            Files.copy(exchange.getRequestBody(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            // The ETag here is the stored file's length in quotes, whereas OSS gives the MD5 of
            // the content for a simple upload.
            exchange.getResponseHeaders().add("ETag", "\"" + file.length() + "\"");
            reply(exchange, "");
            return;
        }
        Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Map<String, Object> answer = new LinkedHashMap<>();
        String room = form.get("room_id");
        if (path.equals("/room/list")) {
            List<Map<String, String>> rows = new ArrayList<>();
            for (String[] r : rooms.getOrDefault(form.get("user_phone"), new ArrayList<>())) {
                Map<String, String> row = new LinkedHashMap<>();
                row.put("room_id", r[0]);
                row.put("build_room_name", r[1]);
                rows.add(row);
            }
            answer.put("code", "0");
            answer.put("rows", rows);
        } else if (!allowance.containsKey(room)) {
            answer.put("code", "1");
            answer.put("message", "房间不存在");
        } else if (path.equals("/photo/count")) {
            answer.put("code", "0");
            answer.put("count", remaining(room));
        } else if (path.equals("/photo/add") && remaining(room) > 0) {
            recorded.merge(room, 1, Integer::sum);
            answer.put("code", "0");
        } else {
            answer.put("code", "1");
            answer.put("message", "照片数量已满");
        }
        reply(exchange, new Gson().toJson(answer));
    }

    private int remaining(String room) {
        return allowance.get(room) - recorded.getOrDefault(room, 0);
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
