/*
 * Abstract gateway to client internals, reached through the single static instance field.
 * TlsSpecSelector calls instance.apply to configure a socket, so instance must be assigned before
 * that call, or a NullPointerException follows.
 */
package app.net.http;

import com.squareup.okhttp.internal.RouteDatabase;
import com.squareup.okhttp.internal.http.StreamAllocation;
import com.squareup.okhttp.internal.io.RealConnection;

import com.squareup.okhttp.Address;
import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.ConnectionSpec;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.OkHttpClient;

import java.util.logging.Logger;

import javax.net.ssl.SSLSocket;

/**
 * Access to internal client operations through a shared static instance.
 */
public abstract class InternalAccess {
    /**
     * Logger named after OkHttpClient's class name.
     */
    public static final Logger logger = Logger.getLogger(OkHttpClient.class.getName());
    /**
     * Public, mutable and not final; whichever code assigns it decides the behaviour of every
     * caller.
     */
    public static InternalAccess instance;

    public abstract void addLine(Headers.Builder builder, String line);

    /**
     * TlsSpecSelector passes the spec it chose and whether this is a retry after an earlier
     * failure.
     */
    public abstract void apply(ConnectionSpec tlsConfiguration, SSLSocket sslSocket, boolean isFallback);

    public abstract RealConnection getConnection(ConnectionPool connectionPool, Address address, StreamAllocation owner);

    public abstract void put(ConnectionPool connectionPool, RealConnection connection);

    public abstract boolean isIdle(ConnectionPool connectionPool, RealConnection connection);

    public abstract RouteDatabase routeDatabase(ConnectionPool connectionPool);

    /**
     * Returns the cache operations for the given client.
     */
    public abstract CacheBackend callEngine(OkHttpClient cacheAPI);
}
