/*
 * Stand-in for the SDK's back end and AdBridge's control server (no real server code): one small
 * HTTP server on loopback. A POST to any path is read as the SDK writes it (GZIP "1" of the
 * Kode2 "2" text, through the project's Encrypt2), kept as a record, printed, and answered
 * {"result":{"status":1}} encoded the same way; a body it cannot read, no DeviceInfo or an unknown
 * requestId gets status 0 and a msg. A request to .../gCtrlInterface?action=ctrl&packageName=P
 * (any method) answers "ok" when P is one of the packages it was started with, else "no".
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.synodex.sdk.a.utils.Encrypt2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class BackendServer {
    /** requestId 1..5 as SDKRequest numbers them. */
    private static final String[] KINDS = {null, "init", "config", "adLog", "heartbeat", "eventLog"};

    private final HttpServer server;
    private final List<String> packages;
    private final List<JSONObject> records = new CopyOnWriteArrayList<>();

    private BackendServer(int port, String... packages) throws IOException {
        this.packages = Arrays.asList(packages);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port (see port()). */
    public static BackendServer start(int port, String... packages) throws IOException {
        return new BackendServer(port, packages);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Every request the back end accepted, in arrival order, as the client sent it. */
    public List<JSONObject> records() {
        return records;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (exchange.getRequestURI().getPath().endsWith("gCtrlInterface")) {
                Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
                String pkg = query.get("packageName");
                String answer = "ctrl".equals(query.get("action")) && packages.contains(pkg) ? "ok" : "no";
                System.out.println("[ctrl] " + pkg + " -> " + answer);
                send(exchange, answer.getBytes(StandardCharsets.UTF_8));
            } else {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                Encrypt2.compress(body, Encrypt2.encode(answer(exchange).toString(), "2"), "1");
                send(exchange, body.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(HttpExchange exchange) throws Exception {
        JSONObject request;
        try {
            request = new JSONObject(Encrypt2.decode(Encrypt2.decompress(exchange.getRequestBody(), "1"), "2"));
        } catch (Exception e) {
            return result(0, "unreadable body");
        }
        if (request.optJSONObject("DeviceInfo") == null) return result(0, "no DeviceInfo");
        int id = request.optInt("requestId");
        if (id < 1 || id >= KINDS.length) return result(0, "unknown requestId " + request.opt("requestId"));
        records.add(request);
        System.out.println("[backend] " + KINDS[id] + " " + request);
        return result(1, null);
    }

    private static JSONObject result(int status, String msg) throws Exception {
        return new JSONObject().put("result", new JSONObject().put("status", status).putOpt("msg", msg));
    }

    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return map;
    }

    /** Args: port, then the package names the control server says "ok" to. */
    public static void main(String[] args) throws IOException {
        BackendServer server = start(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
        System.out.println("back end and control server on http://127.0.0.1:" + server.port());
    }
}
