/*
 * Accepts search requests, orders them in a priority queue and feeds them to one background
 * RouteSearchWorker, which passes results to a shared main-thread dispatcher. A read-write lock
 * guards the closed flag. Submits read the flag, while close sets it and tears down the worker,
 * the pending set and the queue under the write lock. Once the queue is closed, submit returns
 * null and startWorker does nothing.
 */
package com.sysazo.libra.search;

import com.sysazo.libra.core.LibraContext;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * {@link AbsLibraRouteSearchRequest}のキューです。<br>
 * 保持しているリクエストを順次検索します。
 */
public final class RouteSearchQueue {

    /**
     * Submitted requests not yet removed through removeRequest. This set is guarded by its own
     * monitor, not by lock.
     */
    private final Set<AbsLibraRouteSearchRequest> pendingRequests;

    /**
     * Orders requests by their natural ordering, which is why each request gets its sequence
     * number before being added.
     */
    private final PriorityBlockingQueue<AbsLibraRouteSearchRequest> queue;

    private final RouteSearchDispatcher dispatcher;

    /**
     * Counts submissions: the first request gets 1, the second gets 2, and so on.
     */
    private AtomicInteger sequence;

    private RouteSearchWorker worker;

    private final ReentrantReadWriteLock lock;

    private boolean closed;

    private LibraContext context;

    public RouteSearchQueue(LibraContext context) {
        pendingRequests = new HashSet<AbsLibraRouteSearchRequest>();
        this.queue = new PriorityBlockingQueue<AbsLibraRouteSearchRequest>();
        dispatcher = new RouteSearchDispatcher();
        sequence = new AtomicInteger();
        lock = new ReentrantReadWriteLock();

        this.context = context;

        startWorker();
    }

    private int nextSequence() {
        return sequence.incrementAndGet();
    }

    private boolean isClosed() {
        lock.readLock().lock();
        try {
            return closed;
        } finally {
            lock.readLock().unlock();
        }
    }

    /**
     * Route Search をキューに追加します。<br/>
     * キューに追加後、実行されます。<br/>
     * キャンセルは AbsLibraRouteSearchRequest#cancel() からできます。<br/>
     *
     * @param request キューに追加する検索リクエスト
     * @return 追加したリクエスト。キューが閉じている場合は {@code null}
     */
    public AbsLibraRouteSearchRequest submit(AbsLibraRouteSearchRequest request) {
        return submitWithFilter(request, false);
    }

    /**
     * Route Search をキューに追加します。<br/>
     * キューに追加後、実行されます。<br/>
     * キャンセルは AbsLibraRouteSearchRequest#cancel() からできます。<br/>
     *
     * @param request キューに追加する検索リクエスト
     * @param filterCovered リクエストに設定する重複フィルタの指定
     * @return 追加したリクエスト。キューが閉じている場合は {@code null}
     */
    public AbsLibraRouteSearchRequest submitWithFilter(AbsLibraRouteSearchRequest request, boolean filterCovered) {
        if (isClosed()) {
            return null;
        }

        // The request gets its queue, filter flag and sequence before queue.add, because the
        // worker may take it as soon as it is added.
        request.setRouteSearchRequestQueue(this);
        request.setRequestFilterCovered(filterCovered);
        synchronized (pendingRequests) {
            pendingRequests.add(request);
        }
        request.setSequence(nextSequence());
        queue.add(request);
        return request;
    }

    public void close() {
        lock.writeLock().lock();
        try {
            closed = true;
            stopWorker();
            synchronized (pendingRequests) {
                pendingRequests.clear();
            }
            queue.clear();
            context = null;
        } finally {
            lock.writeLock().unlock();
        }
    }

    void removeRequest(final AbsLibraRouteSearchRequest request) {
        synchronized (pendingRequests) {
            pendingRequests.remove(request);
        }
    }

    public void startWorker() {
        // Stopping first replaces any running worker, and the new worker shares the same queue and
        // dispatcher.
        stopWorker();
        if (isClosed()) {
            return;
        }

        worker = new RouteSearchWorker(context, queue, dispatcher);
        worker.start();
    }

    void notifyStarted(final AbsLibraRouteSearchRequest request) {
        dispatcher.dispatchStarted(request);
    }

    public void stopWorker() {
        // shutdown interrupts the worker so that a worker blocked on take exits. It does not clear
        // the queue.
        if (worker != null) {
            worker.shutdown();
        }
        worker = null;
    }
}
