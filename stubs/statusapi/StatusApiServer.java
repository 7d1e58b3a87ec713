// Replacement for the video status API, which can't be had here (see README): a small working
// server on 127.0.0.1:80, reached under the API's host names through stubs/statusapi/hosts. It
// answers the two list paths that the app posts to from a catalogue of video objects, a fixed
// number of items a page, and serves the files that the items' URLs name. It checks no key and
// decodes nothing. A test can have it answer otherwise, or hold its replies, as a bad server or a
// slow network does.
package statusapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StatusApiServer {
    /** Page N of the random list: /api/status/by/random/video/{page}/{key}/no/ */
    private static final Pattern RANDOM = Pattern.compile("/api/status/by/random/video/(\\d+)/[^/]+/no/?");
    /** Page N of the most downloaded first: /api/status/all/{page}/downloads/0/{key}/no/ */
    private static final Pattern DOWNLOADS = Pattern.compile("/api/status/all/(\\d+)/downloads/0/[^/]+/no/?");
    private static final String FILES = "/files/";

    private final HttpServer server;
    private final List<JsonObject> shuffled;
    private final List<JsonObject> mostDownloaded;
    private final int pageSize;
    private final File filesDir;
    /** While not null, the reply that every list request gets instead of a page. */
    private volatile Reply fixedReply;
    private volatile CountDownLatch gate = new CountDownLatch(0);

    private StatusApiServer(List<JsonObject> items, int pageSize, File filesDir) throws IOException {
        this.pageSize = pageSize;
        this.filesDir = filesDir;
        // One shuffle for the server's life, so that page N follows page N-1 without repeats.
        shuffled = new ArrayList<>(items);
        Collections.shuffle(shuffled);
        mostDownloaded = new ArrayList<>(items);
        mostDownloaded.sort(Comparator.comparingLong((JsonObject item) -> item.get("downloads").getAsLong()).reversed());
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Serves the items given, pageSize a page, and the files in filesDir under /files/. */
    public static StatusApiServer start(List<JsonObject> items, int pageSize, File filesDir) throws IOException {
        return new StatusApiServer(items, pageSize, filesDir);
    }

    /**
     * Serves a catalogue file: {"pageSize": n, "items": [...]}, with the files in the folder
     * "files" beside it.
     */
    public static StatusApiServer start(File catalogue) throws IOException {
        try (Reader reader = Files.newBufferedReader(catalogue.toPath(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            List<JsonObject> items = new ArrayList<>();
            root.getAsJsonArray("items").forEach(item -> items.add(item.getAsJsonObject()));
            return start(items, root.get("pageSize").getAsInt(), new File(catalogue.getParentFile(), "files"));
        }
    }

    /** A reply as the server sends it. */
    public record Reply(int status, String contentType, String body) {
    }

    /** Until called with null, every list request gets this reply instead of a page. */
    public void answerWith(Reply reply) {
        fixedReply = reply;
    }

    /** List requests wait, as on a slow network, until release. */
    public void hold() {
        gate = new CountDownLatch(1);
    }

    public void release() {
        gate.countDown();
    }

    public void stop() {
        release();
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher random = RANDOM.matcher(path);
        Matcher downloads = DOWNLOADS.matcher(path);
        boolean isRandom = random.matches();
        if (path.startsWith(FILES) && "GET".equals(exchange.getRequestMethod())) {
            File file = new File(filesDir, path.substring(FILES.length()));
            if (file.isFile() && file.getParentFile().equals(filesDir)) {
                send(exchange, 200, contentType(file.getName()), Files.readAllBytes(file.toPath()));
            } else {
                sendError(exchange, 404, "no such file");
            }
        } else if (!isRandom && !downloads.matches()) {
            sendError(exchange, 404, "no such path");
        } else if (!awaitGate()) {
            sendError(exchange, 503, "interrupted");
        } else if (fixedReply != null) {
            Reply reply = fixedReply;
            send(exchange, reply.status(), reply.contentType(), reply.body().getBytes(StandardCharsets.UTF_8));
        } else {
            List<JsonObject> list = isRandom ? shuffled : mostDownloaded;
            int page = Integer.parseInt((isRandom ? random : downloads).group(1));
            JsonArray reply = new JsonArray();
            for (int i = page * pageSize; i < Math.min(list.size(), (page + 1) * pageSize); i++) {
                reply.add(list.get(i));
            }
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private boolean awaitGate() {
        try {
            gate.await();
            return true;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static void sendError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        send(exchange, status, "application/json", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getRequestBody().readAllBytes();
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        return name.endsWith(".png") ? "image/png" : "application/octet-stream";
    }
}
