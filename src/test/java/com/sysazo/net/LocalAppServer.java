package com.sysazo.net;

import com.sun.net.httpserver.HttpServer;
import com.sysazo.contents.action.startup.StartupWebManager;
import com.sysazo.util.MemberUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;

/** Plays the app's server on the port url.txt names: each request path gets the JSON body the test gives. */
public final class LocalAppServer implements AutoCloseable {

    private final HttpServer server;

    public LocalAppServer(Function<String, String> bodyForPath) throws Exception {
        clearRequestGuards();
        server = bind();
        server.createContext("/", exchange -> {
            byte[] body = bodyForPath.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /**
     * The app's one-request-at-a-time guards are static: an earlier test in this sandbox that ended
     * with a request in flight (e.g. a map screen started without a server) leaves them set, which
     * a fresh process never has.
     */
    private static void clearRequestGuards() throws Exception {
        Method updating = MemberUtils.class.getDeclaredMethod("setUpdating", boolean.class);
        updating.setAccessible(true);
        updating.invoke(null, false);
        Method loading = StartupWebManager.class.getDeclaredMethod("setLoading", boolean.class);
        loading.setAccessible(true);
        loading.invoke(null, false);
    }

    /** Another test process on this machine may hold the port for a while. */
    private static HttpServer bind() throws IOException, InterruptedException {
        for (int attempt = 0; ; attempt++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            } catch (BindException e) {
                if (attempt == 600) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    /** A server of its own on a free port that answers every path with a one-pixel PNG (a page's image). */
    public static HttpServer imageServer() throws IOException {
        final byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        final HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        images.start();
        return images;
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
