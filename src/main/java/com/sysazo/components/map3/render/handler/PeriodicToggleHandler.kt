/*
 * Flips an on/off flag on the main looper again and again, and reports each new value to update.
 * After turning on it waits onIntervalMs, and after turning off it waits offIntervalMs. This goes
 * on until stop removes the pending toggle.
 */
package com.sysazo.components.map3.render.handler

import android.os.Handler
import android.os.Looper

/**
 * 周期的に呼び出されるハンドラ
 * 指定された周期毎にコールバックする
 */
internal class PeriodicToggleHandler(private val update: (Boolean) -> Unit) : Handler(Looper.getMainLooper()) {

    /** やってる状態かどうか. */
    var on: Boolean = false
        private set

    private var offIntervalMs: Long = 0L

    private var onIntervalMs: Long = 0L

    @Synchronized
    private fun updateState(futureOn: Boolean) {
        on = futureOn
        update(futureOn)
    }

    private val toggleTask = object : Runnable {
        override fun run() {
            updateState(!on)
            if (on) {
                postDelayed(this, onIntervalMs)
            } else {
                postDelayed(this, offIntervalMs)
            }
        }
    }

    /**
     * ハンドラを開始する.
     *
     * @param offIntervalMs スタートとなるイベントを起動させるインターバル(ms)
     * @param onIntervalMs 本来の動作が起動されるインターバル(ms)
     */
    fun start(offIntervalMs: Long, onIntervalMs: Long) {
        // stop reports false before the first toggle, so every start yields update(false) and then
        // update(true) once the posted task runs.
        stop()
        this.offIntervalMs = offIntervalMs
        this.onIntervalMs = onIntervalMs

        post(toggleTask)
    }

    /**
     * ハンドラを停止する.
     */
    fun stop() {
        updateState(false)
        removeCallbacks(toggleTask)
    }
}
