/*
 * Runs one stored Runnable on its own single-thread pool and interrupts the worker thread if the
 * task is still running seven seconds after it started. runRunnable shuts down any earlier pool,
 * makes a new TimedExecutorService and hands it the runnable. Inside that pool, beforeExecute
 * starts a per-task timer, and afterExecute cancels the timer and clears the shared mRunnable
 * field. Because mRunnable is cleared after the first run, a later runRunnable passes null to
 * execute, which throws NullPointerException, so the call returns false. finish stops the pool at
 * once and drops the runnable.
 */
package com.android.alog;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

class AlogReceiverSub {

    private static final String TAG = "AlogReceiverSub";

    private ExecutorService mTimedExecutorService;
    private Runnable mRunnable;

    /**
     * Only stores the task; nothing runs until runRunnable is called.
     */
    AlogReceiverSub(Runnable runnable) {
        mRunnable = runnable;

    }

    /**
     * shutdownNow interrupts a running task and discards a queued one; nulling the field lets a
     * later runRunnable build a fresh pool.
     */
    void finish() {
        if (null != mTimedExecutorService) {
            mTimedExecutorService.shutdownNow();
            mTimedExecutorService = null;
        }
        if (null != mRunnable) {
            mRunnable = null;
        }
    }

    /**
     * Returns true only when execute accepted the task; any exception is logged and turned into
     * false rather than thrown.
     */
    boolean runRunnable() {
        DebugLog.debugLog(TAG, "start - runRunnable()");
        boolean ret = false;
        try {
            if (null != mTimedExecutorService) {
                // shutdown, unlike shutdownNow, lets a task already running in the old pool finish
                // while refusing new work there.
                mTimedExecutorService.shutdown();
            }
            mTimedExecutorService = new TimedExecutorService();
            mTimedExecutorService.execute(mRunnable);
            ret = true;
        } catch (RejectedExecutionException e) {
            DebugLog.debugLog(TAG, "RejectedExecutionException");
        } catch (NullPointerException e) {
            DebugLog.debugLog(TAG, "NullPointerException");
        } catch (Exception e) {
            DebugLog.debugLog(TAG, "Exception");
        }
        DebugLog.debugLog(TAG, "end - runRunnable() ret = " + ret);
        return ret;
    }

    // Single-thread executor that interrupts the running task after a timeout
    private class TimedExecutorService extends ThreadPoolExecutor {

        /**
         * Per-task timer executor, created in beforeExecute and shut down in afterExecute.
         */
        private ScheduledExecutorService mInterruptionThread;
        /**
         * Worker thread running the current task; the timer interrupts this thread.
         */
        private Thread mThread;

        private TimedExecutorService() {
            // One core and one maximum thread, zero keep-alive and a queue of capacity 1, so at
            // most one task runs and one waits; a further execute is rejected.
            super(1, 1, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue<Runnable>(1));
        }

        @Override
        protected void beforeExecute(Thread t, Runnable r) {
            DebugLog.debugLog(TAG, "start - beforeExecute()");
            mThread = t;
            try {
                // A new scheduled executor per task; the interrupt fires 7000 ms (7 seconds
                // converted by toMillis) after the task begins.
                mInterruptionThread = Executors.newSingleThreadScheduledExecutor();
                mInterruptionThread.schedule(new Runnable() {
                    @Override
                    public void run() {
                        if (null != mRunnable) {
                            DebugLog.debugLog(TAG, mRunnable.getClass().getSimpleName() + " time out!!!!!!!!!!!!!");
                        }
                        // interrupt only sets the flag, so the task stops only if it checks it or
                        // is blocked in an interruptible call.
                        mThread.interrupt();
                    }
                }, TimeUnit.SECONDS.toMillis(7L),
                        TimeUnit.MILLISECONDS);
            } catch (RejectedExecutionException e) {
                DebugLog.debugLog(TAG, "RejectedExecutionException");
                // If the timer cannot be scheduled, the worker is interrupted straight away, so
                // the task starts with its interrupt flag set.
                mThread.interrupt();
            } catch (NullPointerException e) {
                DebugLog.debugLog(TAG, "NullPointerException");
                mThread.interrupt();
            } catch (Exception e) {
                DebugLog.debugLog(TAG, "Exception");
                mThread.interrupt();
            }
            DebugLog.debugLog(TAG, "end - beforeExecute()");
        }

        @Override
        protected void afterExecute(Runnable r, Throwable t) {
            DebugLog.debugLog(TAG, "start - afterExecute()");
            super.afterExecute(r, t);
            if ((null != r) && (null != mRunnable)) {
                DebugLog.debugLog(TAG, mRunnable.getClass().getSimpleName() + " finish");
            }
            // Cancels the pending interrupt so the thread is not interrupted after the task has
            // already ended.
            if (null != mInterruptionThread) {
                mInterruptionThread.shutdownNow();
                mInterruptionThread = null;
            }
            if (null != t) {
                DebugLog.errorLog(TAG, "afterExecute()", t);
            }
            mThread = null;
            // Clears the outer class's field, so this wrapper runs its runnable once.
            mRunnable = null;
            DebugLog.debugLog(TAG, "end - afterExecute()");
        }

    }

}
