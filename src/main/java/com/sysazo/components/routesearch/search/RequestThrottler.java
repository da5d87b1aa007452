/*
 * Lets one search request run at a time, with at most one more waiting. pendingRequests is guarded
 * by the synchronized methods, and its head is the running request. submit queues a request.
 * onEndRequest removes the finished head, runs its callback on a new thread and starts the next.
 * pollDelay withdraws work, and release cancels queue requests carrying this throttler's tag.
 */
package com.sysazo.components.routesearch.search;

import android.content.Context;

import com.sysazo.components.common.internal.net.volley.NTBaseRequest;

import java.util.ArrayDeque;

public class RequestThrottler<T> implements NTBaseRequest.EndRequestListener {

    private final ArrayDeque<NTBaseRequest<T>> pendingRequests = new ArrayDeque<NTBaseRequest<T>>();
    private final RequestQueue queue;

    public RequestThrottler(Context context) {
        queue = RequestQueue.getInstance();
        queue.init(context);
    }

    public void release() {
        queue.cancelAll(this);
    }

    public synchronized boolean submit(NTBaseRequest<T> request) {
        if (request == null) {
            return false;
        }
        // Refused when two requests are held or the running one has no response yet; a second
        // submit before the first gets its response returns false.
        if (!canStartMore()) {
            return false;
        }

        pendingRequests.offer(request);
        // Only a request that lands at the head is started here; a second one waits until
        // onEndRequest starts it.
        if (pendingRequests.size() == 1) {
            startRequest(request);
        }
        return true;
    }

    // At most one running and one waiting request are held
    private boolean canStartMore() {
        if (pendingRequests.size() >= 2) {
            return false;
        }

        // Requests are cast to SearchRequest here and in pollDelay, so only SearchRequest
        // instances may be submitted.
        SearchRequest<T> request = (SearchRequest<T>) pendingRequests.peek();
        return (request == null || request.isResponseReceived());
    }

    @Override
    public synchronized void onEndRequest(Runnable callback) {
        NTBaseRequest<T> request = pendingRequests.poll();
        if (request == null) {
            return;
        }

        Thread handler = new Thread(callback);
        handler.start();
        NTBaseRequest<T> next = pendingRequests.peek();
        if (next != null) {
            startRequest(next);
        }
    }

    private void startRequest(NTBaseRequest<T> request) {
        request.setEndRequestListener(this);
        request.setTag(this);
        queue.addRequest(request);
    }


    public synchronized long pollDelay() {
        SearchRequest<T> request = (SearchRequest<T>) pendingRequests.peekFirst();
        if (request == null) {
            return -1L;
        }

        // A running request with no response is cancelled but stays at the head, and its id is
        // returned. Once it has a response, only a waiting second request is removed and its id
        // returned; -1 means nothing was withdrawn.
        if (!request.isResponseReceived()) {
            request.cancelRequest();

            return request.getRequestId();
        } else {
            if (pendingRequests.size() == 2) {
                request = (SearchRequest<T>) pendingRequests.removeLast();
                return request.getRequestId();
            }
        }

        return -1L;
    }
}
