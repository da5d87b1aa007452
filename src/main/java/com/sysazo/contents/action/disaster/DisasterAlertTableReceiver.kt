/*
 * Handles a broadcast that carries a DisasterAlertTableResult under the key
 * "DisasterAlertTableReceiver.RESULT" and passes it to the subclass's onResult. A null intent, a
 * missing extra or any other value type is ignored.
 */
package com.sysazo.contents.action.disaster

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * 災害アラート対応表データ取得結果のブロードキャストの受信Receiver.
 *
 */
abstract class DisasterAlertTableReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        val resultObj = intent?.getSerializableExtra(
            "DisasterAlertTableReceiver.RESULT"
        )
        if (resultObj !is DisasterAlertTableResult) return
        onResult(resultObj)
    }

    abstract fun onResult(result: DisasterAlertTableResult)

    companion object

}
