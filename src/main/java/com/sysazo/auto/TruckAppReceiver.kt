/*
 * Relays string events within the app process through LocalBroadcastManager. send wraps an event
 * in an intent with the ACTION_INVOKED action. Each receiver built by create registers itself for
 * that action while it is constructed, and hands the extra's string to its EventCallback. A
 * receiver stays registered until unregister is called.
 */
package com.sysazo.auto

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager

/**
 * 車載機器側からメッセージを受け取るためのレシーバ。<br></br>
 * ACTION_INVOKED でintent発行。
 */
class TruckAppReceiver private constructor(
    context: Context,
    private val callback: EventCallback
) : BroadcastReceiver() {

    // 生成と同時にレシーバを登録する。
    private val broadcastManager: LocalBroadcastManager =
        LocalBroadcastManager.getInstance(context.applicationContext).apply {
            registerReceiver(this@TruckAppReceiver, IntentFilter(ACTION_INVOKED))
        }

    fun unregister() {
        broadcastManager.unregisterReceiver(this)
    }

    override fun onReceive(context: Context, intent: Intent) {
        when {

            intent.action.equals(ACTION_INVOKED) -> {
                // Intents without the string extra are dropped, so the callback never receives
                // null.
                intent.getStringExtra(ACTION_KEY)?.let {
                    this.callback.onBroadCastEvent(it)
                }
            }
        }
    }

    interface EventCallback {
        fun onBroadCastEvent(action: String)
    }

    companion object {
        private const val ACTION_INVOKED = "com.sysazo.auto.CarBroadcastReceiver.ACTION_INVOKED"
        private const val ACTION_KEY = "ACTION_KEY"

        /**
         * The receiver is already registered when this returns, and the caller owns the matching
         * unregister call.
         */
        fun create(context: Context, callback: EventCallback): TruckAppReceiver {
            return TruckAppReceiver(context, callback)
        }

        fun send(context: Context, event: String) {
            val appContext = context.applicationContext
            val intent = Intent(ACTION_INVOKED).apply {
                putExtra(ACTION_KEY, event)
            }
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(intent)
        }

    }
}
