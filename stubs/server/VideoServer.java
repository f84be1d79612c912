// Stand-in for the app's video server, which can't be had here. It serves the three endpoints the
// app calls, from a tab-separated file of videos (code, title, description), on this machine:
//   java stubs/server/VideoServer.java [videos.tsv] [port]
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.stream.Collectors;

public class VideoServer {
    static final int PAGE = 20;
    static List<String[]> videos;
    static final Map<String, Integer> sent = new HashMap<>(); // notifications sent, by user and package
    static final Map<String, String> users = new HashMap<>(); // user ids, by device

    public static void main(String[] args) throws IOException {
        videos = Files.readAllLines(Paths.get(args.length > 0 ? args[0] : "stubs/server/videos.tsv")).stream()
                .filter(line -> !line.isEmpty()).map(line -> line.split("\t")).collect(Collectors.toList());
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getTrendingVideos.php", exchange -> {
            Map<String, String> query = query(exchange);
            String filter = query.getOrDefault("filter", "").toLowerCase();
            send(exchange, "[" + videos.stream().filter(video -> video[1].toLowerCase().contains(filter))
                    .skip(Integer.parseInt(query.getOrDefault("offset", "0"))).limit(PAGE)
                    .map(VideoServer::json).collect(Collectors.joining(",")) + "]");
        });
        server.createContext("/getNotificationVideo2.php", exchange -> {
            Map<String, String> query = query(exchange);
            int next = sent.merge(query.get("userid") + " " + query.get("package"), 1, Integer::sum) - 1;
            send(exchange, next < videos.size() ? json(videos.get(next)) : "null");
        });
        server.createContext("/getUserId.php", exchange -> send(exchange,
                users.computeIfAbsent(query(exchange).get("deviceid"), device -> "user" + (users.size() + 1))));
        server.start();
        System.out.println("Video server: " + videos.size() + " videos on port " + port);
    }

    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    static String json(String[] video) {
        return "{\"videoCode\":" + string(video[0]) + ",\"title\":" + string(video[1])
                + ",\"description\":" + string(video[2]) + "}";
    }

    static String string(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
