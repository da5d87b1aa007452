package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the app's HTTP API (the maker's servers, which can't be had): a small server on the address
 * that src/main/assets/url.txt names for every base URL (127.0.0.1, port {@code appserver.port}, 18080).
 * Each area of paths (spots, routes, my data, account, ...) is one {@link Area}; the first area that knows a
 * path answers it, computed from the request and the small data files in {@code stubs/host/appserver/data}.
 * A path no area knows gets 404 and is logged as unanswered. Every request is logged (stdout and
 * target/screens/server.log).
 *
 * Alone: {@code java -cp target/test-classes:target/classes:$(cat cp.txt) appserver.AppServer} (README).
 */
public final class AppServer implements AutoCloseable {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = Integer.getInteger("appserver.port", 18080);

    /**
     * Held by the host while the app's main looper runs (HostDevice.turn): an answer waits
     * until the turn ends (30 s at most; on a loaded two-core machine one turn took over 2 s), as on a device a
     * main-thread turn ends long before a network's answer comes. Here the main thread is slow and the loopback
     * answer fast: the truck log's request for the latest day was answered before the same turn asked that day
     * again (the pager's onPageSelected), so it was not cancelled as on a device: both answers filled the day's
     * page (its stays twice), or the first answer's parse ran beside the cancel and left its figures blank.
     */
    public static final ReentrantLock MAIN_TURN = new ReentrantLock();

    /** One area of the API's paths. */
    public interface Area {
        /** The answer to the request, or null when its path is not this area's. */
        Answer answer(Request request) throws IOException;
    }

    /** A request as the areas see it: the path below its base URL (e.g. "mocha/spot/list"), its parameters, its body. */
    public static final class Request {
        public final String method;
        /** The first path segment, the base URL that url.txt names (android_truck, break_spot, common_log, ...). */
        public final String base;
        /** The path below the base, without leading slash. */
        public final String path;
        public final Map<String, List<String>> query;
        public final byte[] body;
        public final Map<String, List<String>> headers;

        Request(String method, String base, String path, Map<String, List<String>> query, byte[] body,
                Map<String, List<String>> headers) {
            this.method = method;
            this.base = base;
            this.path = path;
            this.query = query;
            this.body = body;
            this.headers = headers;
        }

        /** The first value of a query parameter (or of a form-encoded body's field), or null. */
        public String param(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        public String param(String name, String fallback) {
            String value = param(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /**
         * The parts of a multipart/form-data body by name, each its headers and its content in Latin-1 (one char a
         * byte, so a file's bytes are kept as sent); none for another body.
         */
        public Map<String, String[]> parts() {
            final Map<String, String[]> parts = new LinkedHashMap<>();
            final String type = headers.getOrDefault("Content-Type", List.of("")).get(0);
            final int at = type.indexOf("boundary=");
            if (at < 0) {
                return parts;
            }
            final String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split("--" + type.substring(at + "boundary=".length()).replace("\"", ""))) {
                final int headEnd = part.indexOf("\r\n\r\n");
                final int name = part.indexOf("name=\"");
                if (headEnd < 0 || name < 0 || name > headEnd) {
                    continue;
                }
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)),
                        new String[]{part.substring(0, headEnd), part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2))});
            }
            return parts;
        }

        @Override
        public String toString() {
            return method + " /" + base + "/" + path + (query.isEmpty() ? "" : " " + query);
        }
    }

    /** An answer: status, content type, body. */
    public static final class Answer {
        public final int status;
        public final String type;
        public final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer html(String html) {
            return new Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer bytes(String type, byte[] body) {
            return new Answer(200, type, body);
        }

        public static Answer status(int status, String json) {
            return new Answer(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer server;
    private final List<Area> areas = new ArrayList<>();
    private final PrintStream log;

    private AppServer(HttpServer server, PrintStream log) {
        this.server = server;
        this.log = log;
        final Data data = Data.load();
        // one area a line; the first that knows a path answers it
        areas.add(new AccountArea(data));
        areas.add(new StartupArea(data));
        areas.add(new MyDataArea(data));
        areas.add(new SpotArea(data));
        areas.add(new MapDataArea(data));
        areas.add(new RouteArea(data));
        areas.add(new TrafficArea(data));
        areas.add(new MapSpotArea(data));
        areas.add(new ConnectArea(data));
        areas.add(new AppWideArea(data));
        areas.add(new InfoArea(data));
    }

    /** Starts the server unless something already listens at its address; null then. */
    public static AppServer startIfFree() throws IOException {
        try (Socket ignored = new Socket(HOST, PORT)) {
            return null;
        } catch (IOException free) {
            return start();
        }
    }

    public static AppServer start() throws IOException {
        final HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(HOST, PORT), 0);
        } catch (BindException e) {
            throw new IOException("the port " + PORT + " is taken", e);
        }
        new File("target/screens").mkdirs();
        final PrintStream log = new PrintStream(new java.io.FileOutputStream("target/screens/server.log", true), true, "UTF-8");
        final AppServer server = new AppServer(http, log);
        http.createContext("/", server::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Answer answer;
        Request request = null;
        try {
            request = parse(exchange);
            answer = null;
            for (Area area : areas) {
                answer = area.answer(request);
                if (answer != null) {
                    break;
                }
            }
            if (answer == null) {
                answer = Answer.status(404, "{\"message\":\"unanswered\"}");
            }
        } catch (RuntimeException | IOException e) {
            answer = Answer.status(500, "{\"message\":\"" + e.toString().replace('"', '\'') + "\"}");
        }
        line((answer.status == 404 ? "unanswered " : answer.status + " ") + request
                + " -> " + answer.body.length + " bytes");
        try {
            if (MAIN_TURN.tryLock(30, TimeUnit.SECONDS)) {
                MAIN_TURN.unlock();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        exchange.getResponseHeaders().add("Content-Type", answer.type);
        exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer.body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        final byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        final Map<String, List<String>> query = new LinkedHashMap<>();
        addParams(query, exchange.getRequestURI().getRawQuery());
        final String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            addParams(query, new String(body, StandardCharsets.UTF_8));
        }
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        final int slash = path.indexOf('/');
        final String base = slash < 0 ? path : path.substring(0, slash);
        path = slash < 0 ? "" : path.substring(slash + 1);
        return new Request(exchange.getRequestMethod(), base, path, query, body, exchange.getRequestHeaders());
    }

    private static void addParams(Map<String, List<String>> into, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            final int eq = pair.indexOf('=');
            final String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            final String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            into.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private synchronized void line(String text) {
        System.out.println("[server] " + text);
        log.println(text);
    }

    @Override
    public void close() {
        server.stop(0);
        log.close();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[server] listening on http://" + HOST + ":" + PORT + "/ (" + Arrays.toString(args) + ")");
    }
}
