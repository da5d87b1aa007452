/*
 * Runs Runnables on one named background HandlerThread that is started lazily by the first post
 * and started again by a later post after stop or after the thread has died. post always queues
 * the work; postOnCheckThread runs it at once when the caller is already on that thread.
 */
package com.sysazo.local.navitimetruck.ui.widget.tileimagemap.util;

import android.os.Handler;
import android.os.HandlerThread;

public class HandlerThreadManager {

    final String mThreadName;

    Handler mHandler = null;

    HandlerThread mHandlerThread = null;

    public HandlerThreadManager(final String threadName) {
        mThreadName = threadName;
    }

    public boolean isAlive() {
        return mHandlerThread != null ? mHandlerThread.isAlive() : false;
    }

    /**
     * 別スレッドで実行するRunnableを登録
     *
     * @param runnable
     */
    public void post(final Runnable runnable) {
        post(runnable, false);
    }

    /**
     * 別スレッド済みであれば即時実行、その他登録を行う
     *
     * @param runnable
     */
    public void postOnCheckThread(final Runnable runnable) {
        post(runnable, true);
    }

    /**
     * スレッドを停止する
     */
    public void stop() {
        if (mHandlerThread != null) {
            // Fields are cleared before quit, so isAlive reports false from here on and the next
            // post builds a fresh thread.
            final HandlerThread ht = mHandlerThread;
            mHandlerThread = null;
            mHandler = null;
            ht.quit();
        }
    }

    /**
     * The thread and Handler are recreated together, so mHandler always targets the live thread's
     * Looper; with checkThread true, a call made from inside a posted Runnable runs inline instead
     * of waiting behind pending work.
     */
    void post(final Runnable runnable, final boolean checkThread) {
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            mHandlerThread = new HandlerThread(mThreadName);
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
        if (checkThread && Thread.currentThread() == mHandlerThread.getLooper().getThread()) {
            runnable.run();
        } else {
            mHandler.post(runnable);
        }
    }

}
