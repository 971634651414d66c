// Stand-in for the servers the app talks to, on this machine's loopback: it serves the files of
// stubs/www (the suggested-apps feed apps.json, the web page and the icons) and plays the
// subscriber-list service: POST /api/v3.1/subscribers/{listId}.json with Basic authentication whose
// user is the API key. Start it alone with: java stubs/test/stubs/StubServer.java PORT API_KEY LIST_ID
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    private static final Pattern SUBSCRIBERS = Pattern.compile("/api/v3\\.1/subscribers/([^/]+)\\.json");
    private static final Pattern EMAIL_FIELD = Pattern.compile("\"emailAddress\"\\s*:\\s*\"([^\"]*)\"");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** The files it serves by path, read from stubs/www at start. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** The request bodies of the subscribers it has added. */
    public final List<String> subscribers = Collections.synchronizedList(new ArrayList<String>());
    private final String apiKey;
    private final String listId;
    private final HttpServer server;

    public StubServer(int port, String apiKey, String listId) throws IOException {
        this.apiKey = apiKey;
        this.listId = listId;
        // Only top-level files are served, keyed by "/" plus their names, and they are read once
        // here, so edits need a restart.
        for (File file : new File("stubs/www").listFiles()) {
            files.put("/" + file.getName(), Files.readAllBytes(file.toPath()));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher subscribe = SUBSCRIBERS.matcher(path);
        if (exchange.getRequestMethod().equals("POST") && subscribe.matches()) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher email = EMAIL_FIELD.matcher(body);
            // The checks run in order (key, then list, then email), so a bad key gets 401 whatever
            // the body says.
            if (!("Basic " + Base64.getEncoder().encodeToString((apiKey + ":x").getBytes(StandardCharsets.UTF_8)))
                    .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                respond(exchange, 401, "{\"Code\":50,\"Message\":\"Must supply a valid HTTP Basic Authorization header\"}");
            } else if (!subscribe.group(1).equals(listId)) {
                respond(exchange, 404, "{\"Code\":101,\"Message\":\"Invalid ListID\"}");
            } else if (!email.find() || !EMAIL.matcher(email.group(1)).matches()) {
                respond(exchange, 400, "{\"Code\":1,\"Message\":\"Invalid Email Address\"}");
            } else {
                subscribers.add(body);
                System.out.println("StubServer: subscriber added to " + listId + ": " + body);
                respond(exchange, 201, "\"" + email.group(1) + "\"");
            }
        } else if (exchange.getRequestMethod().equals("GET") && files.containsKey(path)) {
            // Only GET reaches the files; other methods and unknown paths get 404.
            respond(exchange, 200, files.get(path));
        } else {
            respond(exchange, 404, "Not found");
        }
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        respond(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void respond(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        new StubServer(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("StubServer on 127.0.0.1:" + args[0]);
    }
}
