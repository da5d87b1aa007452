/*
 * Delivers a worker's result to the request's listener on the main thread. dispatch wraps the
 * request and result in a task posted to a main-looper Handler. The task skips cancelled requests,
 * otherwise notifies completion or failure with the result code, and afterwards removes the
 * request from its manager in every case.
 */
package com.sysazo.libra.sound;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * 結果ディスパッチャー
 *
 */
class MainThreadExecutor {

    private final Executor executor;

    MainThreadExecutor() {
        final Handler handler = new Handler(Looper.getMainLooper());
        this.executor = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    void dispatch(VoiceRequest request, SynthesisResult result) {
        executor.execute(new SynthesizeTask(request, result));
    }

    private static class SynthesizeTask implements Runnable {

        private final VoiceRequest request;
        private final SynthesisResult result;

        SynthesizeTask(VoiceRequest request, SynthesisResult result) {
            this.request = request;
            this.result = result;
        }

        @Override
        public void run() {
            // finally removes the request from the manager's active set even when it is cancelled
            // or a listener throws.
            try {
                if (request.isCancelled()) {
                    return;
                }

                if (result.isSuccess()) {
                    request.notifyCompleted();
                    return;
                }

                request.notifyFailed(result.code);
            } finally {
                request.removeFromManager();
            }
        }

    }

}
