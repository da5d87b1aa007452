/*
 * Base activity that lets one screen close all the others. finishAllActivity sends a local exit
 * broadcast, and paused activities that registered for it set a flag; each then finishes in
 * onStart or skips its setup in onResume. The class also tracks whether the instance was restored
 * from saved state and whether it is resumed. It calls onResumeSetup on each resume with a flag
 * for the first resume after onCreate, and on each resume with location permission it turns on
 * location logging.
 */
package com.sysazo.local.navitimetruck.ui.activity

import android.Manifest
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lanretix.android.lanvitix.KLoP2Manager
import com.sysazo.application.TruckApplication
import com.sysazo.local.navitimetruck.ui.widget.SearchBarView
import com.sysazo.util.AlogLocationLogger
import logging.AppLog
import permission.PermissionChecker

abstract class BaseActivity : Hilt_BaseActivity(), IActivityController {

    // 自身の onCreate が呼ばれた後に onResume(onResumeSetup) が呼ばれたかどうかのフラグ
    private var isResumeAfterCreated: Boolean = false
    /**
     * True only when the saved bundle carries the marker written in onSaveInstanceState, that is,
     * when the activity was recreated after saving its state.
     */
    var isRestoredActivity: Boolean = false
        private set
    /**
     * Null when the application object is not a TruckApplication.
     */
    protected var sysazoApp: TruckApplication? = null
    // Activity のライフサイクルが Resume 以降になっているかどうかのフラグ
    var isResumeActivity: Boolean = false
        private set
    // アプリ終了をリクエストされたかどうか.終了を許可させるフラグでもある.
    private var isRequestedForceExit: Boolean = false

    /**
     * Runs only while registered, which happens in onPause. It just sets the flag, and the
     * lifecycle methods act on it later.
     */
    private val mAppExitBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            isRequestedForceExit = true
        }
    }

    override fun finishAllActivity() {
        val broadcastManager = LocalBroadcastManager.getInstance(this)
        val broadcastIntent = Intent(ACTION_APP_EXIT)
        // Other activities respond to the broadcast through their receivers, while this one
        // finishes itself directly.
        broadcastManager.sendBroadcast(broadcastIntent)

        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Every result is also passed to SearchBarView, so voice search gets it whichever subclass
        // started the request.
        SearchBarView.onActivityResultForVoiceSearch(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.sysazoApp = application as? TruckApplication
        this.isRestoredActivity = savedInstanceState != null && savedInstanceState.getBoolean(SAVED_INSTANCE_KEY_CREATED)

        if (isRequestedForceExit) {
            finish()
            return
        }
        isResumeAfterCreated = true
    }

    override fun onDestroy() {
        super.onDestroy()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(mAppExitBroadcastReceiver)
    }

    override fun onPause() {
        super.onPause()

        isResumeActivity = false

        // A finishing activity does not register, since it will not come back to act on the flag.
        if (!isFinishing) {
            val filter = IntentFilter(ACTION_APP_EXIT)
            LocalBroadcastManager.getInstance(this).registerReceiver(mAppExitBroadcastReceiver, filter)
        }
    }

    override fun onResume() {
        super.onResume()

        isResumeActivity = true

        // After an exit request, onResume skips onResumeSetup and the location steps, and
        // isResumeAfterCreated keeps its value.
        if (isRequestedForceExit) {
            return
        }

        //onCreate済みであることをフラグとして設定。
        onResumeSetup(isResumeAfterCreated)
        // Cleared after the call so that later resumes pass false. For example, create then resume
        // passes true, and a resume after a pause passes false.
        isResumeAfterCreated = false

        val isAccessLocationGranted = PermissionChecker.hasPermissions(this,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
        if (isAccessLocationGranted) {
            // With location permission, KLoP2Manager gets user agreement on every resume, while
            // Alog capture is turned on only when it is not already enabled.
            KLoP2Manager.setUserAgreement(true)
            if (!AlogLocationLogger.isAlogEnabled(applicationContext)) {
                val isEnabled = AlogLocationLogger.enableAlogCapture(applicationContext)
                AppLog.debug("[AlogLib] enable = $isEnabled")

            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Written on every save so that isRestoredActivity becomes true in the recreated instance.
        outState.putBoolean(SAVED_INSTANCE_KEY_CREATED, true)
    }

    override fun onStart() {
        super.onStart()

        // An activity told to exit while it was stopped finishes when it returns to the
        // foreground.
        if (isRequestedForceExit) {
            finish()
            return
        }
    }

    /**
     * Hook for subclasses; the base class does nothing here.
     */
    protected open fun onResumeSetup(isAfterCreated: Boolean) {
    }

    companion object {
        private const val SAVED_INSTANCE_KEY_CREATED = "BaseActivity.SAVED_INSTANCE_KEY_CREATED"
        private const val ACTION_APP_EXIT = "local_broadcast_action_app_exit"
    }
}
