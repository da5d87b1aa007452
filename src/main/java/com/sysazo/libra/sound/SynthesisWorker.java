/*
 * Background thread that takes requests from the shared queue one at a time and runs their
 * synthesis and playback. Each non-null result goes to the dispatcher for delivery on the main
 * thread. Cancelled requests and null results are removed from the manager and dropped. quit sets
 * a flag and interrupts, so a thread blocked in take exits.
 */
package com.sysazo.libra.sound;

import com.sysazo.libra.core.LibraContext;

import java.util.concurrent.BlockingQueue;

/**
 * リクエストキューから順次リクエストを合成&再生する。
 *
 */
class SynthesisWorker extends Thread {

    private final BlockingQueue<VoiceRequest> queue;
    private final MainThreadExecutor dispatcher;
    private final LibraContext libraContext;
    private volatile boolean stopped = false;

    SynthesisWorker(LibraContext libraContext, BlockingQueue<VoiceRequest> queue, MainThreadExecutor dispatcher) {
        this.libraContext = libraContext;
        this.queue = queue;
        this.dispatcher = dispatcher;
    }

    void quit() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            VoiceRequest request;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                // An interrupt without quit is ignored and the loop waits again. Only quit's flag
                // ends the thread.
                if (stopped) {
                    return;
                }
                continue;
            }

            if (request.isCancelled()) {
                request.removeFromManager();
                continue;
            }

            final SynthesisResult result = request.play(libraContext);
            if (result == null) {
                request.removeFromManager();
                continue;
            }

            dispatcher.dispatch(request, result);
        }
    }
}
