/*
 * A process-wide counter with one eagerly made instance. Its AtomicLong lets countRequest run on
 * any thread without locks, and getCount returns the value at that moment.
 */
package http;

import java.util.concurrent.atomic.AtomicLong;

/**
 * アプリが出したサーバーへのリクエストの数を数えます。
 */
public final class RequestTracker {

    private static final RequestTracker INSTANCE = new RequestTracker();

    private final AtomicLong count = new AtomicLong();

    private RequestTracker() {
    }

    public static RequestTracker getInstance() {
        return INSTANCE;
    }

    /**
     * リクエストを一件数えます。
     */
    public void countRequest() {
        count.incrementAndGet();
    }

    public long getCount() {
        return count.get();
    }
}
