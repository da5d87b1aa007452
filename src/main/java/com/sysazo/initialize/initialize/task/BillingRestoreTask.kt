/*
 * Runs the billing-restore step of initialization and reports BILLING_RESTORE to the listener,
 * either at once or after a local broadcast. startTask registers billingReceiver, then asks the
 * activity's play-service function manager to start and checks bit 2 of the returned flags. If
 * that bit is clear, stopTask unregisters the receiver and completion is reported synchronously.
 * If the context is not an InitializeActivity, nothing is registered and completion is reported
 * immediately.
 */
package com.sysazo.initialize.initialize.task

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import broadcast.LocalBroadcastHelper
import com.sysazo.initialize.InitializeActivity
import com.sysazo.initialize.initialize.InitializeUtils

class BillingRestoreTask(
    context: Context,
    listener: InitializeTaskListener): InitializeTask(context, listener) {

    override fun startTask() {
        if (context is InitializeActivity) {
            // The receiver is registered before the manager is called, so it is already listening
            // when the finish broadcast arrives.
            LocalBroadcastHelper.getInstance(context).registerReceiver(billingReceiver, IntentFilter("billing_process_finish"))

            val playServiceFunctionManager = (context as InitializeActivity).playServiceFunctionManager!!
            // With flag 2 set, completion is reported later by billingReceiver
            if (playServiceFunctionManager.createPlayServiceFunction() and 2 != 0) {
                return
            } else {
                stopTask()
            }
        }
        listener.onTaskComplete(InitializeUtils.TaskType.BILLING_RESTORE)
    }

    override fun stopTask() {
        LocalBroadcastHelper.getInstance(context).unregisterReceiver(billingReceiver)
    }

    /**
     * Unregisters itself before completing, so a repeated broadcast does not report completion
     * twice.
     */
    private val billingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (TextUtils.equals(intent.action, "billing_process_finish")) {
                stopTask()
                listener.onTaskComplete(InitializeUtils.TaskType.BILLING_RESTORE)
            }
        }
    }

}
