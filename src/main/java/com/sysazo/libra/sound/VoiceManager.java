/*
 * Owns the request queue and the single worker thread that drains it, and tracks requests not yet
 * finished. enqueue registers a request in the active set and the queue; the worker or dispatcher
 * removes it once it is handled. A read-write lock guards the stopped flag, so after shutdown
 * enqueue returns null and start does nothing. The constructor starts a worker immediately.
 */
package com.sysazo.libra.sound;

import com.sysazo.libra.core.LibraContext;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * {@link VoiceRequest VoiceRequest} を管理するクラス。
 *
 */
public final class VoiceManager {

    /**
     * Requests enqueued but not yet finished. Access synchronizes on the set because worker and
     * main-thread paths also remove entries.
     */
    private final Set<VoiceRequest> activeRequests = new HashSet<>();
    /**
     * Ordered by VoiceRequest.compareTo, which compares creation sequences, so requests are served
     * first in, first out.
     */
    private final PriorityBlockingQueue<VoiceRequest> requestQueue = new PriorityBlockingQueue<>();
    private final MainThreadExecutor executor;
    private final ReentrantReadWriteLock stateLock;
    private LibraContext libraContext;
    private SynthesisWorker worker;
    private boolean stopped;

    public VoiceManager(LibraContext context) {
        executor = new MainThreadExecutor();
        stateLock = new ReentrantReadWriteLock();
        this.libraContext = context;
        start();
    }

    private boolean isStopped() {
        stateLock.readLock().lock();
        try {
            return stopped;
        } finally {
            stateLock.readLock().unlock();
        }
    }

    /**
     * 音声合成リクエストをキューに追加し、音声合成を行う。
     *
     * @param voice    音声合成設定
     * @param callback コールバック関数
     * @return リクエスト
     */
    public VoiceRequest enqueue(LibraTextVoice voice, PlaybackListener callback) {
        if (isStopped()) {
            return null;
        }

        final VoiceRequest request = new VoiceRequest(voice, callback);
        request.setManager(this);

        // Added to the set before the queue, so the worker cannot finish and remove a request that
        // is not registered yet.
        synchronized (activeRequests) {
            activeRequests.add(request);
        }
        requestQueue.add(request);

        return request;
    }

    /**
     * 音声再生システムの停止処理を行う。
     */
    public void shutdown() {
        // The write lock makes the stopped checks in enqueue and start wait until cleanup
        // finishes, then see true.
        stateLock.writeLock().lock();

        try {
            stopped = true;
            stopWorker();
            synchronized (activeRequests) {
                activeRequests.clear();
            }
            requestQueue.clear();
            libraContext = null;
        } finally {
            stateLock.writeLock().unlock();
        }
    }

    void removeRequest(VoiceRequest request) {
        synchronized (activeRequests) {
            activeRequests.remove(request);
        }
    }

    /**
     * 音声再生システムを開始する。
     */
    public void start() {
        // Any previous worker is told to quit first, so a restart replaces the worker instead of
        // adding one.
        stopWorker();
        if (isStopped()) {
            return;
        }

        worker = new SynthesisWorker(libraContext, requestQueue, executor);
        worker.start();
    }

    /**
     * 音声合成の停止を行う。{@link #start()} を呼んで再び合成を開始できる。
     */
    public void stopWorker() {
        // quit only flags and interrupts. The old thread may still be finishing a request after
        // this field is cleared.
        if (worker != null) { worker.quit(); }
        worker = null;
    }

}
