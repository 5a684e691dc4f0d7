package com.quabelor.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (test code only; the real server cannot be had). A plain HTTP
 * server on 127.0.0.1 that answers the calls of shared/cloud-api.md under /api/v2/ on its own
 * data: the users, passwords, rights and seed objects of the JSON files in stubs/server/data
 * (merged at start). Every sign-in is answered with an ended (unpaid) subscription; only a
 * test's own call to {@link Store#markPaid} marks a user paid. Each feature's endpoints are one {@link Endpoints} class
 * in {@link #FEATURES}.
 *
 * Run: {@code mvn -q -o test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=com.quabelor.stubserver.StubServer -Dexec.arguments=8080}.
 * Tests: {@code StubServer s = StubServer.startOnFreePort(); ... s.url(); s.stop();}
 */
public class StubServer {

    /** Every feature's endpoints; add yours here (one line). */
    public static final List<Endpoints> FEATURES = Arrays.asList(
            new AuthEndpoints(),
            new RosterEndpoints(),
            new AppointmentEndpoints(),
            new WorkReportEndpoints(),
            new LeaveEndpoints(),
            new SyncEndpoints(),
            new TimerEndpoints(),
            new PhotoEndpoints(),
            new TeamEndpoints(),
            new ClockEndpoints()
    );

    public static final String API_PREFIX = "/api/v2/";
    public static final String DEFAULT_DATA = "stubs/server/data";

    /** A non-200 answer: throw it from a handler. */
    public static class HttpError extends Exception {
        public final int status;

        public HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static class Route {
        final Handler handler;
        final boolean authenticated;

        Route(Handler handler, boolean authenticated) {
            this.handler = handler;
            this.authenticated = authenticated;
        }
    }

    private final Map<String, Route> routes = new HashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;

    /** A server on the data of a file or of a directory of *.json files (not yet listening). */
    public StubServer(File data) throws IOException {
        store = new Store(loadData(data));
        for (Endpoints e : FEATURES) {
            e.register(this);
        }
    }

    public StubServer() throws IOException {
        this(new File(System.getProperty("stubserver.data", DEFAULT_DATA)));
    }

    /** Starts a server on the default data at a free port. */
    public static StubServer startOnFreePort() throws IOException {
        return new StubServer().start(0);
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File data = new File(args.length > 1 ? args[1] : System.getProperty("stubserver.data", DEFAULT_DATA));
        StubServer server = new StubServer(data).start(port);
        System.out.println("Stub server (stand-in for the app's server) listening on " + server.url()
                + " with data " + data.getAbsolutePath() + "; stop with Ctrl-C");
        Thread.currentThread().join();
    }

    // region lifecycle

    /** Listens on 127.0.0.1 at the port (0 = a free one). */
    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newFixedThreadPool(4);
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (executor != null) executor.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address to type into the app's server field, e.g. http://127.0.0.1:34567 */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    // endregion

    // region routes

    /** A route that needs X-User-Email + X-User-Token of a signed-in user; path under /api/v2/. */
    public void route(String method, String path, Handler handler) {
        routes.put(key(method, path), new Route(handler, true));
    }

    /** A route that anyone may call (sign-in). */
    public void publicRoute(String method, String path, Handler handler) {
        routes.put(key(method, path), new Route(handler, false));
    }

    /** The handler of a registered route (e.g. to wrap it in a test), or null. */
    public Handler handler(String method, String path) {
        Route route = routes.get(key(method, path));
        return route == null ? null : route.handler;
    }

    private static String key(String method, String path) {
        return method.toUpperCase() + " " + normalise(path);
    }

    /** Collapses repeated slashes, drops /api/v2/ and leading/trailing slashes. */
    static String normalise(String path) {
        String p = path.replaceAll("/+", "/");
        if (p.startsWith(API_PREFIX)) p = p.substring(API_PREFIX.length());
        p = p.replaceAll("^/+", "").replaceAll("/+$", "");
        return p;
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement answer;
        String method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
        try {
            if (!rawPath.startsWith(API_PREFIX)) throw new HttpError(404, "not found");
            Route route = routes.get(key(method, decode(rawPath)));
            if (route == null) throw new HttpError(404, "no route " + method + " " + rawPath);
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey(), h.getValue().get(0));
            }
            String username = null;
            if (route.authenticated) {
                username = store.authenticate(ex.getRequestHeaders().getFirst("X-User-Email"), ex.getRequestHeaders().getFirst("X-User-Token"));
                if (username == null) throw new HttpError(401, "unauthorized");
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonElement json = body.trim().isEmpty() ? null : JsonParser.parseString(body);
            Request request = new Request(method, normalise(decode(rawPath)), query(ex.getRequestURI().getRawQuery()), headers, json, username);
            answer = route.handler.handle(request);
            if (answer == null) answer = new JsonObject();
        } catch (HttpError e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (Exception e) {
            status = 500;
            answer = error(String.valueOf(e));
            e.printStackTrace();
        }
        if (Boolean.getBoolean("stubserver.log")) {
            System.err.println("[stubserver] " + method + " " + ex.getRequestURI() + " -> " + status);
        }
        byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    /** Decodes a query or path part leniently: values may come unencoded (spaces, '@', ':'). */
    static String decode(String s) {
        if (s == null) return null;
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return s;
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) q.put(decode(pair), "");
            else q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    // endregion

    // region data files

    /**
     * Reads one JSON file, or every *.json of a directory in name order, merged: objects merge
     * key by key; arrays are joined, where an object with the same "username" or
     * "uniqueIdentifier" as an earlier one is merged into it; any other value is replaced.
     */
    static JsonObject loadData(File data) throws IOException {
        JsonObject merged = new JsonObject();
        File[] files = data.isDirectory() ? data.listFiles((d, n) -> n.endsWith(".json")) : new File[]{data};
        if (files == null || files.length == 0 || !files[0].exists()) {
            throw new IOException("no data file at " + data.getAbsolutePath());
        }
        Arrays.sort(files);
        for (File f : files) {
            JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            merge(merged, o);
        }
        return merged;
    }

    static void merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement old = into.get(e.getKey());
            JsonElement val = e.getValue();
            if (old != null && old.isJsonObject() && val.isJsonObject()) {
                merge(old.getAsJsonObject(), val.getAsJsonObject());
            } else if (old != null && old.isJsonArray() && val.isJsonArray()) {
                for (JsonElement item : val.getAsJsonArray()) {
                    JsonObject same = sameItem(old.getAsJsonArray(), item);
                    if (same != null) merge(same, item.getAsJsonObject());
                    else old.getAsJsonArray().add(item.deepCopy());
                }
            } else {
                into.add(e.getKey(), val.deepCopy());
            }
        }
    }

    private static JsonObject sameItem(JsonArray array, JsonElement item) {
        if (!item.isJsonObject()) return null;
        for (String id : new String[]{"username", "uniqueIdentifier"}) {
            JsonElement v = item.getAsJsonObject().get(id);
            if (v == null) continue;
            for (JsonElement o : array) {
                if (o.isJsonObject() && v.equals(o.getAsJsonObject().get(id))) return o.getAsJsonObject();
            }
        }
        return null;
    }

    // endregion

    // region JSON helpers for endpoints

    /** A JSON object from key/value pairs: obj("a", 1, "b", "x"). */
    public static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String k = (String) keyValues[i];
            if (v == null) o.add(k, com.google.gson.JsonNull.INSTANCE);
            else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(k, (Number) v);
            else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
            else o.addProperty(k, v.toString());
        }
        return o;
    }

    /** A string value of an object, or null when missing or JSON null. */
    public static String str(JsonObject o, String key) {
        JsonElement v = o == null ? null : o.get(key);
        return v == null || v.isJsonNull() ? null : v.getAsString();
    }

    // endregion
}
