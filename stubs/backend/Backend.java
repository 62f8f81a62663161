package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Stand-in for the app's backend, which can't be had here: a small HTTP server on a loopback port
 * answering the calls the app makes from a data file of videos, one JSON object a line (newest
 * last), and serving a placeholder picture as every video's thumbnail (reached through it as the
 * HTTP proxy). Run it with `java stubs/backend/Backend.java [port]` from the project's root.
 */
public class Backend {
    static final int PAGE_SIZE = 10;
    private final HttpServer server;

    public Backend(int port, Path videos, Path thumbnail) throws IOException {
        List<String> lines = Files.readAllLines(videos).stream().filter(line -> !line.isBlank()).collect(Collectors.toList());
        byte[] picture = Files.readAllBytes(thumbnail);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/getTrendingVideos.php", exchange -> {
            int offset = Math.min(Integer.parseInt(query(exchange, "offset")), lines.size());
            List<String> page = lines.subList(offset, Math.min(offset + PAGE_SIZE, lines.size()));
            reply(exchange, "application/json", "[" + String.join(",", page) + "]");
        });
        server.createContext("/getNotificationVideo1.php", exchange ->
                reply(exchange, "application/json", lines.isEmpty() ? "null" : lines.get(lines.size() - 1)));
        server.createContext("/vi/", exchange -> reply(exchange, "image/jpeg", picture));
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private static String query(HttpExchange exchange, String name) {
        for (String pair : exchange.getRequestURI().getQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        throw new IllegalArgumentException("no " + name);
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        reply(exchange, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        Backend backend = new Backend(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Path.of("stubs/videos.jsonl"), Path.of("stubs/thumbnail.jpg"));
        System.out.println("Backend stand-in on http://127.0.0.1:" + backend.getPort() + "/");
    }
}
